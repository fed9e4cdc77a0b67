package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

//Contains rules as well as handling card drawing and settling money between players and the house
public class GameTable {

	public static final String[] actionNames = {
		"Stand",
		"Hit",
		"Double Down",
		"Split"
	};

	//Game rules

	public static boolean dealerHitsSoft17 = true;
	public static int doubleRule = 0;			//Can double down on any 2 cards, 9/10 or 9/10/11
	public static int insuranceRule = 2;
	public static boolean dealerPeeks = true;
	
	public static boolean splitSameRankOnly = false;

	public static boolean noSplitFoursFivesTens = false;
	public static boolean hitOnSplitAces = false;
	public static boolean resplitAces = true;
	public static boolean doubleOnSplit = true;
	public static int maxSplitHands = 2;		// 2 = split into 3 only
	public static boolean splitAces = true;
	public static int surrenderRule = 0;
	public static int shuffleMode = 1;			//1 reshuffles the whole deck before each deal
	public static int deckCount = 5;
	public static String rulesText = "";

	//Preset cards for testing, used instead of drawing from the deck

	public static boolean splitAnyHand = false;

	public static boolean presetPlayerBlackjack = false;
	public static boolean presetPlayerPair = false;
	public static boolean presetDealerBlackjack = false;
	public static boolean useCustomPlayerCards = false;
	public static int presetPlayerIndex = 0;
	public static Card[] presetPlayerCards = new Card[] {
			new Card(9, 3),
			new Card(2, 0),
			new Card(10, 2),
			new Card(10, 2)
	};

	public static boolean useCustomDealerCards = false;
	public static int presetDealerIndex = 0;
	public static Card[] presetDealerCards = new Card[] {
			new Card(5, 2),
			new Card(12, 1)
	};

	private Deck deck = null;
	private Hand dealerHand;
	private Hand currentHand;
	private Vector hands = new Vector();
	private int currentHandIndex = 0;
	
	//Last play decided by the strategy, printed for debugging
	public int lastAction = -1;
	public int[] lastPlay = { -1, -1 };
	
	public GameTable() {
		deck = new Deck(2);
		deck.shuffle();
		hands = new Vector();
	}

	//Restores a saved game state from a byte array
	public GameTable(byte[] saveContents) {
		loadState(saveContents);
		
		Strategy.refresh();
		
		System.out.println(Strategy.summary());
	}
	
	//Get ready to deal a new group of hands
	public void reset() {
		//Reshuffle
		deck.reshuffleAll();
		deck.shuffle();
		
		clearHands();
	}
	
	public void clearHands() {
		hands.removeAllElements();
		dealerHand = null;
		currentHand = null;
	}
	
