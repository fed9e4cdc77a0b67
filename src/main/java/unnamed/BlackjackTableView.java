/*
 * Computes a fixed-pixel blackjack table layout in static fields and draws each frame from a
 * BlackjackGame's state through a J2ME Graphics. The static initializer sets base coordinates,
 * derives the dependent offsets and builds the slotRects boxes. The constructor may overwrite
 * these fields for screen heights under 320, so readers see the short-screen layout only after a
 * view has been built. render picks what to draw from tableState.phase and hands off to the
 * dealer-hand, player-hand, effect, button, marker and offer-banner methods. Those methods clip
 * sprite sheets to one cell and reset the clip to the full screen; drawing also writes back into
 * the game state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Table layout and rendering.
public class BlackjackTableView {
	public static int shoeX = 240;
	public static int shoeY = -115;
	/**
	 * Stays 320 unless the constructor sees a screen 260 px high or less, in which case it becomes
	 * 260.
	 */
	public static int layoutWidth = 320;
	public static int arrowWidth = 20;
	public static int arrowHeight = 26;
	public static int previousHandX = 9;
	public static int previousHandY = 265;
	public static int nextHandX = 213;
	public static int nextHandY = 265;
	/**
	 * Base point of a player hand's first card; the static block derives the second card, bet
	 * pile, marker and label positions from it, and the short-screen constructor branch derives
	 * them again after changing handCardY.
	 */
	public static int handCardX = 90;
	public static int handCardY = 161;
	public static int secondCardX;
	public static int secondCardY;
	public static int cardSpacingX = 17;
	public static int cardSpacingY = 0;
	public static int betPileX;
	public static int betPileY;
	public static int playerMarkerX;
	public static int playerMarkerY;
	/**
	 * Horizontal distance between consecutive player hands. render starts at -(currentHand * 250),
	 * so with currentHand 2 the hands get slides -500, -250, 0, 250 and so on.
	 */
	public static int handStepWidth = 250;
	public static int betLabelX;
	public static int betLabelY;
	public static int insuranceLabelX;
	public static int insuranceLabelY;
	public static int winningsLabelX;
	public static int winningsLabelY;
	public static int dealerCardX = 90;
	public static int dealerCardY = 27;
	public static int dealerSecondCardX;
	public static int dealerSecondCardY;
	public static int dealerCardSpacingX = 17;
	public static int dealerSplitX;
	public static int dealerSplitY;
	public static int dealerMarkerX;
	public static int dealerMarkerY;
	public static int cardCheckX;
	public static int cardCheckY;
	public static int soft17SignX = 54;
	public static int soft17SignY = 104;
	public static int insuranceSignX = 59;
	public static int insuranceSignY = 140;
	public static int chipSlotWidth = 26;
	public static int placeBetsY = 235;
	public static int placeBetsX = 62;
	public static int bannerX = 21;
	public static int bannerY = 82;
	public static int bannerTextX;
	public static int bannerTextY;
	public static int seatOneX;
	public static int seatTwoX;
	public static int seatOneY;
	public static int seatTwoY;
	/**
	 * Size of the button boxes in slotRects; drawButton itself clips a button to 52 x 32.
	 */
	public static int cardSlotWidth = 52;
	public static int cardSlotHeight = 36;
	public static int rowY = 261;
	public static int firstSlotX = 6;
	/**
	 * Action buttons start at 6 + 59 * k, so k = 3 starts at x 183.
	 */
	public static int slotSpacing = 59;
	public static int splitSlotX = 93;
	public static int splitSlotY;
	public static int slotFiveX = 95;
	public static int slotFiveY = 158;
	public static int slotSixX = 95;
	public static int slotSixY = 194;
	public static int chipStackX = 29;
	public static int chipStackY = 264;
	/**
	 * Chip stack k starts at 29 + 40 * k; stack 4, the last, starts at 189.
	 */
	public static int chipStackSpacing = 40;
	public static int chipWidth = 43;
	public static int chipHeight = 45;
	public static int starOffsetX = 40;
	public static int starOffsetY = -4;
	/**
	 * The highlight frame is drawn 3 px left of and 4 px above the button it surrounds.
	 */
	public static int highlightOffsetX = -3;
	public static int highlightOffsetY = -4;
	/**
	 * Twenty boxes whose indexes are the same numbers that the drawing code compares cursor and
	 * pendingButton against: 0 to 3 action row, 4 split slot, 5 and 6, seats 7 and 8, chips 9 to
	 * 13, seats 14 and 15, arrows 16 and 17, seats 18 and 19.
	 */
	public static Rect[] slotRects;
	public static int modeIdle;
	public static int modeActive;
	public static int[][] chipPositions;
	/**
	 * The last w and h passed to render; the loading screen fills this area.
	 */
	public int viewWidth;
	public int viewHeight;
	/**
	 * Only the constructor assigns this, and every draw method reads it.
	 */
	private BlackjackGame tableState;
	/**
	 * Cast to int and added to the x of both result markers and their clip rectangles.
	 */
	private double markerSlideX;
	private int unusedCounter;

	static {
		handCardX = 90;
		handCardY = 161;
		// The derived offsets must be set after their bases. secondCardX = 90 + 21 = 111 and
		// secondCardY = 161 + 4 = 165.
		secondCardX = handCardX + 21;
		secondCardY = handCardY + 4;
		// With the base (90, 161) the bet pile sits at (128, 145) and the player marker at (85,
		// 194).
		betPileX = handCardX + 38;
		betPileY = handCardY - 16;
		playerMarkerX = handCardX - 5;
		playerMarkerY = handCardY + 33;
		// Label x values end 10 px left of the first card because drawLabelValue right-aligns at
		// x; BET starts at y 158, INSURANCE at 185, WINNINGS at 212.
		betLabelX = handCardX - 10;
		betLabelY = handCardY - 3;
		insuranceLabelX = handCardX - 10;
		insuranceLabelY = handCardY + 24;
		winningsLabelX = handCardX - 10;
		winningsLabelY = handCardY + 51;
		// Dealer offsets follow the same pattern as the player ones: second card at (111, 31),
		// marker at (85, 60), card-check image at (85, 27).
		dealerCardX = 90;
		dealerCardY = 27;
		dealerSecondCardX = dealerCardX + 21;
		dealerSecondCardY = dealerCardY + 4;
		dealerSplitX = dealerCardX + 38;
		dealerSplitY = dealerCardY + 10;
		dealerMarkerX = dealerCardX - 5;
		dealerMarkerY = dealerCardY + 33;
		cardCheckX = dealerCardX - 5;
		cardCheckY = dealerCardY;
		placeBetsX = 62;
		// bannerX 21 and bannerY 82 give banner text at (73, 103) and the two seat buttons at (63,
		// 124) and (129, 124).
		bannerTextX = bannerX + 52;
		bannerTextY = bannerY + 21;
		seatOneX = bannerX + 42;
		seatTwoX = bannerX + 108;
		seatOneY = bannerY + 42;
		seatTwoY = bannerY + 42;
		// The split button shares the action row's y.
		splitSlotY = rowY;
		// Boxes are built from the values set above, so a base change must come before this line.
		// Slot 2 spans x 124 to 176 and y 261 to 297; chip box 9 spans x 29 to 72 and y 264 to
		// 309.
		slotRects = new Rect[]{new Rect(firstSlotX + (0 * slotSpacing), rowY, firstSlotX + (0 * slotSpacing) + cardSlotWidth, rowY + cardSlotHeight),
				new Rect(firstSlotX + (1 * slotSpacing), rowY, firstSlotX + (1 * slotSpacing) + cardSlotWidth, rowY + cardSlotHeight),
				new Rect(firstSlotX + (2 * slotSpacing), rowY, firstSlotX + (2 * slotSpacing) + cardSlotWidth, rowY + cardSlotHeight),
				new Rect(firstSlotX + (3 * slotSpacing), rowY, firstSlotX + (3 * slotSpacing) + cardSlotWidth, rowY + cardSlotHeight),
				new Rect(splitSlotX, splitSlotY, splitSlotX + cardSlotWidth, splitSlotY + cardSlotHeight),
				new Rect(slotFiveX, slotFiveY, slotFiveX + cardSlotWidth, slotFiveY + cardSlotHeight),
				new Rect(slotSixX, slotSixY, slotSixX + cardSlotWidth, slotSixY + cardSlotHeight),
				new Rect(seatOneX, seatOneY, seatOneX + cardSlotWidth, seatOneY + cardSlotHeight),
				new Rect(seatTwoX, seatTwoY, seatTwoX + cardSlotWidth, seatTwoY + cardSlotHeight),
				new Rect(chipStackX, chipStackY, chipStackX + chipWidth, chipStackY + chipHeight),
				new Rect(chipStackX + (1 * chipStackSpacing), chipStackY, chipStackX + (1 * chipStackSpacing) + chipWidth, chipStackY + chipHeight),
				new Rect(chipStackX + (2 * chipStackSpacing), chipStackY, chipStackX + (2 * chipStackSpacing) + chipWidth, chipStackY + chipHeight),
				new Rect(chipStackX + (3 * chipStackSpacing), chipStackY, chipStackX + (3 * chipStackSpacing) + chipWidth, chipStackY + chipHeight),
				new Rect(chipStackX + (4 * chipStackSpacing), chipStackY, chipStackX + (4 * chipStackSpacing) + chipWidth, chipStackY + chipHeight),
				new Rect(seatOneX, seatOneY, seatOneX + cardSlotWidth, seatOneY + cardSlotHeight),
				new Rect(seatTwoX, seatTwoY, seatTwoX + cardSlotWidth, seatTwoY + cardSlotHeight),
				new Rect(previousHandX, previousHandY, previousHandX + arrowWidth, previousHandY + arrowHeight),
				new Rect(nextHandX, nextHandY, nextHandX + arrowWidth, nextHandY + arrowHeight),
				new Rect(seatOneX, seatOneY, seatOneX + cardSlotWidth, seatOneY + cardSlotHeight),
				new Rect(seatTwoX, seatTwoY, seatTwoX + cardSlotWidth, seatTwoY + cardSlotHeight)};
		modeIdle = 0;
		modeActive = 1;
		chipPositions = new int[][]{{19, 428}, {78, 434}, {138, 437}, {197, 434}, {258, 426}};
	}

	/**
	 * Besides storing the game, this constructor rewrites many static layout fields when
	 * SpriteCanvas.screenHeight is under 320. Every view, and any other reader of these statics, then
	 * sees the resized layout. Heights of 320 or more keep the static-block values.
	 */
	public BlackjackTableView(BlackjackGame tableState) {
		this.tableState = null;
		markerSlideX = 0.0D;
		unusedCounter = 0;
		// render dereferences this once assets are loaded, so a null game fails on the first such
		// frame.
		this.tableState = tableState;
		// Heights 261 to 319 only lower the bottom rows. handCardY is unchanged here, so the
		// derived hand offsets from the static block still hold and are not recomputed.
		if (SpriteCanvas.screenHeight < 320 && SpriteCanvas.screenHeight > 260) {
			layoutWidth = 320;
			rowY = 247;
			splitSlotX = 93;
			splitSlotY = rowY;
			slotFiveX = 95;
			slotFiveY = 156;
			slotSixX = 95;
			slotSixY = 192;
			chipStackX = 29;
			chipStackY = 250;
			previousHandY = 250;
			nextHandY = 250;
			placeBetsY = 230;
			// A new array replaces slotRects, so a holder of the old array keeps the old boxes.
			// With rowY 247 action slot 0 now spans y 247 to 283, and chip boxes span y 250 to
			// 295.
			slotRects = new Rect[20];
			slotRects[0] = new Rect(firstSlotX + (0 * slotSpacing), rowY, firstSlotX + (0 * slotSpacing) + cardSlotWidth, rowY + cardSlotHeight);
			slotRects[1] = new Rect(firstSlotX + (1 * slotSpacing), rowY, firstSlotX + (1 * slotSpacing) + cardSlotWidth, rowY + cardSlotHeight);
			slotRects[2] = new Rect(firstSlotX + (2 * slotSpacing), rowY, firstSlotX + (2 * slotSpacing) + cardSlotWidth, rowY + cardSlotHeight);
			slotRects[3] = new Rect(firstSlotX + (3 * slotSpacing), rowY, firstSlotX + (3 * slotSpacing) + cardSlotWidth, rowY + cardSlotHeight);
			slotRects[4] = new Rect(splitSlotX, splitSlotY, splitSlotX + cardSlotWidth, splitSlotY + cardSlotHeight);
			slotRects[5] = new Rect(slotFiveX, slotFiveY, slotFiveX + cardSlotWidth, slotFiveY + cardSlotHeight);
			slotRects[6] = new Rect(slotSixX, slotSixY, slotSixX + cardSlotWidth, slotSixY + cardSlotHeight);
			slotRects[7] = new Rect(seatOneX, seatOneY, seatOneX + cardSlotWidth, seatOneY + cardSlotHeight);
			slotRects[8] = new Rect(seatTwoX, seatTwoY, seatTwoX + cardSlotWidth, seatTwoY + cardSlotHeight);
			slotRects[9] = new Rect(chipStackX, chipStackY, chipStackX + chipWidth, chipStackY + chipHeight);
			slotRects[10] = new Rect(chipStackX + (1 * chipStackSpacing), chipStackY, chipStackX + (1 * chipStackSpacing) + chipWidth, chipStackY + chipHeight);
			slotRects[11] = new Rect(chipStackX + (2 * chipStackSpacing), chipStackY, chipStackX + (2 * chipStackSpacing) + chipWidth, chipStackY + chipHeight);
			slotRects[12] = new Rect(chipStackX + (3 * chipStackSpacing), chipStackY, chipStackX + (3 * chipStackSpacing) + chipWidth, chipStackY + chipHeight);
			slotRects[13] = new Rect(chipStackX + (4 * chipStackSpacing), chipStackY, chipStackX + (4 * chipStackSpacing) + chipWidth, chipStackY + chipHeight);
			slotRects[14] = new Rect(seatOneX, seatOneY, seatOneX + cardSlotWidth, seatOneY + cardSlotHeight);
			slotRects[15] = new Rect(seatTwoX, seatTwoY, seatTwoX + cardSlotWidth, seatTwoY + cardSlotHeight);
			slotRects[16] = new Rect(previousHandX, previousHandY, previousHandX + arrowWidth, previousHandY + arrowHeight);
			slotRects[17] = new Rect(nextHandX, nextHandY, nextHandX + arrowWidth, nextHandY + arrowHeight);
			slotRects[18] = new Rect(seatOneX, seatOneY, seatOneX + cardSlotWidth, seatOneY + cardSlotHeight);
			slotRects[19] = new Rect(seatTwoX, seatTwoY, seatTwoX + cardSlotWidth, seatTwoY + cardSlotHeight);
		} else if (SpriteCanvas.screenHeight <= 260) {
			// Heights of 260 or less also lower handCardY, so each player-hand offset is
			// recomputed below. handCardX and dealerCardX are not changed, so only the y parts
			// move: secondCardY becomes 144 and winningsLabelY 191.
			previousHandY = 210;
			nextHandY = 210;
			layoutWidth = 260;
			handCardY = 140;
			secondCardX = handCardX + 21;
			secondCardY = handCardY + 4;
			betPileX = handCardX + 38;
			betPileY = handCardY - 16;
			playerMarkerX = handCardX - 5;
			playerMarkerY = handCardY + 33;
			betLabelX = handCardX - 10;
			betLabelY = handCardY - 3;
			insuranceLabelX = handCardX - 10;
			insuranceLabelY = handCardY + 24;
			winningsLabelX = handCardX - 10;
			winningsLabelY = handCardY + 51;
			// With dealerCardY 6 the dealer's second card sits at y 10 and the dealer marker at y
			// 39.
			dealerCardY = 6;
			dealerSecondCardX = dealerCardX + 21;
			dealerSecondCardY = dealerCardY + 4;
			dealerSplitX = dealerCardX + 38;
			dealerSplitY = dealerCardY + 10;
			dealerMarkerX = dealerCardX - 5;
			dealerMarkerY = dealerCardY + 33;
			cardCheckX = dealerCardX - 5;
			cardCheckY = dealerCardY;
			soft17SignX = 56;
			soft17SignY = 83;
			insuranceSignX = 61;
			insuranceSignY = 120;
			placeBetsY = 213;
			// bannerX keeps 21, so only y values move: banner text at y 81 and both seats at y
			// 102.
			bannerY = 60;
			bannerTextY = bannerY + 21;
			seatOneY = bannerY + 42;
			seatTwoY = bannerY + 42;
			rowY = 226;
			splitSlotX = 93;
			splitSlotY = rowY;
			slotFiveX = 95;
			slotFiveY = 136;
			slotSixX = 95;
			slotSixY = 172;
			chipStackX = 29;
			chipStackY = 231;
			// Built after all the bases above have changed; action slots span y 226 to 262 and
			// chip boxes y 231 to 276.
			slotRects = new Rect[20];
			slotRects[0] = new Rect(firstSlotX + (0 * slotSpacing), rowY, firstSlotX + (0 * slotSpacing) + cardSlotWidth, rowY + cardSlotHeight);
			slotRects[1] = new Rect(firstSlotX + (1 * slotSpacing), rowY, firstSlotX + (1 * slotSpacing) + cardSlotWidth, rowY + cardSlotHeight);
			slotRects[2] = new Rect(firstSlotX + (2 * slotSpacing), rowY, firstSlotX + (2 * slotSpacing) + cardSlotWidth, rowY + cardSlotHeight);
			slotRects[3] = new Rect(firstSlotX + (3 * slotSpacing), rowY, firstSlotX + (3 * slotSpacing) + cardSlotWidth, rowY + cardSlotHeight);
			slotRects[4] = new Rect(splitSlotX, splitSlotY, splitSlotX + cardSlotWidth, splitSlotY + cardSlotHeight);
			slotRects[5] = new Rect(slotFiveX, slotFiveY, slotFiveX + cardSlotWidth, slotFiveY + cardSlotHeight);
			slotRects[6] = new Rect(slotSixX, slotSixY, slotSixX + cardSlotWidth, slotSixY + cardSlotHeight);
			slotRects[7] = new Rect(seatOneX, seatOneY, seatOneX + cardSlotWidth, seatOneY + cardSlotHeight);
			slotRects[8] = new Rect(seatTwoX, seatTwoY, seatTwoX + cardSlotWidth, seatTwoY + cardSlotHeight);
			slotRects[9] = new Rect(chipStackX, chipStackY, chipStackX + chipWidth, chipStackY + chipHeight);
			slotRects[10] = new Rect(chipStackX + (1 * chipStackSpacing), chipStackY, chipStackX + (1 * chipStackSpacing) + chipWidth, chipStackY + chipHeight);
			slotRects[11] = new Rect(chipStackX + (2 * chipStackSpacing), chipStackY, chipStackX + (2 * chipStackSpacing) + chipWidth, chipStackY + chipHeight);
			slotRects[12] = new Rect(chipStackX + (3 * chipStackSpacing), chipStackY, chipStackX + (3 * chipStackSpacing) + chipWidth, chipStackY + chipHeight);
			slotRects[13] = new Rect(chipStackX + (4 * chipStackSpacing), chipStackY, chipStackX + (4 * chipStackSpacing) + chipWidth, chipStackY + chipHeight);
			slotRects[14] = new Rect(seatOneX, seatOneY, seatOneX + cardSlotWidth, seatOneY + cardSlotHeight);
			slotRects[15] = new Rect(seatTwoX, seatTwoY, seatTwoX + cardSlotWidth, seatTwoY + cardSlotHeight);
			slotRects[16] = new Rect(previousHandX, previousHandY, previousHandX + arrowWidth, previousHandY + arrowHeight);
			slotRects[17] = new Rect(nextHandX, nextHandY, nextHandX + arrowWidth, nextHandY + arrowHeight);
			slotRects[18] = new Rect(seatOneX, seatOneY, seatOneX + cardSlotWidth, seatOneY + cardSlotHeight);
			slotRects[19] = new Rect(seatTwoX, seatTwoY, seatTwoX + cardSlotWidth, seatTwoY + cardSlotHeight);
		}
	}

	/**
	 * Draws one frame and returns early while GameAssets.loaded is false, so no asset is touched
	 * before loading ends. Every x, y here is an image's top-left corner. viewWidth and
	 * viewHeight are refreshed on each call.
	 */
	public void render(Graphics g, int w, int h) {
		// Stored before the loading check so the black fill covers the size passed in for this
		// frame.
		viewWidth = w;
		viewHeight = h;
		// Loading screen
		if (!GameAssets.loaded) {
			// Colour 0 is black in RGB.
			g.setColor(0);
			g.fillRect(0, 0, viewWidth, viewHeight);
			return;
		}

		// Background
		g.drawImage(GameAssets.bgTable, 0, 0, Graphics.TOP | Graphics.LEFT);

		// Dealer hits soft 17 indicator
		if (GameTable.dealerHitsSoft17) {
			// GameTable.dealerHitsSoft17 is a static flag read on every frame, not stored in the
			// view.
			g.drawImage(GameAssets.bgDealerHitsSoft17, soft17SignX, soft17SignY, Graphics.TOP | Graphics.LEFT);
		}

		// Insurance indicator
		if (GameTable.insuranceRule > 0) {
			// Any insuranceRule above zero shows the same sign.
			g.drawImage(GameAssets.bgInsurance, insuranceSignX, insuranceSignY, Graphics.TOP | Graphics.LEFT);
		}

		// State-specific rendering
		if (tableState.phase == 0) {
			// In phase 0, background-layer effects are drawn first and foreground effects last, so
			// flying chips appear over the bet UI and stacks.
			drawEffects(g, false);

			// chipStacksShown gates the bet label, buttons 5 and 6, their highlights and the
			// out-of-money banner.
			if (tableState.chipStacksShown) {
				drawLabel(g, betLabelX, betLabelY, "BET", tableState.playerBetDisplay.toString());

				// Draw all betting slots
				if (tableState.playerBet.isPositive()) {
					// With a positive bet, buttons 5 and 6 take the pressed frame when
					// pendingButton matches; with no bet both use the disabled frame.
					drawButton(g, slotFiveX, slotFiveY, 5, tableState.pendingButton == 5, false);
					drawButton(g, slotSixX, slotSixY, 6, tableState.pendingButton == 6, false);
				} else {
					drawButton(g, slotFiveX, slotFiveY, 5, false, true);
					drawButton(g, slotSixX, slotSixY, 6, false, true);
				}

				// Draw highlight
				if (tableState.cursor == 5) {
					g.drawImage(GameAssets.buttonHighlight, slotFiveX + highlightOffsetX, slotFiveY + highlightOffsetY, Graphics.TOP | Graphics.LEFT);
				} else if (tableState.cursor == 6) {
					g.drawImage(GameAssets.buttonHighlight, slotSixX + highlightOffsetX, slotSixY + highlightOffsetY, Graphics.TOP | Graphics.LEFT);
				} else if (tableState.cursor >= 9 && tableState.cursor <= 13) {
					// Chip cursors 9 to 13 map to stacks 0 to 4; cursor 11 puts the chip highlight
					// at x 29 + 80 - 4 = 105.
					g.drawImage(GameAssets.buttonChipHighlight, chipStackX + (tableState.cursor - 9) * chipStackSpacing - 4, chipStackY - 4, Graphics.TOP | Graphics.LEFT);
				}

				// Drawn 20 px above the offer-banner position when no bet is placed and
				// bank.isLessThan(1, 0) holds.
				if (tableState.playerBet.isZero() && tableState.bank.isLessThan(1, 0)) {
					g.drawImage(GameAssets.bigBanner, bannerX, bannerY - 20, Graphics.TOP | Graphics.LEFT);
					g.drawImage(GameAssets.bigBannerGameOver, bannerTextX, bannerTextY - 20, Graphics.TOP | Graphics.LEFT);
				}
			}

			drawBank(g);

			// placeBetsShown controls only this fixed image; effects of types 17 and 18 draw the
			// same image at their own positions.
			if (tableState.placeBetsShown) {
				g.drawImage(GameAssets.placeBets, placeBetsX, placeBetsY, Graphics.TOP | Graphics.LEFT);
			}

			// Stack of chips placed for bet
			if (tableState.chipStackCount > 0) {
				// Stack i is clipped to one 26 x 25 cell at 29 + 40 * i, and the sheet is raised
				// 25 * i so row i shows; stack 2 draws the sheet at chipStackY - 50.
				for (int i = 0; i < tableState.chipStackCount; i++) {
					g.setClip(chipStackX + i * chipStackSpacing, chipStackY, 26, 25);
					int slideIndex = -1;
					if (tableState.pendingButton >= 9 && tableState.pendingButton <= 13) {
						// When pendingButton is a chip index from 9 to 13, that stack's sheet is
						// drawn 26 px further left, showing the next column inside the same clip.
						slideIndex = tableState.pendingButton - 9;
					}
					if (slideIndex == i) {
						g.drawImage(GameAssets.betChips, chipStackX - 26 + i * chipStackSpacing, chipStackY - 25 * i, Graphics.TOP | Graphics.LEFT);
					} else {
						g.drawImage(GameAssets.betChips, chipStackX + i * chipStackSpacing, chipStackY - 25 * i, Graphics.TOP | Graphics.LEFT);
					}
				}
			}

			// Reset clip and draw effects on top
			g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
			drawEffects(g, true);

		} else if (tableState.phase == 6) {
			// Phase 6 draws no hands, only foreground effects and the bank.
			drawForegroundEffects(g);
			drawBank(g);

		} else if (tableState.phase == 4 || tableState.phase == 7 || tableState.phase == 8) {
			// Phases 4, 7 and 8 draw the dealer hand but no player hands.
			drawDealerHand(g);
			drawForegroundEffects(g);
			drawBank(g);

		} else if (tableState.phase == 1) {
			drawDealerHand(g);
			// Hands after the current one get positive slides; drawHand returns early for any hand
			// whose first card would start past the right screen edge.
			int slide = -(tableState.currentHand * handStepWidth);
			for (int i = 0; i < tableState.handCount; i++) {
				drawHand(g, i, slide);
				slide += handStepWidth;
			}

			// Draw hand slots
			if (tableState.insuranceOffered) {
				// At most one offer banner is drawn per frame; insurance wins over surrender, and
				// surrender over even money.
				drawInsuranceOffer(g);
			} else if (tableState.earlySurrenderOffered) {
				drawSurrenderOffer(g);
			} else if (tableState.evenMoneyOffered) {
				drawEvenMoneyOffer(g);
			}

			// Button rows are drawn before foreground effects here, so moving cards pass over
			// them.
			drawEffects(g, false);
			drawBank(g);
			drawButtons(g);

			// Draw effects on top
			drawEffects(g, true);

		} else {
			// Every phase not matched above, such as 2, 3, 5 and 9, lands here.
			drawDealerHand(g);
			int slide = -(tableState.currentHand * handStepWidth);
			for (int i = 0; i < tableState.handCount; i++) {
				drawHand(g, i, slide);
				slide += handStepWidth;
			}

			// Unlike phase 1, foreground effects here are drawn before markers, banners and
			// buttons, so those sit on top.
			drawForegroundEffects(g);
			drawResultMarkers(g);

			// Draw hand options slots
			if (tableState.insuranceOffered) {
				drawInsuranceOffer(g);
			} else if (tableState.earlySurrenderOffered) {
				drawSurrenderOffer(g);
			} else if (tableState.evenMoneyOffered) {
				drawEvenMoneyOffer(g);
			}

			drawBank(g);
			drawButtons(g);
		}
	}

	/**
	 * The buttons sheet has one 32 px row per btnIdx and 52 px columns: normal at 0, active at 52,
	 * disabled at 104. disabled is checked last, so it wins when both flags are true. Example:
	 * btnIdx 3, active, draws the sheet at (x - 52, y - 96) inside a 52 x 32 clip.
	 */
	public void drawButton(Graphics g, int x, int y, int btnIdx, boolean active, boolean disabled) {
			int sx = 0;
			if (active) sx = 52;
			if (disabled) sx = 104;
			g.setClip(x, y, 52, 32);
			g.drawImage(GameAssets.buttons, x - sx, y - btnIdx * 32, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
		}

	/**
	 * Text is currencySymbol plus bankDisplay. On screens 260 px high or less it is centred on x
	 * 18 at y 20: a 30 px wide string starts at x 3. Taller screens draw it from (38, 5).
	 */
	public void drawBank(Graphics g) {
		String balStr = tableState.currencySymbol + tableState.bankDisplay.toString();
		if (SpriteCanvas.screenHeight <= 260) {
			GameAssets.smallNumericFont.drawText(g, balStr, 18 - GameAssets.smallNumericFont.stringWidth(balStr) / 2, 20);
		} else {
			GameAssets.smallNumericFont.drawText(g, balStr, 38, 5);
		}
	}

	/**
	 * Reads handCardCounts, handLabels, handBets and handBetDisplays at the same index, so these
	 * vectors must have at least handIdx + 1 entries, and round must hold that hand.
	 */
	public void drawHand(Graphics g, int handIdx, int slide) {
		// Hands left of the screen are still drawn; only the right edge is tested.
		if (slide + handCardX > SpriteCanvas.screenWidth) return;
		// Draw cards in this player hand
		int numCards = ((Integer) tableState.handCardCounts.elementAt(handIdx)).intValue();
		String handLabel = (String) tableState.handLabels.elementAt(handIdx);
		Money bet = (Money) tableState.handBets.elementAt(handIdx);
		Money win = (Money) tableState.handBetDisplays.elementAt(handIdx);

		for (int i = 0; i < numCards; i++) {
			Card card = tableState.round.getHand(handIdx).getCard(i);
			if (i == 0) {
				drawCard(g, card, slide + handCardX, handCardY, false);
			} else if (i == 1) {
				drawCard(g, card, slide + secondCardX, secondCardY, false);
			} else {
				// From the third card on, each card steps cardSpacingX (17) px along x from the
				// second card. For example, card 3 (i = 2) lands at slide + 111 + 17.
				drawCard(g, card, slide + secondCardX + cardSpacingX * (i - 1), secondCardY + cardSpacingY * (i - 1), false);
			}
		}

		// The total label goes 53 px right of the last card: with 3 cards it is at x slide + 111 +
		// 17 + 53 = slide + 181, y 169. It is drawn 1 px down-right in komikThinFont, then in
		// komikThinWhiteFont on top.
		if (numCards >= 2) {
			int labelX = slide + secondCardX + cardSpacingX * (numCards - 2) + 53;
			int labelY = secondCardY + 4;
			GameGlobals.komikThinFont.drawText(g, handLabel, labelX + 1, labelY + 1);
			GameGlobals.komikThinWhiteFont.drawText(g, handLabel, labelX, labelY);
		}

		// Each drawn hand overwrites betText and insuranceText in the game state. After the loop
		// they hold the last hand that was not skipped.
		tableState.betText = tableState.round.getHand(handIdx).getBet().toString();
		tableState.insuranceText = tableState.round.getHand(handIdx).getInsuranceBet().toString();

		// In phase 5 the fonts depend on bet.outcome; a true last argument selects redNumericFont.
		// Outcome -2 shows a red bet and winnings; -1 shows winnings as "0"; -4 shows only the
		// bet; a zero bet shows only a red bet; others show bet and winnings normally.
		if (tableState.phase == 5) {
			// Draw BET amount

			if (bet.outcome == -2) {
				drawLabelValue(g, slide + betLabelX, betLabelY, "BET", tableState.betText, true);
				drawLabelValue(g, slide + winningsLabelX, winningsLabelY, "WINNINGS", win.toString(), false);
			} else if (bet.outcome == -3) {
				drawLabelValue(g, slide + betLabelX, betLabelY, "BET", tableState.betText, false);
				drawLabelValue(g, slide + winningsLabelX, winningsLabelY, "WINNINGS", win.toString(), false);
			} else if (bet.outcome == -4) {
				drawLabelValue(g, slide + betLabelX, betLabelY, "BET", tableState.betText, false);
			} else if (bet.outcome == -1) {
				drawLabelValue(g, slide + betLabelX, betLabelY, "BET", tableState.betText, false);
				drawLabelValue(g, slide + winningsLabelX, winningsLabelY, "WINNINGS", "0", false);
			} else if (bet.isZero()) {
				drawLabelValue(g, slide + betLabelX, betLabelY, "BET", tableState.betText, true);
			} else {
				drawLabelValue(g, slide + betLabelX, betLabelY, "BET", tableState.betText, false);
				drawLabelValue(g, slide + winningsLabelX, winningsLabelY, "WINNINGS", win.toString(), false);
			}

			Hand currentHand = tableState.round.getHand(handIdx);
			// In phase 5 the insurance value is red unless bet.outcome is -2.
			if (currentHand.isInsured()) {

				if (bet.outcome == -2) {
					drawLabelValue(g, slide + insuranceLabelX, insuranceLabelY, "INSURANCE", tableState.insuranceText, false);
				} else {
					drawLabelValue(g, slide + insuranceLabelX, insuranceLabelY, "INSURANCE", tableState.insuranceText, true);
				}
			}
		} else {
			// Draw BET amount
			drawLabel(g, slide + betLabelX, betLabelY, "BET", tableState.betText);

			// Outside phase 5 insured hands show insurance in the normal font and no winnings line
			// is drawn.
			Hand currentHand = tableState.round.getHand(handIdx);
			if (currentHand.isInsured()) {
				drawLabel(g, slide + insuranceLabelX, insuranceLabelY, "INSURANCE", tableState.insuranceText);
			}
		}
	}

	/**
	 * Card positions follow the player pattern with dealer offsets: card 0 at (90, 27), card 1 at
	 * (111, 31), card i from 2 at 111 + 17 * (i - 1).
	 */
	public void drawDealerHand(Graphics g) {

		// Only the first dealerCardCount cards are drawn, so that count must not exceed the cards
		// in round's dealer hand.
		for (int i = 0; i < tableState.dealerCardCount; i++) {
			Card dealerCard = tableState.round.getDealerHand().getCard(i);
			// Position: first card at x=90, rest shift slightly
			int cardX = dealerCardX;
			int cardY = dealerCardY;
			// Card 0 is face down during the hole-card animation and in any phase other than 2, 5,
			// 6 and 8.
			if (i == 0) {
				// Use animation position if first card is animating
				if (tableState.holeCardTimer > 0) {
					// holeCardTimer counts down from 20 at most. The card moves left 2 px per
					// frame, reaches 70 at timer 10, and then returns: timer 15 and timer 5 both
					// give 90 - 10 = 80.
					if (tableState.holeCardTimer <= 10) cardX = dealerCardX - 2 * tableState.holeCardTimer;
					else cardX = dealerCardX - 2 * (20 - tableState.holeCardTimer);
					cardY = dealerCardY;
					drawCard(g, dealerCard, cardX, cardY, true);
					// Decrementing here advances the animation one step per drawn frame; at 0 the
					// phase branch below decides the face.
					tableState.holeCardTimer--;
				} else if (tableState.phase == 2 || tableState.phase == 5 || tableState.phase == 8 || tableState.phase == 6) {
					// In phases 2, 5, 6 and 8 the first dealer card is shown face up.
					drawCard(g, dealerCard, cardX, cardY, false);
				} else {
					drawCard(g, dealerCard, cardX, cardY, true);
				}
			} else if (i == 1) {
				cardY = dealerSecondCardY;
				cardX = dealerSecondCardX;
				drawCard(g, dealerCard, cardX, cardY, false);
			} else {
				// Third and later cards use cardSpacingX and cardSpacingY; card 4 (i = 3) sits at
				// x 111 + 34 = 145.
				cardY = dealerSecondCardY + cardSpacingY * (i - 1);
				cardX = dealerSecondCardX + cardSpacingX * (i - 1);
				drawCard(g, dealerCard, cardX, cardY, false);
			}
		}
		// Show dealer total if cards aren't hidden
		if (tableState.phase == 2 || tableState.phase == 5 || tableState.phase == 8) {
			// The total shows only in phases 2, 5 and 8; with 3 cards its x is 111 + 17 + 53 = 181
			// and its y 35.
			String dealerTotalStr = tableState.dealerLabel;
			int lx = dealerSecondCardX + dealerCardSpacingX * (tableState.dealerCardCount - 2) + 53;
			int ly = dealerSecondCardY + 4;
			GameGlobals.komikThinFont.drawText(g, dealerTotalStr, lx + 1, ly + 1);
			GameGlobals.komikThinWhiteFont.drawText(g, dealerTotalStr, lx, ly);
		}
	}

	/**
	 * Picks row indexes into the 84 x 30 handLabels sheet: playerAssign for the player marker and
	 * dealerAssign for the dealer marker. -1 means no marker. markerSlideX is reset to 0 on each
	 * call, so markers sit at their base x.
	 */
	public void drawResultMarkers(Graphics g) {
		int playerAssign = -1;
		int dealerAssign = -1;
		markerSlideX = 0.0D;

		// Phases 3 and 9 mark only the current hand: surrender, then 21, then bust. Phase 9 gives
		// any other total row 5; phase 3 draws no marker then.
		if (tableState.phase == 3 || tableState.phase == 9) {
			Hand currHand = tableState.round.getCurrentHand();
			if (currHand.isSurrendered()) {
				playerAssign = 6;
			} else {
				// 21 is tested before bust, so a hand totalling 21 never gets the bust row.
				if (currHand.getTotal() == 21) {
					playerAssign = 1;
				} else if (currHand.isBust()) {
					playerAssign = 8;
				} else if (tableState.phase == 9) {
					playerAssign = 5;
				}
			}
		} else if (tableState.phase == 2) {
			Hand currHand = tableState.round.getCurrentHand();
			if (currHand.isSurrendered()) {
				playerAssign = 6;
			} else if (currHand.isBlackjack()) {
				playerAssign = 0;
			} else if (currHand.getTotal() == 21) {
				playerAssign = 1;
			} else if (currHand.isBust()) {
				playerAssign = 8;
			} else {
				playerAssign = 5;
			}
		} else if (tableState.phase == 5) {
			// In phase 5 the order of checks decides the rows: surrender and even money mark the
			// player only, then player blackjack, dealer blackjack, player bust and finally the
			// totals.
			Hand dealerHand = tableState.round.getDealerHand();
			Hand playerHand = tableState.round.getCurrentHand();
			if (playerHand.isSurrendered()) {
				dealerAssign = -1;
				playerAssign = 6;
			} else if (playerHand.tookEvenMoney()) {
				dealerAssign = -1;
				playerAssign = 7;
			} else if (playerHand.isBlackjack()) {
				// Both holding blackjack gives row 4 to both markers.
				if (dealerHand.isBlackjack()) {
					dealerAssign = 4;
					playerAssign = 4;
				} else {
					dealerAssign = 3;
					playerAssign = 0;
				}
			} else if (dealerHand.isBlackjack()) {
				dealerAssign = 0;
				playerAssign = 3;
			} else if (playerHand.isBust()) {
				// A bust hand loses, even when the dealer busts too.
				if (dealerHand.isBust()) {
					dealerAssign = 8;
					playerAssign = 8;
				} else {
					dealerAssign = 2;
					playerAssign = 8;
				}
			} else if (playerHand.getTotal() <= 21) {
				if (dealerHand.isBust()) {
					dealerAssign = 8;
					playerAssign = playerHand.getTotal() == 21 ? 1 : 2;
				} else if (dealerHand.getTotal() < tableState.round.getCurrentHand().getTotal()) {
					// Example: player 20 against dealer 18 gives dealer row 3 and player row 2; a
					// non-blackjack player 21 against 19 gives player row 1.
					dealerAssign = 3;
					playerAssign = playerHand.getTotal() == 21 ? 1 : 2;
				} else if (dealerHand.getTotal() == playerHand.getTotal()) {
					dealerAssign = 4;
					playerAssign = 4;
				} else {
					// Dealer higher: the dealer gets row 1 at 21 and row 2 otherwise, and the
					// player gets row 3.
					dealerAssign = dealerHand.getTotal() == 21 ? 1 : 2;
					playerAssign = 3;
				}
			}
		}

		if (playerAssign > -1) {
			// The sheet is raised 30 px per row inside an 84 x 30 clip; row 8 draws it at
			// playerMarkerY - 240.
			g.setClip(playerMarkerX + (int) markerSlideX, playerMarkerY, 84, 30);
			g.drawImage(GameAssets.handLabels, playerMarkerX + (int) markerSlideX, playerMarkerY - playerAssign * 30, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
		}
		if (dealerAssign > -1) {
			g.setClip(dealerMarkerX + (int) markerSlideX, dealerMarkerY, 84, 30);
			g.drawImage(GameAssets.handLabels, dealerMarkerX + (int) markerSlideX, dealerMarkerY - dealerAssign * 30, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
		}
	}

	/**
	 * cardBases has 51 px columns, and the back is the column at x - 204. A face-down draw never
	 * reads card, so card may be null then; a null card face up draws nothing.
	 */
	public static void drawCard(Graphics g, Card card, int x, int y, boolean faceDown) {
		if (faceDown) {
			g.setClip(x, y, 51, 73);
			g.drawImage(GameAssets.cardBases, x - 204, y, Graphics.TOP | Graphics.LEFT);  // Card back frame
			g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
		} else if (card != null) {
			// The suit index picks the base column: suit 2 draws the sheet at x - 102.
			int suitCol = card.getSuitIndex();
			int rankRow = card.getRankIndex();
			// Draw card background (sprite at suit column)
			g.setClip(x, y, 51, 73);
			g.drawImage(GameAssets.cardBases, x - suitCol * 51, y, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
			// Draw card number (row depends on suit)
			int numY = y + 7;
			int numX = x + 5 ;
			g.setClip(numX, numY, 10, 12);
			if (suitCol == 0 || suitCol == 2) {
				// Suits 0 and 2 use the first row
				g.drawImage(GameAssets.cardNumbers, numX - 10 * rankRow, numY, Graphics.TOP | Graphics.LEFT);
			} else {
				// Other suits use the second row
				g.drawImage(GameAssets.cardNumbers, numX - 10 * rankRow, numY - 12, Graphics.TOP | Graphics.LEFT);
			}
			g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
		}
	}

	/**
	 * Draws only in phases 3 and 5; any other phase leaves the frame unchanged.
	 */
	public void drawButtons(Graphics g) {
		if (tableState.phase == 3) {
			// Draw all betting slots
			if (tableState.round.canHitCurrent()) {
				drawButton(g, firstSlotX, rowY, 0, tableState.pendingButton == 0, false);
			} else {
				drawButton(g, firstSlotX, rowY, 0, false, true);
			}
			// Button 1 has no availability check, so it is drawn enabled in phase 3.
			drawButton(g, firstSlotX + slotSpacing, rowY, 1, tableState.pendingButton == 1, false);

			if (tableState.round.canDoubleCurrent()) {
				drawButton(g, firstSlotX + 2 * slotSpacing, rowY, 2, tableState.pendingButton == 2, false);
			} else {
				drawButton(g, firstSlotX + 2 * slotSpacing, rowY, 2, false, true);
			}

			if (tableState.round.canSplitCurrent()) {
				drawButton(g, firstSlotX + 3 * slotSpacing, rowY, 3, tableState.pendingButton == 3, false);
			} else {
				drawButton(g, firstSlotX + 3 * slotSpacing, rowY, 3, false, true);
			}

			// Draw highlight
			if (tableState.cursor == 0) {
				// Highlight k sits at 6 + 59 * k - 3 across and rowY - 4 down.
				g.drawImage(GameAssets.buttonHighlight, firstSlotX + highlightOffsetX, rowY + highlightOffsetY, Graphics.TOP | Graphics.LEFT);
			} else if (tableState.cursor == 1) {
				g.drawImage(GameAssets.buttonHighlight, firstSlotX + 1 * slotSpacing + highlightOffsetX, rowY + highlightOffsetY, Graphics.TOP | Graphics.LEFT);
			} else if (tableState.cursor == 2) {
				g.drawImage(GameAssets.buttonHighlight, firstSlotX + 2 * slotSpacing + highlightOffsetX, rowY + highlightOffsetY, Graphics.TOP | Graphics.LEFT);
			} else if (tableState.cursor == 3) {
				g.drawImage(GameAssets.buttonHighlight, firstSlotX + 3 * slotSpacing + highlightOffsetX, rowY + highlightOffsetY, Graphics.TOP | Graphics.LEFT);
			}
			// Show hint star once no animations are running
			if (tableState.hintsEnabled) {
				// The star waits for an empty animations vector. round.lastAction 0, 1, 8 and 4
				// place it on slots 0 to 3; lastAction 8 gives x 6 + 40 + 118 = 164. Any other
				// value than these and 9 shows no star.
				if (tableState.animations.isEmpty()) {
					int starX = firstSlotX + starOffsetX;
					int starY = rowY + starOffsetY;
					boolean showStar = false;

					if (tableState.round.lastAction == 0) {
						showStar = true;
					} else if (tableState.round.lastAction == 1) {
						showStar = true;
						starX += slotSpacing;
					} else if (tableState.round.lastAction == 8) {
						showStar = true;
						starX += 2 * slotSpacing;
					} else if (tableState.round.lastAction == 4) {
						showStar = true;
						starX += 3 * slotSpacing;
					} else if (tableState.round.lastAction == 9) {
						showStar = true;
						// For lastAction 9 the star moves to a fixed point 60 px above the screen
						// bottom and the word Surrender is drawn 24 px to its right.
						starX = 4;
						starY = SpriteCanvas.screenHeight - 60;
						GameGlobals.komikThinFont.drawText(g, "Surrender", starX + 24 + 1, starY + 4 + 1);
						GameGlobals.komikThinWhiteFont.drawText(g, "Surrender", starX + 24, starY + 4);
					}

					if (showStar) {
						g.drawImage(GameAssets.hintStar, starX, starY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		} else if (tableState.phase == 5) {
			// Phase 5 shows button 4 in the split slot plus hand arrows: left when currentHand >
			// 0, right when more hands follow. With 3 hands and currentHand 1 both arrows show.
			drawButton(g, splitSlotX, splitSlotY, 4, tableState.pendingButton == 4, false);

			if (tableState.cursor == 4) {
				g.drawImage(GameAssets.buttonHighlight, splitSlotX + highlightOffsetX, splitSlotY + highlightOffsetY, Graphics.TOP | Graphics.LEFT);
			}

			// Draw hand slots
			if (tableState.currentHand > 0) {
				if (tableState.pendingButton == 16) {
					g.drawImage(GameAssets.handLeftDown, previousHandX, previousHandY, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(GameAssets.handLeftUp, previousHandX, previousHandY, Graphics.TOP | Graphics.LEFT);
				}

				if (tableState.cursor == 16) {
					g.drawImage(GameAssets.handLeftHighlight, previousHandX - 5, previousHandY - 5, Graphics.TOP | Graphics.LEFT);
				}
			}

			if (tableState.handCount - 1 > tableState.currentHand) {
				if (tableState.pendingButton == 17) {
					g.drawImage(GameAssets.handRightDown, nextHandX, nextHandY, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(GameAssets.handRightUp, nextHandX, nextHandY, Graphics.TOP | Graphics.LEFT);
				}

				if (tableState.cursor == 17) {
					g.drawImage(GameAssets.handRightHighlight, nextHandX - 3, nextHandY - 5, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	/**
	 * Same as drawEffects with foreground true.
	 */
	public void drawForegroundEffects(Graphics g) {
		drawEffects(g, true);
	}

	/**
	 * Walks animations in vector order, so later entries draw over earlier ones. The foreground
	 * pass draws card and chip types; the background pass draws only types 17 and 18. Any other
	 * type draws nothing in either pass.
	 */
	public void drawEffects(Graphics g, boolean foreground) {
		int numEffects = tableState.animations.size();

		for (int i = 0; i < numEffects; i++) {
			Animation effect = (Animation) tableState.animations.elementAt(i);

			int etype = effect.type;
			// eid is the card index for dealer and current-hand types, the chip row for types 8 to
			// 10, and the hand index for type 15, where layer is the card index.
			int eid = effect.id;
			int elayer = effect.layer;

			if (foreground) {
				if (etype == 7) {
					g.drawImage(GameAssets.cardCheck, cardCheckX, cardCheckY, Graphics.TOP | Graphics.LEFT);
				} else if (etype == 8 || etype == 9 || etype == 10) {
					// Flying chips
					g.setClip(effect.x, effect.y, 26, 25);
					// Row effect.id of betChips shows in a 26 x 25 clip at the effect's position.
					g.drawImage(GameAssets.betChips, effect.x, effect.y - 25 * effect.id, Graphics.TOP | Graphics.LEFT);
					g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
				} else if (etype == 2) {
					// Face-down first dealer card
					drawCard(g, tableState.round.getDealerHand().getCard(0), effect.x, effect.y, true);
				} else if (etype == 3 || etype == 5 || etype == 12) {
					// Dealer hand cards
					drawCard(g, tableState.round.getDealerHand().getCard(eid), effect.x, effect.y, false);
				} else if (etype == 4 || etype == 1 || etype == 0 || etype == 11 || etype == 14) {
					// Current hand cards
					drawCard(g, tableState.round.getCurrentHand().getCard(eid), effect.x, effect.y, false);
				} else if (etype == 13) {
					// eid 0 reads hand currentHand - 1, so this type needs currentHand of at least
					// 1.
					if (eid == 0) {
						// First card of the previous hand
						drawCard(g, tableState.round.getHand(tableState.currentHand - 1).getCard(0), effect.x, effect.y, false);
					} else if (eid == 1) {
						// First card of the current hand
						drawCard(g, tableState.round.getCurrentHand().getCard(0), effect.x, effect.y, false);
					}
				} else if (etype == 15) {
					// Card of the given hand
					drawCard(g, tableState.round.getHand(eid).getCard(elayer), effect.x, effect.y, false);
				}
			} else {
				// Background layer effects
				if (etype == 17 || etype == 18) {
					// Types 17 and 18 draw the placeBets image at the effect's own position.
					g.drawImage(GameAssets.placeBets, effect.x, effect.y, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	/**
	 * Always uses the normal numericFont.
	 */
	public void drawLabel(Graphics g, int x, int y, String label, String value) {
		drawLabelValue(g, x, y, label, value, false);
	}

	/**
	 * The label image is anchored at its top right, so it ends at x. The value is drawn one label
	 * height plus 1 px lower, shifted left by its numericFont width so it also ends at x. The red
	 * font is positioned using the same width.
	 */
	public void drawLabelValue(Graphics g, int x, int y, String label, String value, boolean bust) {
		// Any other label draws no image and leaves y unchanged, so only the value is drawn.
		if (label.equals("BET")) {
			g.drawImage(GameAssets.betLabel, x, y, Graphics.TOP | Graphics.RIGHT);
			y += GameAssets.betLabel.getHeight() + 1;
		} else if (label.equals("INSURANCE")) {
			g.drawImage(GameAssets.insuranceLabel, x, y, Graphics.TOP | Graphics.RIGHT);
			y += GameAssets.insuranceLabel.getHeight() + 1;
		} else if (label.equals("WINNINGS")) {
			g.drawImage(GameAssets.winningsLabel, x, y, Graphics.TOP | Graphics.RIGHT);
			y += GameAssets.winningsLabel.getHeight() + 1;
		}

		// Calculate right edge - right align to x
		int strWidth = GameAssets.numericFont.stringWidth(tableState.currencySymbol + value);

		if (bust) {
			GameAssets.redNumericFont.drawText(g, tableState.currencySymbol + value, x - strWidth, y);
		} else {
			GameAssets.numericFont.drawText(g, tableState.currencySymbol + value, x - strWidth, y);
		}
	}

	/**
	 * Button rows 7 and 8 go on the two seats, pressed on pendingButton 7 or 8 and highlighted on
	 * cursor 7 or 8; the hint star always goes on seat two.
	 */
	private void drawInsuranceOffer(Graphics g) {
		g.drawImage(GameAssets.bigBanner, bannerX, bannerY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameAssets.bigBannerInsurance, bannerTextX, bannerTextY, Graphics.TOP | Graphics.LEFT);
		drawButton(g, seatOneX, seatOneY, 7, tableState.pendingButton == 7, false);
		drawButton(g, seatTwoX, seatTwoY, 8, tableState.pendingButton == 8, false);

		// Draw highlight
		if (tableState.cursor == 8) {
			g.drawImage(GameAssets.buttonHighlight, seatTwoX + highlightOffsetX, seatTwoY + highlightOffsetY, Graphics.TOP | Graphics.LEFT);
		} else if (tableState.cursor == 7) {
			g.drawImage(GameAssets.buttonHighlight, seatOneX + highlightOffsetX, seatOneY + highlightOffsetY, Graphics.TOP | Graphics.LEFT);
		}

		if (tableState.hintsEnabled) {
			int starX = seatTwoX + starOffsetX;
			int starY = seatTwoY + starOffsetY;
			g.drawImage(GameAssets.hintStar, starX, starY, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Uses the same sheet rows 7 and 8 as insurance, but pressed and highlight states key on 18
	 * and 19, matching slotRects 18 and 19.
	 */
	private void drawEvenMoneyOffer(Graphics g) {
		g.drawImage(GameAssets.bigBanner, bannerX, bannerY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameAssets.bigBannerEvenMoney, bannerTextX, bannerTextY, Graphics.TOP | Graphics.LEFT);
		drawButton(g, seatOneX, seatOneY, 7, tableState.pendingButton == 18, false);
		drawButton(g, seatTwoX, seatTwoY, 8, tableState.pendingButton == 19, false);

		// Draw highlight
		if (tableState.cursor == 19) {
			g.drawImage(GameAssets.buttonHighlight, seatTwoX + highlightOffsetX, seatTwoY + highlightOffsetY, Graphics.TOP | Graphics.LEFT);
		} else if (tableState.cursor == 18) {
			g.drawImage(GameAssets.buttonHighlight, seatOneX + highlightOffsetX, seatOneY + highlightOffsetY, Graphics.TOP | Graphics.LEFT);
		}

		if (tableState.hintsEnabled) {
			int starX = seatTwoX + starOffsetX;
			int starY = seatTwoY + starOffsetY;
			g.drawImage(GameAssets.hintStar, starX, starY, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Pressed and highlight states key on 14 and 15, matching slotRects 14 and 15.
	 */
	private void drawSurrenderOffer(Graphics g) {
		g.drawImage(GameAssets.bigBanner, bannerX, bannerY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameAssets.bigBannerSurrender, bannerTextX, bannerTextY, Graphics.TOP | Graphics.LEFT);
		drawButton(g, seatOneX, seatOneY, 7, tableState.pendingButton == 14, false);
		drawButton(g, seatTwoX, seatTwoY, 8, tableState.pendingButton == 15, false);

		// Draw highlight
		if (tableState.cursor == 15) {
			g.drawImage(GameAssets.buttonHighlight, seatTwoX + highlightOffsetX, seatTwoY + highlightOffsetY, Graphics.TOP | Graphics.LEFT);
		} else if (tableState.cursor == 14) {
			g.drawImage(GameAssets.buttonHighlight, seatOneX + highlightOffsetX, seatOneY + highlightOffsetY, Graphics.TOP | Graphics.LEFT);
		}

		// The star defaults to 40 px right of and 4 px above seat two; the branch below may move
		// it to seat one.
		if (tableState.hintsEnabled) {
			int starX = seatTwoX + starOffsetX;
			int starY = seatTwoY + starOffsetY;

			// Star on the first button for action 9
			if (tableState.round.lastAction == 9) {
				starX = seatOneX + starOffsetX;
				starY = seatOneY + starOffsetY;
				g.drawImage(GameAssets.hintStar, starX, starY, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(GameAssets.hintStar, starX, starY, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
