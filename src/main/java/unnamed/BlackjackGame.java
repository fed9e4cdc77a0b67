/*
 * Runs a blackjack table screen: it holds the player's bank and bet, drives a GameTable through a
 * numeric phase, and queues Animation objects whose completion moves play on to the next step. Key
 * and pointer presses store a pendingButton, and the release calls performAction, which compares
 * the choice with the table's recommended play, records it, and then deals, doubles, splits,
 * answers insurance, even money or surrender, moves chips, or switches hands. onTick steps the
 * displayed money towards the real amounts and advances every animation; each finished one goes to
 * onAnimationFinished, which updates card counts and picks the next phase, deal or settlement.
 * Per-hand data sits in Vectors indexed by hand number, and toByteArray and restoreState write and
 * read all of this state in one fixed order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import net.ixtalio.blackjack.Blackjack;

/**
 * Button ids shared by cursor, pendingButton, slotRects and performAction: 0 hit, 1 stand, 2
 * double, 3 split, 4 clear the table for a new round, 5 deal, 6 take the bet back, 7 and 8 accept
 * or decline insurance, 9 to 13 add a 1, 5, 10, 25 or 50 chip, 14 and 15 accept or decline
 * surrender, 16 and 17 previous or next hand, 18 and 19 accept or decline even money.
 */
public class BlackjackGame extends SpriteCanvas {
    public boolean soundEnabled = false;
    public boolean doubleAfterSplit = false;
    public boolean resplitAllowed = false;
    public boolean hintsEnabled = false;
    public boolean adviceEnabled = false;
    /**
     * Set by newGame or by a restoreState that read every field; isReady reports it.
     */
    public boolean ready = false;
    /**
     * Whole-dollar amount; field initializers run in order, so bank and bankDisplay start at 100
     * here, and later values from setStartingCash only reach the bank at the next newGame.
     */
    public int startingCash = 100;
    public int currencyIndex = 0;
    public String currencySymbol = "$";
    public Blackjack midlet = null;
    public HandStats scoreboard = null;
    public GameTable round;
    public BlackjackTableView layout;
    /**
     * Phases as the code uses them: 0 betting, 1 initial deal and insurance, even money or
     * surrender offers, 2 dealer's turn, 3 player decision, 4 split in progress, 5 hands settled,
     * 6 cards clearing, 7 and 8 sliding hands while playing or while reviewing settled hands, 9
     * waiting before play returns to the previous split hand.
     */
    public int phase = 0;
    /**
     * The stake placed before the deal; splitting, doubling and insurance all charge amounts based
     * on it, and nextRound reuses it as the next bet.
     */
    public Money playerBet = new Money(0);
    /**
     * Display copies that onTick moves a step at a time towards playerBet and bank, so amounts
     * appear to count up or down.
     */
    public Money playerBetDisplay = new Money(0);
    public Money bank = new Money(startingCash);
    public Money bankDisplay = new Money(startingCash);
    /**
     * One amount per hand; settleHands stores each hand's result here, and handBetDisplays starts
     * again at zero so the result counts up on screen.
     */
    public Vector handBets;
    public Vector handBetDisplays;
    /**
     * Dealer cards whose deal animation has finished, used to place the next dealer card.
     */
    public int dealerCardCount = 0;
    /**
     * Per hand, the cards whose deal animation has finished, which can lag behind the cards the
     * round holds; card positions and hand labels are computed from these counts.
     */
    public Vector handCardCounts;
    /**
     * Per hand, whether insurance was already answered, so it is offered at most once per hand.
     */
    public Vector insuranceAnswered;
    /**
     * Per hand, whether the early surrender offer was already answered; checkPlayerOptions skips
     * the offer once this is true.
     */
    public Vector earlySurrenderHandled;
    /**
     * Index of the hand in play, into both these Vectors and the round's hands.
     */
    public int currentHand = 0;
    public int handCount = 0;
    public Vector handLabels;
    public String dealerLabel = "";
    /**
     * Running animations; onTick advances them and removes each finished one before passing it to
     * onAnimationFinished, which uses the type to decide what happens next.
     */
    public Vector animations;
    /**
     * Set to 15 when the hole card turns; nothing in this class counts it down.
     */
    public int holeCardTimer = 0;
    public boolean chipStacksShown = false;
    /**
     * Number of chip stacks that have slid into place; set from the id of each finished type 8
     * animation.
     */
    public int chipStackCount = 0;
    public boolean placeBetsShown = false;
    public boolean insuranceOffered = false;
    public boolean evenMoneyOffered = false;
    /**
     * True once no peek is needed (upcard not ten or ace) or the peek has happened; canSurrender
     * uses it for late surrender.
     */
    public boolean dealerPeeked = false;
    public boolean earlySurrenderOffered = false;
    public boolean strategyTableOpen = false;
    /**
     * While true, pendingAction holds the action that differs from the recommended play until the
     * player confirms or cancels it.
     */
    public boolean confirmingAction = false;
    /**
     * Button pressed and waiting for the matching release; -1 when none.
     */
    public int pendingButton = -1;
    /**
     * Button focused for key navigation; -1 means pointer mode, and most code only moves focus
     * when it is not -1, so taps never make a focus ring appear.
     */
    public int cursor = -1;
    public int pendingAction = -1;
    public String betText = "";
    public String insuranceText = "";
    public Vector menuItems = null;
    public int menuIndex = 0;
    public boolean menuOpen = false;
    private String popupTitle;
    private String[] popupLines;
    /**
     * First wrapped popup line drawn; popupVisibleLines is how many fit, and popupScrollDir is -1,
     * 0 or 1 while an arrow key is held.
     */
    private int popupScroll = 0;
    private int popupVisibleLines = 0;
    private int popupScrollDir = 0;
    private boolean popupOpen = false;
    /**
     * 0 selects Yes and 1 selects No in the perfect play confirmation.
     */
    private int confirmChoice = 0;
    /**
     * Vertical offset of the strategy table; tableScrollDir is set while an arrow is held, and
     * tableHeight bounds the scroll.
     */
    private int tableScrollY = 0;
    private int tableScrollDir = 0;
    private int tableHeight = 0;
    /**
     * Button positions recorded each time drawConfirmPanel runs, so onPointerDown hit-tests
     * against the last drawn frame.
     */
    private int confirmYesX = 0;
    private int confirmYesY = 0;
    private int confirmNoX = 0;
    private int confirmNoY = 0;
    public static String[] monthNames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * scoreboard stays null until setScoreboard is called, and newGame and setCurrency dereference
     * it, so setScoreboard must come before either.
     */
    public BlackjackGame(Blackjack midlet) {
        this.midlet = midlet;
        this.layout = new BlackjackTableView(this);
        this.round = new GameTable();
        this.animations = new Vector();
        this.handCardCounts = new Vector();
        this.insuranceAnswered = new Vector();
        this.earlySurrenderHandled = new Vector();
        this.handBets = new Vector();
        this.handBetDisplays = new Vector();
        this.handLabels = new Vector();
    }

    /**
     * Resets the bank to the starting cash and the bet to zero. The chip stack and place-bets sign slide
     * back on screen; the chips are 60 ms apart.
     */
    public void newGame() {
        // Clearing every per-hand list back to one element keeps index 0 valid for the single hand
        // a fresh game starts with.
        this.scoreboard.resetSession();
        this.handCardCounts.removeAllElements();
        this.handCardCounts.addElement(new Integer(0));
        this.handBets.removeAllElements();
        this.handBets.addElement(new Money(0));
        this.handBetDisplays.removeAllElements();
        this.handBetDisplays.addElement(new Money(0));
        this.insuranceAnswered.removeAllElements();
        this.insuranceAnswered.addElement(new Boolean(false));
        this.earlySurrenderHandled.removeAllElements();
        this.earlySurrenderHandled.addElement(new Boolean(false));
        this.currentHand = 0;
        this.handCount = 1;
        this.dealerCardCount = 0;
        this.round.reset();
        this.bank.setWhole(this.startingCash);
        this.bankDisplay.setWhole(this.startingCash);
        this.playerBet.setWhole(0);
        this.playerBetDisplay.setWhole(0);
        this.evenMoneyOffered = false;
        this.insuranceOffered = false;
        this.earlySurrenderOffered = false;
        this.chipStacksShown = false;
        this.phase = 0;
        this.chipStackCount = 0;

        // Each of the five stacks starts 35 px below the screen bottom and rises to chipStackY at
        // the same x; when a type 8 animation ends, onAnimationFinished sets chipStackCount to id
        // + 1, so the fifth marks the stacks as shown.
        for (int i = 0; i < 5; ++i) {
            this.animations.addElement(new Animation(8, i, BlackjackTableView.chipStackX + i * BlackjackTableView.chipStackSpacing, SpriteCanvas.screenHeight + 35, BlackjackTableView.chipStackX + i * BlackjackTableView.chipStackSpacing, BlackjackTableView.chipStackY, 6, i * 60));
        }

        this.placeBetsShown = false;
        // The place bets sign starts 110 px left of the screen and slides in; placeBetsShown
        // becomes true when this type 17 animation finishes.
        this.animations.addElement(new Animation(17, 0, -110, BlackjackTableView.placeBetsY, BlackjackTableView.placeBetsX, BlackjackTableView.placeBetsY, 15, 0L));
        // Focus starts on the 1 chip so keys can place a bet at once.
        this.cursor = 9;
        this.ready = true;
    }

    /**
     * Called when the last clearing animation finishes; resets the per-hand lists to one hand,
     * returns to betting and brings the chips and sign back on screen.
     */
    public void nextRound() {
        this.handCardCounts.removeAllElements();
        this.handCardCounts.addElement(new Integer(0));
        this.handLabels.removeAllElements();
        this.handLabels.addElement(new String(""));
        this.handBets.removeAllElements();
        this.handBets.addElement(new Money(0));
        this.handBetDisplays.removeAllElements();
        this.handBetDisplays.addElement(new Money(0));
        this.insuranceAnswered.removeAllElements();
        this.insuranceAnswered.addElement(new Boolean(false));
        this.earlySurrenderHandled.removeAllElements();
        this.earlySurrenderHandled.addElement(new Boolean(false));
        this.currentHand = 0;
        this.handCount = 1;
        this.dealerCardCount = 0;
        this.chipStacksShown = false;
        this.phase = 0;
        this.earlySurrenderOffered = false;
        this.evenMoneyOffered = false;
        this.insuranceOffered = false;
        this.chipStackCount = 0;

        for (int i = 0; i < 5; ++i) {
            this.animations.addElement(new Animation(8, i, BlackjackTableView.chipStackX + i * BlackjackTableView.chipStackSpacing, SpriteCanvas.screenHeight + 35, BlackjackTableView.chipStackX + i * BlackjackTableView.chipStackSpacing, BlackjackTableView.chipStackY, 6, i * 60));
        }

        this.placeBetsShown = false;
        this.animations.addElement(new Animation(17, 0, -110, BlackjackTableView.placeBetsY, BlackjackTableView.placeBetsX, BlackjackTableView.placeBetsY, 15, 0L));
        // Re-place the previous bet, or go all in when the bank can't cover it.
        if (this.bank.atLeast(this.playerBet)) {
            this.bank.subtractMoney(this.playerBet);
        } else {
            this.playerBet = new Money(this.bank);
            this.bank = new Money(0);
        }

        this.round.clearHands();
    }

