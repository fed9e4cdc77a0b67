/*
 * Calls GameTable directly, without the emulator, to check the strategy advice it stores in
 * lastAction after a deal or a hit. Each case fixes the rules, presets the player's cards and a
 * dealer hand of 10 under the chosen up card, then reads the advice. The preset switches are
 * static, so @After turns them off and puts splitAces back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class StrategyTest
{
	/**
	 * GameTable's lastAction codes, numbered apart from the emulator's button indices.
	 */
	static final int HIT = 0, STAND = 1, SPLIT = 4, DOUBLE = 8, SURRENDER = 9;

	GameTable table = new GameTable();

	void rules(int decks, boolean dealerHitsSoft17, boolean doubleAfterSplit, int surrenderRule)
	{
		// Decks are passed as count minus one, so 6 decks becomes 5.
		table.configure(decks - 1, dealerHitsSoft17, 0, 2, true, false, false, false, true, doubleAfterSplit, 2, true, surrenderRule, 1);
	}

	static Card[] cards(int... ranks)
	{
		Card[] cards = new Card[ranks.length];
		for (int i = 0; i < ranks.length; i++)
			cards[i] = new Card(ranks[i], 128);
		return cards;
	}

	// Deals the player's cards against the dealer's up card, as the game deals, and returns the advice
	int play(int up, int bank, int... player)
	{
		GameTable.useCustomPlayerCards = true;
		GameTable.presetPlayerCards = cards(player);
		GameTable.useCustomDealerCards = true;
		GameTable.presetDealerCards = cards(10, up);
		// reset comes before deal so each call starts a fresh hand from the presets.
		table.reset();
		table.deal(new Money(10), new Money(bank));
		return table.lastAction;
	}

	int hit(int bank)
	{
		table.hit(new Money(bank));
		return table.lastAction;
	}

	@After
	public void dealFromTheDeckAgain()
	{
		GameTable.useCustomPlayerCards = false;
		GameTable.useCustomDealerCards = false;
		GameTable.splitAces = true;
	}

	@Test
	public void eachKindOfRowGivesItsPlay()
	{
		rules(6, true, true, 2);
		// Hard 10 against a 9 doubles. lastPlay[0] changes with the kind of hand (2 here, 15 for
		// ace-7, 24 for 8-8). lastPlay[1] changes with the up card: 9 gives 7, 10 gives 8, ace
		// gives 9.
		assertEquals(DOUBLE, play(9, 500, 6, 4));
		assertEquals(2, table.lastPlay[0]);
		assertEquals(7, table.lastPlay[1]);
		assertEquals(STAND, play(4, 500, 10, 2));
		assertEquals(HIT, play(7, 500, 10, 6));
		assertEquals(SURRENDER, play(10, 500, 10, 6));
		assertEquals(DOUBLE, play(3, 500, 1, 7));
		assertEquals(HIT, play(9, 500, 1, 7));
		assertEquals(15, table.lastPlay[0]);
		assertEquals(SPLIT, play(10, 500, 8, 8));
		assertEquals(24, table.lastPlay[0]);
		assertEquals(8, table.lastPlay[1]);
		assertEquals(SPLIT, play(1, 500, 1, 1));
		assertEquals(9, table.lastPlay[1]);
	}

	@Test
	public void eachRuleChangesItsPlays()
	{
		rules(6, true, true, 0);
		// 11 against an ace doubles only while the dealer hits soft 17.
		assertEquals(DOUBLE, play(1, 500, 6, 5));
		assertEquals(HIT, play(10, 500, 10, 6));
		// 4-4 against a 5 splits only when doubling after a split is allowed.
		assertEquals(SPLIT, play(5, 500, 4, 4));
		// 9 against a 2 hits with six decks but doubles with one.
		assertEquals(HIT, play(2, 500, 5, 4));
		rules(6, false, true, 0);
		assertEquals(HIT, play(1, 500, 6, 5));
		rules(6, true, false, 0);
		assertEquals(HIT, play(5, 500, 4, 4));
		rules(1, true, true, 0);
		assertEquals(DOUBLE, play(2, 500, 5, 4));
		rules(6, true, true, 1);
		// 13 against an ace is surrendered under rule 1. Under rule 2 it is hit, while 17 against
		// an ace is surrendered.
		assertEquals(SURRENDER, play(1, 500, 10, 3));
		rules(6, true, true, 2);
		assertEquals(HIT, play(1, 500, 10, 3));
		assertEquals(SURRENDER, play(1, 500, 10, 7));
	}

	@Test
	public void aPlayNotAllowedFallsBackAsTheChartSays()
	{
		rules(6, true, true, 2);
		play(6, 500, 5, 3, 2);
		// 5, 3, then 2 makes hard 10 against a 6. A double is not offered on three cards, so the
		// advice falls back to a hit.
		assertEquals(HIT, hit(500));
		play(4, 500, 1, 3, 4);
		// Ace, 3, 4 is soft 18 against a 4 on three cards, which falls back to stand.
		assertEquals(STAND, hit(500));
		play(1, 500, 10, 5, 2);
		// 17 against an ace cannot be surrendered after a hit, so the advice is to stand.
		assertEquals(STAND, hit(500));
		// A bank of 5 cannot cover a second 10, so the double becomes a hit. The same shortfall
		// turns the split of 8-8 against a 10 into a surrender, looked up at lastPlay[0] = 8.
		assertEquals(HIT, play(9, 5, 6, 4));
		assertEquals(SURRENDER, play(10, 5, 8, 8));
		assertEquals(8, table.lastPlay[0]);
		GameTable.splitAces = false;
		// With aces not splittable, ace-ace against a 10 is played as a hit, with lastPlay[0] =
		// 10.
		assertEquals(HIT, play(10, 500, 1, 1));
		assertEquals(10, table.lastPlay[0]);
	}
}
