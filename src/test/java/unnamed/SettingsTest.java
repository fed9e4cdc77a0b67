/*
 * Changes two options on the settings menu, saves them and checks the result three ways. It reads
 * the stored record back as 18 ints, reads the pixels of the on-screen message, and checks the
 * values a new game takes up. Because the settings menu and record store are shared through
 * Emulator, the new game at the end sees what was saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest
{
	@BeforeClass
	public static void start()
	{
		Emulator.start("memory");
	}

	@Test
	public void aChangeAndARulesPresetAreSavedAndInForceAtTheNextNewGame() throws Exception
	{
		// Menu item 2 opens the settings screen as the current display.
		Emulator.chooseMenuItem(2);
		MenuScreen menu = (MenuScreen) Emulator.current();
		// Starting Cash up to 2,500, then the Las Vegas Downtown preset
		Emulator.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM6);
		Emulator.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM6);
		// Five NUM8 presses in all move the selection from 0 to 5.
		assertEquals(5, menu.settingsSelection);
		Emulator.key(Emulator.RIGHT_SOFTKEY);

		// The record is read back in the order it was written: 18 ints, one per setting.
		DataInputStream saved = new DataInputStream(new ByteArrayInputStream(RecordStorage.loadRecord("craps_set")));
		int[] values = new int[18];
		for (int i = 0; i < values.length; i++)
			values[i] = saved.readInt();
		assertEquals(4, values[4]);
		assertEquals(1, values[5]);
		assertEquals(2, values[16]);

		// The message sits in a box at the bottom of the screen, inside its width
		int[] screen = Emulator.screenshot(menu);
		// Both 28 and 211 on the row 23 pixels up read 0, inside the box. At 230 the pixel is
		// 0x144628, so the box ends before that point.
		assertEquals(0, Emulator.pixel(screen, 28, 320 - 23));
		assertEquals(0, Emulator.pixel(screen, 211, 320 - 23));
		assertEquals(0x144628, Emulator.pixel(screen, 230, 320 - 23));

		// The new game picks up the saved cash and the preset's deck count, surrender rule and
		// soft 17 rule.
		BlackjackGame game = Emulator.newGame();
		assertEquals("2500", game.bank.toString());
		assertEquals(2, GameTable.deckCount);
		assertEquals(2, GameTable.surrenderRule);
		assertEquals(true, GameTable.dealerHitsSoft17);
	}
}
