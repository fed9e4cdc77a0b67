package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import net.ixtalio.blackjack.Blackjack;

/**
 * Runs the MIDlet headless in MicroEmulator, as a phone would, and sends it keys and touches.
 */
public class Emulator
{
	/**
	 * These match the first left and right codes in SpriteCanvas, which give softkeys 1 and 2
	 * unless flipped.
	 */
	public static final int LEFT_SOFTKEY = -6;
	public static final int RIGHT_SOFTKEY = -7;

	public static Blackjack midlet;

	// Starts the MIDlet and waits for the main menu, pressing through the splash.
	public static Blackjack start(String recordStores, String... options)
	{
		// A 240 x 320 device. recordStores is "memory" for throwaway stores or "file" for stores
		// kept on disk.
		String[] args = {"--usesystemclassloader", "--rms", recordStores, "--resizableDevice", "240", "320"};
		List<String> all = new ArrayList<String>(Arrays.asList(args));
		all.addAll(Arrays.asList(options));
		all.add(Blackjack.class.getName());
		Headless.main(all.toArray(new String[0]));
		// Waits until the running MIDlet is a Blackjack before taking it as the current instance.
		waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof Blackjack);
		midlet = (Blackjack) MIDletBridge.getCurrentMIDlet();
		waitFor("the main menu", () -> current() instanceof MenuScreen);
		return midlet;
	}

	public static Displayable current()
	{
		return Display.getDisplay(midlet).getCurrent();
	}

	// The condition must hold on two polls in a row: the repaint thread removes a finished
	// animation a moment before it starts the next one, so one poll can see an empty list between.
	public static void waitFor(String what, BooleanSupplier condition)
	{
		// Gives up after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() || !holdsAfterAPoll(condition))
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			sleep(10);
		}
	}

	static boolean holdsAfterAPoll(BooleanSupplier condition)
	{
		sleep(10);
		return condition.getAsBoolean();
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
		// Calls the handlers directly on the test thread. Each key reaches both onSoftkeyPressed
		// and onSoftkeyReleased.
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
		// A tap in the bottom 20 rows counts as a softkey, not a pointer event.
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	// The main menu item, by its index in Labels.menuItems
	public static void chooseMenuItem(int item)
	{
		MenuScreen menu = (MenuScreen) current();
		// Sets the selection directly, then fires it with NUM5, which maps to FIRE.
		menu.mainMenuSelection = item;
		key(Canvas.KEY_NUM5);
	}

	// Starts a new game from the main menu, answering Yes when a game is in progress
	public static BlackjackGame newGame()
	{
		// The right soft key closes an open popup first, then leaves for the main menu
		for (int i = 0; i < 3 && !(current() instanceof MenuScreen); i++)
		{
			key(RIGHT_SOFTKEY);
			sleep(300);
		}
		waitFor("the main menu", () -> current() instanceof MenuScreen);
		// Read before leaving the menu. A game in progress makes New Game ask first, and NUM5
		// answers it.
		boolean inProgress = midlet.gameController.isReady();
		chooseMenuItem(0);
		if (inProgress)
			key(Canvas.KEY_NUM5);
		BlackjackGame game = midlet.gameController;
		waitFor("the betting table", () -> current() == game && game.phase == 0 && game.chipStacksShown && game.animations.isEmpty());
		return game;
	}

	public static void idle(BlackjackGame game)
	{
		waitFor("the animations", () -> game.animations.isEmpty());
	}

	// Taps the centre of a table button, by its index in BlackjackTableView.slotRects
	public static void tapButton(BlackjackGame game, int button)
	{
		idle(game);
		Rect r = BlackjackTableView.slotRects[button];
		tap((r.left + r.right) / 2, (r.top + r.bottom) / 2);
	}

	public static Card[] cards(int... ranks)
	{
		Card[] cards = new Card[ranks.length];
		for (int i = 0; i < ranks.length; i++)
			cards[i] = new Card(ranks[i], 256);
		return cards;
	}

	// Bets with the chip buttons given, then deals the cards given: the dealer's hole card first,
	// then the up card, then the cards the dealer draws.
	public static void deal(BlackjackGame game, int[] chips, Card[] player, Card[] dealer)
	{
		// The presets stay switched on after this call.
		GameTable.useCustomPlayerCards = true;
		GameTable.presetPlayerCards = player;
		GameTable.useCustomDealerCards = true;
		GameTable.presetDealerCards = dealer;
		for (int chip : chips)
			tapButton(game, chip);
		// Button 5 deals.
		tapButton(game, 5);
		waitFor("the deal", () -> game.phase != 0 && game.animations.isEmpty());
	}

	public static void settled(BlackjackGame game)
	{
		waitFor("the settlement", () -> game.phase == 5 && game.animations.isEmpty());
	}

	// Draws the screen into an image, as the phone paints it, and returns its pixels
	public static int[] screenshot(SpriteCanvas canvas)
	{
		Image image = Image.createImage(240, 320);
		// Calls render directly, so the landscape block and the double buffer are bypassed.
		canvas.render(image.getGraphics(), 240, 320);
		int[] pixels = new int[240 * 320];
		image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
		return pixels;
	}

	public static int pixel(int[] screen, int x, int y)
	{
		// The mask drops alpha so colours compare as plain RGB.
		return screen[y * 240 + x] & 0xFFFFFF;
	}

	// Reads a private field of the game's own objects
	public static Object field(Object owner, String name)
	{
		try
		{
			// Finds only fields declared on the owner's exact class, not inherited ones.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
