package net.ixtalio.blackjack;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BlackjackGame;
import unnamed.GameAssets;
import unnamed.GameGlobals;
import unnamed.GmgConfig;
import unnamed.HandStats;
import unnamed.LoadingScreen;
import unnamed.MenuScreen;
import unnamed.RepaintThread;
import unnamed.SplashScreen;
import unnamed.SpriteCanvas;

/**
 * The MIDlet drives a small state machine: 0 loads everything and shows the splash, 1 shows the
 * settings menu, 2 starts a new game and 3 resumes one. Each state change runs on a fresh thread
 * so loading work never blocks the event thread.
 */
public class Blackjack extends MIDlet implements Runnable
{
	public int state; // The game state
	public Display display;
	public SplashScreen splashScreen; // The splash screen
	public MenuScreen optionsScreen; // The services screen
	public LoadingScreen loadingScreen;	// The loading screen
	public RepaintThread repaintThread; // Thread for animations
	public BlackjackGame gameController; // The game controller
	public HandStats gameState;	// General game data
        static boolean isStartInstanceRunning;
        static Hashtable configHashTable;

	// Switch to the specified game state
	public void switchState(int newState, boolean showLoadingScreen)
	{
		// The loading screen goes up before the state changes, so it shows while the worker thread
		// does slow loading.
		if(showLoadingScreen)
			display.setCurrent(loadingScreen);
		state = newState;
		// Every switch starts a new thread that reads the shared state field, so two quick
		// switches can both run the most recent state.
		new Thread(this).start();
	}

	// Perform the actions of the current state
	public void run()
	{
		if(state == 0) // Show splash screen
		{
			// Load all resources
			GameGlobals.loadVersion(this);
			// Resources must be loaded before the game objects below are built, since their
			// constructors and load calls come after this point.
			GameGlobals.loadResources();
			
			// Create the game classes
			gameState = new HandStats();
			gameState.load();
			// The controller gets the stats after they have been loaded, so it never sees an empty
			// default record.
			gameController = new BlackjackGame(this);
			gameController.setScoreboard(gameState);
			gameController.loadGame();
			optionsScreen = new MenuScreen(this);
			optionsScreen.loadImages();
			optionsScreen.loadSettings();

			splashScreen = new SplashScreen(this);
			splashScreen.loadImages();
			display.setCurrent(splashScreen);
		}
		else if(state == 1) // Show services screen
		{
			// Release the splash screen resources
			if(splashScreen != null)
			{
				splashScreen.releaseImages();
				splashScreen = null;
				// Dropping the splash images and asking for a collection frees heap before the
				// menu shows, which matters on small devices.
				System.gc();
			}
			display.setCurrent(optionsScreen);
		}
		else if(state == 2 || state == 3) // New/resume game
		{
			// Game images are reloaded on both new and resume because the splash or menu path may
			// have released them.
			GameAssets.loadImages(); // Reload the game resources
			if(state == 2) // New game
			{
				gameController.applyRules();
				gameController.applySettings();
				gameController.newGame();
			}
			else if(state == 3) // Resume game
				gameController.applySettings();
			
			display.setCurrent(gameController);
		}
	}

	////////////////////////////////////////////////////
	// Services screen
	////////////////////////////////////////////////////

	// Show the new game screen
	public void startNewGame()
	{
		switchState(2, true);
	}

	// Show the resume game screen
	public void resumeGame()
	{
		// The loading screen is shown only when game images are not yet in memory; otherwise
		// resuming is quick enough without it.
		switchState(3, !GameAssets.loaded);
	}

	// Show the services screen
	public void showSettings()
	{
		switchState(1, false);
	}

	// Show the Vserv exit ad.
	public void showExitAd()
	{
		// Game data is saved and threads stopped first, so the exit ad can run after the game has
		// shut down.
		destroyApp(false);
		configHashTable = new Hashtable();
		configHashTable.put("appId", "YOUR_APP_ID");
		configHashTable.put("viewMandatory", "true");
		VservManager vservManager = new VservManager(this, configHashTable);
		vservManager.showAtEnd();
	}

	////////////////////////////////////////////////////
	// Callbacks
	////////////////////////////////////////////////////

	// Go back to the services screen
	public void goBack()
	{
		switchState(1, false);
	}

	////////////////////////////////////////////////////
	// MIDlet callbacks (listeners)
	////////////////////////////////////////////////////

	// Destroy the MIDlet
	public void destroyMainApp(boolean unconditional)
	{
		// Save all the game data
		if(gameState != null)
			gameState.save();
		if(gameController != null)
			gameController.saveGame();
		if(repaintThread != null)
		{
			// Stop all the game threads
			repaintThread.stopRepainting();
		}
		// Stop any playing sound
		GameGlobals.stopSound();
	}

      public void startMainApp()
      {
      }

      // Pause the MIDlet
      public void pauseMainApp()
      {
          // Stop the sound
          GameGlobals.stopSound();
      }
      
	public void pauseApp()
	{
          // Pausing is ignored until the start ad has let the main app begin, since nothing
          // game-related exists before then.
          if(!VservManager.startMainApp)
            return;
          pauseMainApp();
	}

      // Destroy the MIDlet
  public void destroyApp(boolean unconditional)
  {
      destroyMainApp(unconditional);
  }

  public void constructorMainApp()
  {
	// Set the initial MIDlet state
	state = 0;
	// Get the display
	display = Display.getDisplay(this);
	// Read the GMG settings
	GmgConfig.loadGmgSettings(this);
	// Preload the properties file in the sprite canvas
	SpriteCanvas.readAppProperties(this);
	// Create and start the repaint thread
	repaintThread = new RepaintThread(display);
	repaintThread.start();
	// Create the the loading screen
	loadingScreen = new LoadingScreen();
	// Go to the splash screen state
	switchState(0, true);
  }

  protected void startApp()
  {
  	// After the start ad, a later call to startApp is a platform resume and does nothing extra
  	// here.
  	if(VservManager.startMainApp)
      {
          startMainApp();
          return;
      }

      // The static flag stops a second start ad if the platform calls startApp again while the
      // first ad is still showing.
      if (isStartInstanceRunning)
      {
        return;
      }
      isStartInstanceRunning = true;

      configHashTable = new Hashtable();
      configHashTable.put("appId", "YOUR_APP_ID");
      configHashTable.put("viewMandatory", "true");
      VservManager vservManager = new VservManager(this, configHashTable);
      vservManager.showAtStart();
  }
	
}