	//Set up table rules using the options from the settings
	public void configure(int deckIndex, boolean dealerHitsSoft17, int doubleRule, int insuranceRule,
			boolean dealerPeeks, boolean splitSameRankOnly,
			boolean noSplitFoursFivesTens, boolean hitOnSplitAces, boolean resplitAces,
			boolean doubleOnSplit, int maxSplitHands, boolean splitAces,
			int surrenderRule, int shuffleMode) {
		// deckIndex is zero-based, so index 0 gives a one-deck shoe. These fields are static, so
		// the assignments change the rules for every GameTable.
		this.deckCount = deckIndex + 1;
		deck = new Deck(deckCount);
		deck.shuffle();
		
		this.dealerHitsSoft17 = dealerHitsSoft17;
		this.doubleRule = doubleRule;
		this.insuranceRule = insuranceRule;
		this.dealerPeeks = dealerPeeks;
		
		this.splitSameRankOnly = splitSameRankOnly;
		
		this.noSplitFoursFivesTens = noSplitFoursFivesTens;
		this.hitOnSplitAces = hitOnSplitAces;
		this.resplitAces = resplitAces;
		this.doubleOnSplit = doubleOnSplit;
		this.maxSplitHands = maxSplitHands;
		this.splitAces = splitAces;
		this.surrenderRule = surrenderRule;
		this.shuffleMode = shuffleMode;
		
		//Describe rules on screen
		rulesText = "";

		// The rules text is rebuilt from scratch on each call and shown to the player. Its order
		// here is independent of the save format.
		if (deckCount == 1) {
			rulesText += deckCount + " deck, ";
		} else {
			rulesText += deckCount + " decks, ";
		}
		
		if (this.dealerHitsSoft17) {
			rulesText += "dealer hits soft 17, ";
		} else {
			rulesText += "dealer stands on soft 17, ";
		}


		if (this.doubleRule == 0) {
			rulesText += "double on any 2 cards, ";
		} else if (this.doubleRule == 1) {
			rulesText += "double on 9,10 only, ";
		} else if (this.doubleRule == 2) {
			rulesText += "double on 9,10,11 only, ";
		}
		
		if (!this.dealerPeeks) {
			rulesText += "dealer does not peek, ";
		} else {
			rulesText += "dealer peeks, ";
		}
		
		if (!this.doubleOnSplit) {
			rulesText += "no double on split, ";
		} else {
			rulesText += "double on split is allowed, ";
		}

		if (!this.splitAces) {
			rulesText += "no splitting of aces, ";
		} else {
			rulesText += "splitting aces allowed, ";
		}

		if (!this.resplitAces) {
			rulesText += "no re-splitting of aces, ";
		} else {
			rulesText += "re-splitting aces allowed, ";
		}

		if (!this.hitOnSplitAces) {
			rulesText += "no hitting on split aces, ";
		} else {
			rulesText += "hitting on split aces allowed, ";
		}


		if (this.surrenderRule == 0) {
			rulesText += "no surrender";
		} else if (this.surrenderRule == 1) {
			rulesText += "early surrender";
		} else if (this.surrenderRule == 2) {
			rulesText += "late surrender";
		}


		//More than one hand can be on table
		if (this.maxSplitHands > 0) {

			// maxSplitHands counts the extra hands, so a value of 2 reads as "max 3 split hands on
			// table".
			rulesText += ", max " + (this.maxSplitHands+1) + " split hands on table";
		}

		Strategy.refresh();

		Strategy.describeRules();
		
		System.out.println(Strategy.summary());
	}

	//Give an initial set of cards to each hand
	public void deal(Money playerBet, Money playerBankroll) {

		// Mode 1 gathers the whole deck back and reshuffles before every deal. Any other mode only
		// collects the cards left on the table.
		if (shuffleMode == 1) {
			deck.reshuffleAll();
		} else {
			deck.collectTable();
		}

		dealerHand = new Hand(new Money(0), false);

		Hand hand = new Hand(playerBet, false);

		//Two cards to the player, then two to the dealer
		if (GameTable.presetPlayerBlackjack) {
			hand.addCard(new Card(1, 32));
			hand.addCard(new Card(10, 32));
		} else if (GameTable.presetPlayerPair) {
			hand.addCard(new Card(1, 32));
			hand.addCard(new Card(1, 256));
		} else if (GameTable.useCustomPlayerCards) {
			hand.addCard(GameTable.presetPlayerCards[0]);
			hand.addCard(GameTable.presetPlayerCards[1]);

			// The first two custom cards were used here, so later hits and splits continue from
			// index 2.
			GameTable.presetPlayerIndex = 2;
		} else {
			hand.addCard(deck.draw());
			hand.addCard(deck.draw());
		}

		//Dealer cards: preset blackjack, custom presets or the deck
		if (GameTable.presetDealerBlackjack) {
			dealerHand.addCard(new Card(10, 256));
			dealerHand.addCard(new Card(1, 256));
		} else if (GameTable.useCustomDealerCards) {
			dealerHand.addCard(GameTable.presetDealerCards[0]);
			dealerHand.addCard(GameTable.presetDealerCards[1]);

			GameTable.presetDealerIndex = 2;
		} else {
			dealerHand.addCard(deck.draw());
			dealerHand.addCard(deck.draw());
		}

		// A new deal always starts on a single player hand at index 0.
		currentHandIndex = 0;
		hands.addElement(hand);
		currentHand = (Hand) hands.elementAt(currentHandIndex);

		//Let the strategy decide the next play
		lastAction = Strategy.decide(this, currentHand, lastPlay, playerBankroll);

		System.out.println(Strategy.actionNames[lastAction] + " (" + lastPlay[0] + "," + lastPlay[1] + ")");
	}

