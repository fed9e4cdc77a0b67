/*
 * Manages one or more 52-card decks as three stacks of int codes, each code being rank plus suit
 * bit. A drawn card moves from the shoe to the table. collectTable moves table cards to the
 * discard pile. Cards return to the shoe when draw finds it empty or when reshuffleAll is called.
 * Cards leave as Card objects decoded from the code, and the whole state can be saved as ints and
 * restored.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Stack;

public class Deck
{
	private Random random = new Random();
	/**
	 * Only the byte-array form reads and writes this; the constructor loop uses its argument
	 * directly.
	 */
	private int deckCount = 1;	// how many decks of cards are in this shuffle?
	
	private Stack tempStack;
	private Stack shoe;
	private Stack tableCards;
	private Stack discardPile;
	
	public Deck(int deckCount)
	{
		this.deckCount = deckCount;
		
		tempStack = new Stack();
		shoe = new Stack();
		tableCards = new Stack();
		discardPile = new Stack();
			
		for (int i=0; i<deckCount; i++)
		{
			for (int j=0; j<13; j++)
			{
				// Codes for rank j+1 in each suit; the queen with bit 128 is 12+128 = 140, and
				// ranks stay below 32, so they never overlap a suit bit.
				shoe.push(new Integer((j+1) + (1<<5)));
				shoe.push(new Integer((j+1) + (1<<6)));
				shoe.push(new Integer((j+1) + (1<<7)));
				shoe.push(new Integer((j+1) + (1<<8)));
			}
		}
	}
	
	public Deck(byte[] savedData)
	{
		fromByteArray(savedData);
	}
	
	
	public void shuffle()
	{
		// move the shoe into the temp stack in random order, then back
		
		tempStack.removeAllElements();
		
		int stackSize = 0;
		while (!shoe.isEmpty())
		{
			stackSize = shoe.size();
			// Each round removes one randomly chosen card, so the loop ends after as many rounds
			// as the shoe had cards; popping tempStack back afterwards reverses the picked order.
			int randomIndex = randomIndex(stackSize);
			tempStack.addElement(shoe.elementAt(randomIndex));
			shoe.removeElementAt(randomIndex);
		}
		
		while (!tempStack.isEmpty())
			shoe.push(tempStack.pop());
	}
	
	private int randomIndex(int sr)
	{
		return Math.abs(random.nextInt()%sr);
	}
	
	public Card draw()	// if shoe is empty, discardPile is reshuffled into it before more cards are drawn
	{
		// Only the discard pile refills the shoe; cards still on the table stay there, and if the
		// discard pile is empty too, the pop in drawCard throws EmptyStackException.
		if (shoe.isEmpty())
		{
			for (int i=0; i<discardPile.size(); i++)
				shoe.addElement(discardPile.elementAt(i));
			
			discardPile.removeAllElements();
			
			shuffle();
		}
		return drawCard();
	}
	
	public void collectTable()	// put the table cards in the discard pile
	{
		for (int i=0; i<tableCards.size(); i++)
			discardPile.addElement(tableCards.elementAt(i));
			
		tableCards.removeAllElements();
		
		// This runs after tableCards is cleared, so the table count printed here is always 0.
		System.out.println("Deck Status: " + discardPile.size() + " cards used, " + tableCards.size() + " cards on table, " + shoe.size() + " cards in shoe.");
	}
	
	public void reshuffleAll()
	{
		for (int i=0; i<tableCards.size(); i++)
			shoe.addElement(tableCards.elementAt(i));
		for (int i=0; i<discardPile.size(); i++)
			shoe.addElement(discardPile.elementAt(i));
		discardPile.removeAllElements();
		tableCards.removeAllElements();
	
		shuffle();
		
		System.out.println("Deck Status: " + discardPile.size() + " cards used, " + tableCards.size() + " cards on table, " + shoe.size() + " cards in shoe.");
	}
	
	/**
	 * Takes the top of the shoe without refilling it and records the code on the table. For 140,
	 * bit 64 is clear and bit 128 is set, giving suit bit 128 and rank 12. If none of bits 64, 128
	 * and 256 is set, the suit bit is 32.
	 */
	public Card drawCard()
	{
		int cardValue = ((Integer)shoe.pop()).intValue();
		tableCards.push(new Integer(cardValue));
		
		int suitBit = 1<<5; // the card value is rank + suit bit
		if ((cardValue&(1<<6)) > 0)
			suitBit = 1<<6;
		else if ((cardValue&(1<<7)) > 0)
			suitBit = 1<<7;
		else if ((cardValue&(1<<8)) > 0)
			suitBit = 1<<8;
			
		return new Card(cardValue - suitBit, suitBit);
	}
	
	
	public byte[] toByteArray()		// retrieve from byte array with fromByteArray(byte[] input)
	{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bo);
        
        try
        {
	        // The layout is the deck count, then the shoe, discard pile and table, each as a count
	        // followed by that many codes from bottom to top; fromByteArray reads in the same
	        // order.
	        d.writeInt(deckCount);
	        int shoeCount = shoe.size(); 
	        d.writeInt(shoeCount);
	        for (int i=0; i<shoeCount; i++)
	        {
	        	d.writeInt(((Integer)shoe.elementAt(i)).intValue());
	        }
	        int discardPileCount = discardPile.size(); 
	        d.writeInt(discardPileCount);
	        for (int i=0; i<discardPileCount; i++)
	        {
	        	d.writeInt(((Integer)discardPile.elementAt(i)).intValue());
	        }
	        int tableCount = tableCards.size(); 
	        d.writeInt(tableCount);
	        for (int i=0; i<tableCount; i++)
	        {
	        	d.writeInt(((Integer)tableCards.elementAt(i)).intValue());
	        }
        }
        catch (Exception e){}
        
        return bo.toByteArray();
	}
	public void fromByteArray(byte[] savedData)
	{
		if (savedData == null) return;
		
		DataInputStream d = new DataInputStream(new ByteArrayInputStream(savedData));
		
		try
        {
        	deckCount = d.readInt();
        	
        	// Fresh stacks are made before reading, which also gives the byte-array constructor
        	// its stacks; pushing in the saved order rebuilds each stack bottom to top.
        	shoe = new Stack();
	        discardPile = new Stack();
	        tableCards = new Stack();
	        tempStack = new Stack();
        	
        	int shoeCount = d.readInt();
	        for (int i=0; i<shoeCount; i++)
	        {
	        	shoe.push(new Integer(d.readInt()));
	        }
	        int discardPileCount = d.readInt();
	        for (int i=0; i<discardPileCount; i++)
	        {
	        	discardPile.push(new Integer(d.readInt()));
	        }
	        int tableCount = d.readInt();
	        for (int i=0; i<tableCount; i++)
	        {
	        	tableCards.push(new Integer(d.readInt()));
	        }
        }
        catch (Exception e){}
	}

}
