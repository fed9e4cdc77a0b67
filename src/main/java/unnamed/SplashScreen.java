/*
 * Shows a full-screen splash image, then a centered logo on black, then returns to the game
 * through goBack. Timing runs from startTime: the splash shows for displayMillis, the logo for the
 * same span again, and then the screen finishes. A key or pointer press skips the splash, and a
 * second press leaves early. onShow restarts the sequence.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.blackjack.Blackjack;

public class SplashScreen extends SpriteCanvas {

    private Blackjack game;
    private Image splashImage;
    private Image logoImage;
    /**
     * -1 means timing has not started; onTick records the start on its first call if onShow has
     * not.
     */
    private long startTime = -1;
    private long displayMillis = 3000;
    private boolean finished = false;
    private int stage = 0;

    public SplashScreen(Blackjack game) {
        this.game = game;
        stage = 0;
    }

    public void loadImages() {
        splashImage = GameGlobals.loadImage("/splash.jpg");
        logoImage = GameGlobals.loadImage("/ixtalio.png");
    }

    /**
     * Only the splash is dropped, since stage 1 still draws the logo.
     */
    public void releaseImages() {
        splashImage = null;
        System.gc();
    }

    public void onTick(int tick) {
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
            finished = false;
        }
        if (stage == 0 && (System.currentTimeMillis() - startTime) > displayMillis) {
            stage = 1;
        }

        // With 3000 ms, the logo shows from 3 s to 6 s. finished stops goBack from running on
        // every later tick.
        if (!finished && (System.currentTimeMillis() - startTime) > (displayMillis * 2)) {
            finished = true;
            game.goBack();
        }
    }

    public void onShow() {
        startTime = System.currentTimeMillis();
        finished = false;
        stage = 0;
    }

    public void render(Graphics graphics, int w, int h) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, w, h);
        if (stage == 0) {
            if (splashImage != null) {
                graphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        } else if (stage == 1) {
            if (logoImage != null) {
				// Centers the logo: w=240 with a 100-pixel-wide logo gives x=70.
				graphics.drawImage(logoImage, (w - logoImage.getWidth()) / 2, (h - logoImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
				
            }            
        }
    }

    public void onSoftkeyPressed(int keyCode, int gameKey, int softkey) {
        if (stage == 0) {
            stage = 1;
        } else {
            finished = true;
            game.goBack();
        }
    }

    public void onPointerDown(int x, int y) {
          if (stage == 0) {
            stage = 1;
        } else {
            finished = true;
            game.goBack();
        }
    }
}