	//Deal a single card to the current hand
	public void hit(Money playerBankroll) {
		// Custom cards are used until the preset array runs out, and then the deck takes over. The
		// same fallback applies in dealerHit and split.
		if (useCustomPlayerCards && presetPlayerIndex < presetPlayerCards.length) {
			currentHand.addCard(presetPlayerCards[presetPlayerIndex]);
			presetPlayerIndex++;
		} else {
			currentHand.addCard(deck.draw());
		}

		lastAction = Strategy.decide(this, currentHand, lastPlay, playerBankroll);
		System.out.println(Strategy.actionNames[lastAction]);
	}

	//Let the dealer hit off the deck
	public void dealerHit() {
		if (useCustomDealerCards && presetDealerIndex < presetDealerCards.length) {
			dealerHand.addCard(presetDealerCards[presetDealerIndex]);
			presetDealerIndex++;
		} else {
			dealerHand.addCard(deck.draw());
		}
	}

	/**
	 * Double the current hand if it can be doubled
	 */
	public void doubleDown() {
		if (currentHand.canDouble()) {
			currentHand.doubleDown();
		}
	}

	//Splits the current hand into two hands
	public void split(Money splitBet, Money playerBankroll) {
		// The second card moves to a new split hand. Each half then gets one fresh card: the new
		// hand first, then the original.
		Hand splitHand = new Hand(splitBet, true);
		splitHand.addCard(currentHand.getCard(1));

		//Add one card to each split card
		if (useCustomPlayerCards && presetPlayerIndex < presetPlayerCards.length) {
			splitHand.addCard(presetPlayerCards[presetPlayerIndex]);
			presetPlayerIndex++;
		} else {
			splitHand.addCard(deck.draw());
		}

		// Index 1 is removed only after it was copied into splitHand. Doing it earlier would move
		// a different card.
		currentHand.removeCard(1);

		if (useCustomPlayerCards && presetPlayerIndex < presetPlayerCards.length) {
			currentHand.addCard(presetPlayerCards[presetPlayerIndex]);
			presetPlayerIndex++;
		} else {
			currentHand.addCard(deck.draw());
		}

		currentHand.setSplitHand(true);

		//We must track index positions of subhands
		currentHandIndex++;
		hands.insertElementAt(splitHand, currentHandIndex);
		currentHand = (Hand) hands.elementAt(currentHandIndex);

		//Decide upon auto-play for the split hand
		lastAction = Strategy.decide(this, currentHand, lastPlay, playerBankroll);
		
		System.out.println(Strategy.actionNames[lastAction] + " (" + lastPlay[0] + "," + lastPlay[1] + ")");

	}

	public void takeInsurance() {
		currentHand.insure();
	}

	public void surrender() {
		currentHand.surrender();
	}

	public void takeEvenMoney() {
		currentHand.takeEvenMoney();
	}

	/**
	 * Returns the player hand at the given index, or null if there is none
	 */
	public Hand getHand(int index) {
		// An out-of-range index gives null instead of throwing, so callers can probe past the last
		// hand.
		try {
			return (Hand) hands.elementAt(index);
		} catch (ArrayIndexOutOfBoundsException exception) {
			return null;
		}
	}

	public Hand getCurrentHand() {
		return currentHand;
	}

	//Switch to another hand and decide its play
	public void playHand(int nextHand, Money playerBankroll) {
		currentHandIndex = nextHand;
		currentHand = (Hand) hands.elementAt(currentHandIndex);

		lastAction = Strategy.decide(this, currentHand, lastPlay, playerBankroll);
		
		System.out.println(Strategy.actionNames[lastAction] + " (" + lastPlay[0] + "," + lastPlay[1] + ")");
	}

	public Hand getDealerHand() {
		return dealerHand;
	}

