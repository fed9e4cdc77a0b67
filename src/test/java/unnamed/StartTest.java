/*
 * Checks the start-up path: a background thread watches the current screen and records each new
 * screen class, in order of first sight, while the MIDlet starts. It stops as soon as the main
 * menu appears.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartTest
{
	@Test
	public void loadingScreenLeadsThroughTheSplashToTheMainMenu()
	{
		List<String> screens = new ArrayList<String>();
		// Polls until MenuScreen is seen. The null checks cover the time before the MIDlet and its
		// first screen exist.
		Thread watcher = new Thread(() -> {
			while (!screens.contains("MenuScreen"))
			{
				if (Emulator.midlet != null && Emulator.current() != null)
				{
					String name = Emulator.current().getClass().getSimpleName();
					if (!screens.contains(name))
						screens.add(name);
				}
				Emulator.sleep(2);
			}
		});
		watcher.start();
		// The watcher is already running, so no screen shown during start-up is missed.
		Emulator.start("memory");
		Emulator.waitFor("the watcher", () -> !watcher.isAlive());

		assertTrue(screens.toString(), screens.indexOf("SplashScreen") >= 0);
		assertTrue(screens.toString(), screens.indexOf("SplashScreen") < screens.indexOf("MenuScreen"));
		// Checks that the font used by the game has loaded.
		assertTrue(GameGlobals.komikFont.getHeight() > 0);
	}
}
