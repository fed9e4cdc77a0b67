package unnamed;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import net.ixtalio.blackjack.Blackjack;

/**
 * Runs the MIDlet headless in MicroEmulator, as a phone would, and sends it keys and touches.
 */
public class Emulator
{
	public static final int LEFT_SOFTKEY = -6;
	public static final int RIGHT_SOFTKEY = -7;

	public static Blackjack midlet;

	// Starts the MIDlet and waits for the main menu, pressing through the splash.
	public static Blackjack start(String recordStores)
	{
		Headless.main(new String[] {"--usesystemclassloader", "--rms", recordStores, "--resizableDevice", "240", "320", Blackjack.class.getName()});
		waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof Blackjack);
		midlet = (Blackjack) MIDletBridge.getCurrentMIDlet();
		waitFor("the main menu", () -> current() instanceof MenuScreen);
		return midlet;
	}

	public static Displayable current()
	{
		return Display.getDisplay(midlet).getCurrent();
	}

	public static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			sleep(10);
		}
	}

	public static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	// Presses and releases a key on the screen shown
	public static void key(int keyCode)
	{
		SpriteCanvas canvas = (SpriteCanvas) current();
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
	}

	public static void keys(int... keyCodes)
	{
		for (int keyCode : keyCodes)
			key(keyCode);
	}

	public static void tap(int x, int y)
	{
		SpriteCanvas canvas = (SpriteCanvas) current();
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	// The main menu item, by its index in Labels.menuItems
	public static void chooseMenuItem(int item)
	{
		MenuScreen menu = (MenuScreen) current();
		menu.mainMenuSelection = item;
		key(Canvas.KEY_NUM5);
	}
}