	// Returns true if the dealer has to pick another card
	public boolean dealerNeedsCard() {
		//If the dealer or the current hand has blackjack, the dealer stands
		boolean needsCard = false;
		// The blackjack check comes first, so a dealer or current-hand blackjack never draws, even
		// below 17.
		if (dealerHand.isBlackjack() || currentHand.isBlackjack()) {
			needsCard = false;
		} else if (dealerHand.getTotal() < 17
			|| (dealerHand.getTotal() == 17 && dealerHand.isSoft() && dealerHitsSoft17)) {
			//Under 17 points, or soft 17 when the dealer hits soft 17
			needsCard = false;

			//At least one hand needs to be alive
			for (int i = 0; i < hands.size(); i++) {
				if (!((Hand) hands.elementAt(i)).isBust() && !((Hand) hands.elementAt(i)).isSurrendered()) {
					//A hand is neither bust nor surrendered, so draw
					needsCard = true;
					break;
				}
			}
		}
		return needsCard;
	}

	//Checks if the current hand can be hit
	public boolean canHitCurrent() {
		return canHit(currentHandIndex);
	}

	public boolean canHit(int index) {
		return ((Hand) hands.elementAt(index)).canHit();
	}

	//Checks if the current hand can be split
	public boolean canSplitCurrent() {
		return canSplit(currentHandIndex);
	}

	//Checks if the given hand can be split
	public boolean canSplit(int index) {
		//No more splits once the table holds the maximum number of hands
		if (GameTable.maxSplitHands == 0 || hands.size() != GameTable.maxSplitHands + 1) {
			//Otherwise, check if the hand can be split by card value
			return ((Hand) hands.elementAt(index)).canSplit();
		}
		return false;
	}

	//Checks if the current hand can be doubled
	public boolean canDoubleCurrent() {
		return canDouble(currentHandIndex);
	}

	public boolean canDouble(int index) {
		return ((Hand) hands.elementAt(index)).canDouble();
	}

	//Number of player hands
	public int getHandCount() {
		return hands.size();
	}

	/**
	 * Settles the hand at the given index against the dealer
	 * Returns the amount won, with the outcome code set
	 */
	public Money settleHand(int index) {
		// The gain starts at zero, so any branch that sets nothing returns zero. This includes
		// dealer blackjack against an unsplit hand and a lost hand.
		Money gain = new Money(0);
		Hand hand = (Hand) hands.elementAt(index);

		boolean dealerBlackJack = dealerHand.isBlackjack();
		int dealerPoints = dealerHand.getTotal();
		boolean handBlackJack = hand.isBlackjack();
		int handPoints = hand.getTotal();

		if (hand.isSurrendered()) {
			gain.setOutcome(-4);
		} else if (hand.tookEvenMoney()) {
			gain.setOutcome(-3);
			// The outcome codes run from -4 to -1, and a code of 0 means a plain win amount.
			// Callers read the code together with the amount.
			gain.copyFrom(hand.getBet());
		} else if (dealerBlackJack && !handBlackJack) {
			//Dealer has blackjack and the hand does not
			if (hand.isInsured()) {
				gain.setOutcome(-2);
				gain.copyFrom(hand.getInsuranceBet());
				gain.doubleValue();
			}
		} else if (handBlackJack && !dealerBlackJack) {
			//You get 1.5x your bet
			gain.copyFrom(hand.getBet());
			gain.halve();
			gain.addMoney(hand.getBet());
		} else if (handBlackJack && dealerBlackJack) {
			//Player and dealer both got blackjack
			if (hand.isInsured()) {
				gain.setOutcome(-3);
				gain.copyFrom(hand.getInsuranceBet());
				gain.doubleValue();
			} else {
				//no money changes hands
				gain.setOutcome(-1);
			}
		} else if (handPoints <= 21
			&& (handPoints >= 21 || dealerPoints > 21 || dealerPoints <= handPoints)) {
			// A bust hand never reaches here, so it loses even when the dealer busts too. The hand
			// wins if the dealer busts, or if both are under 21 and the hand is higher. Other cases
			// that reach here are marked -1.
			if ((handPoints <= 21 && dealerPoints > 21)
				|| (handPoints <= 21 && dealerPoints < 21 && dealerPoints < handPoints)) {
				//Player wins
				gain.copyFrom(hand.getBet());
			} else {
				gain.setOutcome(-1);
			}
		}
		return gain;
	}

