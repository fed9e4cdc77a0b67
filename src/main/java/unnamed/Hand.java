package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

// A class representing a blackjack hand.
//
public class Hand
{
	/**
	 * The cached totals and rule flags are rebuilt by updateTotals whenever the cards or the split
	 * status change.
	 */
	private int total = 0;
	private int altTotal = 0;
	private int aceCount = 0;
	private boolean soft = false;
	private boolean blackjack = false;
	private boolean splitHand = false;
	private boolean canDouble = false;
	private boolean canSplit = false;
	private boolean canHit = false;
	private boolean doubled = false;
	private boolean canSurrender = false;
	private boolean surrendered = false;
	private boolean evenMoney = false;
	
	private Money bet; // Main bet on the hand
	private Money insuranceBet; // Insurance side bet, if one was taken
	private Vector cards; // The cards in the hand
	
	// Create the hand
	public Hand(Money handBet, boolean isSplitHand)
	{
		cards = new Vector();
		splitHand = isSplitHand;
		surrendered = false;
		doubled = false;
		evenMoney = false;
		bet = new Money(handBet);
		insuranceBet = new Money(0);
	}

	// Create the hand from saved hand data
	public Hand(byte handData[])
	{
		loadState(handData);
	}
	
	// Get the (main) hand bet
	public Money getBet()
	{
		return bet;
	}
	
	// Get the insurance side bet
	public Money getInsuranceBet()
	{
		return insuranceBet;
	}

	// Mark even money taken on this hand
	public void takeEvenMoney()
	{
		evenMoney = true;
	}
		
	// Get the card at the specified index
	public Card getCard(int index)
	{
		if(index >= 0 && index < cards.size())
			return (Card)cards.elementAt(index);
		else
			return null;
	}
		
	// Get the last card in the hand
	public Card getLastCard()
	{
		// On an empty hand the index is -1, for which getCard returns null.
		return getCard(cards.size() - 1);
	}
		
	// Add a card to the hand
	public void addCard(Card newCard)
	{
		cards.addElement(newCard);
		updateTotals();
	}
	
	// Remove a card at the specified index
	public void removeCard(int index)
	{
		cards.removeElementAt(index);
		updateTotals();
	}
	
	// Get the number of cards in the hand
	public int getCardCount()
	{
		return cards.size();
	}
		
	// Get the last card index
	public int getLastIndex()
	{
		return cards.size() - 1;
	}
		
	// Set if this is a split hand
	public void setSplitHand(boolean isSplitHand)
	{
		splitHand = isSplitHand;
		updateTotals();
	}
	
	// Update hand totals
	private void updateTotals()
	{
		// Reset hand totals
		total = 0;
		altTotal = 0;
		soft = false;
		aceCount = 0;
		blackjack = false;
		canDouble = false;
		canSplit = false;
		canHit = true;
		canSurrender = false;
		
		// Calculate hand totals
		if(cards.size() < 1)
			return;
		for(int i = 0; i < cards.size(); i++)
		{
			Card card = (Card)cards.elementAt(i);
			if(card.getValue() == 1)
			{
				aceCount++;
			}
			else
			{
				total += card.getValue();
				altTotal += card.getValue();
			}
		}
		for(int i = 0; i < aceCount; i++)
		{
			// Count an ace as 11 only if the hand stays at 21 or under
			// with every remaining ace counted as 1; otherwise count it as 1.
			if(total + 11 + (aceCount - 1 - i) <= 21)
			{
				total += 11;
				// altTotal counts every ace as 1 whichever branch runs, so it is the hard total.
				altTotal++;
				soft = true; // Soft total
			}
			else
			{
				total++;
				altTotal++;
			}
		}
		
		// Perform additional dealing checks
		if(cards.size() == 2) // At start of hand
		{
			// Check for Blackjack
			if(total == 21 && !splitHand)
			{
				blackjack = true;
			}
			
			// Check if we can double down
			if(GameTable.doubleRule > 0)
			{
				// Double rule 1 allows doubling only on hard 9 or 10, and rule 2 on hard 9 to 11.
				// The plain "Any Total" case, rule 0, is handled in the else branch.
				if(GameTable.doubleRule == 1 && !soft && (total >= 9 && total <= 10))
					canDouble = true;
				else if(GameTable.doubleRule == 2 && !soft && (total >= 9 && total <= 11))
					canDouble = true;
				if(splitHand && !GameTable.doubleOnSplit)
					canDouble = false;
			}
			else if(!splitHand || splitHand && GameTable.doubleOnSplit)
			{
				canDouble = true;
			}
			
			// Check if we can split
			Card sourceCard1 = (Card)cards.elementAt(0);
			Card sourceCard2 = (Card)cards.elementAt(1);
			// Under this flag a pair must match in rank; otherwise any two cards of the same value
			// can be split, such as a ten and a king.
			if(GameTable.splitSameRankOnly)
			{
				if(sourceCard1.getRank() == sourceCard2.getRank())
					canSplit = true;
			}
			else if(sourceCard1.getValue() == sourceCard2.getValue())
			{
				canSplit = true;
			}
			// While this flag is on, a pair whose first card has rank 4, 5 or 10 cannot be split.
			if(GameTable.noSplitFoursFivesTens &&
				(sourceCard1.getRank() == 4 ||
				sourceCard1.getRank() == 5 ||
				sourceCard1.getRank() == 10))
			{
				canSplit = false;
			}
			// Check split aces rule
			if(!GameTable.splitAces && (sourceCard1.getValue() == sourceCard2.getValue()) &&
				(sourceCard1.getValue() == 1))
			{
				canSplit = false;
			}
			// Check hit on split aces rule
			if(splitHand && sourceCard1.getValue() == 1)
			{
				// Check resplit aces rule
				if(!GameTable.resplitAces)
					canSplit = false;
				if(!GameTable.hitOnSplitAces)
				{
					canDouble = false;
					canHit = false;
				}
			}
			
			// Check for surrender option
			if(GameTable.surrenderRule > 0 &&
				!splitHand && cards.size() == 2)
			{
				canSurrender = true;
			}
			
			// Allow splitting regardless of the cards when this flag is set
			if(GameTable.splitAnyHand)
				canSplit = true;
		}
	}
	
