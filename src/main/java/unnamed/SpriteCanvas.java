/*
 * Base for full-screen game screens: it keeps the screen size in static fields shared by every
 * instance and paints through the subclass's render, either directly or via one shared offscreen
 * image. When the screen is wider than tall, it paints a portrait notice instead and drops key and
 * pointer events. Otherwise it turns those events into softkey numbers 0 to 4 and passes them to
 * the onSoftkey and onPointer hooks. readAppProperties sets the flags from MIDlet attributes; the
 * constructor builds the buffer only if doubleBuffer is already true, so the call order decides
 * whether a canvas gets a buffer at once.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class SpriteCanvas extends Canvas
{
	// Feature Flags:
	public static boolean flipSoftkeys = false;
	public static boolean softkeyEnabled = true;
	public static boolean debugMode = true;
	public static boolean allowLandscape = false;
	public static boolean doubleBuffer = false;
	
	// Raw key codes for the left softkey, the right softkey, the action key and the back key.
	public static final int[] leftSoftkeyCodes = {-6, -21, -202, 21};
	public static final int[] rightSoftkeyCodes = {-7, -22, -203, 22};
	public static final int[] actionKeys = {-11};
	public static final int[] backKeys = {-8, -204};
	

	/**
	 * Set after every paint and never cleared here.
	 */
	public boolean painted = false;
	public boolean visible = false;
	
	private boolean landscapeBlocked = false;	// Did we block drawing due to landscape?
	
	
	/**
	 * Overwritten by each new canvas and by any paint that sees a taller screen.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	private static Image offscreenBuffer = null;

	
	public SpriteCanvas()
	{
		setFullScreenMode(true);
		
		screenWidth = getWidth();
		screenHeight = getHeight();
		
		if (doubleBuffer)
			ensureBuffer();
	}
	
	
	public final void showNotify()
	{
		// onShow runs only when the canvas was not already marked visible, while onHide runs on
		// every hide.
		if (!visible)
			onShow();

		visible = true;
	}
	public final void hideNotify()
	{
		visible = false;

		onHide();
	}
	
	
	
	private final void ensureBuffer()
	{
		// The one image is shared by all canvases and is rebuilt whenever its size differs from
		// the current screen size.
		if (offscreenBuffer == null)
		{
			offscreenBuffer = Image.createImage(screenWidth, screenHeight);
		}
		else if (offscreenBuffer.getWidth() != screenWidth || offscreenBuffer.getHeight() != screenHeight)
		{
			offscreenBuffer = Image.createImage(screenWidth, screenHeight);
		}
	}
	
	
	public final void paint(Graphics g)
	{
		// The height may grow after full-screen mode takes effect, so the size, and the buffer
		// with it, is refreshed, but only when it gets taller.
		if (getHeight() > screenHeight)
		{
			screenWidth = getWidth();
			screenHeight = getHeight();
			if (doubleBuffer)
				ensureBuffer();
		}
		
		// The block is decided again on each paint, and input stays ignored until a later paint
		// sees portrait.
		if (!allowLandscape && getWidth() > getHeight())
		{
			landscapeBlocked = true;
			
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			
			g.setColor(0xFFFFFF);
			
			Font f = Font.getFont(0, 0, Font.SIZE_SMALL);
			String m = "Return handset to portrait mode to continue.";
			g.setFont(f);
			g.drawString(m, (getWidth() - f.stringWidth(m))/2, (getHeight() - f.getHeight())/2, Graphics.LEFT | Graphics.TOP);
		}
		else if (doubleBuffer && offscreenBuffer != null)
		{
			// If doubleBuffer was switched on after construction, the buffer stays null until the
			// height grows, and drawing takes the direct branch below.
			landscapeBlocked = false;
				
			render(offscreenBuffer.getGraphics(), screenWidth, screenHeight);
			g.drawImage(offscreenBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
		else
		{
			landscapeBlocked = false;
			render(g, screenWidth, screenHeight);
		}
		painted = true;
	}
	
	
	public void onShow() {}
	public void onHide() {}
	
	public abstract void render(Graphics g, int w, int h);
	
	public void onTick(int tick) {}
	
	public void onSoftkeyPressed(int keyCode, int keyAction, int softkey) {}
	public void onSoftkeyReleased(int keyCode, int keyAction, int softkey) {}
	
	public void onPointerDown(int x, int y) {}
	public void onPointerUp(int x, int y) {}
	
	
	public final void pointerPressed(int x, int y)
	{
		if (landscapeBlocked)
			return;
		
		// Touches in the bottom strip act as the left or right softkey
		if (y > screenHeight - 20)
		{
			// On a 240 by 320 screen a touch at y 305 counts as a softkey, left for x below 120
			// and right otherwise; keyCode and keyAction are passed as 0, and flipSoftkeys is not
			// applied.
			if (x >= 0 && x < (screenWidth>>1))
				onSoftkeyPressed(0, 0, 1);
			else
				onSoftkeyPressed(0, 0, 2);
		}
		else
		{
			onPointerDown(x, y);
		}
	}
	public final void pointerReleased(int x, int y)
	{
		if (landscapeBlocked)
			return;
		
		if (y > screenHeight - 20)
		{
			if (x >= 0 && x < (screenWidth>>1))
				onSoftkeyReleased(0, 0, 1);
			else
				onSoftkeyReleased(0, 0, 2);
		}
		else
		{
			onPointerUp(x, y);
		}
	}
	
	
	public final void keyPressed(int keyCode)
	{
		if (landscapeBlocked)
			return;
		
		dispatchKey(keyCode, true);
	}
	public final void keyReleased(int keyCode)
	{
		if (landscapeBlocked)
			return;
		
		dispatchKey(keyCode, false);
	}
	
	
	// Decide how to dispatch the key data
	private final void dispatchKey(int keyCode, boolean isPress)
	{
		/*
			0 = None (i.e. wasn't a typical softkey)
			1 = Left Softkey 
			2 = Right Softkey
			3 = "Enter" key (Action key)
			4 = "Return" key (Back key)
		*/
		int softkey = 0; 
		int keyAction = 0;
		
		try
		{
			// getGameAction can throw IllegalArgumentException for a code that is not a valid key,
			// which is then treated as no action.
			keyAction = getGameAction(keyCode);
		}
		catch (Exception e)
		{
			keyAction = 0;
		}
		
		
		// Map the number pad onto the directions and fire
		switch (keyCode)
		{
		case KEY_NUM2:		// Up
			keyAction = UP;
			break;
		case KEY_NUM8:		// Down
			keyAction = DOWN;
			break;
		case KEY_NUM4:		// Left
			keyAction = LEFT;
			break;
		case KEY_NUM6:		// Right
			keyAction = RIGHT;
			break;
		case KEY_NUM5:		// Middle
			keyAction = FIRE;
			break;
		}
		
		if (keyAction == UP
			|| keyAction == DOWN
			|| keyAction == LEFT
			|| keyAction == RIGHT)
		{
			// Directions never carry a softkey, so a key that maps to a direction skips the list
			// checks below.
			softkey = 0;
		}
		else
		{
			
			for (int i=0; i<actionKeys.length; i++)
			{
				if (keyCode == actionKeys[i])
					softkey = 3;
			}
			
			for (int i=0; i<backKeys.length; i++)
			{
				if (keyCode == backKeys[i])
					softkey = 4;
			}
			
			// The loops run in this order and later matches overwrite earlier ones, so a code
			// found in both an action list and a softkey list ends up as the softkey.
			for (int i=0; i<leftSoftkeyCodes.length; i++)
			{
				if (keyCode == leftSoftkeyCodes[i])
					softkey = (flipSoftkeys) ? 2 : 1;
			}
			for (int i=0; i<rightSoftkeyCodes.length; i++)
			{
				if (keyCode == rightSoftkeyCodes[i])
					softkey = (flipSoftkeys) ? 1 : 2;
			}
		}
		
		
		if (isPress)
		{
			onSoftkeyPressed(keyCode, keyAction, softkey);
		}
		else
		{
			// softkeyEnabled only affects releases; presses still report the softkey number.
			if (!softkeyEnabled)
				softkey = 0;
						
			onSoftkeyReleased(keyCode, keyAction, softkey);
		}
	}
	
	
	public static final void drawLeftSoftkey(Graphics g, String str, KomikFont fontImp)
	{
		// The text sits 5 pixels in from the side and 3 pixels above the bottom edge.
		fontImp.drawString(g, str, 5, screenHeight - fontImp.getHeight() - 3);
	}
	public static final void drawRightSoftkey(Graphics g, String str, KomikFont fontImp)
	{
		fontImp.drawString(g, str, screenWidth - 5 - fontImp.stringWidth(str), screenHeight - fontImp.getHeight() - 3);
	}
	
	
	
	
	// Parse some standard feature flags:
	public static void readAppProperties(MIDlet m)
	{
		try
		{
			String s = "";
			
			
			s = m.getAppProperty("Sprite-Flip-Softkeys");
			if (s != null)
			{
				// Values are compared after lower-casing and trimming, so " TRUE " counts. Any
				// other value, or a missing attribute, leaves the flag as it was, so this never
				// turns a flag off.
				s = s.toLowerCase().trim();
				
				if (s.equals("true"))
					flipSoftkeys = true;
			}
			
			s = m.getAppProperty("Sprite-Allow-Landscape");
			if (s != null)
			{
				s = s.toLowerCase().trim();
				
				if (s.equals("true"))
					allowLandscape = true;
			}
			
			s = m.getAppProperty("Sprite-Use-Double-Buffer");
			if (s != null)
			{
				s = s.toLowerCase().trim();
				
				if (s.equals("true"))
					doubleBuffer = true;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
