package unnamed;

import javax.microedition.lcdui.Graphics;

// Table layout and rendering.
public class BlackjackTableView {
	public static int designWidth = 240;
	public static int hiddenOffsetY = -115;
	public static int layoutWidth = 320;
	public static int cardWidth = 20;
	public static int cardHeight = 26;
	public static int extraCardX = 9;
	public static int extraCardY = 265;
	public static int standCardX = 213;
	public static int standCardY = 265;
	public static int handOffsetY = 90;
	public static int handOffsetX = 161;
	public static int secondCardOffsetY;
	public static int secondCardOffsetX;
	public static int cardSpacingY = 17;
	public static int cardSpacingX = 0;
	public static int splitOffsetY;
	public static int splitOffsetX;
	public static int leftMarkerX;
	public static int dealerChipY;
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
	public static int splitChipX;
	public static int splitChipY;
	public static int markerX;
	public static int markerY;
	public static int insuranceIconX = 54;
	public static int insuranceIconY = 104;
	public static int pileIconX = 59;
	public static int pileIconY = 140;
	public static int chipSlotWidth = 26;
	public static int cardBadgeY = 235;
	public static int cardBadgeX = 62;
	public static int dealerBadgeX = 21;
	public static int dealerBadgeY = 82;
	public static int dealerBadge2X;
	public static int dealerBadge2Y;
	public static int seatOneX;
	public static int seatTwoX;
	public static int seatOneY;
	public static int seatTwoY;
	public static int cardSlotWidth = 52;
	public static int cardSlotHeight = 36;
	public static int rowY = 261;
	public static int firstSlotX = 6;
	public static int slotSpacing = 59;
	public static int splitSlotX = 93;
	public static int splitSlotY;
	public static int slotFiveX = 95;
	public static int slotFiveY = 158;
	public static int slotSixX = 95;
	public static int slotSixY = 194;
	public static int chipStackX = 29;
	public static int chipStackY = 264;
	public static int chipStackSpacing = 40;
	public static int chipWidth = 43;
	public static int chipHeight = 45;
	public static int badgeOffsetX = 40;
	public static int badgeOffsetY = -4;
	public static int markOffsetX = -3;
	public static int markOffsetY = -4;
	public static Rect[] slotRects;
	public static int modeIdle;
	public static int modeActive;
	public static int[][] chipPositions;
	public int viewWidth;
	public int viewHeight;
	private BlackjackGame tableState;
	private double chipSlideX;
	private int unusedCounter;