    /**
     * setCurrency needs a scoreboard; the starting cash only reaches the bank at the next newGame.
     */
    public void applySettings() {
        this.setCurrency(GameGlobals.currency);
        this.setStartingCash(GameGlobals.startingCash);
        this.setHintsEnabled(GameGlobals.inGameHints);
        this.setAdviceEnabled(GameGlobals.perfectPlayWarning);
        this.setSoundEnabled(GameGlobals.soundEnabled);
    }

    /**
     * Passes the rule globals to the round in the order configure expects; the two false arguments
     * are fixed and not taken from any setting.
     */
    public void applyRules() {
        this.round.configure(GameGlobals.deckIndex, GameGlobals.dealerHitsSoft17, GameGlobals.doubleRule, GameGlobals.insuranceRule, GameGlobals.dealerPeeks, false, false, GameGlobals.hitOnSplitAces, GameGlobals.resplitAces, GameGlobals.doubleOnSplit, GameGlobals.maxSplitHands, GameGlobals.splitAces, GameGlobals.surrenderRule, GameGlobals.shuffleMode);
    }

    public void dealInitialCards() {
        // Snapping the displays to the real values stops onTick counting money while the cards go
        // out.
        this.playerBetDisplay.copyFrom(this.playerBet);
        this.bankDisplay.copyFrom(this.bank);
        this.handCardCounts.removeAllElements();
        this.handCardCounts.addElement(new Integer(0));
        this.handLabels.removeAllElements();
        this.handLabels.addElement(new String(""));
        this.handBets.removeAllElements();
        this.handBets.addElement(new Money(0));
        this.handBetDisplays.removeAllElements();
        this.handBetDisplays.addElement(new Money(0));
        this.insuranceAnswered.removeAllElements();
        this.insuranceAnswered.addElement(new Boolean(false));
        this.earlySurrenderHandled.removeAllElements();
        this.earlySurrenderHandled.addElement(new Boolean(false));
        // The round takes the bet from playerBet; the bank is passed along with it.
        this.round.deal(this.playerBet, this.bank);
        this.currentHand = 0;
        this.handCount = 1;
        this.dealerCardCount = 0;
        this.dealerPeeked = false;
        this.earlySurrenderOffered = false;
        this.phase = 1;
        // Clears any animation still running before the four deal animations are queued.
        this.animations.removeAllElements();
        // Cards go player, dealer, player, dealer at 0, 400, 800 and 1200 ms; the player cards
        // take 20 steps and the dealer cards 15. The last one is type 3, whose end calls
        // checkPlayerOptions.
        this.animations.addElement(new Animation(0, 0, BlackjackTableView.shoeX, BlackjackTableView.shoeY, BlackjackTableView.handCardX, BlackjackTableView.handCardY, 20, 0L));
        this.animations.addElement(new Animation(2, 0, BlackjackTableView.shoeX, BlackjackTableView.shoeY, BlackjackTableView.dealerCardX, BlackjackTableView.dealerCardY, 15, 400L));
        this.animations.addElement(new Animation(1, 1, BlackjackTableView.shoeX, BlackjackTableView.shoeY, BlackjackTableView.secondCardX, BlackjackTableView.secondCardY, 20, 800L));
        this.animations.addElement(new Animation(3, 1, BlackjackTableView.shoeX, BlackjackTableView.shoeY, BlackjackTableView.dealerSecondCardX, BlackjackTableView.dealerSecondCardY, 15, 1200L));
        GameGlobals.playSound("card_deal_2x2");
    }

    /**
     * Action 2 deals to the dealer and 3 to the current player hand; any other value does nothing.
     * Each new card lands beside the cards already shown.
     */
    public void dealCard(int action) {
        if (action == 2) {
            this.round.dealerHit();
            // dealerCardCount counts cards already landed, so with two shown the third card lands
            // one dealerCardSpacingX right of the second card.
            this.animations.addElement(new Animation(5, this.round.getDealerHand().getLastIndex(), BlackjackTableView.shoeX, BlackjackTableView.shoeY, BlackjackTableView.dealerSecondCardX + (this.dealerCardCount - 1) * BlackjackTableView.dealerCardSpacingX, BlackjackTableView.dealerSecondCardY, 15, 0L));
            GameGlobals.playSound("card_deal_1");
        } else if (action == 3) {
            this.round.hit(this.bank);
            // With two cards shown on the current hand, the third lands at secondCardX plus one
            // cardSpacingX. The type 4 end checks for bust, 21 or a double.
            this.animations.addElement(new Animation(4, this.round.getCurrentHand().getLastIndex(), BlackjackTableView.shoeX, BlackjackTableView.shoeY, BlackjackTableView.secondCardX + ((Integer) this.handCardCounts.elementAt(this.currentHand) - 1) * BlackjackTableView.cardSpacingX, BlackjackTableView.secondCardY, 20, 0L));
            GameGlobals.playSound("card_deal_1");
        }

    }

    /**
     * Clearing the dealer label hides the total until the hole card has turned; the type 6 end
     * writes the label and starts the dealer's draw loop.
     */
    public void turnHoleCard() {
        this.dealerLabel = "";
        this.animations.addElement(new Animation(6, 15, 0L));
        this.holeCardTimer = 15;
        GameGlobals.playSound("card_deal_1");
    }

    /**
     * With split hands, play goes back to the previous hand (phase 9, then an animation of type 16
     * calls switchHand(2)). Only the first hand hands over to the dealer.
     */
    public void advanceHand() {
        if (this.currentHand > 0) {
            this.phase = 9;
            this.animations.addElement(new Animation(16, 30, 0L));
        } else {
            this.phase = 2;
            this.turnHoleCard();
            if (this.cursor != -1) {
                // Button 4 clears the table, ready for after settlement.
                this.cursor = 4;
            }
        }

    }

    /**
     * The caller must have checked that the bank covers playerBet, since the second stake is taken
     * here without a check.
     */
    public void splitHand() {
        this.bank.subtractMoney(this.playerBet);
        this.phase = 4;
        if (this.cursor == 3) {
            // Split is no longer valid once the pair is split, so focus moves to hit.
            this.cursor = 0;
        }

        // The current hand keeps one card; the new hand is inserted right after it at currentHand
        // + 1 and becomes the hand in play, so play later steps back down the indices.
        this.handCardCounts.setElementAt(new Integer(1), this.currentHand);
        ++this.currentHand;
        ++this.handCount;
        this.handCardCounts.insertElementAt(new Integer(1), this.currentHand);
        this.handBets.insertElementAt(new Money(0), this.currentHand);
        this.handBetDisplays.insertElementAt(new Money(0), this.currentHand);
        this.handLabels.insertElementAt("", this.currentHand);
        this.insuranceAnswered.insertElementAt(new Boolean(false), this.currentHand);
        // The round splits the cards itself; the labels are then rebuilt for every hand because
        // the indices shifted.
        this.round.split(this.playerBet, this.bank);
        this.updateHandLabels();
        // Card 0 slides one hand width left and card 1 moves into the first card slot; when the id
        // 1 slide ends, a type 14 animation deals the new hand's second card.
        this.animations.addElement(new Animation(13, 0, BlackjackTableView.handCardX, BlackjackTableView.handCardY, BlackjackTableView.handCardX - BlackjackTableView.handStepWidth, BlackjackTableView.handCardY, 20, 0L));
        this.animations.addElement(new Animation(13, 1, BlackjackTableView.secondCardX, BlackjackTableView.secondCardY, BlackjackTableView.handCardX, BlackjackTableView.handCardY, 20, 0L));
    }

    /**
     * Action 2 moves to the previous hand and 5 to the next; both return early at the ends of the
     * list.
     */
    public void switchHand(int action) {
        if (action == 2) {
            if (this.currentHand == 0) {
                return;
            }
        } else if (action == 5 && this.currentHand == this.handCount - 1) {
            return;
        }

        // When next (17) reaches the last hand, or previous (16) reaches hand 0, that button
        // disappears, so focus moves to 4; in other cases a focused cursor goes to stand.
        if (this.cursor == 17) {
            if (this.currentHand == this.handCount - 2) {
                this.cursor = 4;
            }
        } else if (this.cursor == 16) {
            if (this.currentHand == 1) {
                this.cursor = 4;
            }
        } else if (this.cursor != -1) {
            this.cursor = 1;
        }

        // Phase 8 means reviewing settled hands and returns to 5 after the slide; phase 7 means
        // play continues and deals the hand's second card after the slide.
        if (this.phase == 5) {
            this.phase = 8;
        } else {
            this.phase = 7;
        }

        // Hands are laid out handStepWidth apart relative to the current hand. Every card slides one
        // offset right for the previous hand or left for the next.
        int dy = -(this.currentHand * BlackjackTableView.handStepWidth);

        for (int h = 0; h < this.handCount; ++h) {
            int count = (Integer) this.handCardCounts.elementAt(h);
            for (int c = 0; c < count; ++c) {
                int x0;
                int y0;
                if (c == 0) {
                    x0 = BlackjackTableView.handCardX + dy;
                    y0 = BlackjackTableView.handCardY;
                } else if (c == 1) {
                    x0 = BlackjackTableView.secondCardX + dy;
                    y0 = BlackjackTableView.secondCardY;
                } else {
                    x0 = dy + BlackjackTableView.secondCardX + BlackjackTableView.cardSpacingX * (c - 1);
                    y0 = BlackjackTableView.secondCardY + BlackjackTableView.cardSpacingY * (c - 1);
                }

                int x1;
                if (action == 2) {
                    x1 = x0 + BlackjackTableView.handStepWidth;
                } else {
                    x1 = x0 - BlackjackTableView.handStepWidth;
                }

                int y1 = y0;
                // Type 15 carries the hand and card index; the last of them to finish, seen as an
                // empty list, triggers the phase 7 or 8 follow-up.
                this.animations.addElement(new Animation(15, h, c, x0, y0, x1, y1, 25, 0L));
            }

            dy += BlackjackTableView.handStepWidth;
        }

        if (action == 2) {
            --this.currentHand;
        } else {
            ++this.currentHand;
        }

        // The index changes only after the slide animations were built from the old offsets.
        this.round.playHand(this.currentHand, this.bank);
    }

    /**
     * The table is drawn first, then queued messages, then at most one overlay with its softkey
     * labels; the order of checks sets which overlay wins when several flags are set.
     */
    public void render(Graphics g, int w, int h) {
        this.layout.render(g, w, h);
        GameGlobals.drawMessages(g);
        if (this.menuOpen) {
            this.drawMenu(g);
            this.drawLeftSoftkey(g, Labels.selectText, GameGlobals.smallFont);
            this.drawRightSoftkey(g, Labels.cancelText, GameGlobals.smallFont);
        } else if (this.popupOpen) {
            this.drawPopup(g);
            this.drawRightSoftkey(g, Labels.okText, GameGlobals.smallFont);
        } else if (this.confirmingAction) {
            this.drawConfirmPanel(g);
            this.drawLeftSoftkey(g, Labels.yesText, GameGlobals.smallFont);
            this.drawRightSoftkey(g, Labels.noText, GameGlobals.smallFont);
        } else if (this.strategyTableOpen) {
            this.drawStrategyTable(g);
            this.drawRightSoftkey(g, Labels.okText, GameGlobals.smallFont);
        } else {
            this.drawLeftSoftkey(g, Labels.optionsText, GameGlobals.smallFont);
            this.drawRightSoftkey(g, Labels.mainMenuText, GameGlobals.smallFont);
        }

    }

