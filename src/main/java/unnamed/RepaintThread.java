package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

// A thread to repaint the sprite canvas at regular intervals.
public class RepaintThread extends Thread
{
	// The application display
	private Display display;
	
	// The current displayable element
	private Displayable current = null;
	
	// Time in ms between animation frames
	private int frameDelay = 25;
	
	// Flag to indicate if the thread has stopped
	private volatile boolean stopped = false;
	
	public RepaintThread(Display display)
	{
		// Store the current display
		this.display = display;
	}
	
	public void run()
	{
		long startTime;
		int frame = 0;
		int skippedFrames = 0;
		
		while(!stopped)
		{
			try
			{
				startTime = System.currentTimeMillis();
				// Get the currently shown screen
				current = display.getCurrent();

				// Animate running sprite canvas
				if((current != null) && (current instanceof SpriteCanvas))
				{
					((SpriteCanvas)current).onTick(frame++);
					((SpriteCanvas)current).painted = false;
					((SpriteCanvas)current).repaint();
                    // Force the repaint immediately unless in debug mode
                    if(!SpriteCanvas.debugMode) {
        				((SpriteCanvas)current).serviceRepaints();
        			}             
					// Wait for the flag to be set indicating that the canvas has been safely painted
					for(int i = 0; i < 7 && !((SpriteCanvas)current).painted; i++)
					{
						// The canvas gets up to 7 waits of 5 ms, about 35 ms in all, to finish
						// painting before the flag is forced and the frame moves on.
						Thread.sleep(5);
					}
					((SpriteCanvas)current).painted = true;
					// Check if we have enough spare time to sleep
					long et = System.currentTimeMillis() - startTime;
					// Time already spent painting is subtracted, so frames start about every 25
					// ms. If painting ran longer than that, the next frame starts at once.
					if(et < frameDelay)
					{
						try
						{
							Thread.sleep(frameDelay - et);
						}
						catch(Exception e) { }
					}
				}
				else
				{
					try
					{
						Thread.sleep(frameDelay);
					}
					catch(Exception e) { }
				}
			}
			catch(Exception e)
			{
			}
		}
	}
	
	// Stop the repaint thread
	public void stopRepainting()
	{
		// The loop checks this flag only between frames, so the thread ends after its current
		// frame.
		stopped = true;
	}
}
