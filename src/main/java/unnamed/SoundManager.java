package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays queued sound names on its own thread, one check every 100 ms; players[n] always belongs to
 * soundNames[n], so the two arrays must stay the same length.
 */
public class SoundManager implements Runnable {

    private String defaultDir = "/sounds";
    private String defaultMimeType = "audio/mpeg";
    private String defaultExtension = "mp3";

    private long maxAgeMillis = 1000;

    public String errorLog = "";

    private String soundPath = "/sounds";
    private String mimeType = "audio/mpeg";
    private String fileExtension = ".mp3";

    //for volume control
    private int volume = 100;
    private boolean volumeEnabled = false;

    private String[] soundNames = {"none"};

    private Player[] players = new Player[soundNames.length];
    private String mediaType = mimeType;

    private Vector queuedNames = null;
    private Vector queuedTimes = null;

    //the sound-playing thread
    private Thread playerThread = null;

    private boolean stopped = false;

    private boolean mixingSupported = false;

    private boolean loadOnPlayback = false;

    public SoundManager() {
        //configure with default values
        configure(defaultDir, defaultMimeType, defaultExtension);
    }

    /**
     * Yields soundPath with a leading slash and no trailing one, and an extension with a leading
     * period. "sounds/" with "MP3" gives "/sounds" and ".mp3". Only one trailing slash is removed.
     */
    private void configure(String path, String mime, String ext) {
        mimeType = mime.toLowerCase();

        soundPath = "";

        //make sure it starts with a forward slash
        if (!path.startsWith("/")) {
            soundPath = "/";
        }

        //but doesn't end with one
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        //append our path
        //note this could already have slashes in it
        soundPath += path.toLowerCase();

        //make sure the extension starts with a period, and is all lower case
        if (ext.startsWith(".")) {
            fileExtension = ext.toLowerCase();
        } else {
            fileExtension = "." + ext.toLowerCase();
        }

        //find a matching media type name for the one they gave us
        //compatible names are interchangeable
        mediaType = findCompatibleMimeType(mime);

        System.out.println("BasicSoundManager: " + mimeType + " (" + fileExtension + ")" + " [" + soundPath + "]");
        System.out.println("BasicSoundManager: Compatible MIME type " + mediaType);

        try {
            // Mixing is enabled only when the property is exactly "true"; any error reading it
            // leaves mixing off.
            String support = System.getProperty("supports.mixing");

            if (support != null && support.equals("true")) {
                mixingSupported = true;
                System.out.println("BasicSoundManager: Device supports sound mixing");
            }
        } catch (Exception e) {}
    }

    /**
     * Replaces both arrays, dropping any existing players without closing them; call preloadSounds
     * again afterward.
     */
    public void setSoundNames(String[] names) {
        //copy into member array, and init players array
        soundNames = new String[names.length];
        players = new Player[names.length];

        for (int n = 0; n < soundNames.length; n++) {
            soundNames[n] = names[n];
        }
    }

    /**
     * Calling enqueue after stopAll restarts the thread, and start clears the queue first. Before
     * the first start the queue vectors are null, so enqueue must not be called before start.
     */
    public void enqueue(String name) {
        if (stopped) {
            start();
        }

        queuedNames.addElement(name);
        queuedTimes.addElement(new Long(System.currentTimeMillis()));
    }

    /**
     * Every call creates a new thread; a thread still running from an earlier call ends at its
     * next pass, so only one thread pops the queue.
     */
    public void start() {
        if (queuedNames == null) {
            queuedNames = new Vector();
            queuedTimes = new Vector();
        }

        //make sure we start with empty queue
        queuedNames.removeAllElements();
        queuedTimes.removeAllElements();

        //clear the stop flag
        stopped = false;

        //start sound player thread
        //note any deferred sound loading commutes to this thread to spread out the work
        playerThread = new Thread(this);
        playerThread.start();
    }