    /**
     * The item texts are matched again as strings in activateMenuItem, so both places must keep
     * the same text.
     */
    public void openMenu() {
        if (this.menuItems == null) {
            this.menuItems = new Vector();
        }

        this.menuItems.removeAllElements();
        // Surrender is listed only when canSurrender allows it, and Hint only during phases 1 and
        // 3.
        if (this.canSurrender()) {
            this.menuItems.addElement("Surrender");
        }

        this.menuItems.addElement("Strategy Table");
        if (this.isPlayerTurn()) {
            this.menuItems.addElement("Hint");
        }

        this.menuItems.addElement("Game Stats");
        this.menuItems.addElement("Return to Main Menu");
        this.menuIndex = 0;
        this.menuOpen = true;
    }

    /**
     * Rows are the thin font height plus 16 px, and the panel is rows times that plus 6. For
     * example, a 14 px font and four items give 30 px rows and a 126 px panel. onPointerDown
     * repeats this geometry for hit-testing.
     */
    public void drawMenu(Graphics g) {
        int w = 200;
        int h = GameGlobals.komikThinFont.getHeight() + 16;
        int totalH = h * this.menuItems.size() + 6;
        int x0 = (SpriteCanvas.screenWidth - w) / 2;
        int y0 = (SpriteCanvas.screenHeight - totalH) / 2;

        // Tiling the mesh in 48 by 64 steps over the whole canvas dims the table behind the panel.
        for (int x = 0; x < this.getWidth(); x += 48) {
            for (int y = 0; y < this.getHeight(); y += 64) {
                g.drawImage(GameGlobals.meshImage, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }

        g.setColor(6710886);
        g.fillRoundRect(x0, y0, w, totalH, 14, 14);
        g.setColor(3355443);

        int y = y0 + 3;

        for (int i = 0; i < this.menuItems.size(); ++i) {
            String item = (String) this.menuItems.elementAt(i);
            if (i == this.menuIndex) {
                // The selected row gets its own rounded fill, and its text is drawn twice, the
                // dark font offset one pixel down and right under the white font, to give a
                // shadow.
                g.fillRoundRect(x0 + 3, y, w - 6, h, 14, 14);
                GameGlobals.komikThinFont.drawString(g, item, 1 + (this.getWidth() - GameGlobals.komikThinFont.stringWidth(item)) / 2, y + 7 + 1);
                GameGlobals.komikThinWhiteFont.drawString(g, item, (this.getWidth() - GameGlobals.komikThinWhiteFont.stringWidth(item)) / 2, y + 7);
            } else {
                GameGlobals.komikThinFont.drawString(g, item, (this.getWidth() - GameGlobals.komikThinFont.stringWidth(item)) / 2, y + 7);
            }

            y += h;
        }

    }

    public void activateMenuItem() {
        // The menu closes first, so a popup or the strategy table opened below becomes the overlay
        // that render shows.
        this.menuOpen = false;
        String selected = (String) this.menuItems.elementAt(this.menuIndex);
        if (selected.equals("Surrender")) {
            this.surrender();
        } else if (selected.equals("Strategy Table")) {
            this.openStrategyTable();
        } else if (selected.equals("Hint")) {
            String msg = "";
            // Recommended action 9 is surrender; the early surrender advice is chosen before the
            // insurance and normal play checks.
            if (this.isEarlySurrenderOffered()) {
                if (this.getRecommendedAction() == 9) {
                    msg = "The recommended action is to Surrender";
                    msg = msg + "\n\nYou have been offered early surrender, this is a highly beneficial rule for the player although rarely seen in real casinos.";
                } else {
                    msg = "The recommended action is to not surrender";
                    msg = msg + "\n\nYou have been offered early surrender, this is a highly beneficial rule for the player although rarely seen in real casinos.";
                }
            } else if (!this.isInsuranceOffered() && !this.isEvenMoneyOffered()) {
                msg = "The recommended action is to " + this.getAdvice();
                // Recommended action 4 is split; the aces-and-eights tip appears only when the
                // first card of the hand is an ace or an eight.
                if (this.getRecommendedAction() == 4) {
                    if (this.hasAceOrEight()) {
                        msg = msg + "\n\nRemember, always split aces and eights!";
                    }
                } else if (!this.isSoft()) {
                    // The hard-total tips apply only to non-soft hands, and the low-total range
                    // depends on GameTable.deckCount: 4 to 7 for one deck, 4 to 8 for more.
                    if (this.getPlayerTotal() >= 17) {
                        msg = msg + "\n\nRemember, always stand on a hand with a hard total of 17 or more!";
                    } else if (this.getPlayerTotal() >= 4 && this.getPlayerTotal() <= 7 && GameTable.deckCount == 1) {
                        msg = msg + "\n\nRemember, in a single deck game, always hit on a hand with a hard total of 4 to 7!";
                    } else if (this.getPlayerTotal() >= 4 && this.getPlayerTotal() <= 8 && GameTable.deckCount > 1) {
                        msg = msg + "\n\nRemember, always hit on a hand with a hard total of 4 to 8!";
                    }
                }
            } else {
                msg = "The recommended action is to not take insurance or even money";
                msg = msg + "\n\nIn almost all circumstances it is a better not to take insurance (or even money). It only increases the house edge!";
            }

            msg = msg + "\n\nYour strategy will change depending on the rules in play. Check out the strategy table for a detailed view of the best strategy for the current game.";
            this.showPopup(selected, msg);
        } else if (selected.equals("Game Stats")) {
            this.showPopup(selected, this.scoreboard.toString());
        } else if (selected.equals("Return to Main Menu")) {
            // Leaves the game screen by asking the midlet to show the settings.
            this.midlet.showSettings();
        }

    }

    /**
     * Text is wrapped to 190 px, the 220 px panel minus the 15 px margins drawPopup leaves on each
     * side.
     */
    public void showPopup(String title, String text) {
        this.popupTitle = title;
        this.popupLines = GameGlobals.komikThinWhiteFont.wrapText(text, 220 - 30);
        this.popupScroll = 0;
        this.popupOpen = true;
        int w = 220;
        int titleH = GameGlobals.komikThinFont.getHeight() + 16;
        // Example: a 320 px screen and a 14 px title font give titleH 30 and 320 - 40 - 3 - 30 -
        // 15 - 10 = 222 px, which at 16 px per line fits 13 lines.
        int availH = SpriteCanvas.screenHeight - 40 - 3 - titleH - 15 - 10;
        this.popupVisibleLines = availH / GameGlobals.komikThinWhiteFont.getHeight();
    }

    public void drawPopup(Graphics g) {
        int w = 220;
        // The panel is screenHeight - 40 tall, so after centering it keeps 20 px above and below.
        int h = SpriteCanvas.screenHeight - 40;
        int x0 = (SpriteCanvas.screenWidth - w) / 2;
        int y0 = (SpriteCanvas.screenHeight - h) / 2;
        int titleH = GameGlobals.komikThinFont.getHeight() + 16;

        for (int x = 0; x < this.getWidth(); x += 48) {
            for (int y = 0; y < this.getHeight(); y += 64) {
                g.drawImage(GameGlobals.meshImage, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }

        g.setColor(6710886);
        g.fillRoundRect(x0, y0, w, h, 14, 14);
        g.setColor(3355443);
        g.fillRoundRect(x0 + 3, y0 + 3, w - 6, titleH, 14, 14);
        g.fillRoundRect(x0 + 3, y0 + 3 + titleH + 3, w - 6, h - 9 - titleH, 14, 14);
        GameGlobals.komikThinFont.drawString(g, this.popupTitle, 1 + (this.getWidth() - GameGlobals.komikThinFont.stringWidth(this.popupTitle)) / 2, y0 + 10 + 1);
        GameGlobals.komikThinWhiteFont.drawString(g, this.popupTitle, (this.getWidth() - GameGlobals.komikThinWhiteFont.stringWidth(this.popupTitle)) / 2, y0 + 10);
        int y = y0 + 3 + titleH + 15;

        // Rows past the end of the text stay blank, so short texts leave empty space at the
        // bottom.
        for (int i = 0; i < this.popupVisibleLines; ++i) {
            if (this.popupScroll + i < this.popupLines.length) {
                String line = this.popupLines[this.popupScroll + i];
                GameGlobals.komikThinWhiteFont.drawString(g, line, x0 + 15, y);
            }

            y += GameGlobals.komikThinWhiteFont.getHeight();
        }

    }

    /**
     * Redrawing the panel also records where the Yes and No buttons are, for onPointerDown.
     */
    public void drawConfirmPanel(Graphics g) {
        for (int x = 0; x < this.getWidth(); x += 48) {
            for (int y = 0; y < this.getHeight(); y += 64) {
                g.drawImage(GameGlobals.meshImage, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }

        int w = 200;
        int h = 180;
        int x0 = (SpriteCanvas.screenWidth - w) / 2;
        int y0 = (SpriteCanvas.screenHeight - h) / 2;
        BorderPainter.drawAlignedFrame(g, x0, y0, w, h, Graphics.TOP | Graphics.LEFT, null);
        String title = "Perfect Play";
        GameGlobals.komikFont.drawString(g, title, (this.getWidth() - GameGlobals.komikFont.stringWidth(title)) / 2, y0 + 15);
        String warningText = "The action you have chosen is not the best play for this hand.\n\nAre you sure you want to continue and take this action?";
        // Wrapped to the panel width less 30 px of frame and margin.
        String[] lines = GameGlobals.komikThinFont.wrapText(warningText, w - 12 - 18);
        int y = y0 + 50;

        for (int i = 0; i < lines.length; ++i) {
            GameGlobals.komikThinFont.drawString(g, lines[i], (SpriteCanvas.screenWidth - GameGlobals.komikThinFont.stringWidth(lines[i])) / 2, y);
            y += GameGlobals.komikThinWhiteFont.getHeight();
        }

        y += 10;
        // Both buttons and the 10 px gap between them are centred as one group, using the Yes
        // image width for each.
        int x = (SpriteCanvas.screenWidth - 2 * GameGlobals.yesOffImage.getWidth() - 10) / 2;
        this.confirmYesX = x;
        this.confirmYesY = y;
        this.confirmNoX = x + GameGlobals.yesOffImage.getWidth() + 10;
        this.confirmNoY = y;
        // The lit image marks the current confirmChoice.
        g.drawImage(this.confirmChoice == 0 ? GameGlobals.yesOnImage : GameGlobals.yesOffImage, x, y, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.confirmChoice == 1 ? GameGlobals.noOnImage : GameGlobals.noOffImage, x + GameGlobals.yesOffImage.getWidth() + 10, y, Graphics.TOP | Graphics.LEFT);
    }

    private void drawStrategyTable(Graphics g) {
        for (int x = 0; x < this.getWidth(); x += 48) {
            for (int y = 0; y < this.getHeight(); y += 64) {
                g.drawImage(GameGlobals.meshImage, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }

        if (Strategy.tableImage != null) {
            int x0 = (SpriteCanvas.screenWidth - Strategy.tableImage.getWidth()) / 2;
            int y0 = this.tableScrollY;
            // The frame is 40 px taller than the image: the title sits in the top 30 px and 10 px
            // are left below.
            BorderPainter.drawFrame(g, x0 - 3, y0, Strategy.tableImage.getWidth() + 6, Strategy.tableImage.getHeight() + 40);
            GameGlobals.komikThinFont.drawCentered(g, "Strategy Table", SpriteCanvas.screenWidth, y0 + 8);
            g.drawImage(Strategy.tableImage, x0, y0 + 30, Graphics.TOP | Graphics.LEFT);
            // The highlight shows only once the round has a recommended action with a valid row
            // and column.
            if (this.round.lastAction != -1 && this.round.lastPlay[0] >= 0 && this.round.lastPlay[1] >= 0) {
                // Columns are 16 px apart starting 32 px into the image, and rows 8 px apart
                // starting 25 px below its top.
                int hlX = x0 + 32 + this.round.lastPlay[1] * 16;
                int hlY = y0 + 30 + 25 + this.round.lastPlay[0] * 8;
                g.drawImage(GameAssets.statTableHighlight, hlX - 3, hlY - 4, Graphics.TOP | Graphics.LEFT);
            }

            // The scroll hint is drawn at the screen bottom, apart from the table's scroll offset.
            g.drawImage(GameGlobals.scrollImage, (SpriteCanvas.screenWidth - GameGlobals.scrollImage.getWidth()) / 2, SpriteCanvas.screenHeight - GameGlobals.scrollImage.getHeight() - 3, Graphics.TOP | Graphics.LEFT);
        }

    }

    public void onHide() {
        GameGlobals.stopSound();
    }

    /**
     * Called once per tick; overlay scrolling runs first, then the money displays step, then every
     * animation advances.
     */
    public void onTick(int tick) {
        GameGlobals.updateMessages();
        int dy;
        if (this.popupOpen) {
            if (this.popupScrollDir > 0) {
                // The popup cannot scroll past the point where its last line is on the bottom row.
                if (this.popupScroll < this.popupLines.length - this.popupVisibleLines) {
                    ++this.popupScroll;
                }
            } else if (this.popupScrollDir < 0 && this.popupScroll > 0) {
                --this.popupScroll;
            }
        }

        if (this.strategyTableOpen) {
            if (this.tableScrollDir > 0) {
                // Example: tableHeight 400 on a 320 px screen gives 90, so the table stops at -90
                // and its bottom lies 10 px above the screen edge; scrolling up snaps back to 5
                // once past 10.
                dy = this.tableHeight - SpriteCanvas.screenHeight + 10;
                this.tableScrollY -= 10;
                if (this.tableScrollY < -dy) {
                    this.tableScrollY = -dy;
                }
            } else if (this.tableScrollDir < 0) {
                this.tableScrollY += 10;
                if (this.tableScrollY > 10) {
                    this.tableScrollY = 5;
                }
            }
        }

        // Step the displayed amounts towards the real ones.
        int t;
        Money d;
        if (!this.playerBetDisplay.equalTo(this.playerBet)) {
            if (this.playerBet.greaterThan(this.playerBetDisplay)) {
                d = Money.difference(this.playerBet, this.playerBetDisplay);
                // Step sizes shrink as the gap closes. Example: display 0 and bet 125 take one 100
                // step, two 10 steps and five 1 steps, eight ticks in all; the cents close in a
                // single step.
                if (d.dollars > 100) {
                    this.playerBetDisplay.add(100, 0);
                } else if (d.dollars > 10) {
                    this.playerBetDisplay.add(10, 0);
                } else if (d.dollars > 0) {
                    this.playerBetDisplay.add(1, 0);
                } else {
                    this.playerBetDisplay.add(0, d.cents);
                }
            } else {
                // The same steps run downwards when the real amount is below the display.
                d = Money.difference(this.playerBet, this.playerBetDisplay);
                if (d.dollars > 100) {
                    this.playerBetDisplay.subtract(100, 0);
                } else if (d.dollars > 10) {
                    this.playerBetDisplay.subtract(10, 0);
                } else if (d.dollars > 0) {
                    this.playerBetDisplay.subtract(1, 0);
                } else {
                    this.playerBetDisplay.subtract(0, d.cents);
                }
            }
        }

        if (!this.bankDisplay.equalTo(this.bank)) {
            if (this.bank.greaterThan(this.bankDisplay)) {
                d = Money.difference(this.bank, this.bankDisplay);
                if (d.dollars > 100) {
                    this.bankDisplay.add(100, 0);
                } else if (d.dollars > 10) {
                    this.bankDisplay.add(10, 0);
                } else if (d.dollars > 0) {
                    this.bankDisplay.add(1, 0);
                } else {
                    this.bankDisplay.add(0, d.cents);
                }
            } else {
                d = Money.difference(this.bank, this.bankDisplay);
                if (d.dollars > 100) {
                    this.bankDisplay.subtract(100, 0);
                } else if (d.dollars > 10) {
                    this.bankDisplay.subtract(10, 0);
                } else if (d.dollars > 0) {
                    this.bankDisplay.subtract(1, 0);
                } else {
                    this.bankDisplay.subtract(0, d.cents);
                }
            }
        }

        Money o;
        Money b;
        // Each hand's display Money is changed in place, so the Vector needs no update.
        for (t = 0; t < this.handBets.size(); ++t) {
            b = (Money) this.handBetDisplays.elementAt(t);
            o = (Money) this.handBets.elementAt(t);
            if (!b.equalTo(o)) {
                if (o.greaterThan(b)) {
                    d = Money.difference(o, b);
                    if (d.dollars > 100) {
                        b.add(100, 0);
                    } else if (d.dollars > 10) {
                        b.add(10, 0);
                    } else if (d.dollars > 0) {
                        b.add(1, 0);
                    } else {
                        b.add(0, d.cents);
                    }
                } else {
                    d = Money.difference(o, b);
                    if (d.dollars > 100) {
                        b.subtract(100, 0);
                    } else if (d.dollars > 10) {
                        b.subtract(10, 0);
                    } else if (d.dollars > 0) {
                        b.subtract(1, 0);
                    } else {
                        b.subtract(0, d.cents);
                    }
                }
            }
        }

        Animation a = null;

        for (t = 0; t < this.animations.size(); ++t) {
            a = (Animation) this.animations.elementAt(t);
            // Finished animations are removed and i is decremented so the element that slides into
            // this slot is not skipped; animations added by the handler are stepped this same tick
            // because the loop reads size() each time.
            if (a.advance()) {
                continue;
            }

            this.animations.removeElementAt(t);
            --t;
            this.onAnimationFinished(a);
        }

    }

    private void onAnimationFinished(Animation a) {
        System.out.println(a.toString() + " finished!");
        int type = a.type;
        int id = a.id;
        // Read before the switch, so for dealer and other types c is just the current hand's
        // landed count.
        int c = (Integer) this.handCardCounts.elementAt(this.currentHand);
        switch (type) {
            case 0:
                ++c;
                this.handCardCounts.setElementAt(new Integer(c), this.currentHand);
                break;
            case 1:
                ++c;
                this.handCardCounts.setElementAt(new Integer(c), this.currentHand);
                break;
            case 2:
                ++this.dealerCardCount;
                break;
            case 3:
                ++this.dealerCardCount;
                break;
            case 4:
                ++c;
                this.handCardCounts.setElementAt(new Integer(c), this.currentHand);
                break;
            case 5:
                ++this.dealerCardCount;
                break;
            case 14:
                ++c;
                this.handCardCounts.setElementAt(new Integer(c), this.currentHand);
        }

        // Labels wait until a hand shows two cards, so the first single card shows no total.
        if (c >= 2) {
            this.updateHandLabels();
        }

        int v;
        Money half;
        boolean insured;
        if (type == 3) {
            // Type 3 is the last of the four initial cards, so player options are checked only
            // after all of them land.
            this.checkPlayerOptions();
        } else if (type == 14) {
            // Card 1 is the dealer upcard, as in checkPlayerOptions; a split hand can be offered
            // insurance after its second card only if the dealer does not peek and the offer was
            // not answered for that hand.
            v = this.round.getDealerHand().getCard(1).getValue();
            insured = (Boolean) this.insuranceAnswered.elementAt(this.currentHand);
            if (v == 1 && !GameTable.dealerPeeks) {
                half = new Money(this.playerBet);
                half.halve();
                if (GameTable.insuranceRule > 0 && !insured && this.bank.atLeast(half)) {
                    this.insuranceOffered = true;
                    if (this.cursor != -1) {
                        this.cursor = 7;
                    }
                } else if (this.round.getCurrentHand().canHit()) {
                    // A 21 that can still double stays in phase 3 for a decision; a 21 that cannot
                    // double, or a hand that cannot hit, passes on to the next step.
                    if (this.round.getCurrentHand().getTotal() == 21 && !this.round.getCurrentHand().canDouble()) {
                        this.advanceHand();
                    } else {
                        this.phase = 3;
                    }
                } else {
                    this.advanceHand();
                }
            } else if (this.round.getCurrentHand().canHit()) {
                if (this.round.getCurrentHand().getTotal() == 21 && !this.round.getCurrentHand().canDouble()) {
                    this.advanceHand();
                } else {
                    this.phase = 3;
                }
            } else {
                this.advanceHand();
            }
        } else if (type != 5 && type != 6) {
            // After a player card: bust, blackjack, 21 or a doubled hand ends the hand; any other
            // hand stays in phase 3 for another decision.
            if (type == 4) {
                if (this.round.getCurrentHand().isBust()) {
                    this.advanceHand();
                } else if (!this.round.getCurrentHand().isBlackjack() && this.round.getCurrentHand().getTotal() != 21) {
                    if (type == 4 && this.round.getCurrentHand().isDoubled()) {
                        this.advanceHand();
                    }
                } else {
                    this.advanceHand();
                }
            } else if (type == 8) {
                // Ids arrive as 0 to 4, so the fifth stack sets the count to 5 and marks the
                // stacks shown.
                this.chipStackCount = id + 1;
                if (this.chipStackCount == 5) {
                    this.chipStacksShown = true;
                }
            } else if (type == 17) {
                // Also set when the sign slides off after dealing; the flag only records that the
                // slide finished.
                this.placeBetsShown = true;
            } else if (type != 12 && type != 11) {
                if (type == 13) {
                    // Only the move of card 1 into the first slot deals the new second card, so
                    // the two split slides trigger one deal.
                    if (a.id == 1) {
                        this.phase = 1;
                        this.animations.addElement(new Animation(14, 1, BlackjackTableView.shoeX, BlackjackTableView.shoeY, BlackjackTableView.secondCardX, BlackjackTableView.secondCardY, 15, 0L));
                        GameGlobals.playSound("card_deal_1");
                    }
                } else if (type == 15) {
                    // Only the last hand-slide animation to finish acts, once the list is empty.
                    if (this.animations.isEmpty()) {
                        if (this.phase == 7) {
                            this.phase = 1;
                            this.animations.addElement(new Animation(14, 1, BlackjackTableView.shoeX, BlackjackTableView.shoeY, BlackjackTableView.secondCardX, BlackjackTableView.secondCardY, 15, 0L));
                            GameGlobals.playSound("card_deal_1");
                        } else if (this.phase == 8) {
                            this.phase = 5;
                        }
                    }
                } else if (type == 16) {
                    // Type 16 is the pause queued by advanceHand; when it ends, play moves to the
                    // previous split hand.
                    this.switchHand(2);
                }
            } else if (this.animations.isEmpty()) {
                // Types 11 and 12 are the cards flying back to the shoe; the round restarts once
                // the last one finishes.
                this.nextRound();
            }
        } else {
            // Types 5 and 6, a dealer card or the hole card turn, drive the dealer loop: update
            // the total, then draw again or settle all hands.
            this.updateDealerLabel();
            if (this.round.dealerNeedsCard()) {
                this.dealCard(2);
            } else {
                this.phase = 5;
                this.settleHands();
            }
        }

    }

    /**
     * Called after the initial deal and again after early surrender is declined; it sets either an
     * offer flag with focus on its buttons, or phase 3, or passes the hand on.
     */
    public void checkPlayerOptions() {
        // Card 0 is the hole card and card 1 the upcard; value 10 covers tens and 1 is an ace.
        int dc = this.round.getDealerHand().getCard(0).getValue();
        int uc = this.round.getDealerHand().getCard(1).getValue();
        boolean insured = (Boolean) this.insuranceAnswered.elementAt(this.currentHand);
        boolean hasEarlySurrender = (Boolean) this.earlySurrenderHandled.elementAt(this.currentHand);
        // With any other upcard no peek is needed, which counts as peeked for canSurrender.
        if (uc != 10 && uc != 1) {
            this.dealerPeeked = true;
        }

        Money halfBet;
        // Even money is offered only on a player blackjack against an ace, and only when the
        // insurance rule is 2 (insurance and even money). Any other blackjack moves straight on.
        if (this.round.getCurrentHand().isBlackjack()) {
            if (GameTable.insuranceRule == 2 && uc == 1) {
                this.evenMoneyOffered = true;
                if (this.cursor != -1) {
                    this.cursor = 18;
                }
            } else {
                this.advanceHand();
            }
        } else if (uc == 1) {
            if (!this.round.getCurrentHand().isBlackjack()) {
                halfBet = new Money(this.playerBet);
                halfBet.halve();
                // Early surrender is offered before insurance; declining it runs this method again
                // with the handled flag true, which leads on to insurance or the peek.
                if (GameTable.surrenderRule == 1 && !hasEarlySurrender) {
                    this.earlySurrenderOffered = true;
                    if (this.cursor != -1) {
                        this.cursor = 14;
                    }

                    System.out.println("Early surrender offered");
                } else if (GameTable.insuranceRule > 0 && !insured && this.bank.atLeast(halfBet)) {
                    this.insuranceOffered = true;
                    if (this.cursor != -1) {
                        this.cursor = 7;
                    }

                    System.out.println("Insurance offered");
                } else if (GameTable.dealerPeeks) {
                    this.dealerPeeked = true;
                    // Type 7 has no follow-up of its own in onAnimationFinished; the result of the
                    // peek is decided right here.
                    this.animations.addElement(new Animation(7, 30, 0L));
                    // After a peek, a hole ten under an ace means dealer blackjack, and the hand
                    // goes straight to the dealer's play.
                    if (dc == 10) {
                        this.advanceHand();
                    } else {
                        this.phase = 3;
                    }
                } else {
                    this.phase = 3;
                }
            } else {
                this.phase = 3;
            }
        } else if (uc == 10) {
            if (GameTable.surrenderRule == 1 && !hasEarlySurrender) {
                this.earlySurrenderOffered = true;
                if (this.cursor != -1) {
                    this.cursor = 14;
                }

                System.out.println("Early surrender offered");
            } else if (GameTable.dealerPeeks) {
                this.dealerPeeked = true;
                this.animations.addElement(new Animation(7, 30, 0L));
                // With a ten up, a hole ace means dealer blackjack and the hand goes straight on.
                if (dc == 1) {
                    this.advanceHand();
                } else {
                    this.phase = 3;
                }
            } else {
                this.phase = 3;
            }
        } else {
            this.phase = 3;
        }

    }

    /**
     * Key code -8 is ignored by both key handlers. Each overlay takes the keys while open;
     * otherwise softkey 1 opens the menu, 2 or 3 leave for settings, and the arrows and FIRE work
     * by phase.
     */
    public void onSoftkeyPressed(int keyCode, int gameKey, int softkey) {
        if (keyCode != -8) {
            if (this.menuOpen) {
                if (gameKey == Canvas.UP) {
                    // Menu selection wraps from the first item to the last and back.
                    this.menuIndex = this.menuIndex == 0 ? this.menuItems.size() - 1 : this.menuIndex - 1;
                } else if (gameKey == Canvas.DOWN) {
                    this.menuIndex = this.menuIndex == this.menuItems.size() - 1 ? 0 : this.menuIndex + 1;
                } else if (gameKey == Canvas.FIRE || softkey == 1) {
                    this.activateMenuItem();
                } else if (softkey == 2 || softkey == 3) {
                    this.menuOpen = false;
                }

            } else if (this.popupOpen) {
                // Holding an arrow sets the scroll direction that onTick applies each tick; a
                // softkey closes the overlay.
                if (softkey != 2 && softkey != 3) {
                    if (gameKey == Canvas.UP) {
                        this.popupScrollDir = -1;
                    } else if (gameKey == Canvas.DOWN) {
                        this.popupScrollDir = 1;
                    }
                } else {
                    this.popupOpen = false;
                }

            } else if (this.strategyTableOpen) {
                if (softkey != 2 && softkey != 3) {
                    if (gameKey == Canvas.UP) {
                        this.tableScrollDir = -1;
                    } else if (gameKey == Canvas.DOWN) {
                        this.tableScrollDir = 1;
                    }
                } else {
                    this.strategyTableOpen = false;
                }

            } else if (this.confirmingAction) {
                // Any arrow toggles Yes and No; FIRE acts only on Yes, softkey 1 acts at once, and
                // softkey 2 or 3 cancels. The confirmed action is run with sure set so it is not
                // checked again.
                if (gameKey != Canvas.LEFT && gameKey != Canvas.RIGHT && gameKey != Canvas.UP && gameKey != Canvas.DOWN) {
                    if (gameKey == Canvas.FIRE) {
                        if (this.confirmChoice == 0) {
                            this.performAction(this.pendingAction, true);
                        }

                        this.confirmingAction = false;
                    } else if (softkey == 1) {
                        this.performAction(this.pendingAction, true);
                        this.confirmingAction = false;
                    } else if (softkey == 2 || softkey == 3) {
                        this.confirmingAction = false;
                    }
                } else {
                    this.confirmChoice = this.confirmChoice == 0 ? 1 : 0;
                }

            } else {
                // The softkey check does not return, so the same key then reaches the phase
                // handling below.
                if (softkey == 1) {
                    this.openMenu();
                } else if (softkey == 2 || softkey == 3) {
                    this.midlet.showSettings();
                }

                if (this.phase == 1) {
                    if (this.insuranceOffered) {
                        // Only one offer is active at a time; arrows toggle between its two
                        // buttons, and focus elsewhere jumps to the accept button.
                        if (gameKey != Canvas.LEFT && gameKey != Canvas.RIGHT && gameKey != Canvas.UP && gameKey != Canvas.DOWN) {
                            if (gameKey == Canvas.FIRE) {
                                // FIRE only stores the button; onSoftkeyReleased runs it on
                                // release if the focus has not moved.
                                this.pendingButton = this.cursor;
                                GameGlobals.playSound("button_click");
                            }
                        } else {
                            switch (this.cursor) {
                                case 7:
                                    this.cursor = 8;
                                    break;
                                case 8:
                                    this.cursor = 7;
                                    break;
                                default:
                                    this.cursor = 7;
                            }
                        }
                    } else if (this.evenMoneyOffered) {
                        if (gameKey != Canvas.LEFT && gameKey != Canvas.RIGHT && gameKey != Canvas.UP && gameKey != Canvas.DOWN) {
                            if (gameKey == Canvas.FIRE) {
                                this.pendingButton = this.cursor;
                                GameGlobals.playSound("button_click");
                            }
                        } else {
                            switch (this.cursor) {
                                case 18:
                                    this.cursor = 19;
                                    break;
                                case 19:
                                    this.cursor = 18;
                                    break;
                                default:
                                    this.cursor = 18;
                            }
                        }
                    } else if (this.earlySurrenderOffered) {
                        if (gameKey != Canvas.LEFT && gameKey != Canvas.RIGHT && gameKey != Canvas.UP && gameKey != Canvas.DOWN) {
                            if (gameKey == Canvas.FIRE) {
                                this.pendingButton = this.cursor;
                                GameGlobals.playSound("button_click");
                            }
                        } else {
                            switch (this.cursor) {
                                case 14:
                                    this.cursor = 15;
                                    break;
                                case 15:
                                    this.cursor = 14;
                                    break;
                                default:
                                    this.cursor = 14;
                            }
                        }
                    }
                } else if (this.phase == 3) {
                    if (gameKey != Canvas.UP && gameKey != Canvas.DOWN) {
                        if (gameKey == Canvas.LEFT) {
                            // Left cycles split, double, stand, hit, skipping double or split when
                            // the round disallows it or the bank cannot cover another stake.
                            // Example with double allowed and split not: left from hit goes to
                            // double.
                            switch (this.cursor) {
                                case 0:
                                    if (this.round.canSplitCurrent() && this.bank.atLeast(this.playerBet)) {
                                        this.cursor = 3;
                                    } else if (this.round.canDoubleCurrent() && this.bank.atLeast(this.playerBet)) {
                                        this.cursor = 2;
                                    } else {
                                        this.cursor = 1;
                                    }
                                    break;
                                case 1:
                                    this.cursor = 0;
                                    break;
                                case 2:
                                    this.cursor = 1;
                                    break;
                                case 3:
                                    if (this.round.canDoubleCurrent() && this.bank.atLeast(this.playerBet)) {
                                        this.cursor = 2;
                                    } else {
                                        this.cursor = 1;
                                    }
                                    break;
                                default:
                                    this.cursor = 0;
                            }
                        } else if (gameKey == Canvas.RIGHT) {
                            // Right runs the reverse cycle: hit, stand, double, split, back to
                            // hit.
                            switch (this.cursor) {
                                case 0:
                                    this.cursor = 1;
                                    break;
                                case 1:
                                    if (this.round.canDoubleCurrent() && this.bank.atLeast(this.playerBet)) {
                                        this.cursor = 2;
                                    } else if (this.round.canSplitCurrent() && this.bank.atLeast(this.playerBet)) {
                                        this.cursor = 3;
                                    } else {
                                        this.cursor = 0;
                                    }
                                    break;
                                case 2:
                                    if (this.round.canSplitCurrent() && this.bank.atLeast(this.playerBet)) {
                                        this.cursor = 3;
                                    } else {
                                        this.cursor = 0;
                                    }
                                    break;
                                case 3:
                                    this.cursor = 0;
                                    break;
                                default:
                                    this.cursor = 0;
                            }
                        } else if (gameKey == Canvas.FIRE) {
                            this.pendingButton = this.cursor;
                            GameGlobals.playSound("button_click");
                        }
                    } else if (this.cursor == -1) {
                        this.cursor = 0;
                    }
                } else if (this.phase == 0) {
                    if (this.cursor == -1) {
                        // Focus returns to the chips when no bet is placed, otherwise to deal.
                        if (this.playerBet.isZero()) {
                            this.cursor = 9;
                        } else {
                            this.cursor = 5;
                        }
                    } else if (gameKey == Canvas.LEFT) {
                        switch (this.cursor) {
                            // Left from take-back (6) goes to deal (5); the missing break only
                            // falls through to an empty break. Chips 9 to 13 wrap around.
                            case 6:
                                this.cursor = 5;
                            case 7:
                            case 8:
                            default:
                                break;
                            case 9:
                                this.cursor = 13;
                                break;
                            case 10:
                                this.cursor = 9;
                                break;
                            case 11:
                                this.cursor = 10;
                                break;
                            case 12:
                                this.cursor = 11;
                                break;
                            case 13:
                                this.cursor = 12;
                        }
                    } else if (gameKey == Canvas.RIGHT) {
                        switch (this.cursor) {
                            // Right from deal (5) goes to take-back (6) in the same way, and the
                            // chip row wraps from 13 to 9.
                            case 5:
                                this.cursor = 6;
                            case 6:
                            case 7:
                            case 8:
                            default:
                                break;
                            case 9:
                                this.cursor = 10;
                                break;
                            case 10:
                                this.cursor = 11;
                                break;
                            case 11:
                                this.cursor = 12;
                                break;
                            case 12:
                                this.cursor = 13;
                                break;
                            case 13:
                                this.cursor = 9;
                        }
                    } else if (gameKey == Canvas.UP) {
                        // Up leaves the chip row for take-back only when a bet exists.
                        if (!this.playerBet.isZero() && this.cursor >= 9 && this.cursor <= 13) {
                            this.cursor = 6;
                        } else if (this.cursor == 6) {
                            this.cursor = 5;
                        }
                    } else if (gameKey == Canvas.DOWN) {
                        if (this.cursor == 5) {
                            this.cursor = 6;
                        } else if (this.cursor == 6) {
                            this.cursor = 9;
                        }
                    } else if (gameKey == Canvas.FIRE) {
                        this.pendingButton = this.cursor;
                        // Only deal and take-back click here; chip buttons play the chips sound in
                        // performAction.
                        if (this.pendingButton == 5 || this.pendingButton == 6) {
                            GameGlobals.playSound("button_click");
                        }
                    }
                } else if (this.phase == 5) {
                    // Left and right move between previous hand (16), new round (4) and next hand
                    // (17), showing 16 only above hand 0 and 17 only before the last hand.
                    if (gameKey == Canvas.LEFT) {
                        if (this.cursor == -1) {
                            this.cursor = 4;
                        } else if (this.cursor == 17) {
                            this.cursor = 4;
                        } else if (this.cursor == 4 && this.currentHand > 0) {
                            this.cursor = 16;
                        }
                    } else if (gameKey == Canvas.RIGHT) {
                        if (this.cursor == -1) {
                            this.cursor = 4;
                        } else if (this.cursor == 4) {
                            if (this.handCount - 1 > this.currentHand) {
                                this.cursor = 17;
                            }
                        } else if (this.cursor == 16) {
                            this.cursor = 4;
                        }
                    } else if ((gameKey == Canvas.UP || gameKey == Canvas.DOWN) && this.cursor == -1) {
                        this.cursor = 4;
                    }

                    if (gameKey == Canvas.FIRE) {
                        this.pendingButton = this.cursor;
                        GameGlobals.playSound("button_click");
                    }
                }

            }
        }
    }

    /**
     * An action runs only when focus still matches the pressed button, so moving focus between
     * press and release cancels it.
     */
    public void onSoftkeyReleased(int keyCode, int gameKey, int softkey) {
        if (keyCode != -8) {
            if (!this.confirmingAction && !this.menuOpen && !this.popupOpen && !this.strategyTableOpen) {
                if (this.cursor == this.pendingButton) {
                    if (this.pendingButton != -1) {
                        this.performAction(this.pendingButton, false);
                        this.pendingButton = -1;
                    }
                }
            } else {
                // Releasing any key stops held scrolling, then the same key steps the open overlay
                // once more.
                this.popupScrollDir = 0;
                this.tableScrollDir = 0;
                if (this.menuOpen) {
                    if (gameKey == Canvas.FIRE) {
                        this.activateMenuItem();
                    }
                } else if (this.strategyTableOpen) {
                    if (gameKey == Canvas.UP) {
                        this.tableScrollY += 10;
                        if (this.tableScrollY > 10) {
                            this.tableScrollY = 5;
                        }
                    } else if (gameKey == Canvas.DOWN) {
                        // Same lower bound as onTick, so a single press cannot scroll past the
                        // table's end.
                        int t = this.tableHeight - SpriteCanvas.screenHeight + 10;
                        this.tableScrollY -= 10;
                        if (this.tableScrollY < -t) {
                            this.tableScrollY = -t;
                        }
                    }
                } else if (this.popupOpen) {
                    if (gameKey == Canvas.DOWN) {
                        if (this.popupScroll < this.popupLines.length - this.popupVisibleLines) {
                            ++this.popupScroll;
                        }
                    } else if (gameKey == Canvas.UP && this.popupScroll > 0) {
                        --this.popupScroll;
                    }
                }

            }
        }
    }

    /**
     * A tap switches to pointer mode. Overlays handle it first; on the table the tap arms the slot
     * button for its phase, and onPointerUp acts on it.
     */
    public void onPointerDown(int x, int y) {
        // While animations run, only chip buttons in phase 0 accept taps.
        boolean anim = !this.animations.isEmpty();
        this.cursor = -1;
        if (this.confirmingAction) {
            if (x >= this.confirmYesX && x <= this.confirmYesX + GameGlobals.yesOffImage.getWidth() && y >= this.confirmYesY && y <= this.confirmYesY + GameGlobals.yesOffImage.getHeight()) {
                // Tapping the selected choice acts as FIRE; tapping the other choice only selects
                // it.
                if (this.confirmChoice == 0) {
                    this.onSoftkeyPressed(0, Canvas.FIRE, 0);
                } else {
                    this.confirmChoice = 0;
                }
            } else if (x >= this.confirmNoX && x <= this.confirmNoX + GameGlobals.yesOffImage.getWidth() && y >= this.confirmNoY && y <= this.confirmNoY + GameGlobals.yesOffImage.getHeight()) {
                if (this.confirmChoice == 1) {
                    this.onSoftkeyPressed(0, Canvas.FIRE, 0);
                } else {
                    this.confirmChoice = 1;
                }
            }

        } else if (this.strategyTableOpen) {
            // Any tap closes the strategy table.
            this.strategyTableOpen = false;
        } else if (this.menuOpen) {
            // Same geometry as drawMenu; the first tap on a row selects it and a second tap on the
            // same row activates it.
            int h = GameGlobals.komikThinFont.getHeight() + 16;
            int totalH = h * this.menuItems.size() + 6;
            int x0 = (SpriteCanvas.screenWidth - 200) / 2;
            int y0 = (SpriteCanvas.screenHeight - totalH) / 2;
            int y1 = y0 + 3;

            for (int i = 0; i < this.menuItems.size(); ++i) {
                if (x >= x0 && x <= x0 + 200 && y >= y1 && y <= y1 + h) {
                    if (this.menuIndex == i) {
                        this.activateMenuItem();
                    } else {
                        this.menuIndex = i;
                    }
                    break;
                }

                y1 += h;
            }

        } else if (!this.popupOpen) {
            for (int i = 0; i < BlackjackTableView.slotRects.length; ++i) {
                if (BlackjackTableView.slotRects[i].contains(x, y)) {
                    if (this.phase == 0) {
                        if (i >= 9 && i <= 13) {
                            this.pendingButton = i;
                        } else if (!anim && this.playerBet.isPositive() && (i == 5 || i == 6)) {
                            this.pendingButton = i;
                        }
                    } else if (this.phase == 1 && !anim) {
                        if (this.insuranceOffered) {
                            if (i == 8 || i == 7) {
                                this.pendingButton = i;
                            }
                        } else if (this.evenMoneyOffered) {
                            if (i == 19 || i == 18) {
                                this.pendingButton = i;
                            }
                        } else if (this.earlySurrenderOffered) {
                            if (i == 15 || i == 14) {
                                this.pendingButton = i;
                            }
                        }
                    } else if (this.phase == 3 && !anim) {
                        if (i == 0 && this.round.canHitCurrent()) {
                            this.pendingButton = i;
                        } else if (i == 1) {
                            this.pendingButton = i;
                        } else if (i == 2 && this.round.canDoubleCurrent()) {
                            this.pendingButton = 2;
                        } else if (i == 3 && this.round.canSplitCurrent()) {
                            this.pendingButton = 3;
                        }
                    } else if (this.phase == 5 && !anim) {
                        if (i == 4) {
                            this.pendingButton = i;
                        } else if (i == 16 && this.currentHand > 0) {
                            this.pendingButton = i;
                        } else if (i == 17 && this.currentHand < this.handCount - 1) {
                            this.pendingButton = i;
                        }
                    }
                }
            }

            // Chip buttons are silent here because performAction plays the chips sound.
            if (this.pendingButton != -1 && this.pendingButton != 9 && this.pendingButton != 10 && this.pendingButton != 11 && this.pendingButton != 12 && this.pendingButton != 13) {
                GameGlobals.playSound("button_click");
            }

        }
    }

    /**
     * The armed button fires wherever the pointer is released; performAction ignores -1.
     */
    public void onPointerUp(int x, int y) {
        this.performAction(this.pendingButton, false);
        this.pendingButton = -1;
    }

    /**
     * sure is true only for actions confirmed in the perfect play panel, which skips the advice
     * check.
     */
    public void performAction(int action, boolean sure) {
        if (action != -1) {
            int l = this.round.lastAction;
            // The button matching the recommended play.
            int act = -1;
            // The round's lastAction codes map to buttons: 0 hit, 1 stand, 4 split, 8 double, 9
            // surrender. Declining is taken as right for insurance and even money; for early
            // surrender the right answer follows whether lastAction is 9.
            if (this.earlySurrenderOffered) {
                if (l == 9) {
                    act = 14;
                } else {
                    act = 15;
                }
            } else if (this.insuranceOffered) {
                act = 8;
            } else if (this.evenMoneyOffered) {
                act = 19;
            } else {
                switch (l) {
                    case 0:
                        act = 0;
                        break;
                    case 1:
                        act = 1;
                        break;
                    case 4:
                        act = 3;
                        break;
                    case 8:
                        act = 2;
                        break;
                    case 9:
                        act = 14;
                }
            }

            // The advice check and stats cover only phases 1 and 3; betting and review actions are
            // never scored.
            if (this.phase == 3 || this.phase == 1) {
                // With advice on, a differing unconfirmed action opens the confirmation with Yes
                // selected and does nothing else; the play is scored once it runs.
                if (this.adviceEnabled && !sure && action != act) {
                    this.pendingAction = action;
                    this.confirmingAction = true;
                    this.confirmChoice = 0;
                    return;
                }

                if (action != act) {
                    this.scoreboard.recordPlay(false);
                } else {
                    this.scoreboard.recordPlay(true);
                }
            }

            switch (action) {
                case 0:
                    if (this.round.canHitCurrent()) {
                        this.dealCard(3);
                    }
                    break;
                case 1:
                    this.advanceHand();
                    break;
                case 2:
                    // Doubling costs one more stake; the single card then dealt ends the hand
                    // because the type 4 end sees the hand is doubled.
                    if (this.round.canDoubleCurrent() && this.bank.atLeast(this.playerBet)) {
                        this.bank.subtractMoney(this.playerBet);
                        this.round.doubleDown();
                        GameGlobals.playSound("chips");
                        this.dealCard(3);
                    } else {
                        GameGlobals.showMessage("Insufficient cash to double down");
                    }
                    break;
                case 3:
                    if (this.round.canSplitCurrent() && this.bank.atLeast(this.playerBet)) {
                        this.splitHand();
                    } else {
                        GameGlobals.showMessage("Insufficient cash to split hand");
                    }
                    break;
                case 4:
                    // Focus goes to deal, ready for when nextRound brings betting back.
                    this.clearHands();
                    if (this.cursor != -1) {
                        this.cursor = 5;
                    }
                    break;
                case 5:
                    if (this.playerBet.isPositive()) {
                        this.dealInitialCards();
                        this.chipStackCount = 5;

                        // Stacks leave in reverse order, id 4 first and id 0 last, 60 ms apart,
                        // sliding 35 px below the screen.
                        for (int i = 0; i < 5; ++i) {
                            int chip = 4 - i;
                            this.animations.addElement(new Animation(9, chip, BlackjackTableView.chipStackX + chip * BlackjackTableView.chipStackSpacing, BlackjackTableView.chipStackY, BlackjackTableView.chipStackX + chip * BlackjackTableView.chipStackSpacing, SpriteCanvas.screenHeight + 35, 6, i * 60));
                        }

                        this.placeBetsShown = false;
                        // The sign slides out to the right screen edge.
                        this.animations.addElement(new Animation(17, 0, BlackjackTableView.placeBetsX, BlackjackTableView.placeBetsY, SpriteCanvas.screenWidth, BlackjackTableView.placeBetsY, 15, 0L));
                        this.chipStacksShown = false;
                        if (this.cursor != -1) {
                            this.cursor = 0;
                        }
                    }
                    break;
                case 6:
                    // The whole bet returns to the bank.
                    this.bank.addMoney(this.playerBet);
                    this.playerBet.set(0, 0);
                    if (this.cursor != -1) {
                        this.cursor = 9;
                    }
                    break;
                case 7:
                    this.respondInsurance(true);
                    break;
                case 8:
                    this.respondInsurance(false);
                    break;
                case 9:
                    // Each chip moves its value from bank to bet and flies from its slot to the
                    // left of the bet pile. Example: bank 3 and a 5 chip shows the message and
                    // changes nothing.
                    if (this.bank.isAtLeast(1, 0)) {
                        GameGlobals.playSound("chips");
                        this.playerBet.add(1, 0);
                        this.bank.subtract(1, 0);
                        this.animations.addElement(new Animation(10, 0, BlackjackTableView.slotRects[9].left, BlackjackTableView.slotRects[9].top, BlackjackTableView.betPileX - BlackjackTableView.chipSlotWidth, BlackjackTableView.betPileY, 25, 0L));
                    } else {
                        GameGlobals.showMessage("Insufficient cash to place bet");
                    }
                    break;
                case 10:
                    if (this.bank.isAtLeast(5, 0)) {
                        GameGlobals.playSound("chips");
                        this.playerBet.add(5, 0);
                        this.bank.subtract(5, 0);
                        this.animations.addElement(new Animation(10, 1, BlackjackTableView.slotRects[10].left, BlackjackTableView.slotRects[10].top, BlackjackTableView.betPileX - BlackjackTableView.chipSlotWidth, BlackjackTableView.betPileY, 25, 0L));
                    } else {
                        GameGlobals.showMessage("Insufficient cash to place bet");
                    }
                    break;
                case 11:
                    if (this.bank.isAtLeast(10, 0)) {
                        GameGlobals.playSound("chips");
                        this.playerBet.add(10, 0);
                        this.bank.subtract(10, 0);
                        this.animations.addElement(new Animation(10, 2, BlackjackTableView.slotRects[11].left, BlackjackTableView.slotRects[11].top, BlackjackTableView.betPileX - BlackjackTableView.chipSlotWidth, BlackjackTableView.betPileY, 25, 0L));
                    } else {
                        GameGlobals.showMessage("Insufficient cash to place bet");
                    }
                    break;
                case 12:
                    if (this.bank.isAtLeast(25, 0)) {
                        GameGlobals.playSound("chips");
                        this.playerBet.add(25, 0);
                        this.bank.subtract(25, 0);
                        this.animations.addElement(new Animation(10, 3, BlackjackTableView.slotRects[12].left, BlackjackTableView.slotRects[12].top, BlackjackTableView.betPileX - BlackjackTableView.chipSlotWidth, BlackjackTableView.betPileY, 25, 0L));
                    } else {
                        GameGlobals.showMessage("Insufficient cash to place bet");
                    }
                    break;
                case 13:
                    if (this.bank.isAtLeast(50, 0)) {
                        GameGlobals.playSound("chips");
                        this.playerBet.add(50, 0);
                        this.bank.subtract(50, 0);
                        this.animations.addElement(new Animation(10, 4, BlackjackTableView.slotRects[13].left, BlackjackTableView.slotRects[13].top, BlackjackTableView.betPileX - BlackjackTableView.chipSlotWidth, BlackjackTableView.betPileY, 25, 0L));
                    } else {
                        GameGlobals.showMessage("Insufficient cash to place bet");
                    }
                    break;
                case 14:
                    this.respondEarlySurrender(true);
                    break;
                case 15:
                    this.respondEarlySurrender(false);
                    break;
                case 16:
                    this.switchHand(2);
                    break;
                case 17:
                    this.switchHand(5);
                    break;
                case 18:
                    this.respondEvenMoney(true);
                    break;
                case 19:
                    this.respondEvenMoney(false);
            }

        }
    }

    /**
     * Marks the hand answered first so neither checkPlayerOptions nor a split hand's type 14 end
     * offers it again.
     */
    public void respondInsurance(boolean takeInsurance) {
        this.insuranceAnswered.setElementAt(new Boolean(true), this.currentHand);
        if (takeInsurance) {
            // Insurance costs half of playerBet, taken from the bank here; the round records the
            // insurance itself.
            this.round.takeInsurance();
            Money b = new Money(this.playerBet);
            b.halve();
            this.bank.subtractMoney(b);
        }

        this.insuranceOffered = false;
        if (this.cursor != -1) {
            this.cursor = 0;
        }

        if (this.round.getCurrentHand().isBlackjack()) {
            this.advanceHand();
        } else if (GameTable.dealerPeeks) {
            this.dealerPeeked = true;
            this.animations.addElement(new Animation(7, 30, 0L));
            // Card 0 is the hole card; with the ace up, a hole ten is a dealer blackjack and ends
            // the hand.
            int uc = this.round.getDealerHand().getCard(0).getValue();
            if (uc == 10) {
                this.advanceHand();
            } else {
                this.phase = 3;
            }
        } else if (this.round.getCurrentHand().canHit()) {
            if (this.round.getCurrentHand().getTotal() == 21 && !this.round.getCurrentHand().canDouble()) {
                this.advanceHand();
            } else {
                this.phase = 3;
            }
        } else {
            this.advanceHand();
        }

    }

    /**
     * Either way the hand ends; the round records the choice if accepted.
     */
    public void respondEvenMoney(boolean takeEvenMoney) {
        if (takeEvenMoney) {
            this.round.takeEvenMoney();
        }

        this.evenMoneyOffered = false;
        if (this.cursor != -1) {
            this.cursor = 1;
        }

        this.advanceHand();
    }

    /**
     * Declining re-runs checkPlayerOptions, which now skips surrender and goes on to insurance, a
     * peek or phase 3.
     */
    public void respondEarlySurrender(boolean takeEarlySurrender) {
        this.earlySurrenderHandled.setElementAt(new Boolean(true), this.currentHand);
        this.earlySurrenderOffered = false;
        if (this.cursor != -1) {
            this.cursor = 0;
        }

        if (takeEarlySurrender) {
            this.phase = 5;
            this.round.surrender();
            this.advanceHand();
        } else {
            this.checkPlayerOptions();
        }

    }

    /**
     * Runs through performAction, so the menu's surrender is checked against the advice and scored
     * like a button press.
     */
    public void surrender() {
        this.performAction(14, false);
    }

    /**
     * Phase 6 lasts until the last card reaches the shoe, when onAnimationFinished calls
     * nextRound. Only the current hand's cards are animated.
     */
    public void clearHands() {
        this.phase = 6;
        int handCards = this.round.getCurrentHand().getCardCount();

        int i;
        int x0;
        int y0;
        int dc;
        for (i = 0; i < handCards; ++i) {
            if (i == 0) {
                x0 = BlackjackTableView.handCardX;
                y0 = BlackjackTableView.handCardY;
            } else if (i == 1) {
                x0 = BlackjackTableView.secondCardX;
                y0 = BlackjackTableView.secondCardY;
            } else {
                x0 = BlackjackTableView.secondCardX + BlackjackTableView.cardSpacingX * (i - 1);
                y0 = BlackjackTableView.secondCardY + BlackjackTableView.cardSpacingY * (i - 1);
            }

            // Later cards leave first. Example with three cards: delays of 300, 200 and 100 ms for
            // cards 0, 1 and 2.
            this.animations.addElement(new Animation(11, i, x0, y0, BlackjackTableView.shoeX, BlackjackTableView.shoeY, 15, (handCards - i) * 100));
        }

        dc = this.round.getDealerHand().getCardCount();

        for (i = 0; i < this.round.getDealerHand().getCardCount(); ++i) {
            if (i == 0) {
                x0 = BlackjackTableView.dealerCardX;
                y0 = BlackjackTableView.dealerCardY;
            } else if (i == 1) {
                x0 = BlackjackTableView.dealerSecondCardX;
                y0 = BlackjackTableView.dealerSecondCardY;
            } else {
                x0 = BlackjackTableView.dealerSecondCardX + BlackjackTableView.cardSpacingX * (i - 1);
                y0 = BlackjackTableView.dealerSecondCardY + BlackjackTableView.cardSpacingY * (i - 1);
            }

            // Dealer cards use the same reverse order, each 50 ms later than the player card at
            // the same distance from the end.
            this.animations.addElement(new Animation(12, i, x0, y0, BlackjackTableView.shoeX, BlackjackTableView.shoeY, 15, 50 + (dc - i) * 100));
        }

    }

    // Pays out each hand and records the outcome in the stats.
    public void settleHands() {
        // The bank held none of the stakes during play, so each branch decides what flows back:
        // the stake, the insurance bet and result are added as that branch records the outcome.
        for (int i = 0; i < this.handCount; ++i) {
            Money result = this.round.settleHand(i);
            this.scoreboard.recordHandDealt();
            this.scoreboard.recordBet(this.round.getHand(i).getBet());
            this.scoreboard.recordBet(this.round.getHand(i).getInsuranceBet());
            this.scoreboard.recordWinnings(result);
            if (this.round.getHand(i).isBlackjack()) {
                this.scoreboard.recordBlackjack();
            }

            // Outcome -4 is recorded as surrendered and -3 as a push; -2 is recorded as lost but
            // still adds the insurance bet and the result.
            if (result.outcome == -4) {
                this.bank.addMoney(this.round.getHand(i).getBet());
                this.scoreboard.recordHandSurrendered();
            } else if (result.outcome == -2) {
                this.bank.addMoney(this.round.getHand(i).getInsuranceBet());
                this.bank.addMoney(result);
                this.scoreboard.recordBetLost(this.round.getHand(i).getBet());
                this.scoreboard.recordHandLost();
            } else if (result.outcome == -3) {
                this.bank.addMoney(this.round.getHand(i).getBet());
                this.bank.addMoney(this.round.getHand(i).getInsuranceBet());
                this.bank.addMoney(result);
                this.scoreboard.recordHandPushed();
            } else if (result.outcome != -1 && !result.isPositive()) {
                this.scoreboard.recordBetLost(this.round.getHand(i).getBet());
                this.scoreboard.recordBetLost(this.round.getHand(i).getInsuranceBet());
                this.scoreboard.recordHandLost();
            } else {
                // Positive results, and -1 recorded as a push, return the stake plus the result.
                // Example: stake 10 and result 10 add 20.
                this.bank.addMoney(this.round.getHand(i).getBet());
                this.bank.addMoney(result);
                if (result.outcome == -1) {
                    this.scoreboard.recordHandPushed();
                } else {
                    this.scoreboard.recordHandWon();
                }
            }

            // The result replaces the hand's amount and the display restarts at zero, so onTick
            // counts the payout up.
            this.handBets.setElementAt(result, i);
            this.handBetDisplays.setElementAt(new Money(0), i);
        }

    }

    /**
     * Labels follow the landed card counts rather than the round's cards, so each matches what is
     * on screen.
     */
    public void updateHandLabels() {
        for (int i = 0; i < this.handCount; ++i) {
            Hand h = this.round.getHand(i);
            String str = "";
            // One landed card shows just its value; an ace shows 1/11.
            if ((Integer) this.handCardCounts.elementAt(i) == 1) {
                int val = h.getCard(0).getValue();
                if (val == 1) {
                    str = "1/11";
                } else {
                    str = str + h.getCard(0).getValue();
                }
            } else {
                int total = this.round.getHand(i).getTotal();
                int altTotal = this.round.getHand(i).getAltTotal();
                if (h.isBlackjack()) {
                    str = "Blackjack!";
                } else if (h.isSoft() && total != altTotal) {
                    str = str + altTotal + "/" + total;
                } else {
                    str = str + total;
                }
            }

            this.handLabels.setElementAt(str, i);
        }

    }

    /**
     * Uses the same format as the player labels, but from every card the round holds.
     */
    public void updateDealerLabel() {
        Hand h = this.round.getDealerHand();
        int total = h.getTotal();
        int altTotal = h.getAltTotal();
        String str = "";
        if (h.isBlackjack()) {
            str = "Blackjack!";
        } else if (h.isSoft() && total != altTotal) {
            str = str + altTotal + "/" + total;
        } else {
            str = str + total;
        }

        this.dealerLabel = str;
    }

    public void openStrategyTable() {
        this.tableScrollY = 3;
        this.tableScrollDir = 0;
        // Matches the 40 px extra that drawStrategyTable adds to the frame, so scroll bounds fit
        // what is drawn.
        this.tableHeight = Strategy.tableImage.getHeight() + 40;
        this.strategyTableOpen = true;
    }

    /**
     * Any failure is silently dropped and leaves the stored record as it was.
     */
    public void saveGame() {
        try {
            RecordStorage.saveRecord(this.toByteArray(), "gamestate");
        } catch (Exception e) {
        }

    }

    public void loadGame() {
        try {
            // Without a saved record the current state is left unchanged.
            if (RecordStorage.exists("gamestate")) {
                this.restoreState(RecordStorage.loadRecord("gamestate"));
            }
        } catch (Exception e) {
        }

    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Byte arrays and lists are each prefixed with a length or count, and fields go in the exact
     * order restoreState reads them. Settings, overlays other than the strategy table flag,
     * pendingButton and the stats are not saved. Returns null on any exception.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeInt(this.phase);
            byte[] bytes = this.round.toByteArray();
            dos.writeInt(bytes.length);
            dos.write(bytes);
            bytes = this.playerBet.toByteArray();
            dos.writeInt(bytes.length);
            dos.write(bytes);
            bytes = this.playerBetDisplay.toByteArray();
            dos.writeInt(bytes.length);
            dos.write(bytes);
            bytes = this.bank.toByteArray();
            dos.writeInt(bytes.length);
            dos.write(bytes);
            bytes = this.bankDisplay.toByteArray();
            dos.writeInt(bytes.length);
            dos.write(bytes);
            int count = this.handBets.size();
            dos.writeInt(count);

            for (int i = 0; i < count; ++i) {
                bytes = ((Money) this.handBets.elementAt(i)).toByteArray();
                dos.writeInt(bytes.length);
                dos.write(bytes);
            }

            count = this.handBetDisplays.size();
            dos.writeInt(count);

            for (int i = 0; i < count; ++i) {
                bytes = ((Money) this.handBetDisplays.elementAt(i)).toByteArray();
                dos.writeInt(bytes.length);
                dos.write(bytes);
            }

            dos.writeInt(this.dealerCardCount);
            count = this.handCardCounts.size();
            dos.writeInt(count);

            for (int i = 0; i < count; ++i) {
                dos.writeInt((Integer) this.handCardCounts.elementAt(i));
            }

            count = this.insuranceAnswered.size();
            dos.writeInt(count);

            for (int i = 0; i < count; ++i) {
                dos.writeBoolean((Boolean) this.insuranceAnswered.elementAt(i));
            }

            count = this.earlySurrenderHandled.size();
            dos.writeInt(count);

            for (int i = 0; i < count; ++i) {
                dos.writeBoolean((Boolean) this.earlySurrenderHandled.elementAt(i));
            }

            dos.writeInt(this.currentHand);
            dos.writeInt(this.handCount);
            count = this.handLabels.size();
            dos.writeInt(count);

            for (int i = 0; i < count; ++i) {
                dos.writeUTF((String) this.handLabels.elementAt(i));
            }

            dos.writeInt(this.holeCardTimer);
            dos.writeBoolean(this.chipStacksShown);
            dos.writeBoolean(this.insuranceOffered);
            dos.writeBoolean(this.evenMoneyOffered);
            dos.writeBoolean(this.dealerPeeked);
            dos.writeBoolean(this.earlySurrenderOffered);
            dos.writeBoolean(this.strategyTableOpen);
            dos.writeInt(this.cursor);
            dos.writeInt(this.chipStackCount);
            dos.writeBoolean(this.placeBetsShown);
            dos.writeUTF(this.dealerLabel);
            // Animations are saved too, so a restored game resumes any movement in progress.
            dos.writeInt(this.animations.size());

            for (int i = 0; i < this.animations.size(); ++i) {
                byte[] b = ((Animation) this.animations.elementAt(i)).toByteArray();
                dos.writeInt(b.length);
                dos.write(b);
            }

            return baos.toByteArray();
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    /**
     * Reads the fields in the order toByteArray writes them and replaces the round, money and
     * per-hand Vectors with new objects. ready is set only once every field has been read; null
     * data changes nothing.
     */
    public void restoreState(byte[] data) {
        if (data != null) {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

            try {
                this.phase = dis.readInt();
                byte[] b = new byte[dis.readInt()];
                dis.read(b);
                this.round = new GameTable(b);
                b = new byte[dis.readInt()];
                dis.read(b);
                this.playerBet = new Money(b);
                b = new byte[dis.readInt()];
                dis.read(b);
                this.playerBetDisplay = new Money(b);
                b = new byte[dis.readInt()];
                dis.read(b);
                this.bank = new Money(b);
                b = new byte[dis.readInt()];
                dis.read(b);
                this.bankDisplay = new Money(b);

                this.handBets = new Vector();
                int count = dis.readInt();
                for (int i = 0; i < count; ++i) {
                    byte[] c = new byte[dis.readInt()];
                    dis.read(c);
                    this.handBets.addElement(new Money(c));
                }

                this.handBetDisplays = new Vector();
                count = dis.readInt();
                for (int i = 0; i < count; ++i) {
                    byte[] c = new byte[dis.readInt()];
                    dis.read(c);
                    this.handBetDisplays.addElement(new Money(c));
                }

                this.dealerCardCount = dis.readInt();
                count = dis.readInt();
                this.handCardCounts = new Vector();
                for (int i = 0; i < count; ++i) {
                    this.handCardCounts.addElement(new Integer(dis.readInt()));
                }

                count = dis.readInt();
                this.insuranceAnswered = new Vector();
                for (int i = 0; i < count; ++i) {
                    this.insuranceAnswered.addElement(new Boolean(dis.readBoolean()));
                }

                count = dis.readInt();
                this.earlySurrenderHandled = new Vector();
                for (int i = 0; i < count; ++i) {
                    this.earlySurrenderHandled.addElement(new Boolean(dis.readBoolean()));
                }

                this.currentHand = dis.readInt();
                this.handCount = dis.readInt();
                count = dis.readInt();
                this.handLabels = new Vector();

                for (int i = 0; i < count; ++i) {
                    this.handLabels.addElement(dis.readUTF());
                }

                this.holeCardTimer = dis.readInt();
                this.chipStacksShown = dis.readBoolean();
                this.insuranceOffered = dis.readBoolean();
                this.evenMoneyOffered = dis.readBoolean();
                this.dealerPeeked = dis.readBoolean();
                this.earlySurrenderOffered = dis.readBoolean();
                this.strategyTableOpen = dis.readBoolean();
                this.cursor = dis.readInt();
                this.chipStackCount = dis.readInt();
                this.placeBetsShown = dis.readBoolean();
                this.dealerLabel = dis.readUTF();
                count = dis.readInt();
                this.animations = new Vector();

                for (int i = 0; i < count; ++i) {
                    b = new byte[dis.readInt()];
                    dis.read(b);
                    Animation a = new Animation(b);
                    this.animations.addElement(a);
                }

                this.ready = true;
            } catch (Exception e) {
                System.out.println(e.toString());
            }

        }
    }

    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
    }

    public void setCurrency(int index) {
        this.currencyIndex = index;
        // Index 0 gives a dollar sign, 1 a pound sign, and any other value #.
        if (this.currencyIndex == 0) {
            this.currencySymbol = "$";
        } else if (this.currencyIndex == 1) {
            this.currencySymbol = "\u00a3";
        } else {
            this.currencySymbol = "#";
        }

        this.scoreboard.setCurrencySymbol(this.currencySymbol);
    }

    /**
     * The index must be 0 to 6, otherwise the array index throws.
     */
    public void setStartingCash(int index) {
        // Only stores the amount; the bank takes it at the next newGame.
        this.startingCash = new int[]{100, 250, 500, 1000, 2500, 5000, 10000}[index];
    }

    public void setHintsEnabled(boolean enabled) {
        this.hintsEnabled = enabled;
    }

    public void setAdviceEnabled(boolean enabled) {
        this.adviceEnabled = enabled;
        // Dropping any open confirmation means a pending action is simply discarded.
        this.confirmingAction = false;
    }

    public void setScoreboard(HandStats scoreboard) {
        this.scoreboard = scoreboard;
    }

    /**
     * Only the current hand in phase 3 can surrender; phase 1 passes the first checks but always
     * returns false.
     */
    public boolean canSurrender() {
        if (this.phase != 3 && this.phase != 1) {
            return false;
        } else if (!this.round.getCurrentHand().canSurrender()) {
            return false;
        } else {
            System.out.println("CAN SURRENDER rule=" + GameTable.surrenderRule + " (" + this.dealerPeeked + ")");
            if (this.phase == 3) {
                // Rule 1 allows it at any phase 3 decision; rule 2 only when the dealer does not
                // peek or has already peeked.
                if (GameTable.surrenderRule == 1) {
                    return true;
                } else {
                    if (GameTable.surrenderRule == 2) {
                        if (!GameTable.dealerPeeks || GameTable.dealerPeeks && this.dealerPeeked) {
                            return true;
                        }
                    }

                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public String getAdvice() {
        // lastAction indexes the action name table directly.
        return Strategy.actionNames[this.round.lastAction];
    }

    public int getRecommendedAction() {
        return this.round.lastAction;
    }

    public boolean isPlayerTurn() {
        return this.phase == 1 || this.phase == 3;
    }

    public boolean isSoft() {
        return this.round.getCurrentHand().isSoft();
    }

    /**
     * Looks only at the first card, which is enough after a split recommendation because the two
     * cards form a pair.
     */
    public boolean hasAceOrEight() {
        return this.round.getCurrentHand().getCard(0).getValue() == 1 || this.round.getCurrentHand().getCard(0).getValue() == 8;
    }

    public int getPlayerTotal() {
        return this.round.getCurrentHand().getTotal();
    }

    public boolean isInsuranceOffered() {
        return this.insuranceOffered;
    }

    public boolean isEarlySurrenderOffered() {
        return this.earlySurrenderOffered;
    }

    public boolean isEvenMoneyOffered() {
        return this.evenMoneyOffered;
    }
}
