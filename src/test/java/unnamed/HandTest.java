/*
 * Unit-tests Hand directly, without the emulator: how aces count toward the total and how
 * GameTable.doubleRule limits doubling. Each hand is built with a bet of 10 from the given ranks,
 * with 1 meaning an ace.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HandTest
{
	static Hand hand(int... ranks)
	{
		Hand hand = new Hand(new Money(10), false);
		for (int rank : ranks)
			hand.addCard(new Card(rank, 64));
		return hand;
	}

	@Test
	public void anAceCountsElevenOnlyWhenTheAcesStillToComeKeepTheHandAt21()
	{
		// Three aces and a 9 make 1 + 1 + 1 + 9 = 12. Counting one ace as 11 would reach 22.
		// Likewise four aces and an 8 make 12.
		assertEquals(12, hand(1, 1, 1, 9).getTotal());
		assertFalse(hand(1, 1, 1, 9).isBust());
		assertEquals(12, hand(1, 1, 1, 1, 8).getTotal());
		// The first ace as 11 gives 11 + 1 + 9 = 21, so the hand is soft. Three aces give 11 + 1 +
		// 1 = 13.
		assertEquals(21, hand(1, 1, 9).getTotal());
		assertTrue(hand(1, 1, 9).isSoft());
		assertEquals(13, hand(1, 1, 1).getTotal());
		assertTrue(hand(1, 10).isBlackjack());
	}

	@Test
	public void doubleRuleNineAndTenOnlyLetsHardNineAndTenDouble()
	{
		// doubleRule is static and shared with other tests, so it is restored in the finally
		// block.
		int rule = GameTable.doubleRule;
		try
		{
			GameTable.doubleRule = 1;
			assertTrue(hand(4, 5).canDouble());
			assertTrue(hand(4, 6).canDouble());
			assertFalse(hand(5, 6).canDouble());
			// Rule 1 admits only hard 9 and 10, so 5,6 (11) and the soft A,8 are refused. Rule 2
			// widens this to 11 but not to 12.
			assertFalse(hand(1, 8).canDouble());
			GameTable.doubleRule = 2;
			assertTrue(hand(5, 6).canDouble());
			assertFalse(hand(5, 7).canDouble());
		}
		finally
		{
			GameTable.doubleRule = rule;
		}
	}
}