	static {
		handOffsetY = 90;
		handOffsetX = 161;
		// The derived offsets must be set after their bases. secondCardOffsetY = 90 + 21 = 111 and
		// secondCardOffsetX = 161 + 4 = 165. The *OffsetY values are passed as x arguments and the
		// *OffsetX values as y arguments in drawHand, so the names do not match the axes.
		secondCardOffsetY = handOffsetY + 21;
		secondCardOffsetX = handOffsetX + 4;
		splitOffsetY = handOffsetY + 38;
		splitOffsetX = handOffsetX - 16;
		leftMarkerX = handOffsetY - 5;
		dealerChipY = handOffsetX + 33;
		betLabelX = handOffsetY - 10;
		betLabelY = handOffsetX - 3;
		insuranceLabelX = handOffsetY - 10;
		insuranceLabelY = handOffsetX + 24;
		winningsLabelX = handOffsetY - 10;
		winningsLabelY = handOffsetX + 51;
		dealerCardX = 90;
		dealerCardY = 27;
		dealerSecondCardX = dealerCardX + 21;
		dealerSecondCardY = dealerCardY + 4;
		dealerSplitX = dealerCardX + 38;
		dealerSplitY = dealerCardY + 10;
		splitChipX = dealerCardX - 5;
		splitChipY = dealerCardY + 33;
		markerX = dealerCardX - 5;
		markerY = dealerCardY;
		cardBadgeX = 62;
		dealerBadge2X = dealerBadgeX + 52;
		dealerBadge2Y = dealerBadgeY + 21;
		seatOneX = dealerBadgeX + 42;
		seatTwoX = dealerBadgeX + 108;
		seatOneY = dealerBadgeY + 42;
		seatTwoY = dealerBadgeY + 42;
		splitSlotY = rowY;
		// This is the default hit-rect table, in the same index order the constructor rebuilds.
		// For example, rect 1 spans x 6 + 59 = 65 to 117 and y 261 to 297.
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
				new Rect(extraCardX, extraCardY, extraCardX + cardWidth, extraCardY + cardHeight),
				new Rect(standCardX, standCardY, standCardX + cardWidth, standCardY + cardHeight),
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
		chipSlideX = 0.0D;
		unusedCounter = 0;
		this.tableState = tableState;
		// Heights 261 to 319 only lower the bottom rows. handOffsetX is unchanged here, so the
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
			extraCardY = 250;
			standCardY = 250;
			cardBadgeY = 230;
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
			slotRects[16] = new Rect(extraCardX, extraCardY, extraCardX + cardWidth, extraCardY + cardHeight);
			slotRects[17] = new Rect(standCardX, standCardY, standCardX + cardWidth, standCardY + cardHeight);
			slotRects[18] = new Rect(seatOneX, seatOneY, seatOneX + cardSlotWidth, seatOneY + cardSlotHeight);
			slotRects[19] = new Rect(seatTwoX, seatTwoY, seatTwoX + cardSlotWidth, seatTwoY + cardSlotHeight);
		} else if (SpriteCanvas.screenHeight <= 260) {
			extraCardY = 210;
			standCardY = 210;
			layoutWidth = 260;
			handOffsetX = 140;
			secondCardOffsetY = handOffsetY + 21;
			secondCardOffsetX = handOffsetX + 4;
			splitOffsetY = handOffsetY + 38;
			splitOffsetX = handOffsetX - 16;
			leftMarkerX = handOffsetY - 5;
			dealerChipY = handOffsetX + 33;
			betLabelX = handOffsetY - 10;
			betLabelY = handOffsetX - 3;
			insuranceLabelX = handOffsetY - 10;
			insuranceLabelY = handOffsetX + 24;
			winningsLabelX = handOffsetY - 10;
			winningsLabelY = handOffsetX + 51;
			dealerCardY = 6;
			dealerSecondCardX = dealerCardX + 21;
			dealerSecondCardY = dealerCardY + 4;
			dealerSplitX = dealerCardX + 38;
			dealerSplitY = dealerCardY + 10;
			splitChipX = dealerCardX - 5;
			splitChipY = dealerCardY + 33;
			markerX = dealerCardX - 5;
			markerY = dealerCardY;
			insuranceIconX = 56;
			insuranceIconY = 83;
			pileIconX = 61;
			pileIconY = 120;
			cardBadgeY = 213;
			dealerBadgeY = 60;
			dealerBadge2Y = dealerBadgeY + 21;
			seatOneY = dealerBadgeY + 42;
			seatTwoY = dealerBadgeY + 42;
			rowY = 226;
			splitSlotX = 93;
			splitSlotY = rowY;
			slotFiveX = 95;
			slotFiveY = 136;
			slotSixX = 95;
			slotSixY = 172;
			chipStackX = 29;
			chipStackY = 231;
			// The index of each rect matches the button index used by pendingButton and cursor:
			// 0-3 are the action row, 4 is the split slot, 5-6 the bet buttons, 7-8 and 14-15 and
			// 18-19 the two seat buttons, 9-13 the chip stacks, and 16-17 the hand arrows. Keep
			// this order in all three builds.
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
			slotRects[16] = new Rect(extraCardX, extraCardY, extraCardX + cardWidth, extraCardY + cardHeight);
			slotRects[17] = new Rect(standCardX, standCardY, standCardX + cardWidth, standCardY + cardHeight);
			slotRects[18] = new Rect(seatOneX, seatOneY, seatOneX + cardSlotWidth, seatOneY + cardSlotHeight);
			slotRects[19] = new Rect(seatTwoX, seatTwoY, seatTwoX + cardSlotWidth, seatTwoY + cardSlotHeight);
		}
	}

	/**
	 * Draws one frame and returns early while GameAssets.loaded is false, so no asset is touched
	 * before loading ends. Anchor 4 | 16 is LEFT | TOP in MIDP Graphics, so every x, y here is an
	 * image's top-left corner. viewWidth and viewHeight are refreshed on each call.
	 */
	public void render(Graphics g, int w, int h) {
		viewWidth = w;
		viewHeight = h;
		// Loading screen
		if (!GameAssets.loaded) {
			g.setColor(0);
			g.fillRect(0, 0, viewWidth, viewHeight);
			return;
		}

		// Background
		g.drawImage(GameAssets.bgTable, 0, 0, 4 | 16);

		// Dealer hits soft 17 indicator
		if (GameTable.dealerHitsSoft17) {
			g.drawImage(GameAssets.bgDealerHitsSoft17, insuranceIconX, insuranceIconY, 4 | 16);
		}

		// Insurance indicator
		if (GameTable.insuranceRule > 0) {
			g.drawImage(GameAssets.bgInsurance, pileIconX, pileIconY, 4 | 16);
		}

		// State-specific rendering
		if (tableState.phase == 0) {
			drawEffects(g, false);

			if (tableState.fiveCardActive) {
				drawLabel(g, betLabelX, betLabelY, "BET", tableState.playerBetDisplay.toString());

				// Draw all betting slots
				if (tableState.playerBet.isPositive()) {
					drawChipSlot(g, slotFiveX, slotFiveY, 5, tableState.pendingButton == 5, false);
					drawChipSlot(g, slotSixX, slotSixY, 6, tableState.pendingButton == 6, false);
				} else {
					drawChipSlot(g, slotFiveX, slotFiveY, 5, false, true);
					drawChipSlot(g, slotSixX, slotSixY, 6, false, true);
				}

				// Draw highlight
				if (tableState.cursor == 5) {
					g.drawImage(GameAssets.buttonHighlight, slotFiveX + markOffsetX, slotFiveY + markOffsetY, 4 | 16);
				} else if (tableState.cursor == 6) {
					g.drawImage(GameAssets.buttonHighlight, slotSixX + markOffsetX, slotSixY + markOffsetY, 4 | 16);
				} else if (tableState.cursor >= 9 && tableState.cursor <= 13) {
					// Cursor values 9-13 map to chip stacks 0-4. The highlight sits 4 px up and
					// left of the stack.
					g.drawImage(GameAssets.buttonChipHighlight, chipStackX + (tableState.cursor - 9) * chipStackSpacing - 4, chipStackY - 4, 4 | 16);
				}

				// This shows the game-over banner only when nothing is bet and the bank is below
				// the amount (1, 0).
				if (tableState.playerBet.isZero() && tableState.bank.isLessThan(1, 0)) {
					g.drawImage(GameAssets.bigBanner, dealerBadgeX, dealerBadgeY - 20, 4 | 16);
					g.drawImage(GameAssets.bigBannerGameOver, dealerBadge2X, dealerBadge2Y - 20, 4 | 16);
				}
			}

			drawBank(g);

			if (tableState.dealerFinished) {
				g.drawImage(GameAssets.placeBets, cardBadgeX, cardBadgeY, 4 | 16);
			}

			// Stack of chips placed for bet
			if (tableState.fiveCardCount > 0) {
				// Stack i shows row i of the 26 x 25 betChips sheet through a one-cell clip. When
				// the pending button is that stack's chip (9 + i), the sheet shifts one cell left
				// to show the next column. The clip must be reset after the loop, before drawing
				// the effects.
				for (int i = 0; i < tableState.fiveCardCount; i++) {
					g.setClip(chipStackX + i * chipStackSpacing, chipStackY, 26, 25);
					int slideIndex = -1;
					if (tableState.pendingButton >= 9 && tableState.pendingButton <= 13) {
						slideIndex = tableState.pendingButton - 9;
					}
					if (slideIndex == i) {
						g.drawImage(GameAssets.betChips, chipStackX - 26 + i * chipStackSpacing, chipStackY - 25 * i, 4 | 16);
					} else {
						g.drawImage(GameAssets.betChips, chipStackX + i * chipStackSpacing, chipStackY - 25 * i, 4 | 16);
					}
				}
			}

			// Reset clip and draw effects on top
			g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
			drawEffects(g, true);

		} else if (tableState.phase == 6) {
			drawHiddenCards(g);
			drawBank(g);

		} else if (tableState.phase == 4 || tableState.phase == 7 || tableState.phase == 8) {
			drawPlayerHands(g);
			drawHiddenCards(g);
			drawBank(g);

		} else if (tableState.phase == 1) {
			drawPlayerHands(g);
			// The current hand is placed at slide 0. Earlier hands get negative offsets and later
			// ones positive steps of handStepWidth.
			int slide = -(tableState.currentHand * handStepWidth);
			for (int i = 0; i < tableState.handCount; i++) {
				drawHand(g, i, slide);
				slide += handStepWidth;
			}

			// Draw hand slots
			if (tableState.insuranceOffered) {
				drawSplitSeatsStandard(g);
			} else if (tableState.earlySurrenderOffered) {
				drawSplitSeatsSurrender(g);
			} else if (tableState.evenMoneyOffered) {
				drawSplitSeatsAlternate(g);
			}

			drawEffects(g, false);
			drawBank(g);
			drawSideBets(g);

			// Draw effects on top
			drawEffects(g, true);

		} else {
			drawPlayerHands(g);
			int slide = -(tableState.currentHand * handStepWidth);
			for (int i = 0; i < tableState.handCount; i++) {
				drawHand(g, i, slide);
				slide += handStepWidth;
			}

			drawHiddenCards(g);
			drawActionMarker(g);

			// Draw hand options slots
			if (tableState.insuranceOffered) {
				drawSplitSeatsStandard(g);
			} else if (tableState.earlySurrenderOffered) {
				drawSplitSeatsSurrender(g);
			} else if (tableState.evenMoneyOffered) {
				drawSplitSeatsAlternate(g);
			}

			drawBank(g);
			drawSideBets(g);
		}
	}

	/**
	 * Buttons is a sheet of 52 x 32 cells: the column picks the state and the row is btnIdx.
	 * disabled overrides active. For example, btnIdx 5 when active draws at x - 52, y - 160,
	 * clipped to one cell. The clip is reset to the full screen before returning.
	 */
	public void drawChipSlot(Graphics g, int x, int y, int btnIdx, boolean active, boolean disabled) {
			int sy = 0;
			if (active) sy = 52;
			if (disabled) sy = 104;
			g.setClip(x, y, 52, 32);
			g.drawImage(GameAssets.buttons, x - sy, y - btnIdx * 32, 4 | 16);
			g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
		}

	public void drawBank(Graphics g) {
		String balStr = tableState.currencySymbol + tableState.bankDisplay.toString();
		// On screens of 260 px or less, the balance is centred on x = 18. Otherwise it starts at
		// (38, 5).
		if (SpriteCanvas.screenHeight <= 260) {
			GameAssets.smallNumericFont.drawText(g, balStr, 18 - GameAssets.smallNumericFont.stringWidth(balStr) / 2, 20);
		} else {
			GameAssets.smallNumericFont.drawText(g, balStr, 38, 5);
		}
	}

	/**
	 * Hands are laid out handStepWidth (250) px apart. A hand whose first card would start past
	 * the screen's right edge is skipped. The vectors at handIdx must all have an entry for every
	 * hand below handCount.
	 */
	public void drawHand(Graphics g, int handIdx, int slide) {
		if (slide + handOffsetY > SpriteCanvas.screenWidth) return;
		// Draw cards in this player hand
		int numCards = ((Integer) tableState.handCardCounts.elementAt(handIdx)).intValue();
		String handLabel = (String) tableState.handLabels.elementAt(handIdx);
		Money bet = (Money) tableState.handBets.elementAt(handIdx);
		Money win = (Money) tableState.handBetDisplays.elementAt(handIdx);

		for (int i = 0; i < numCards; i++) {
			Card card = tableState.round.getHand(handIdx).getCard(i);
			if (i == 0) {
				drawCard(g, card, slide + handOffsetY, handOffsetX, false);
			} else if (i == 1) {
				drawCard(g, card, slide + secondCardOffsetY, secondCardOffsetX, false);
			} else {
				// From the third card on, each card steps cardSpacingY (17) px along x from the
				// second card. For example, card 3 (i = 2) lands at slide + 111 + 17.
				drawCard(g, card, slide + secondCardOffsetY + cardSpacingY * (i - 1), secondCardOffsetX + cardSpacingX * (i - 1), false);
			}
		}

		if (numCards >= 2) {
			int labelX = slide + secondCardOffsetY + cardSpacingY * (numCards - 2) + 53;
			int labelY = secondCardOffsetX + 4;
			GameGlobals.komikThinFont.drawText(g, handLabel, labelX + 1, labelY + 1);
			GameGlobals.komikThinWhiteFont.drawText(g, handLabel, labelX, labelY);
		}

		// Each drawn hand overwrites betText and insuranceText in the game state. After the loop
		// they hold the last hand that was not skipped.
		tableState.betText = tableState.round.getHand(handIdx).getBet().toString();
		tableState.insuranceText = tableState.round.getHand(handIdx).getInsuranceBet().toString();

		// In phase 5 the bet's outcome code picks the label set. Only -2 and a zero bet turn the
		// BET value red. The INSURANCE value is red for every outcome except -2.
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

			Hand currentHand = tableState.round.getHand(handIdx);
			if (currentHand.isInsured()) {
				drawLabel(g, slide + insuranceLabelX, insuranceLabelY, "INSURANCE", tableState.insuranceText);
			}
		}
	}

	public void drawPlayerHands(Graphics g) {

		for (int i = 0; i < tableState.actionCount; i++) {
			Card dealerCard = tableState.round.getDealerHand().getCard(i);
			// Position: first card at x=90, rest shift slightly
			int cardX = dealerCardX;
			int cardY = dealerCardY;
			// The first dealer card is face down unless the phase is 2, 5, 6 or 8, or the slide
			// animation is running, in which case it is drawn as a back.
			if (i == 0) {
				// Use animation position if first card is animating
				if (tableState.messageTimer > 0) {
					// messageTimer counts down from 20 at most. The card moves left 2 px per
					// frame, reaches 70 at timer 10, and then returns: timer 15 and timer 5 both
					// give 90 - 10 = 80.
					if (tableState.messageTimer <= 10) cardX = dealerCardX - 2 * tableState.messageTimer;
					else cardX = dealerCardX - 2 * (20 - tableState.messageTimer);
					cardY = dealerCardY;
					drawCard(g, dealerCard, cardX, cardY, true);
					// The decrement happens while drawing, so the animation advances once per
					// render call. Rendering the same frame twice runs it twice as fast.
					tableState.messageTimer--;
				} else if (tableState.phase == 2 || tableState.phase == 5 || tableState.phase == 8 || tableState.phase == 6) {
					drawCard(g, dealerCard, cardX, cardY, false);
				} else {
					drawCard(g, dealerCard, cardX, cardY, true);
				}
			} else if (i == 1) {
				cardY = dealerSecondCardY;
				cardX = dealerSecondCardX;
				drawCard(g, dealerCard, cardX, cardY, false);
			} else {
				cardY = dealerSecondCardY + cardSpacingX * (i - 1);
				cardX = dealerSecondCardX + cardSpacingY * (i - 1);
				drawCard(g, dealerCard, cardX, cardY, false);
			}
		}
		// Show dealer total if cards aren't hidden
		if (tableState.phase == 2 || tableState.phase == 5 || tableState.phase == 8) {
			String dealerTotalStr = tableState.dealerLabel;
			int lx = dealerSecondCardX + dealerCardSpacingX * (tableState.actionCount - 2) + 53;
			int ly = dealerSecondCardY + 4;
			GameGlobals.komikThinFont.drawText(g, dealerTotalStr, lx + 1, ly + 1);
			GameGlobals.komikThinWhiteFont.drawText(g, dealerTotalStr, lx, ly);
		}
	}

	/**
	 * Picks row indexes into the 84 x 30 handLabels sheet: playerAssign for the player marker and
	 * dealerAssign for the dealer marker. -1 means no marker. chipSlideX is reset to 0 on each
	 * call, so markers sit at their base x.
	 */
	public void drawActionMarker(Graphics g) {
		int playerAssign = -1;
		int dealerAssign = -1;
		chipSlideX = 0.0D;

		if (tableState.phase == 3 || tableState.phase == 9) {
			Hand currHand = tableState.round.getCurrentHand();
			if (currHand.isSurrendered()) {
				playerAssign = 6;
			} else {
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
			Hand dealerHand = tableState.round.getDealerHand();
			Hand playerHand = tableState.round.getCurrentHand();
			if (playerHand.isSurrendered()) {
				dealerAssign = -1;
				playerAssign = 6;
			} else if (playerHand.tookEvenMoney()) {
				dealerAssign = -1;
				playerAssign = 7;
			} else if (playerHand.isBlackjack()) {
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
					dealerAssign = 3;
					playerAssign = playerHand.getTotal() == 21 ? 1 : 2;
				} else if (dealerHand.getTotal() == playerHand.getTotal()) {
					dealerAssign = 4;
					playerAssign = 4;
				} else {
					dealerAssign = dealerHand.getTotal() == 21 ? 1 : 2;
					playerAssign = 3;
				}
			}
		}

		if (playerAssign > -1) {
			g.setClip(leftMarkerX + (int) chipSlideX, dealerChipY, 84, 30);
			// Subtracting row * 30 from y scrolls the sheet so that only the chosen row shows
			// inside the clip.
			g.drawImage(GameAssets.handLabels, leftMarkerX + (int) chipSlideX, dealerChipY - playerAssign * 30, 4 | 16);
			g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
		}
		if (dealerAssign > -1) {
			g.setClip(splitChipX + (int) chipSlideX, splitChipY, 84, 30);
			g.drawImage(GameAssets.handLabels, splitChipX + (int) chipSlideX, splitChipY - dealerAssign * 30, 4 | 16);
			g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
		}
	}

	/**
	 * cardBases holds 51 x 73 cells, one column per suit. The back is column 204 / 51 = 4. A null
	 * card with faceDown false draws nothing. cardNumbers is a grid of 10 x 12 cells: the column
	 * is the rank, and suits 0 and 2 take row 0 while the other suits take row 1.
	 */
	public static void drawCard(Graphics g, Card card, int x, int y, boolean faceDown) {
		if (faceDown) {
			g.setClip(x, y, 51, 73);
			g.drawImage(GameAssets.cardBases, x - 204, y, 4 | 16);  // Card back frame
			g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
		} else if (card != null) {
			int suitCol = card.getSuitIndex();
			int rankRow = card.getRankIndex();
			// Draw card background (sprite at suit column)
			g.setClip(x, y, 51, 73);
			g.drawImage(GameAssets.cardBases, x - suitCol * 51, y, 4 | 16);
			g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
			// Draw card number (row depends on suit)
			int numY = y + 7;
			int numX = x + 5 ;
			g.setClip(numX, numY, 10, 12);
			if (suitCol == 0 || suitCol == 2) {
				// Suits 0 and 2 use the first row
				g.drawImage(GameAssets.cardNumbers, numX - 10 * rankRow, numY, 4 | 16);
			} else {
				// Other suits use the second row
				g.drawImage(GameAssets.cardNumbers, numX - 10 * rankRow, numY - 12, 4 | 16);
			}
			g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
		}
	}

	/**
	 * Phase 3 draws the action buttons 0-3. Only 1 has no availability check. Phase 5 draws button
	 * 4 plus the previous and next hand arrows, which appear only when such a hand exists.
	 */
	public void drawSideBets(Graphics g) {
		if (tableState.phase == 3) {
			// Draw all betting slots
			if (tableState.round.canHitCurrent()) {
				drawChipSlot(g, firstSlotX, rowY, 0, tableState.pendingButton == 0, false);
			} else {
				drawChipSlot(g, firstSlotX, rowY, 0, false, true);
			}
			drawChipSlot(g, firstSlotX + slotSpacing, rowY, 1, tableState.pendingButton == 1, false);

			if (tableState.round.canDoubleCurrent()) {
				drawChipSlot(g, firstSlotX + 2 * slotSpacing, rowY, 2, tableState.pendingButton == 2, false);
			} else {
				drawChipSlot(g, firstSlotX + 2 * slotSpacing, rowY, 2, false, true);
			}

			if (tableState.round.canSplitCurrent()) {
				drawChipSlot(g, firstSlotX + 3 * slotSpacing, rowY, 3, tableState.pendingButton == 3, false);
			} else {
				drawChipSlot(g, firstSlotX + 3 * slotSpacing, rowY, 3, false, true);
			}

			// Draw highlight
			if (tableState.cursor == 0) {
				g.drawImage(GameAssets.buttonHighlight, firstSlotX + markOffsetX, rowY + markOffsetY, 4 | 16);
			} else if (tableState.cursor == 1) {
				g.drawImage(GameAssets.buttonHighlight, firstSlotX + 1 * slotSpacing + markOffsetX, rowY + markOffsetY, 4 | 16);
			} else if (tableState.cursor == 2) {
				g.drawImage(GameAssets.buttonHighlight, firstSlotX + 2 * slotSpacing + markOffsetX, rowY + markOffsetY, 4 | 16);
			} else if (tableState.cursor == 3) {
				g.drawImage(GameAssets.buttonHighlight, firstSlotX + 3 * slotSpacing + markOffsetX, rowY + markOffsetY, 4 | 16);
			}
			// Show hint star once no animations are running
			if (tableState.hintsEnabled) {
				// The hint star is drawn only after all animations have finished. Each lastAction
				// value moves it over its button. Action 9 instead puts it near the bottom-left
				// with a "Surrender" caption.
				if (tableState.animations.isEmpty()) {
					int starX = firstSlotX + badgeOffsetX;
					int starY = rowY + badgeOffsetY;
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
						starX = 4;
						starY = SpriteCanvas.screenHeight - 60;
						GameGlobals.komikThinFont.drawText(g, "Surrender", starX + 24 + 1, starY + 4 + 1);
						GameGlobals.komikThinWhiteFont.drawText(g, "Surrender", starX + 24, starY + 4);
					}

					if (showStar) {
						g.drawImage(GameAssets.hintStar, starX, starY, 4 | 16);
					}
				}
			}
		} else if (tableState.phase == 5) {
			drawChipSlot(g, splitSlotX, splitSlotY, 4, tableState.pendingButton == 4, false);

			if (tableState.cursor == 4) {
				g.drawImage(GameAssets.buttonHighlight, splitSlotX + markOffsetX, splitSlotY + markOffsetY, 4 | 16);
			}

			// Draw hand slots
			if (tableState.currentHand > 0) {
				if (tableState.pendingButton == 16) {
					g.drawImage(GameAssets.handLeftDown, extraCardX, extraCardY, 4 | 16);
				} else {
					g.drawImage(GameAssets.handLeftUp, extraCardX, extraCardY, 4 | 16);
				}

				if (tableState.cursor == 16) {
					g.drawImage(GameAssets.handLeftHighlight, extraCardX - 5, extraCardY - 5, 4 | 16);
				}
			}

			if (tableState.handCount - 1 > tableState.currentHand) {
				if (tableState.pendingButton == 17) {
					g.drawImage(GameAssets.handRightDown, standCardX, standCardY, 4 | 16);
				} else {
					g.drawImage(GameAssets.handRightUp, standCardX, standCardY, 4 | 16);
				}

				if (tableState.cursor == 17) {
					g.drawImage(GameAssets.handRightHighlight, standCardX - 3, standCardY - 5, 4 | 16);
				}
			}
		}
	}

	public void drawHiddenCards(Graphics g) {
		drawEffects(g, true);
	}

	/**
	 * This is called twice per frame: false for the background layer, then true for the
	 * foreground. Which hand and card an effect draws depends on type and id.
	 */
	public void drawEffects(Graphics g, boolean foreground) {
		int numEffects = tableState.animations.size();

		for (int i = 0; i < numEffects; i++) {
			Object effect;
			effect = (Animation) tableState.animations.elementAt(i);

			int etype = ((Animation) effect).type;
			int eid = ((Animation) effect).id;
			int elayer = ((Animation) effect).layer;

			if (foreground) {
				if (etype == 7) {
					g.drawImage(GameAssets.cardCheck, markerX, markerY, 4 | 16);
				} else if (etype == 8 || etype == 9 || etype == 10) {
					// Flying chips
					g.setClip(((Animation) effect).x, ((Animation) effect).y, 26, 25);
					// Chip effects pick sheet row id (25 px each) through a 26 x 25 clip.
					g.drawImage(GameAssets.betChips, ((Animation) effect).x, ((Animation) effect).y - 25 * ((Animation) effect).id, 4 | 16);
					g.setClip(0, 0, SpriteCanvas.screenWidth, SpriteCanvas.screenHeight);
				} else if (etype == 2) {
					// Face-down first dealer card
					drawCard(g, tableState.round.getDealerHand().getCard(0), ((Animation) effect).x, ((Animation) effect).y, true);
				} else if (etype == 3 || etype == 5 || etype == 12) {
					// Dealer hand cards
					drawCard(g, tableState.round.getDealerHand().getCard(eid), ((Animation) effect).x, ((Animation) effect).y, false);
				} else if (etype == 4 || etype == 1 || etype == 0 || etype == 11 || etype == 14) {
					// Current hand cards
					drawCard(g, tableState.round.getCurrentHand().getCard(eid), ((Animation) effect).x, ((Animation) effect).y, false);
				} else if (etype == 13) {
					if (eid == 0) {
						// First card of the previous hand
						drawCard(g, tableState.round.getHand(tableState.currentHand - 1).getCard(0), ((Animation) effect).x, ((Animation) effect).y, false);
					} else if (eid == 1) {
						// First card of the current hand
						drawCard(g, tableState.round.getCurrentHand().getCard(0), ((Animation) effect).x, ((Animation) effect).y, false);
					}
				} else if (etype == 15) {
					// Card of the given hand
					drawCard(g, tableState.round.getHand(eid).getCard(elayer), ((Animation) effect).x, ((Animation) effect).y, false);
				}
			} else {
				// Background layer effects
				if (etype == 17 || etype == 18) {
					g.drawImage(GameAssets.placeBets, ((Animation) effect).x, ((Animation) effect).y, 4 | 16);
				}
			}
		}
	}

	public void drawLabel(Graphics g, int x, int y, String label, String value) {
		drawLabelValue(g, x, y, label, value, false);
	}

	/**
	 * Anchor 8 | 16 is RIGHT | TOP, so the label image ends at x. The value is drawn one label
	 * height plus 1 px lower, shifted left by its numericFont width so it also ends at x. The red
	 * font is positioned using the same width.
	 */
	public void drawLabelValue(Graphics g, int x, int y, String label, String value, boolean bust) {
		if (label.equals("BET")) {
			g.drawImage(GameAssets.betLabel, x, y, 8 | 16);
			y += GameAssets.betLabel.getHeight() + 1;
		} else if (label.equals("INSURANCE")) {
			g.drawImage(GameAssets.insuranceLabel, x, y, 8 | 16);
			y += GameAssets.insuranceLabel.getHeight() + 1;
		} else if (label.equals("WINNINGS")) {
			g.drawImage(GameAssets.winningsLabel, x, y, 8 | 16);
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

	private void drawSplitSeatsStandard(Graphics g) {
		g.drawImage(GameAssets.bigBanner, dealerBadgeX, dealerBadgeY, 4 | 16);
		g.drawImage(GameAssets.bigBannerInsurance, dealerBadge2X, dealerBadge2Y, 4 | 16);
		drawChipSlot(g, seatOneX, seatOneY, 7, tableState.pendingButton == 7, false);
		drawChipSlot(g, seatTwoX, seatTwoY, 8, tableState.pendingButton == 8, false);

		// Draw highlight
		if (tableState.cursor == 8) {
			g.drawImage(GameAssets.buttonHighlight, seatTwoX + markOffsetX, seatTwoY + markOffsetY, 4 | 16);
		} else if (tableState.cursor == 7) {
			g.drawImage(GameAssets.buttonHighlight, seatOneX + markOffsetX, seatOneY + markOffsetY, 4 | 16);
		}

		if (tableState.hintsEnabled) {
			int starX = seatTwoX + badgeOffsetX;
			int starY = seatTwoY + badgeOffsetY;
			g.drawImage(GameAssets.hintStar, starX, starY, 4 | 16);
		}
	}

	private void drawSplitSeatsAlternate(Graphics g) {
		g.drawImage(GameAssets.bigBanner, dealerBadgeX, dealerBadgeY, 4 | 16);
		g.drawImage(GameAssets.bigBannerEvenMoney, dealerBadge2X, dealerBadge2Y, 4 | 16);
		// The Alternate and Surrender variants reuse sheet rows 7 and 8 but track their own
		// pending and cursor indices (18/19 and 14/15).
		drawChipSlot(g, seatOneX, seatOneY, 7, tableState.pendingButton == 18, false);
		drawChipSlot(g, seatTwoX, seatTwoY, 8, tableState.pendingButton == 19, false);

		// Draw highlight
		if (tableState.cursor == 19) {
			g.drawImage(GameAssets.buttonHighlight, seatTwoX + markOffsetX, seatTwoY + markOffsetY, 4 | 16);
		} else if (tableState.cursor == 18) {
			g.drawImage(GameAssets.buttonHighlight, seatOneX + markOffsetX, seatOneY + markOffsetY, 4 | 16);
		}

		if (tableState.hintsEnabled) {
			int starX = seatTwoX + badgeOffsetX;
			int starY = seatTwoY + badgeOffsetY;
			g.drawImage(GameAssets.hintStar, starX, starY, 4 | 16);
		}
	}

	private void drawSplitSeatsSurrender(Graphics g) {
		g.drawImage(GameAssets.bigBanner, dealerBadgeX, dealerBadgeY, 4 | 16);
		g.drawImage(GameAssets.bigBannerSurrender, dealerBadge2X, dealerBadge2Y, 4 | 16);
		drawChipSlot(g, seatOneX, seatOneY, 7, tableState.pendingButton == 14, false);
		drawChipSlot(g, seatTwoX, seatTwoY, 8, tableState.pendingButton == 15, false);

		// Draw highlight
		if (tableState.cursor == 15) {
			g.drawImage(GameAssets.buttonHighlight, seatTwoX + markOffsetX, seatTwoY + markOffsetY, 4 | 16);
		} else if (tableState.cursor == 14) {
			g.drawImage(GameAssets.buttonHighlight, seatOneX + markOffsetX, seatOneY + markOffsetY, 4 | 16);
		}

		if (tableState.hintsEnabled) {
			int starX = seatTwoX + badgeOffsetX;
			int starY = seatTwoY + badgeOffsetY;

			// Star on the first button for action 9
			if (tableState.round.lastAction == 9) {
				starX = seatOneX + badgeOffsetX;
				starY = seatOneY + badgeOffsetY;
				g.drawImage(GameAssets.hintStar, starX, starY, 4 | 16);
			} else {
				g.drawImage(GameAssets.hintStar, starX, starY, 4 | 16);
			}
		}
	}
}
