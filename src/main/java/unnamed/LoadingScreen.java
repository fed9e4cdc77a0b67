package unnamed;

import javax.microedition.lcdui.Graphics;

public class LoadingScreen extends Display2
{
	public void render(Graphics g, int w, int h)
	{
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		
		// The font may not be loaded yet, so until then only the black screen is drawn.
		if (GameResources.whiteFont != null)
			GameResources.whiteFont.drawString(g, "Loading...", (w-GameResources.whiteFont.stringWidth("Loading..."))/2, (h-GameResources.whiteFont.getHeight())/2);
	}
	
	
	public void onKeyTick(int tick) {}
}