	/**
	 * Read/Write save data
	 */
	public byte[] toByteArray() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			//Write size of deck's data then the deck's data
			byte[] deckData = deck.toByteArray();
			out.writeInt(deckData.length);
			out.write(deckData);

			//Same for dealer
			if (dealerHand == null) {
				// A length of -1 marks a missing dealer hand. loadState reads any negative length
				// as null.
				out.writeInt(-1);
			} else {
				byte[] dealerBytes = dealerHand.toByteArray();
				out.writeInt(dealerBytes.length);
				out.write(dealerBytes);
			}

			//Write current hand index
			out.writeInt(currentHandIndex);

			//Write how many player hands there are
			int count = hands.size();
			out.writeInt(count);

			//Write size of hand, then hand, for each player hand
			for (int i = 0; i < count; i++) {
				byte[] handData = ((Hand) hands.elementAt(i)).toByteArray();
				out.writeInt(handData.length);
				out.write(handData);
			}

			//Write last action and play
			out.writeInt(lastAction);
			out.writeInt(lastPlay[0]);
			out.writeInt(lastPlay[1]);

			//Write everything else
			out.writeBoolean(dealerHitsSoft17);
			out.writeInt(doubleRule);
			out.writeInt(insuranceRule);
			out.writeBoolean(dealerPeeks);
			out.writeBoolean(splitSameRankOnly);

			out.writeBoolean(noSplitFoursFivesTens);
			out.writeBoolean(hitOnSplitAces);
			out.writeBoolean(resplitAces);
			out.writeBoolean(doubleOnSplit);
			out.writeInt(maxSplitHands);
			out.writeBoolean(splitAces);
			out.writeInt(surrenderRule);
			out.writeInt(shuffleMode);
			out.writeInt(deckCount);
			out.writeUTF(rulesText);
		} catch (Exception exception) {
			System.out.println(exception.toString());
			exception.printStackTrace();
		}

		return bytes.toByteArray();
	}

	public void loadState(byte[] mydata) {
		if (mydata == null)
			return;
		DataInputStream in =
			new DataInputStream(new ByteArrayInputStream(mydata));

		try {
			//Read size of deck's data, then deck's data
			int length = in.readInt();
			// Each length prefix is trusted to size the buffer.
			byte[] deckData = new byte[length];
			in.read(deckData);
			deck = new Deck(deckData);

			//Same for dealer
			length = in.readInt();
			if (length >= 0) {
				byte[] dealerBytes = new byte[length];
				in.read(dealerBytes);
				dealerHand = new Hand(dealerBytes);
			} else {
				dealerHand = null;
			}

			//Read current hand index
			currentHandIndex = in.readInt();

			//Read how many player hands there are
			int count = in.readInt();
			hands = new Vector();

			//Read size of hand, then hand, for each player hand
			for (int i = 0; i < count; i++) {
				length = in.readInt();
				byte[] handData = new byte[length];
				in.read(handData);
				hands.addElement(new Hand(handData));
			}

			//Restore the current hand
			if (currentHandIndex < hands.size()) {
				currentHand = (Hand) hands.elementAt(currentHandIndex);
			} else {
				currentHand = null;
			}

			//Read last action and play
			lastAction = in.readInt();

			lastPlay = new int[2];
			lastPlay[0] = in.readInt();
			lastPlay[1] = in.readInt();


			//Read all rules

			dealerHitsSoft17 = in.readBoolean();
			doubleRule = in.readInt();
			insuranceRule = in.readInt();
			dealerPeeks = in.readBoolean();

			splitSameRankOnly = in.readBoolean();

			noSplitFoursFivesTens = in.readBoolean();
			hitOnSplitAces = in.readBoolean();
			resplitAces = in.readBoolean();
			doubleOnSplit = in.readBoolean();
			maxSplitHands = in.readInt();
			splitAces = in.readBoolean();
			surrenderRule = in.readInt();
			shuffleMode = in.readInt();
			deckCount = in.readInt();

			rulesText = in.readUTF();

		} catch (Exception myerror) {
			System.out.println(myerror.toString());
			myerror.printStackTrace();
		}
	}
}
