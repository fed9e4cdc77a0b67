/*
 * Drives the shared MenuScreen through its help topics, its About dialog and the more-games
 * request. For that request the emulator is swapped for a proxy that records calls or fails them.
 * It also checks a double buffer remade after the screen grows, a landscape screen that ignores
 * input, and the soft-key strips. Tests that change the screen size, the current display or the
 * MicroEmulator restore them in finally blocks, since the menu and emulator live for the whole
 * class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class MenusTest
{
	static MenuScreen menu;

	@BeforeClass
	public static void start() throws Exception
	{
		// The suite's attributes, Sprite-GMG-URL among them, come from a JAD
		String jad = new File(MenusTest.class.getResource("/suite.jad").toURI()).getPath();
		// The extra option loads the JAD's attributes into the suite. GmgConfig.gmgEnabled,
		// asserted below, depends on them.
		Emulator.start("memory", "--propertiesjad", jad);
		menu = (MenuScreen) Emulator.current();
	}

	@Test
	public void eachHelpTopicOpensItsTextWhichScrolls()
	{
		Emulator.chooseMenuItem(3);
		for (int topic = 0; topic < Labels.helpTopics.length; topic++)
		{
			menu.helpSelection = topic;
			// KEY_NUM5 opens the selected topic, wrapping its resource text into helpLines. The
			// first line must therefore be a prefix of that text.
			Emulator.key(Canvas.KEY_NUM5);
			String[] lines = (String[]) Emulator.field(menu, "helpLines");
			String text = menu.readResource("/help/help" + topic + ".txt");
			assertTrue(lines.length > 3);
			assertTrue(text.startsWith(lines[0]));
			int perPage = ((Integer) Emulator.field(menu, "helpLinesPerPage")).intValue();
			Emulator.key(Canvas.KEY_NUM8);
			// KEY_NUM8 scrolls by 2 lines only when the text is longer than one page; otherwise
			// the offset stays 0.
			assertEquals(lines.length > perPage ? 2 : 0, ((Integer) Emulator.field(menu, "helpScrollOffset")).intValue());
			Emulator.key(Emulator.RIGHT_SOFTKEY);
		}
		Emulator.key(Emulator.RIGHT_SOFTKEY);
	}

	@Test
	public void aboutShowsTheSuitesVersion()
	{
		assertEquals("2.3.4", GameGlobals.version);
		assertTrue(Labels.aboutText.contains("Version 2.3.4"));
		// Item 5 opens About, shown as dialogType 0.
		Emulator.chooseMenuItem(5);
		assertEquals(0, ((Integer) Emulator.field(menu, "dialogType")).intValue());
		Emulator.key(Emulator.RIGHT_SOFTKEY);
	}

	@Test
	public void playMoreGamesMakesThePlatformRequestAndReportsAFailure()
	{
		MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		List<String> requests = new ArrayList<String>();
		boolean[] failing = {false};
		// Every MicroEmulator call except platformRequest is forwarded to the real emulator.
		// platformRequest is recorded, then either returns false or throws, depending on
		// failing[0].
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
			if (!method.getName().equals("platformRequest"))
				return method.invoke(emulator, args);
			requests.add((String) args[0]);
			if (failing[0])
				throw new RuntimeException("no connection");
			return Boolean.FALSE;
		}));
		try
		{
			assertTrue(GmgConfig.gmgEnabled);
			menu.mainMenuSelection = 3;
			Emulator.key(Canvas.KEY_NUM8);
			// From item 3, KEY_NUM8 moves to item 4, the more-games entry, which is available
			// because gmgEnabled is true.
			assertEquals(4, menu.mainMenuSelection);
			Emulator.key(Canvas.KEY_NUM5);
			assertEquals("http://games.example/more", requests.get(0));
			// A request that returns normally leaves panelState at 0.
			assertEquals(0, ((Integer) Emulator.field(menu, "panelState")).intValue());

			failing[0] = true;
			Emulator.key(Canvas.KEY_NUM5);
			assertEquals(2, requests.size());
			assertEquals(4, ((Integer) Emulator.field(menu, "dialogType")).intValue());
			// The failing request is still recorded, making 2 in all, and opens dialogType 4 with
			// panelState 1. The right soft key then closes it.
			assertEquals(1, ((Integer) Emulator.field(menu, "panelState")).intValue());
			Emulator.key(Emulator.RIGHT_SOFTKEY);
		}
		finally
		{
			// The real emulator is put back so later tests don't run through the proxy.
			MIDletBridge.setMicroEmulator(emulator);
		}
	}

	static void screenSize(int width, int height)
	{
		J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		display.setDisplayRectangle(new Rectangle(0, 0, width, height));
		display.setDisplayPaintable(new Rectangle(0, 0, width, height));
		// Changing the device rectangles alone doesn't reach the MIDlet. sizeChanged tells its
		// display, so the shown canvas sees the new size.
		MIDletBridge.getMIDletAccess(Emulator.midlet).getDisplayAccess().sizeChanged();
	}

	@Test
	public void aDoubleBufferMadeBeforeTheScreenGrewIsRemadeAtItsFullSize()
	{
		Image image = Image.createImage(240, 320);
		int[] bottom = new int[1];
		// doubleBuffer is static, so it is reset in the finally block.
		SpriteCanvas.doubleBuffer = true;
		try
		{
			// The canvas is made and shown while full-screen mode is not yet in effect
			screenSize(240, 260);
			SpriteCanvas canvas = new LoadingScreen();
			Display.getDisplay(Emulator.midlet).setCurrent(canvas);
			Emulator.waitFor("the canvas", () -> Emulator.current() == canvas);
			screenSize(240, 320);
			canvas.paint(image.getGraphics());
			image.getRGB(bottom, 0, 1, 120, 300, 1, 1);
			// A new mutable image starts white, so a 0 at row 300, below the first 260 rows, shows
			// the buffer was remade at the full 320 height.
			assertEquals(0, bottom[0] & 0xFFFFFF);
		}
		finally
		{
			SpriteCanvas.doubleBuffer = false;
			screenSize(240, 320);
			// The menu is put back as the current screen for the other tests.
			Display.getDisplay(Emulator.midlet).setCurrent(menu);
			Emulator.waitFor("the menu", () -> Emulator.current() == menu);
		}
	}

	@Test
	public void aLandscapeScreenShowsThePortraitMessageAndTakesNoInput()
	{
		Image image = Image.createImage(320, 240);
		int[] corner = new int[1];
		menu.mainMenuSelection = 3;
		try
		{
			screenSize(320, 240);
			menu.paint(image.getGraphics());
			image.getRGB(corner, 0, 1, 0, 0, 1, 1);
			assertEquals(0, corner[0] & 0xFFFFFF);
			Emulator.key(Canvas.KEY_NUM8);
			Emulator.tap(10, 315);
			assertEquals(3, menu.mainMenuSelection);
			// In landscape the key press and the tap are both ignored: the selection stays 3 and
			// screenState stays 0.
			assertEquals(0, ((Integer) Emulator.field(menu, "screenState")).intValue());
		}
		finally
		{
			screenSize(240, 320);
		}
		// The menu is painted once at portrait size before the taps below.
		menu.paint(Image.createImage(240, 320).getGraphics());

		// Touches in the bottom strip act as the soft keys: Select opens Help, Back leaves it
		Emulator.tap(10, 315);
		// The left strip acts as Select and opens Help, screenState 2. The right strip acts as
		// Back and returns to 0.
		assertEquals(2, ((Integer) Emulator.field(menu, "screenState")).intValue());
		Emulator.tap(230, 315);
		assertEquals(0, ((Integer) Emulator.field(menu, "screenState")).intValue());
	}
}
