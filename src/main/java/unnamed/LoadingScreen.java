/*
 * Paints a black screen with "Loading..." centred in the shared font, or only the black screen
 * while that font is still null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LoadingScreen extends SpriteCanvas
{
	public void render(Graphics g, int w, int h)
	{
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		
		if (GameGlobals.komikThinWhiteFont != null)
			GameGlobals.komikThinWhiteFont.drawString(g, "Loading...", (w-GameGlobals.komikThinWhiteFont.stringWidth("Loading..."))/2, (h-GameGlobals.komikThinWhiteFont.getHeight())/2);
	}
	
	
	public void onTick(int tick) {}
}
