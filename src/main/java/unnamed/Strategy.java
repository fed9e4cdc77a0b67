package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The basic-strategy adviser. The chart has rows 0-9 for hard totals (8 or less up to 17 or more),
 * 10-17 for soft totals (A,2 up to A,9) and 18-27 for pairs (2,2 up to 10,10, then A,A), and a
 * column for each dealer up card, 2 to 10 and then the ace. It is rebuilt for the rules in force.
 */
public class Strategy
{
	/**
	 * Indexed by action code: 0 Hit, 1 Stand, 4 Split, 8 Double Down, 9 Surrender.
	 */
	public static final String[] actionNames = {
		"Hit", "Stand", null, null, "Split", null, null, null, "Double Down", "Surrender"
	};

	/**
	 * Chart cells that fall back when the play isn't allowed: double else stand, surrender else
	 * stand, surrender else split. A plain double falls back to a hit (8), a plain surrender too (9).
	 */
	private static final int DOUBLE_STAND = 2;
	private static final int SURRENDER_STAND = 3;
	private static final int SURRENDER_SPLIT = 5;

	// The chart drawn for the Strategy Table screen: stat_table.png with one block per cell.
	public static Image tableImage;

	private static int[][] chart = new int[28][10];
	private static String rulesSummary = "";

	/**
	 * Returns the play for the hand against the dealer's up card (card 1), and writes the chart
	 * cell it used into lastPlay: [0] the row, [1] the dealer column.
	 */
	public static int decide(GameTable table, Hand hand, int[] lastPlay, Money bankroll)
	{
		int up = table.getDealerHand().getCard(1).getValue();
		// An ace has value 1 and takes column 9. Up cards 2 to 10 take columns 0 to 8.
		int column = (up == 1) ? 9 : up - 2;
		int pairValue = hand.getCard(0).getValue();
		boolean covers = bankroll.atLeast(hand.getBet());
		int row;

		// A pair row is used only when a split is allowed and the bankroll covers a second bet.
		// Otherwise the pair is played as its total.
		if (hand.getCardCount() == 2 && pairValue == hand.getCard(1).getValue() && table.canSplitCurrent() && covers)
			row = 18 + ((pairValue == 1) ? 9 : pairValue - 2);
		else if (hand.isSoft())
			row = 10 + Math.min(Math.max(hand.getTotal(), 13), 20) - 13;
		else
			row = Math.min(Math.max(hand.getTotal(), 8), 17) - 8;

		lastPlay[0] = row;
		lastPlay[1] = column;

		// Doubling also needs the bankroll to cover the bet again.
		boolean canDouble = hand.canDouble() && covers;
		boolean canSurrender = GameTable.surrenderRule > 0 && hand.canSurrender();
		int play = chart[row][column];

		if (play == 8)
			return canDouble ? 8 : 0;
		if (play == DOUBLE_STAND)
			return canDouble ? 8 : 1;
		if (play == 9)
			return canSurrender ? 9 : 0;
		if (play == SURRENDER_STAND)
			return canSurrender ? 9 : 1;
		if (play == SURRENDER_SPLIT)
			return canSurrender ? 9 : 4;
		// Codes 0, 1 and 4 need no fallback and pass straight through.
		return play;
	}

