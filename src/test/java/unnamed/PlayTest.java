/*
 * Plays full rounds through the emulator, from bet to settlement. It covers hit, stand, double,
 * split and blackjack payouts, then viewing each split hand's result. It also covers the marker
 * drawn for a bust hand and the banner once the bank is empty. A card list gives the player's
 * first two cards and then each card drawn in turn, and the dealer's list ends with the up card.
 * Each step waits on game.phase and an empty animation queue, since the game runs on its own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.cards;
import static unnamed.Emulator.deal;
import static unnamed.Emulator.settled;
import static unnamed.Emulator.tapButton;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest
{
	/**
	 * Button indices passed to tapButton.
	 */
	static final int HIT = 0, STAND = 1, DOUBLE = 2, SPLIT = 3, NEXT_ROUND = 4, CHIP_10 = 11, NEXT_HAND = 17, PREVIOUS_HAND = 16;

	@BeforeClass
	public static void start()
	{
		Emulator.start("memory");
	}

	static void nextRound(BlackjackGame game)
	{
		tapButton(game, NEXT_ROUND);
		// Phase 0 with no animations left means the bet for the new round has been placed.
		Emulator.waitFor("the next round", () -> game.phase == 0 && game.animations.isEmpty());
	}

	@Test
	public void hitStandAndTheDealerHittingSoft17SettleALossThenTheBetIsPlacedAgain()
	{
		BlackjackGame game = Emulator.newGame();
		// The player draws 10 and 2, then takes the 6 on the hit for 18. The dealer's ace and 6
		// make a soft 17, which hits the 3 for 20.
		deal(game, new int[] {CHIP_10}, cards(10, 2, 6), cards(1, 6, 3));
		assertEquals(3, game.phase);
		assertEquals("990", game.bank.toString());
		tapButton(game, HIT);
		Emulator.waitFor("the hit", () -> game.round.getCurrentHand().getCardCount() == 3);
		tapButton(game, STAND);
		settled(game);
		assertEquals(20, game.round.getDealerHand().getTotal());
		assertEquals("990", game.bank.toString());
		assertEquals(1, game.scoreboard.handsLost);

		nextRound(game);
		// The next round places the same 10 again, taking the bank from 990 to 980.
		assertEquals("10", game.playerBet.toString());
		assertEquals("980", game.bank.toString());
	}

	@Test
	public void winsPushesDoublesAndBlackjacksArePaidIntoTheBank()
	{
		BlackjackGame game = Emulator.newGame();
		GameTable.dealerHitsSoft17 = false;
		// With soft 17 standing, the dealer keeps ace-6. The player's 18 wins 10, so 990 + 20 =
		// 1010.
		deal(game, new int[] {CHIP_10}, cards(10, 8), cards(1, 6, 3));
		tapButton(game, STAND);
		settled(game);
		assertEquals(2, game.round.getDealerHand().getCardCount());
		assertEquals("1010", game.bank.toString());

		nextRound(game);
		// No chips are given, so the round plays with the bet carried over from the last one.
		deal(game, new int[0], cards(10, 7), cards(10, 7));
		tapButton(game, STAND);
		settled(game);
		assertEquals("1010", game.bank.toString());

		nextRound(game);
		// 5 and 6 double to 20 and draw the 10 for 21 against 17. The bank goes 1010 - 20 + 40 =
		// 1030.
		deal(game, new int[0], cards(5, 6, 10), cards(10, 7));
		tapButton(game, DOUBLE);
		settled(game);
		assertEquals(3, game.round.getCurrentHand().getCardCount());
		assertEquals("1030", game.bank.toString());

		nextRound(game);
		// Ace-king is paid 3:2, so 1030 - 10 + 25 = 1045. That makes three wins (18, the double
		// and this hand) and one push.
		deal(game, new int[0], cards(1, 13), cards(10, 9));
		settled(game);
		assertEquals("1045", game.bank.toString());
		assertEquals(3, game.scoreboard.handsWon);
		assertEquals(1, game.scoreboard.handsPushed);
		assertEquals(1, game.scoreboard.blackjacksDealt);
	}

	@Test
	public void aSplitPairIsPlayedAsTwoHandsAndEachResultCanBeViewed()
	{
		BlackjackGame game = Emulator.newGame();
		// The split deals the 3 to hand 1 and the 10 to hand 0. Play starts on hand 1 at 8 + 3 =
		// 11.
		deal(game, new int[] {CHIP_10}, cards(8, 8, 3, 10), cards(10, 7));
		tapButton(game, SPLIT);
		Emulator.waitFor("the split hand", () -> game.phase == 3 && game.animations.isEmpty());
		assertEquals(2, game.round.getHandCount());
		assertEquals(1, game.currentHand);
		assertEquals(11, game.round.getCurrentHand().getTotal());
		tapButton(game, STAND);
		Emulator.waitFor("the first hand", () -> game.currentHand == 0 && game.phase == 3 && game.animations.isEmpty());
		assertEquals(18, game.round.getCurrentHand().getTotal());
		tapButton(game, STAND);
		// Against the dealer's 17, hand 0's 18 wins and hand 1's 11 loses. The bank goes 1000 - 20
		// + 20 = 1000.
		settled(game);
		assertEquals("1000", game.bank.toString());
		assertEquals(1, game.scoreboard.handsWon);
		assertEquals(1, game.scoreboard.handsLost);

		tapButton(game, NEXT_HAND);
		// Once settled (phase 5), the next and previous buttons step through each hand's result.
		Emulator.waitFor("the second hand", () -> game.currentHand == 1 && game.phase == 5 && game.animations.isEmpty());
		tapButton(game, PREVIOUS_HAND);
		Emulator.waitFor("the first hand", () -> game.currentHand == 0 && game.phase == 5 && game.animations.isEmpty());
	}

	@Test
	public void aSplitHandThatBustsLosesEvenWhenTheDealerBusts()
	{
		BlackjackGame game = Emulator.newGame();
		// Hand 1 gets the 5 for 13 and hand 0 the 3 for 11. The hit draws the 10, so hand 1
		// reaches 23 and play moves to hand 0. The dealer's 16 then draws the 10 and busts.
		deal(game, new int[] {CHIP_10}, cards(8, 8, 5, 3, 10), cards(10, 6, 10));
		tapButton(game, SPLIT);
		Emulator.waitFor("the split hand", () -> game.phase == 3 && game.animations.isEmpty());
		tapButton(game, HIT);
		Emulator.waitFor("the first hand", () -> game.currentHand == 0 && game.phase == 3 && game.animations.isEmpty());
		tapButton(game, STAND);
		settled(game);
		assertTrue(game.round.getDealerHand().isBust());
		assertEquals("1000", game.bank.toString());
		assertEquals(1, game.scoreboard.handsWon);
		assertEquals(1, game.scoreboard.handsLost);

		// The bust hand's result marker: each row of the label sheet in a colour of its own
		tapButton(game, NEXT_HAND);
		Emulator.waitFor("the second hand", () -> game.currentHand == 1 && game.phase == 5 && game.animations.isEmpty());
		Image sheet = GameAssets.handLabels;
		GameAssets.handLabels = Image.createImage(84, 270);
		Graphics rows = GameAssets.handLabels.getGraphics();
		for (int row = 0; row < 9; row++)
		{
			rows.setColor(0x102000 + row);
			rows.fillRect(0, row * 30, 84, 30);
		}
		int[] screen = Emulator.screenshot(game);
		// The real sheet is put back before the assert, so a failure leaves it in place for later
		// tests.
		GameAssets.handLabels = sheet;
		// 0x102008 is row 8's colour, so the bust hand's marker is the ninth row of the sheet.
		assertEquals(0x102008, Emulator.pixel(screen, BlackjackTableView.playerMarkerX + 1, BlackjackTableView.playerMarkerY + 1));
	}

	@Test
	public void anEmptyBankShowsTheGameOverBanner()
	{
		BlackjackGame game = Emulator.newGame();
		// A 10 bank pays for exactly one 10 bet, and losing 16 against 18 leaves nothing.
		game.bank.setWhole(10);
		deal(game, new int[] {CHIP_10}, cards(10, 6), cards(10, 8));
		tapButton(game, STAND);
		settled(game);
		nextRound(game);
		// Nothing is left to bet again, so the bet stays zero.
		assertTrue(game.playerBet.isZero());
		int[] screen = Emulator.screenshot(game);
		// Checks for colour 0xE6C83C at a point 2 to the right of and 18 above the banner text
		// origin.
		assertEquals(0xE6C83C, Emulator.pixel(screen, BlackjackTableView.bannerTextX + 2, BlackjackTableView.bannerTextY - 18));
	}
}