	// Double down bet and hit
	public void doubleDown()
	{
		if(!doubled)
		{
			bet.doubleValue();
			doubled = true;
			updateTotals();
		}
	}
	
	// Place the insurance side bet
	public void insure()
	{
		// Insurance is taken only once; later calls do nothing while insuranceBet is non-zero.
		if(insuranceBet.isZero())
		{
			insuranceBet.copyFrom(bet);
			// The side bet is half the main bet. For example, with a bet of 20, insuranceBet
			// becomes 10.
			insuranceBet.halve();
			updateTotals();
		}
	}
	
	// Surrender the hand
	public void surrender()
	{
		if(canSurrender)
		{
			bet.halve();
			surrendered = true;
			updateTotals();
		}
	}
	
	// Check if the hand has reached Blackjack
	public boolean isBlackjack()
	{
		return blackjack;
	}
	
	// Check if the hand is doubleable
	public boolean canDouble()
	{
		return canDouble;
	}
	
	// Check if the hand can be split
	public boolean canSplit()
	{
		return canSplit;
	}
	
	// Check if the hand can be surrendered
	public boolean canSurrender()
	{
		return canSurrender;
	}
	
	// Get the hand total
	public int getTotal()
	{
		return total;
	}
	
	// Get the alternate total
	public int getAltTotal()
	{
		return altTotal;
	}
	
	// Check if the hand is soft
	public boolean isSoft()
	{
		return soft;
	}
	
	// Check if the hand has gone bust
	public boolean isBust()
	{
		return total > 21;
	}
	
	// Check if the hand has been doubled
	public boolean isDoubled()
	{
		return doubled;
	}
	// Check if insurance was taken on the hand
	public boolean isInsured()
	{
		return insuranceBet.isPositive();
	}
	
	// Check if the hand has been surrendered
	public boolean isSurrendered()
	{
		return surrendered;
	}
	
	// Check if the hand can be hit
	public boolean canHit()
	{
		return canHit;
	}
	
	// Check if even money was taken on the hand
	public boolean tookEvenMoney()
	{
		return evenMoney;
	}
	
	// Get a description of the hand
	public String toString()
	{
		String description = "";
		for(int i = 0; i < cards.size(); i++)
		{
			Card playerCard = (Card)cards.elementAt(i);
			description += playerCard.toString() + " ";
		}
		return description;
	}
	
	// Get the hand as bytes
	public byte[] toByteArray()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			// altTotal is not written: loadState derives it from total and soft.
			dos.writeInt(total);
			dos.writeInt(aceCount);
			dos.writeBoolean(soft);
			dos.writeBoolean(blackjack);
			dos.writeBoolean(splitHand);
			dos.writeBoolean(canDouble);
			dos.writeBoolean(canSplit);	
			dos.writeBoolean(canHit);
			dos.writeBoolean(doubled);
			dos.writeBoolean(canSurrender);
			dos.writeBoolean(surrendered);
			dos.writeBoolean(evenMoney);
			
			// Write the bet amount
			byte[] moneyValue = bet.toByteArray();
			dos.writeInt(moneyValue.length);
			dos.write(moneyValue);
			// Write the insurance side bet
			moneyValue = insuranceBet.toByteArray();
			dos.writeInt(moneyValue.length);
			dos.write(moneyValue);
			
			// Write the hand of cards (count, then each card)
			int cardCount = cards.size();
			dos.writeInt(cardCount);
			for(int i = 0; i < cardCount; i++)
			{
				byte[] cardBytes = ((Card)cards.elementAt(i)).toByteArray();
				dos.writeInt(cardBytes.length);
				dos.write(cardBytes);
			}
		}
		catch(Exception e) { }
		return baos.toByteArray();
	}
	
	// Load the hand data
	public void loadState(byte handState[])
	{
		if(handState == null)
			return;
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(handState));
		try
		{
			total = dis.readInt();
			aceCount = dis.readInt();
			soft = dis.readBoolean();
			// At most one ace counts as 11, so the hard total of a soft hand is 10 less.
			altTotal = soft ? total - 10 : total;
			blackjack = dis.readBoolean();
			splitHand = dis.readBoolean();
			canDouble = dis.readBoolean();
			canSplit = dis.readBoolean();
			canHit = dis.readBoolean();
			doubled = dis.readBoolean();
			canSurrender = dis.readBoolean();
			surrendered = dis.readBoolean();
			evenMoney = dis.readBoolean();
			
			// Read the bet amount
			int size = dis.readInt();
			byte[] moneyValue = new byte[size];
			// read() may fill fewer bytes than asked for. The fields must be read in the same
			// order toByteArray writes them.
			dis.read(moneyValue);
			bet = new Money(moneyValue);
			// Read the insurance side bet
			size = dis.readInt();
			moneyValue = new byte[size];
			dis.read(moneyValue);
			insuranceBet = new Money(moneyValue);
			
			// Read the hand of cards (count, then each card)
			cards = new Vector();
			int cardCount = dis.readInt();
			for(int i = 0; i < cardCount; i++)
			{
				int cardSize = dis.readInt();
				byte[] cardBytes = new byte[cardSize];
				dis.read(cardBytes);
				Card newCard = new Card(cardBytes);
				cards.addElement(newCard);
			}
		}
		catch(Exception e) { }
	}
}
