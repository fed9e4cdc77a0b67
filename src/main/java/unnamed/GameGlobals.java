/*
 * Holds the app-wide static state: rule and preference settings, fonts and images, one shared
 * SoundManager, and a queue of timed on-screen messages. loadResources must run before messages
 * can appear, because drawMessage returns early while komikThinWhiteFont is null. On its first
 * call it also creates the SoundManager, loads its four named sounds and starts its playback
 * thread. playSound only enqueues sounds once soundReady and soundEnabled are both true.
 * showMessage appends to the message queue, updateMessages drops expired entries, and drawMessages
 * paints the rest as boxes near the bottom of the screen.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameGlobals {

    /**
     * Put in front of every font and image path in loadResources and loadImage.
     */
    public static String resourcePrefix = "";
    public static String version = "1.0.0";
    public static boolean logEnabled = true;

    // Player preferences
    public static boolean soundEnabled = true;
    /**
     * Passed to SoundManager.setVolume on each playSound call; the manager clamps it to 0..100.
     */
    public static int soundVolume = 50;
    public static boolean inGameHints = true;

    // Warn before a play that is not the best one
    public static boolean perfectPlayWarning = false;

    public static int selectedOption = 0;
    public static int optionCount = 3;
    public static int currency = 0;
    public static int levelCount = 5;
    public static int selectedMode = 0;
    public static int modeCount = 2;
    public static boolean doubleOnSplit = true;
    public static boolean autoDeal = true;
    public static boolean dealerPeeks = true;
    public static boolean confirmExit = true;
    public static boolean fastPlay = false;
    public static boolean showTutorial = true;
    public static int insuranceRule = 2;
    public static int startLevel = 0;
    public static int playerCount = 1;
    public static int startingCash = 0;
    public static int rulesPreset = 0;
    public static int deckIndex = 0;
    public static int doubleRule = 0;
    public static int maxSplitHands = 0;
    public static int surrenderRule = 0;
    public static int shuffleMode = 0;
    public static boolean dealerHitsSoft17 = false;
    public static boolean splitAces = false;
    public static boolean hitOnSplitAces = false;
    public static boolean resplitAces = false;

    // Sound
    public static final String[] soundNames = {"button_click", "card_deal_1", "card_deal_2x2", "chips"};
    /**
     * playSound returns at once while this is false, so no sound is queued until some code sets
     * it.
     */
    public static boolean soundReady = false;
    public static SoundManager soundManager = null;
    /**
     * When true, loadResources turns on the manager's volume control, so soundVolume reaches each
     * player before it starts.
     */
    public static boolean preloadSounds = true;
    public static boolean mixingSupported = false;

    // Fonts
    public static KomikFont komikFont;
    public static KomikFont komikThinFont;
    public static KomikFont komikThinWhiteFont; // Message overlay font
    public static KomikFont smallFont;  // 12pt font
    public static KomikFont disabledFont; // Button disabled font

    // Images
    public static Image slidingBgTop;
    public static Image meshImage;
    public static Image scrollImage;
    public static Image yesOnImage;
    public static Image yesOffImage;
    public static Image noOnImage;
    public static Image noOffImage;

    private static Random random = new Random();

    // Timed messages overlay shared among all game states.
    public static Vector messages = null;

    /**
     * The message vector is created on first use, and TimedMessage.isExpired later decides when
     * updateMessages removes the entry.
     */
    public static void showMessage(String message) {
        if (messages == null) messages = new Vector();
        messages.addElement(new TimedMessage(message, 3000));
    }

    public static void updateMessages() {
        if (messages != null) {
            for (int n = 0; n < messages.size(); n++) {
                TimedMessage tm = (TimedMessage) messages.elementAt(n);

                if (tm.isExpired()) {
                    messages.removeElementAt(n);
                    // Removing shifts the next element into slot n, so n is stepped back to check
                    // that slot again; without this, an expired message right after another would
                    // stay until the next call.
                    n--;
                }
            }
        }
    }

    public static void drawMessages(Graphics g) {
        if (messages != null) {
            for (int n = 0; n < messages.size(); n++) {
                TimedMessage tm = (TimedMessage) messages.elementAt(n);
                drawMessage(g, tm);
            }
        }
    }

    public static void drawMessage(Graphics g, TimedMessage tm) {
        if (komikThinWhiteFont == null) return;

        // Box down here at bottom
        int w = SpriteCanvas.screenWidth - 50;
        String msg = tm.getMessage();
        String[] lines = komikThinWhiteFont.wrapText(msg, w - 12);
        // With 2 lines of 20 px, h=55 and y=screenHeight-75, so the box's bottom edge sits 20 px
        // above the screen bottom.
        int h = 15 + komikThinWhiteFont.getHeight() * lines.length;

        int x = 25;
        int y = SpriteCanvas.screenHeight - h - 20;

        g.setColor(0x00000000);
        g.fillRoundRect(x, y, w, h, 14, 14);

        // Draw each line, centered
        for (int n = 0; n < lines.length; n++) {
            int strX = (SpriteCanvas.screenWidth - komikThinWhiteFont.stringWidth(lines[n])) / 2;
            // Text starts 7 px below the box top, which leaves 8 px of the 15 px padding under the
            // last line.
            int strY = y + 7 + (n * komikThinWhiteFont.getHeight());
            komikThinWhiteFont.drawText(g, lines[n], strX, strY);
        }
    }


    // Get version from manifest
    public static void loadVersion(MIDlet parent) {
        // If the property is missing or the call throws, version keeps its default.
        try {
            String versionString = parent.getAppProperty("MIDlet-Version");

            if (versionString != null) {
                version = versionString.trim();
            }
        } catch (Exception e) { }
    }

    public static void loadResources() {

        // Sound setup runs only once, while fonts and images are reloaded on every call.
        // setSoundNames must come before preloadSounds so the players array matches the names.
        // start must run before any enqueue, because it creates the queue vectors.
        if (soundManager == null) {
            soundManager = new SoundManager();

            if (preloadSounds) {
                soundManager.enableVolumeControl();
            }

            soundManager.setSoundNames(soundNames);
            soundManager.preloadSounds();
            soundManager.start();
        }

        // Fonts
        komikFont = new KomikFont(resourcePrefix + "/fonts/komik");
        slidingBgTop = loadImage("/bg.png");
        komikThinFont = new KomikFont(resourcePrefix + "/fonts/komik_thin");
        komikThinWhiteFont = new KomikFont(resourcePrefix + "/fonts/komik_thin_white");
        smallFont = new KomikFont(resourcePrefix + "/fonts/komik_12pt");
        disabledFont = new KomikFont(resourcePrefix + "/fonts/komik_disabled_12pt");

        // Images
        meshImage = loadImage("/mesh_alpha4.png");
        scrollImage = loadImage("/scroll.png");
        yesOnImage = loadImage("/yes_on.png");
        yesOffImage = loadImage("/yes_off.png");
        noOnImage = loadImage("/no_on.png");
        noOffImage = loadImage("/no_off.png");
    }

    // Load the specified image, returning NULL in case of any error.
    public static Image loadImage(String filename) {
        // Returns null on failure, so callers of this method and users of the image fields must
        // handle null.
        Image retval = null;

        try {
            retval = Image.createImage(resourcePrefix + filename);
        } catch (Exception e) {
            log("Unable to load image: " + resourcePrefix + filename);
        }

        return retval;
    }

    public static void playSound(String name) {
        if (!soundReady) {
            return;
        }

        if (!soundEnabled) {
            return;
        }

        if (soundManager != null) {
            // The level is stored now and applied by the manager's thread just before it starts
            // the player.
            soundManager.setVolume(soundVolume);
            soundManager.enqueue(name);
        }
    }

    /**
     * Sets the manager's stop flag, which ends its playback thread; the next enqueue calls start,
     * which clears the queue first.
     */
    public static void stopSound() {
        if (soundManager != null) {
            soundManager.stopAll();
        }
    }

    public static boolean isReady() {
        return true;
    }

    public static void log(String message) {
        if (logEnabled) {
            System.out.println(message);
        }
    }

} //end class
