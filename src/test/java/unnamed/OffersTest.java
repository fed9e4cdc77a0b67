/*
 * Plays whole rounds through the emulator to check the offers made around the dealer's up card:
 * insurance, even money, early and late surrender, and the dealer's peek. Each case starts a fresh
 * game, bets one 10 chip and deals preset cards: the player's list first, then the dealer's, with
 * the up card last. It then answers the offer by button and waits for the round to settle before
 * reading the bank. The surrender and insurance rules are static fields on GameTable, so a case
 * sets the rule it relies on before dealing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.cards;
import static unnamed.Emulator.deal;
import static unnamed.Emulator.settled;
import static unnamed.Emulator.tapButton;

import org.junit.BeforeClass;
import org.junit.Test;

public class OffersTest
{
	/**
	 * Button indices for tapButton, numbered apart from the action codes StrategyTest reads from
	 * GameTable.
	 */
	static final int TAKE_INSURANCE = 7, DECLINE_INSURANCE = 8, TAKE_SURRENDER = 14, TAKE_EVEN_MONEY = 18, CHIP_10 = 11;

	@BeforeClass
	public static void start()
	{
		Emulator.start("memory");
	}

	@Test
	public void insuranceTakenIsPaidTwoToOneOnADealerBlackjackAndDeclinedCostsNothing()
	{
		BlackjackGame game = Emulator.newGame();
		deal(game, new int[] {CHIP_10}, cards(10, 9), cards(10, 1));
		assertTrue(game.insuranceOffered);
		tapButton(game, TAKE_INSURANCE);
		settled(game);
		// The 10 bet loses to ten under ace, yet the bank is back at 1000. That means 1000 - 10 -
		// 5 + 15, the return on a 5 stake paid 2:1.
		assertEquals(-2, ((Money) game.handBets.elementAt(0)).outcome);
		assertEquals("1000", game.bank.toString());

		game = Emulator.newGame();
		deal(game, new int[] {CHIP_10}, cards(10, 9), cards(5, 1));
		tapButton(game, DECLINE_INSURANCE);
		// game is assigned again above, so the lambda needs this effectively final copy.
		BlackjackGame table = game;
		Emulator.waitFor("the player's turn", () -> table.phase == 3);
		assertEquals("990", game.bank.toString());
		assertTrue(game.round.getCurrentHand().getInsuranceBet().isZero());
	}

	@Test
	public void evenMoneyPaysABlackjackOneToOne()
	{
		BlackjackGame game = Emulator.newGame();
		deal(game, new int[] {CHIP_10}, cards(1, 13), cards(10, 1));
		assertTrue(game.evenMoneyOffered);
		tapButton(game, TAKE_EVEN_MONEY);
		settled(game);
		// Ace-king against an ace up: taking even money pays 10 on 10, so 990 + 20 = 1010.
		assertEquals("1010", game.bank.toString());
	}

	@Test
	public void earlyAndLateSurrenderReturnHalfTheBet()
	{
		BlackjackGame game = Emulator.newGame();
		GameTable.surrenderRule = 1;
		deal(game, new int[] {CHIP_10}, cards(10, 6), cards(7, 10));
		assertTrue(game.earlySurrenderOffered);
		tapButton(game, TAKE_SURRENDER);
		settled(game);
		// Player 16 against a 10 up: half the 10 comes back, so 990 + 5 = 995.
		assertEquals("995", game.bank.toString());
		assertEquals(1, game.scoreboard.handsSurrendered);

		game = Emulator.newGame();
		GameTable.surrenderRule = 2;
		deal(game, new int[] {CHIP_10}, cards(10, 6), cards(7, 9));
		assertEquals(3, game.phase);
		// Under rule 2 there is no offer before play. The first softkey press opens the menu and
		// the second picks its first item.
		Emulator.key(Emulator.LEFT_SOFTKEY);
		assertEquals("Surrender", game.menuItems.elementAt(0));
		Emulator.key(Emulator.LEFT_SOFTKEY);
		settled(game);
		assertEquals("995", game.bank.toString());
	}

	@Test
	public void theDealerPeeksForBlackjackUnderAnAceOrATen()
	{
		BlackjackGame game = Emulator.newGame();
		GameTable.insuranceRule = 0;
		// With insurance off there is no offer to wait on; ten under the ace ends the round before
		// the player's turn.
		deal(game, new int[] {CHIP_10}, cards(10, 7), cards(10, 1));
		assertTrue(game.dealerPeeked);
		assertTrue(game.phase != 3);
		settled(game);
		assertEquals("990", game.bank.toString());

		game = Emulator.newGame();
		GameTable.insuranceRule = 0;
		// Ace under the ace is no blackjack, so play reaches the player's turn.
		deal(game, new int[] {CHIP_10}, cards(10, 7), cards(1, 1));
		assertEquals(3, game.phase);

		game = Emulator.newGame();
		// The up card is a 10 here, and the ace in the hole is still found.
		deal(game, new int[] {CHIP_10}, cards(10, 7), cards(1, 10));
		assertTrue(game.phase != 3);
		settled(game);
		assertEquals("990", game.bank.toString());
	}
}