    public void run() {
        long lastLoadTime = 0;

        // The loop ends once stopAll sets stopped or a later start replaces this thread; any
        // exception in a pass is swallowed and the loop goes on.
        while (!stopped && playerThread == Thread.currentThread()) {
            try {
                long currentTime = System.currentTimeMillis();

                //pop oldest sound event from head of queue
                //it's now or never
                String name = null;
                long qTime = 0;

                if (!queuedNames.isEmpty()) {
                    name = (String) queuedNames.firstElement();
                    qTime = ((Long) queuedTimes.firstElement()).longValue();
                }

                if (name != null) {
                    //play it
                    if (currentTime - qTime <= maxAgeMillis) {
                        //verify that no conflicting sound is already playing
                        boolean alreadyPlaying = false;
                        for (int n = 0; n < soundNames.length; n++) {
                            //if mixing is supported, only the same sound blocks playback
                            if (mixingSupported) {
                                //verify names match, then verify we have a player and it's started
                                if (soundNames[n].equals(name) && players != null && players[n] != null && players[n].getState()==Player.STARTED) {
                                    alreadyPlaying = true;
                                    break;
                                }
                            } else {
                                //if not mixing, any playing sound blocks playback
                                if (players != null && players[n] != null  && players[n].getState()==Player.STARTED) {
                                    //a sound is playing
                                    alreadyPlaying = true;
                                    break;
                                }
                            }
                        }

                        //if not playing
                        if (!alreadyPlaying) {
                            //remove head of queue and play it
                            queuedNames.removeElementAt(0);
                            queuedTimes.removeElementAt(0);
                            //this next call commutes to this thread
                            playSound(name);
                        }
                    } else {
                        //too old
                        //remove head of queue
                        queuedNames.removeElementAt(0);
                        queuedTimes.removeElementAt(0);
                    }
                }

                // The 100 ms pause caps the loop at about ten queue checks per second, and at most
                // one sound starts per pass.
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }

    //create Player and prefetch
    public void preloadSounds() {
        // Creates and prefetches every player up front. A failure is appended to errorLog and
        // leaves that slot null, so that sound is skipped at playback.
        if (players == null || soundNames == null) {
            return;
        }

        if (mediaType == null) {
            System.out.println("BasicSoundManager: Incompatible sound format " + mimeType);
            return;
        }

        if (loadOnPlayback) {
            System.out.println("BasicSoundManager: Sounds loaded on playback");
            return;
        }

        String s = "";

        for (int n = 0; n < soundNames.length; n++) {
            //for each one
            try {
                // The path is built as soundPath/name + extension, for example
                // "/sounds/chips.mp3".
                String fileName = soundPath + "/" + soundNames[n] + fileExtension;

                //create bite of InputStream
                InputStream is = this.getClass().getResourceAsStream(fileName);

                //do this stuff once, at app startup
                players[n] = Manager.createPlayer(is, mediaType);

                if (players[n] != null) {
                    players[n].prefetch();
                }
            } catch (Exception e) {
                errorLog += e.toString() + "\n";
            }
         }
    }

    //NOTE we set volume levels on the player, each time before starting it
    public void playSound(String name) {
        if (players == null || soundNames == null) {
            return;
        }

        //find name
        for (int n = 0; n < soundNames.length; n++) {
            if (soundNames[n].equals(name)) {
                //reload the player on each playback
                if (loadOnPlayback) {
                    try {
                        if (players[n] != null) {
                            //stop it, and deallocate
                            try {
                                players[n].stop();
                            } catch (MediaException me) { }

                            players[n].deallocate();
                            players[n].close();
                            players[n]=null;
                        }

                        String fileName = soundPath + "/" + name + fileExtension;

                        //create bite of InputStream
                        InputStream is = this.getClass().getResourceAsStream(fileName);

                        players[n] = Manager.createPlayer(is, mediaType);
                        players[n].realize();
                    } catch (Exception e) {
                        errorLog += e.toString() + "\n";
                    }
                }

                //set volume before starting
                if (volumeEnabled) {
                    try {
                        if (players[n] != null) {
                            // Volume is applied before start, since the level is only read at this
                            // point.
                            VolumeControl vc = (VolumeControl) players[n].getControl("javax.microedition.media.control.VolumeControl");
                            vc.setLevel(volume);
                        }
                    } catch (Exception e) {
                        System.out.println("Unable to set volume: " + e.toString());
                    }
                }

                //re-use instance
                try {
                    if (players[n] != null) {
                        players[n].start();
                    }
                } catch (Exception e) {
                    errorLog += e.toString() + "\n";
                }

                //done
                break;
            }
        }
    }

    /**
     * Sets the stop flag before stopping players, so the thread ends after its current pass;
     * queued names stay until the next start.
     */
    public void stopAll() {
        stopped = true;

        if (players == null) {
            return;
        }

        for (int n = 0; n < soundNames.length; n++) {
            try {
                if (players[n] != null) {
                    players[n].stop();
                }
            } catch (MediaException me) {
                errorLog += me.toString() + "\n";
            }
        }
    }

    //match specified media type
    public String findCompatibleMimeType(String type) {
        String mediaType = type.toLowerCase();
        mediaType = mediaType.trim();

        // Exact matches win over aliases; only then is an equivalent name from the same format
        // family accepted.
        String[] mediaTypes = Manager.getSupportedContentTypes(null);

        //look for exact match
        for (int n = 0; n < mediaTypes.length; n++) {
            if (mediaType.equals(mediaTypes[n])) {
                return mediaTypes[n];
            }
        }

        //look for equivalent media types
        for (int n = 0; n < mediaTypes.length; n++) {
            //MPEG3
            if (mediaType.equals("audio/mpeg") || mediaType.equals("audio/mp3")) {
                if (
                    mediaTypes[n].equals("audio/mpeg") || mediaTypes[n].equals("audio/x-mpeg") ||
                    mediaTypes[n].equals("audio/mpeg3") || mediaTypes[n].equals("audio/x-mpeg3") ||
                    mediaTypes[n].equals("audio/mp3") || mediaTypes[n].equals("audio/x-mp3") ||
                    mediaTypes[n].equals("audio/mpg") || mediaTypes[n].equals("audio/x-mpg")
                ) {
                    return mediaTypes[n];
                }
            }

            //WAV
            else if (mediaType.equals("audio/x-wav") || mediaType.equals("audio/wav")) {
                if (
                    mediaTypes[n].equals("audio/wav") || mediaTypes[n].equals("audio/x-wav")
                ) {
                    return mediaTypes[n];
                }
            }

            //MIDI
            else if (mediaType.equals("audio/midi") || mediaType.equals("audio/mid")) {
                if (
                    mediaTypes[n].equals("audio/mid") || mediaTypes[n].equals("audio/x-mid") ||
                    mediaTypes[n].equals("audio/midi") || mediaTypes[n].equals("audio/x-midi")
                ) {
                    return mediaTypes[n];
                }
            }

            //MMF
            else if (mediaType.equals("audio/x-smaf") || mediaType.equals("audio/mmf")) {
                if (
                    mediaTypes[n].equals("audio/mmf") || mediaTypes[n].equals("audio/x-mmf") ||
                    mediaTypes[n].equals("application/x-smaf") || mediaTypes[n].equals("application/x-smaf-audio") ||
                    mediaTypes[n].equals("application/vnd.smaf")
                ) {
                    return mediaTypes[n];
                }
            }

            //SMAF
            else if (mediaType.equals("application/x-smaf-audio") || mediaType.equals("application/x-smaf-phrase")) {
                if (
                    mediaTypes[n].equals("audio/mmf") || mediaTypes[n].equals("audio/x-mmf") ||
                    mediaTypes[n].equals("audio/x-smaf")
                ) {
                    return mediaTypes[n];
                }
            }

            //AAC and M4A
            else if (
                mediaType.equals("audio/m4a") || mediaType.equals("audio/aac")
            ) {
                if (
                    mediaTypes[n].equals("audio/aac") || mediaTypes[n].equals("audio/m4a") ||
                    mediaTypes[n].equals("audio/mp4") || mediaTypes[n].equals("audio/x-mp4")
                ) {
                    return mediaTypes[n];
                }
            }
        }

        //in case all else fails, and we've exhausted match possibilities
        return null;
    }

    public void enableVolumeControl() {
        volumeEnabled = true;
    }

    /**
     * Clamps to 0..100; 150 becomes 100 and -5 becomes 0.
     */
    public void setVolume(int newLevel) {
        if (newLevel > 100) {
            newLevel = 100;
        }

        if (newLevel < 0) {
            newLevel = 0;
        }

        volume = newLevel;
    }

} //end class
