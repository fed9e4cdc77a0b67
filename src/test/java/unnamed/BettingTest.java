/*
 * Tests betting on a fresh table from newGame, which starts with a bank of 1000. Chips are added
 * by keys and touch, clear returns the bet, deal deals, and a chip larger than the bank is refused
 * with a message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class BettingTest
{
	@BeforeClass
	public static void start()
	{
		Emulator.start("memory");
	}

	@Test
	public void chipsAddToTheBetByKeysAndTouchClearReturnsItAndDealDeals()
	{
		BlackjackGame game = Emulator.newGame();
		Emulator.keys(Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM5);
		Emulator.tapButton(game, 13);
		assertEquals("56", game.playerBet.toString());
		// The bet leaves the bank at once, so 56 + 944 keeps the 1000 whole.
		assertEquals("944", game.bank.toString());

		Emulator.tapButton(game, 6);
		assertTrue(game.playerBet.isZero());
		assertEquals("1000", game.bank.toString());

		// After a touch the first key brings the cursor back to the chips
		Emulator.keys(Canvas.KEY_NUM5, Canvas.KEY_NUM5, Canvas.KEY_NUM2, Canvas.KEY_NUM2);
		Emulator.idle(game);
		// Once idle, KEY_NUM5 deals. A bank of 999 shows a 1 bet was taken and dealt.
		Emulator.key(Canvas.KEY_NUM5);
		Emulator.waitFor("the deal", () -> game.phase == 1 && game.round.getCurrentHand().getCardCount() == 2);
		assertEquals("999", game.bank.toString());
	}

	@Test
	public void aChipTheBankCannotCoverIsRefused()
	{
		BlackjackGame game = Emulator.newGame();
		game.bank.setWhole(20);
		Emulator.tapButton(game, 12);
		assertTrue(game.playerBet.isZero());
		assertEquals("20", game.bank.toString());
		// The refusal leaves the bet and bank unchanged and appends a TimedMessage to
		// GameGlobals.messages.
		assertEquals("Insufficient cash to place bet", ((TimedMessage) GameGlobals.messages.lastElement()).getMessage());
	}
}
