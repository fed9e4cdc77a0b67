/*
 * Represents one playing card as a rank from 1 to 13 plus a single suit bit, and converts it to a
 * two-character label, a count value, or eight bytes (suit bit then rank as ints) that
 * fromByteArray reads back in the same order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Card
{
	// clubs = 32, diamonds = 64, spades = 128, hearts = 256;
	
	private static final String[] RANK_NAMES = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "T", "J", "Q", "K"};
	/**
	 * Indexed by getSuitIndex, so suit bits 32, 64, 128 and 256 label as C, D, S and H.
	 */
	private static final String[] SUIT_NAMES = {"C", "D", "S", "H"};
	private int suitBit = 1<<5;
	private int rank = 1;
	
	public Card(int tRank, int tSuitBit)	// Rank: 1-13 (Ace to King), Suit bit: 32, 64, 128 or 256
	{
		suitBit = tSuitBit;
		rank = tRank;
	}
	
	public Card(byte[] savedData)
	{
		fromByteArray(savedData);
	}
	
	public int getRank()
	{
		return rank;
	}
	
	public int getRankIndex()	// 0-12
	{
		return rank-1;
	}
	
	public int getValue()	// 1-10 (aces are 1, tens and face cards are 10, all other cards are printed numbers)
	{
		if (rank >= 10)
			return 10;
		return rank;
	}
	
	public int getSuitIndex()
	{
		// Any value other than the four suit bits falls through to index 0, so it labels as C.
		switch (suitBit)
		{
			case 1<<5:
				return 0;
				
			case 1<<6:
				return 1;
				
			case 1<<7:
				return 2;
				
			case 1<<8:
				return 3;
		}
		return 0;
	}
	
	public String toString()
	{
		// For example rank 12 with suit bit 128 gives RANK_NAMES[11] plus SUIT_NAMES[2], which is
		// "QS".
		return RANK_NAMES[rank-1] + SUIT_NAMES[getSuitIndex()];
	}
	
	public byte[] toByteArray()		// retrieve from byte array with fromByteArray(byte[] input)
	{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bo);
        
        try
        {
	        d.writeInt(suitBit);
	        d.writeInt(rank);
        }
        catch (Exception e){}
        
        return bo.toByteArray();
	}
	
	public void fromByteArray(byte[] savedData)
	{
		if (savedData == null) return;
		
		// Null input keeps the current fields; if the array is too short, readInt throws, the
		// exception is ignored and any field not yet read keeps its earlier value.
		DataInputStream d = new DataInputStream(new ByteArrayInputStream(savedData));
		
		try
        {
        	suitBit = d.readInt();
	        rank = d.readInt();
        }
        catch (Exception e){}
	}
}
