/*
 * Static text and setting tables for the game's screens and rules. settingNames, settingValues and
 * settingRuntimeValues each have eighteen rows in the same order, so one setting index plus one
 * choice index selects a name, its display text and its runtime value together. ruleDefaults gives
 * each setting's starting choice, and ruleValues gives the choices each Rules Preset sets.
 */
package unnamed;

// The main labels and strings used by the game.
//
public class Labels
{
	// Button box labels
	public static String selectText = "Select";
	public static String mainMenuText = "Main Menu";
	public static String backText = "Back";
	public static String okText = "OK";
	public static String yesText = "Yes";
	public static String noText = "No";
	public static String exitText = "Exit";
	public static String continueText = "Continue";
	public static String changeText = "Change";
	public static String pauseText = "Pause";
	public static String saveText = "Save";
	public static String cancelText = "Cancel";
	public static String optionsText = "Options";
	// Blackjack specific labels
	public static String placeBetText = "Place Bet";
	public static String betInfoText = "Bet Info";
	public static String actionLabels[] = {
		"Place Bet", "Remove Bet", "Roll Dice", "Bet Info",
		"Winnings", "Getting Started", "Main Menu", "Bet Amount"
	};

	// Main menu labels
	public static final String[] menuItems = {
		"New Game", "Resume Game", "Settings", "Help", "GMG", "About", "Exit"
	};
	
	// About text
	public static final String aboutText = 
			"Win@Blackjack\n\n" +
			"Acme Mobile Ltd.\n" +
			"Version " + GameGlobals.version +
			"\n\nFor more information visit " +
			"www.acme-mobile.example or contact us on " +
			"support@games-support.example";
	
	// Setting data
	public static final String[] settingNames = {
		"Sound", "In-Game Hints", "Perfect Play Warning", "Currency",
		"Starting Cash", "Rules Preset", "No. of Decks", "Double Down Rule",
		"Insurance", "Double on Split", "Dealer Hits Soft 17", "Dealer Peeks Hole Card",
		"Split Aces", "Hit on Split Aces", "Re-Split Aces",
		"Max Split Hands", "Surrender", "Deck Shuffling"
	};
	
	/**
	 * Row i lists the shown choices for settingNames[i], and a choice index into it also indexes
	 * the same row of settingRuntimeValues, so both rows must keep the same length and order. For
	 * example, Currency choice 1 shows "Pounds £" and maps to 1.
	 */
	public static final String[][] settingValues = {
		{"Off", "On (low)", "On (med)", "On (loud)"},
		{"Off", "On"}, {"Off", "On"}, {"Dollars $","Pounds \u00A3","Euros #"},
		{"100", "250", "500", "1,000", "2,500", "5,000", "10,000"},
		{"Las Vegas Strip","Las Vegas Downtown","European","UK",
				"Players Delight!","Tough Luck!"},
		{"1","2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16"},
		{"Any Total","9 & 10 only","9, 10 & 11 only"},
		{"None","Insurance Only","Insurance & Even Money"},
		{"No","Yes"}, {"No","Yes"}, {"No","Yes"}, {"No","Yes"}, {"No","Yes"}, {"No","Yes"}, 
		{"Unlimited","2","3","4","5","6"},
		{"None","Early Surrender","Late Surrender"},
		{"At End of Shoe", "After Every Hand"}
	};
	
	/**
	 * These are the runtime values for each choice, one row per setting. The sound row maps Off and
	 * the three volume steps to 0, 30, 50 and 70, and every other row is simply the choice index.
	 */
	public static final int[][] settingRuntimeValues = {
		{0, 30, 50, 70},
		{0, 1}, {0, 1}, {0, 1, 2},
		{0,1,2,3,4,5,6}, {0,1,2,3,4,5}, {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15},
		{0,1,2}, {0,1,2}, {0,1},
		{0,1}, {0,1}, {0,1}, {0,1}, {0,1}, {0,1,2,3,4,5},
		{0,1,2}, {0,1}
	};
	
	/**
	 * One row per Rules Preset choice, each holding twelve choice indices for the twelve settings
	 * from No. of Decks to Deck Shuffling. Row 0, Las Vegas Strip, starts with 5, which picks "6"
	 * in the No. of Decks row.
	 */
	public static final int ruleValues[][] = {
		{5,0,2,1,1,1,1,0,1,2,0,1}, {1,0,2,1,1,1,1,0,1,2,2,1},
		{1,2,1,0,0,0,1,1,0,1,0,1}, {5,0,1,0,0,0,1,1,0,1,0,1},
		{0,0,0,1,1,1,1,1,1,0,1,0}, {15,1,2,0,0,0,0,0,0,1,0,1}
	};
	/**
	 * Eighteen starting choice indices in settingNames order; the last twelve equal ruleValues row
	 * 0, matching default preset 0. Sound default 2 shows "On (med)" and maps to runtime value 50.
	 */
	public static final int ruleDefaults[] = {2,1,0,0,3,0,5,0,2,1,1,1,1,0,1,2,0,1};
	
	// Help text
	public static final String[] helpTopics = {
		"Getting Started", "Advanced Gameplay", "Game Controls", 
		"Blackjack Trainer & Stats", "Settings", "Rule Variations",
		"Blackjack Glossary"
	};
}