	/**
	 * Rebuilds the chart for the rules in force, and its image once the table art is loaded.
	 */
	public static void refresh()
	{
		// The up card runs 2..11, with 11 for the ace, so up - 2 matches decide's columns. Rows:
		// hard total - 8 (0..9), soft total - 3 (10..17), pair value + 16 (18..27).
		for (int up = 2; up <= 11; up++)
		{
			for (int total = 8; total <= 17; total++)
				chart[total - 8][up - 2] = hard(total, up);
			for (int total = 13; total <= 20; total++)
				chart[total - 3][up - 2] = soft(total, up);
			for (int value = 2; value <= 11; value++)
				chart[value + 16][up - 2] = pair(value, up);
		}

		rulesSummary = "Basic strategy for " + GameTable.deckCount + (GameTable.deckCount == 1 ? " deck" : " decks")
			+ (GameTable.dealerHitsSoft17 ? ", dealer hits soft 17" : ", dealer stands on soft 17")
			+ ", double rule " + GameTable.doubleRule
			+ (GameTable.doubleOnSplit ? ", double after split" : ", no double after split")
			+ ", surrender rule " + GameTable.surrenderRule;

		// Without the art, the summary and chart still update but tableImage keeps its previous
		// image, or null.
		if (GameAssets.statTable == null || GameAssets.statTableBlocks == null)
			return;

		tableImage = Image.createImage(GameAssets.statTable.getWidth(), GameAssets.statTable.getHeight());
		Graphics g = tableImage.getGraphics();
		g.drawImage(GameAssets.statTable, 0, 0, Graphics.TOP | Graphics.LEFT);
		for (int row = 0; row < chart.length; row++)
		{
			for (int column = 0; column < 10; column++)
			{
				// The blocks sheet holds one 16 x 8 block per chart code, side by side.
				int x = 32 + column * 16;
				int y = 25 + row * 8;
				g.setClip(x, y, 16, 8);
				g.drawImage(GameAssets.statTableBlocks, x - chart[row][column] * 16, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public static void describeRules()
	{
		GameGlobals.log("Rules: " + GameTable.rulesText);
	}

	public static String summary()
	{
		return rulesSummary;
	}

	// The play for a hard total against an up card of 2 to 11 (the ace).
	private static int hard(int total, int up)
	{
		boolean oneDeck = GameTable.deckCount == 1;

		if (surrenders(total, up))
			return (total >= 17) ? SURRENDER_STAND : 9;
		if (total >= 17)
			return 1;
		if (total >= 13)
			return (up <= 6) ? 1 : 0;
		if (total == 12)
			return (up >= 4 && up <= 6) ? 1 : 0;
		if (total == 11)
			return (up <= 10 || oneDeck || GameTable.dealerHitsSoft17) ? 8 : 0;
		if (total == 10)
			return (up <= 9) ? 8 : 0;
		if (total == 9)
			return (up >= (oneDeck ? 2 : 3) && up <= 6) ? 8 : 0;
		return (total == 8 && oneDeck && (up == 5 || up == 6)) ? 8 : 0;
	}

	private static int soft(int total, int up)
	{
		boolean oneDeck = GameTable.deckCount == 1;

		if (total >= 20)
			return 1;
		if (total == 19)
			return (up == 6 && (oneDeck || GameTable.dealerHitsSoft17)) ? DOUBLE_STAND : 1;
		if (total == 18)
		{
			if ((up >= 3 && up <= 6) || (up == 2 && GameTable.dealerHitsSoft17))
				return DOUBLE_STAND;
			return (up <= 8 || (up == 11 && oneDeck && !GameTable.dealerHitsSoft17)) ? 1 : 0;
		}
		if (total == 17)
			return (up >= (oneDeck ? 2 : 3) && up <= 6) ? 8 : 0;
		if (total >= 15)
			return (up >= 4 && up <= 6) ? 8 : 0;
		return (up >= (oneDeck ? 4 : 5) && up <= 6) ? 8 : 0;
	}

	// A pair of the given card value (11 for aces); a pair not split is played as its total.
	private static int pair(int value, int up)
	{
		boolean das = GameTable.doubleOnSplit;
		boolean oneDeck = GameTable.deckCount == 1;
		boolean split;

		if (value == 11 || value == 8)
			split = true;
		else if (value == 2 || value == 3)
			split = up >= (das ? 2 : 4) && up <= ((das && oneDeck && value == 3) ? 8 : 7);
		else if (value == 4)
			split = das && up >= (oneDeck ? 4 : 5) && up <= 6;
		else if (value == 6)
			split = up >= (das ? 2 : 3) && up <= ((das && oneDeck) ? 7 : 6);
		else if (value == 7)
			split = up <= ((das && oneDeck) ? 8 : 7);
		else if (value == 9)
			split = up <= 9 && up != 7;
		else
			split = false;

		if (split)
			return (value == 8 && up == 11 && surrenders(16, up) && (GameTable.surrenderRule == 1 || GameTable.dealerHitsSoft17)) ? SURRENDER_SPLIT : 4;
		// Unsplit aces take the soft 13 (A,2) play. Other pairs take the hard total: 5,5 plays as
		// hard 10.
		return (value == 11) ? soft(13, up) : hard(value * 2, up);
	}

	// Early surrender (rule 1) against an ace or a ten; late surrender (rule 2) after the peek.
	private static boolean surrenders(int total, int up)
	{
		// Any surrenderRule other than 1 or 2 never surrenders.
		if (GameTable.surrenderRule == 1)
			return (up == 11 && total >= 12 && total <= 17)
				|| (up == 10 && total >= 14 && total <= 16);
		if (GameTable.surrenderRule == 2)
			return (total == 16 && up >= 9)
				|| (total == 15 && (up == 10 || (up == 11 && GameTable.dealerHitsSoft17)))
				|| (total == 17 && up == 11 && GameTable.dealerHitsSoft17);
		return false;
	}
}
