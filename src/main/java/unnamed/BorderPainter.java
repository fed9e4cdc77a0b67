package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BorderPainter {
	/**
	 * Converts an anchored point into the frame's top-left corner. Vertical centring takes
	 * precedence over bottom, and horizontal centring takes precedence over right. For example,
	 * with HCENTER, x=100 and width=40, the frame starts at 80.
	 */
	public static void drawAlignedFrame(Graphics graphics, int x, int y, int width, int height, int anchor, Image tile) {
		int xAdjusted = x;
		int yAdjusted = y;
		
		if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			yAdjusted -= height >> 1;
		} else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			yAdjusted -= height;
		} 
		
		if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			xAdjusted -= width >> 1;
		} else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			xAdjusted -= width;
		}
		
		paintFrame(graphics, xAdjusted, yAdjusted, width, height, tile);
	}
	
	public static void drawFrame(Graphics graphics, int x, int y, int width, int height) {
		// A null tile makes the interior a plain white fill.
		drawAlignedFrame(graphics, x, y, width, height, Graphics.TOP | Graphics.LEFT, null);
	}

	/**
	 * Paints a rounded bevelled box. The outer two pixels on each side form the border, and the
	 * interior starts at (x+2, y+2) with size width-4 by height-4.
	 */
	private static void paintFrame(Graphics graphics, int x, int y, int width, int height,
            Image tile) {
		int oldClipX;
		int oldClipY;
		int oldClipWidth;
		int oldClipHeight;

		//Fill in the interior with tile or white.
		//Save current clipping.
		if (tile != null) {
			oldClipX = graphics.getClipX();
			oldClipY = graphics.getClipY();
			oldClipWidth = graphics.getClipWidth();
			oldClipHeight = graphics.getClipHeight();
			// Clipping to the interior keeps partial tiles at the right and bottom edges from
			// drawing over the border.
			graphics.clipRect(x + 2, y + 2, width - 4, height - 4);

			int tileWidth = tile.getWidth();
			int tileHeight = tile.getHeight();
			// The loops run to the interior's far edges, at height-2 and width-2 from the origin.
			for (int iVMoved = y + 2; iVMoved < y + height - 2; iVMoved += tileHeight) {
				for (int iHMoved = x + 2; iHMoved < x + width - 2; iHMoved += tileWidth) {
					graphics.drawImage(tile, iHMoved, iVMoved, 
							Graphics.TOP | Graphics.LEFT);
				}
			}

			//Restore the previous clipping region.
			graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
		} else {
			graphics.setColor(0x00ffffff);//white
			graphics.fillRect(x + 2, y + 2, width - 4, height - 4);
		}

		//Draw the black outline; right and bottom are two pixels deep.
		graphics.setColor(0x00000000);//black
		// The top and left black lines stop short of the corners, so the corner pixels drawn later
		// can round them off.
		graphics.drawLine(x + 2, y, x + width - 4, y);//top

		graphics.drawLine(x, y + 2, x, y + height - 4);//left

		// A second column at width-2 makes the right edge two pixels deep. The bottom edge is
		// doubled in the same way.
		graphics.drawLine(x + width - 1, y + 3, x + width - 1, y + height - 3);//right

		graphics.drawLine(x + width - 2, y + 3, x + width - 2, y + height - 3);//right

		graphics.drawLine(x + 3, y + height - 2, x + width - 3, y + height - 2);//bottom

		graphics.drawLine(x + 3, y + height - 1, x + width - 3, y + height - 1);//bottom

		//Highlight the inner top and left edges.
		graphics.setColor(0x00d9d9d9);//light grey
		graphics.drawLine(x + 2, y + 1, x + width - 4, y + 1);//top

		graphics.drawLine(x + 1, y + 2, x + 1, y + height - 4);//left

		//Shade the inner right and bottom edges.
		graphics.setColor(0x00777777);//dark grey
		graphics.drawLine(x + width - 3, y + 2, x + width - 3, y + height - 4);//right

		graphics.drawLine(x + 3, y + height - 3, x + width - 4, y + height - 3);//bottom

		//Round off the corners.
		//Draw top left.
		graphics.setColor(0x00000000);
		graphics.drawLine(x + 1, y + 1, x + 2, y + 1);//top

		graphics.drawLine(x + 1, y + 1, x + 1, y + 2);//left
		graphics.setColor(0x00d9d9d9);
		graphics.drawLine(x + 2, y + 2, x + 2, y + 2);
		
		//Draw top right.
		graphics.setColor(0x00000000);
		graphics.drawLine(x + width - 4, y + 1, x + width - 3, y + 1);//top
		graphics.drawLine(x + width - 3, y + 2, x + width - 2, y + 2);

		graphics.setColor(0x00d9d9d9);
		graphics.drawLine(x + width - 4, y + 2, x + width - 4, y + 2);

		//Draw bottom right.
		graphics.setColor(0x00000000);
		// This fills a 3x3 black block over the bottom-right corner, and the next fill puts a
		// single dark grey pixel at its top-left to continue the inner shade.
		graphics.fillRect(x + width - 4, y + height - 4, 3, 3);

		graphics.setColor(0x00777777);
		graphics.fillRect(x + width - 4, y + height - 4, 1, 1);

		//Draw bottom left.
		graphics.setColor(0x00000000);
		graphics.drawLine(x + 1, y + height - 4, x + 1, y + height - 3);
		graphics.drawLine(x + 2, y + height - 3, x + 2, y + height - 2);
		graphics.setColor(0x00d9d9d9);
		graphics.drawLine(x + 2, y + height - 4, x + 2, y + height - 4);
	}
}
