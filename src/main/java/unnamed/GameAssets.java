/*
 * Holds the game's shared fonts and images in static fields and fills them through loadImages.
 * That method builds three numeric bitmap fonts, then loads the table backgrounds for the screen
 * height, then one fixed set of card, chip, banner, hand, button, label and statistics images. It
 * then refreshes the strategy chart and only then sets the loaded flag. After the flag is set,
 * later calls do nothing. Any exception in the try block leaves the flag false, so the next call
 * reloads everything.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class GameAssets 
{
	// Fonts
		
	public static BitmapFont numericFont;
	public static BitmapFont redNumericFont;
	public static BitmapFont smallNumericFont;

	// Full-screen images
	
	public static Image bgTable;
	public static Image bgDealerHitsSoft17;	
	public static Image bgInsurance;
	
	// Generic game images
	
	public static Image cardBases;
	public static Image cardNumbers;
	public static Image cardCheck;
	public static Image betChips;
	public static Image placeBets;
	
	public static Image buttons;
	public static Image betLabel;
	public static Image insuranceLabel;
	public static Image winningsLabel;
	public static Image bigBanner;
	public static Image bigBannerEvenMoney;
	public static Image bigBannerInsurance;
	public static Image bigBannerSurrender;
	public static Image bigBannerGameOver;
	public static Image handLeftUp;
	public static Image handLeftDown;
	public static Image handRightUp;
	public static Image handRightDown;
	public static Image handLeftHighlight;
	public static Image handRightHighlight;
	public static Image buttonHighlight;
	public static Image buttonChipHighlight;
	public static Image hintStar;

	public static Image handLabels;
	
	// Statistics tables
	
	public static Image statTable;
	public static Image statTableBlocks;
	public static Image statTableHighlight;

	/**
	 * Becomes true only as the last step of a try block that threw nothing, so a partial load is
	 * never marked as done.
	 */
	public static boolean loaded = false;
	
	/**
	 * Every field and the loader are static, so an instance carries no state of its own.
	 */
	public GameAssets()
	{
		
	}
	
	// Load the bitmap fonts and all game images once
	
	public static void loadImages()
	{
		// Before a full load, each call rebuilds every font and image and replaces the references
		// held from an earlier attempt.
		if (loaded) return;
		
		// The font constructor adds the ".png" and ".dat" suffixes and a leading slash. With an
		// empty prefix, this font reads "/fonts/komik_numeric_16pt.png" and
		// "/fonts/komik_numeric_16pt.dat". The fonts are built outside the try, so an exception
		// they raise reaches the caller instead of being swallowed.
		numericFont = new BitmapFont(GameGlobals.resourcePrefix + "/fonts/komik_numeric_16pt");
		redNumericFont = new BitmapFont(GameGlobals.resourcePrefix + "/fonts/komik_numeric_16pt_red");
		smallNumericFont = new BitmapFont(GameGlobals.resourcePrefix + "/fonts/komik_numeric_10pt");

		
		try
		{
			// Full-screen images
			// One set for screens up to 260 pixels high, another for taller screens
			
			if (SpriteCanvas.screenHeight <= 260)
			{
				// The test is inclusive: a screen 260 pixels high gets these images, and one 261
				// pixels high gets the 320 set.
				bgTable = GameGlobals.loadImage("/blackjack/260/bg.png");
				bgDealerHitsSoft17 = GameGlobals.loadImage("/blackjack/260/bg_dealer_hits_soft_17.png");
				bgInsurance = GameGlobals.loadImage("/blackjack/260/bg_insurance.png");
			}
			else
			{
				bgTable = GameGlobals.loadImage("/blackjack/320/bg.png");
				bgDealerHitsSoft17 = GameGlobals.loadImage("/blackjack/320/bg_dealer_hits_soft_17.png");
				bgInsurance = GameGlobals.loadImage("/blackjack/320/bg_insurance.png");
			}
			
			// The images from here on have a single version, used whatever the screen height.
			statTable = GameGlobals.loadImage("/blackjack/stat_table.png");
			statTableBlocks = GameGlobals.loadImage("/blackjack/stat_table_blocks.png");
			statTableHighlight = GameGlobals.loadImage("/blackjack/stat_table_highlight.png");
			
			buttons = GameGlobals.loadImage("/blackjack/buttons.png");
			bigBanner = GameGlobals.loadImage("/blackjack/big_banner.png");
			bigBannerEvenMoney = GameGlobals.loadImage("/blackjack/big_banner_even_money.png");
			bigBannerInsurance = GameGlobals.loadImage("/blackjack/big_banner_insurance.png");
			bigBannerSurrender = GameGlobals.loadImage("/blackjack/big_banner_surrender.png");
			
			bigBannerGameOver = GameGlobals.loadImage("/blackjack/big_banner_game_over.png");

			handLeftUp = GameGlobals.loadImage("/blackjack/hand_left_up.png");
			handRightUp = GameGlobals.loadImage("/blackjack/hand_right_up.png");
			handLeftHighlight = GameGlobals.loadImage("/blackjack/hand_left_highlight.png");
			handRightHighlight = GameGlobals.loadImage("/blackjack/hand_right_highlight.png");
			
			handLeftDown = GameGlobals.loadImage("/blackjack/hand_left_down.png");
			handRightDown = GameGlobals.loadImage("/blackjack/hand_right_down.png");
			
			buttonHighlight = GameGlobals.loadImage("/blackjack/button_highlight.png");
			
			buttonChipHighlight = GameGlobals.loadImage("/blackjack/button_chip_highlight.png");

			
			betLabel = GameGlobals.loadImage("/blackjack/bet_label.png");
			insuranceLabel = GameGlobals.loadImage("/blackjack/insurance_label.png");
			winningsLabel = GameGlobals.loadImage("/blackjack/winnings_label.png");
			
			cardBases = GameGlobals.loadImage("/blackjack/card_bases.png");
			cardNumbers = GameGlobals.loadImage("/blackjack/card_numbers.png");
			cardCheck = GameGlobals.loadImage("/blackjack/card_check.png");
			handLabels = GameGlobals.loadImage("/blackjack/hand_labels.png");
			betChips = GameGlobals.loadImage("/blackjack/bet_chips.png");
			placeBets = GameGlobals.loadImage("/blackjack/place_bets.png");
			hintStar = GameGlobals.loadImage("/blackjack/hint_star.png");
			
			// The strategy chart is drawn only after every image above has loaded, as any exception skips it.
			Strategy.refresh();
			
			// If anything above throws, control goes to the empty catch, so this flag stays false
			// and some fields may hold images from this attempt.
			loaded = true;
		}
		catch (Exception ex)
		{
			
		}
	}
}
