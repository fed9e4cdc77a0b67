/*
 * Tests the advice features in one emulator that both tests share. A Hint popup gives the chart's
 * play and the table stars it. The Strategy Table overlay highlights the chart cell in use. The
 * perfect play warning asks before an off-chart play, and Game Stats counts that play against the
 * perfect-play record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.cards;
import static unnamed.Emulator.deal;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class AdviceTest
{
	/**
	 * STAR is a pixel colour compared after the alpha byte is masked off. STAND and CHIP_10 are
	 * indexes into BlackjackTableView.slotRects for tapButton.
	 */
	static final int STAR = 0xFFDC00, STAND = 1, CHIP_10 = 11;

	@BeforeClass
	public static void start()
	{
		Emulator.start("memory");
	}

	// Opens the Options menu and picks the item with the given text
	static void option(BlackjackGame game, String item)
	{
		Emulator.key(Emulator.LEFT_SOFTKEY);
		// The item must be in game.menuItems. The loop has no limit and keeps pressing KEY_NUM8
		// until the text matches.
		while (!game.menuItems.elementAt(game.menuIndex).equals(item))
			Emulator.key(Canvas.KEY_NUM8);
		Emulator.key(Emulator.LEFT_SOFTKEY);
	}

	static String popup(BlackjackGame game)
	{
		// Each line gets a trailing space, so the wrapped popup reads as one string and startsWith
		// checks don't depend on where lines break.
		StringBuffer text = new StringBuffer();
		for (String line : (String[]) Emulator.field(game, "popupLines"))
			text.append(line).append(' ');
		return text.toString();
	}

	@Test
	public void theHintStarAndStrategyTableShowTheChartsPlay()
	{
		BlackjackGame game = Emulator.newGame();
		// Hard 16 (10,6) against the dealer's hole 7 and up 10. With no surrender in play,
		// Strategy.hard(16, 10) falls to the 13-16 case, and an up card above 6 gives 0, Hit.
		deal(game, new int[] {CHIP_10}, cards(10, 6), cards(7, 10));

		option(game, "Hint");
		assertEquals("Hint", Emulator.field(game, "popupTitle"));
		assertTrue(popup(game), popup(game).startsWith("The recommended action is to Hit"));
		Emulator.key(Emulator.RIGHT_SOFTKEY);

		int[] screen = Emulator.screenshot(game);
		int x = BlackjackTableView.firstSlotX + BlackjackTableView.starOffsetX + 4;
		int y = BlackjackTableView.rowY + BlackjackTableView.starOffsetY + 4;
		// The star is drawn over the first slot only; the slot one spacing to the right must not
		// show it.
		assertEquals(STAR, Emulator.pixel(screen, x, y));
		assertFalse(Emulator.pixel(screen, x + BlackjackTableView.slotSpacing, y) == STAR);

		// Hard 16 against a ten: row 8, column 8 of the chart, highlighted on the table
		option(game, "Strategy Table");
		assertTrue(game.strategyTableOpen);
		screen = Emulator.screenshot(game);
		// The table image is centred on the 240-pixel screen.
		int tableX = (240 - Strategy.tableImage.getWidth()) / 2;
		// The cell's position follows Strategy.refresh: x is 32 + column × 16 and y is 25 + row ×
		// 8, with 2 added to land inside the 16 × 8 block. Column 2 of the same row, a dealer 4,
		// must not be highlighted.
		assertEquals(STAR, Emulator.pixel(screen, tableX + 32 + 8 * 16 + 2, 3 + 30 + 25 + 8 * 8 + 2));
		assertFalse(Emulator.pixel(screen, tableX + 32 + 2 * 16 + 2, 3 + 30 + 25 + 8 * 8 + 2) == STAR);
		Emulator.key(Emulator.RIGHT_SOFTKEY);
		assertFalse(game.strategyTableOpen);
	}

	@Test
	public void thePerfectPlayWarningAsksBeforeAnotherPlayAndGameStatsCountIt()
	{
		GameGlobals.perfectPlayWarning = true;
		BlackjackGame game = Emulator.newGame();
		// The global is off again before the deal, yet the warning still fires below, so the game
		// keeps the value it had when it began.
		GameGlobals.perfectPlayWarning = false;
		// The player's 10,6 (16) faces the dealer's hole 6 and up 10. The dealer then draws 10 to
		// 26 and busts, so standing wins.
		deal(game, new int[] {CHIP_10}, cards(10, 6), cards(6, 10, 10));

		Emulator.tapButton(game, STAND);
		assertTrue(game.confirmingAction);
		// The right soft key declines the warning and leaves the hand in phase 3 to play again.
		Emulator.key(Emulator.RIGHT_SOFTKEY);
		assertFalse(game.confirmingAction);
		assertEquals(3, game.phase);

		Emulator.tapButton(game, STAND);
		// This time the left soft key confirms the off-chart stand.
		Emulator.key(Emulator.LEFT_SOFTKEY);
		Emulator.settled(game);
		assertEquals(1, game.scoreboard.plays);
		// One play was made and it was off the chart, so perfectPlays stays 0.
		assertEquals(0, game.scoreboard.perfectPlays);

		option(game, "Game Stats");
		String stats = popup(game);
		assertTrue(stats, stats.startsWith("Hands Dealt: 1 Hands Won: 1 "));
		assertFalse(stats, stats.contains("Perfect Play: 100%"));
	}
}
