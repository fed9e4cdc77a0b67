/*
 * Keeps blackjack statistics twice over: per-session counters and money totals, plus lifetime ones
 * that survive a session reset. Each record method bumps the session value and its lifetime twin
 * together, so the two sets grow in step until resetSession clears only the session side. toString
 * summarises the session figures. save and load persist all sixteen counters and six money totals
 * under the "statsdata" record, through toByteArray and fromByteArray, which must agree on field
 * order. Failures while saving, loading or converting are swallowed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class HandStats {
	public int lifetimeHandsDealt = 0;
	public int lifetimeHandsWon = 0;
	public int lifetimeHandsLost = 0;
	public int lifetimeHandsPushed = 0;
	public int lifetimeHandsSurrendered = 0;
	public int lifetimeBlackjacks = 0;
	public int lifetimePlays = 0;
	public int lifetimePerfectPlays = 0;
	
	/**
	 * The Money totals are changed in place by addMoney; resetSession replaces the session ones
	 * with fresh zero objects rather than clearing them.
	 */
	public Money betsPlaced;
	public Money lifetimeBetsPlaced;
	public Money betsLost;
	public Money lifetimeBetsLost;
	public Money winnings;
	public Money lifetimeWinnings;
	
	public int handsDealt = 0;
	public int handsWon = 0;
	public int handsLost = 0;
	public int handsPushed = 0;
	public int handsSurrendered = 0;
	public int blackjacksDealt = 0;
	public int plays = 0;
	public int perfectPlays = 0;
	
	/**
	 * Put before each money amount in toString. It is not part of the byte form, so a load leaves
	 * it unchanged.
	 */
	private String currencySymbol = "$";
	
	public HandStats() {
		betsPlaced = new Money(0);
		betsLost = new Money(0);
		winnings = new Money(0);
		
		lifetimeBetsPlaced = new Money(0);
		lifetimeBetsLost = new Money(0);
		lifetimeWinnings = new Money(0);
	}
	
	public void setCurrencySymbol(String currencySymbol)
	{
		this.currencySymbol = currencySymbol;
	}
	
	/**
	 * The same Money argument is added to both the session and lifetime totals.
	 */
	public void recordBet(Money betSize) {
		betsPlaced.addMoney(betSize);
		
		lifetimeBetsPlaced.addMoney(betSize);
	}
	
	public void recordBetLost(Money bet) {
		betsLost.addMoney(bet);
		
		lifetimeBetsLost.addMoney(bet);
	}
	
	public void recordWinnings(Money winnings) {
		this.winnings.addMoney(winnings);
		
		lifetimeWinnings.addMoney(winnings);
	}
	
	public void recordHandDealt() {
		handsDealt++;
		
		lifetimeHandsDealt++;
	}
	
	public void recordHandWon() {
		handsWon++;
		
		lifetimeHandsWon++;
	}
	
	public void recordHandLost() {
		handsLost++;
		
		lifetimeHandsLost++;
	}
	
	public void recordHandPushed() {
		handsPushed++;

		lifetimeHandsPushed++;
	}
	
	public void recordHandSurrendered() {
		handsSurrendered++;
		
		lifetimeHandsSurrendered++;
	}
	
	public void recordBlackjack() {
		blackjacksDealt++;
		
		lifetimeBlackjacks++;
	}
		
	/**
	 * Counts every play, perfect or not, in plays and lifetimePlays; perfectPlays is a
	 * subset of that count, so perfectPlays never exceeds plays through this method.
	 */
	public void recordPlay(boolean isPerfect) {
		plays++;
		
		lifetimePlays++;
		
		if (isPerfect) {
			perfectPlays++;
			
			lifetimePerfectPlays++;
		}
	}
	
	/**
	 * Only session values are cleared; every lifetime counter, every lifetime Money total and the
	 * currency symbol stay as they are.
	 */
	public void resetSession() {
		handsSurrendered = 0;
		handsPushed = 0;
		
		handsWon = 0;
		handsDealt = 0;
		handsLost = 0;
		blackjacksDealt = 0;
		perfectPlays = 0;
		plays = 0;
		
		betsPlaced = new Money(0);
		betsLost = new Money(0);
		winnings = new Money(0);
	}
	
	/**
	 * Builds the report from session values only, ending with a net result taken from betsLost
	 * against winnings.
	 */
	public String toString() {
		String statsString = "Hands Dealt: " + handsDealt + "\n";
		statsString += "Hands Won: " + handsWon + "\n";
		statsString += "Hands Lost: " + handsLost + "\n";
		statsString += "Hands Pushed: " + handsPushed + "\n";
		statsString += "Hands Surrendered: " + handsSurrendered + "\n";
		statsString += "Blackjacks Dealt: " + blackjacksDealt + "\n\n";
		
		statsString += "Bets Placed: " + currencySymbol + betsPlaced.toString() + "\n";
		statsString += "Bets Lost: " + currencySymbol + betsLost.toString() + "\n";
		statsString += "Winnings: " + currencySymbol + winnings.toString() + "\n";
		
		// For example, betsLost 30 and winnings 50 fails this test and the equality test, so the
		// last branch reports a difference of 20 as up.
		if (betsLost.greaterThan(winnings)) {
			Money difference = new Money(betsLost);
			difference.subtractMoney(winnings);
			
			statsString += "Overall: " + currencySymbol + difference.toString() + " down\n\n";
		} else if (betsLost.equalTo(winnings)) {
			statsString += "Overall: Breaking even\n\n";
		} else {
			Money difference = new Money(winnings);
			difference.subtractMoney(betsLost);
			
			statsString += "Overall: " + currencySymbol + difference.toString() + " up\n\n";
		}

		// Only a perfect record is reported.
		if (plays == 0 || plays == perfectPlays) {
			statsString += "Perfect Play: 100%\n";
		}
			
		return statsString;
	}
	
	/**
	 * Any exception from serialising or storing is caught and dropped, so the caller gets no sign
	 * that the save failed.
	 */
	public void save()
	{
		try {
			RecordStorage.saveRecord(toByteArray(), "statsdata");
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void load()
	{
		try {
			// With no stored record, every field keeps its current value.
			if (RecordStorage.exists("statsdata"))
			{
				fromByteArray(RecordStorage.loadRecord("statsdata"));
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Layout: eight lifetime ints, eight session ints, then six Money values, session totals
	 * before lifetime ones. Each Money value is an int length followed by that many bytes.
	 */
	public byte[] toByteArray()
	{
		ByteArrayOutputStream byteStream;
		DataOutputStream dataStream;
		
		byteStream = new ByteArrayOutputStream();
		dataStream = new DataOutputStream(byteStream);
		
		try
		{
			dataStream.writeInt(lifetimeHandsDealt);
			dataStream.writeInt(lifetimeHandsWon);
			dataStream.writeInt(lifetimeHandsLost);
			dataStream.writeInt(lifetimeHandsPushed);
			dataStream.writeInt(lifetimeHandsSurrendered);
			dataStream.writeInt(lifetimeBlackjacks);
			dataStream.writeInt(lifetimePlays);
			dataStream.writeInt(lifetimePerfectPlays);
			
			dataStream.writeInt(handsDealt);
			dataStream.writeInt(handsWon);
			dataStream.writeInt(handsLost);
			dataStream.writeInt(handsPushed);
			dataStream.writeInt(handsSurrendered);
			dataStream.writeInt(blackjacksDealt);
			dataStream.writeInt(plays);
			dataStream.writeInt(perfectPlays);
			
			byte[] byteValue = betsPlaced.toByteArray();
			dataStream.writeInt(byteValue.length);
			dataStream.write(byteValue);
			
			byteValue = betsLost.toByteArray();
			dataStream.writeInt(byteValue.length);
			dataStream.write(byteValue);
			
			byteValue = winnings.toByteArray();
			dataStream.writeInt(byteValue.length);
			dataStream.write(byteValue);
			
			byteValue = lifetimeBetsPlaced.toByteArray();
			dataStream.writeInt(byteValue.length);
			dataStream.write(byteValue);
			
			byteValue = lifetimeBetsLost.toByteArray();
			dataStream.writeInt(byteValue.length);
			dataStream.write(byteValue);
			
			byteValue = lifetimeWinnings.toByteArray();
			dataStream.writeInt(byteValue.length);
			dataStream.write(byteValue);
		}
		catch(Exception e)
		{
			
		}
		
		// If a write throws, whatever bytes were written before the failure are still returned.
		return byteStream.toByteArray();
	}
	
	public void fromByteArray(byte[] byteArray)
	{
		// A null array leaves every field as it was.
		if (byteArray == null)
			return;
		
		ByteArrayInputStream byteStream;
		DataInputStream dataStream;
		
		byteStream = new ByteArrayInputStream(byteArray);
		dataStream = new DataInputStream(byteStream);
		
		try
		{
			// Reads must follow exactly the order toByteArray writes. Changing one method without
			// the other would misread records already stored.
			lifetimeHandsDealt = dataStream.readInt();
			lifetimeHandsWon = dataStream.readInt();
			lifetimeHandsLost = dataStream.readInt();
			lifetimeHandsPushed = dataStream.readInt();
			lifetimeHandsSurrendered = dataStream.readInt();
			lifetimeBlackjacks = dataStream.readInt();
			lifetimePlays = dataStream.readInt();
			lifetimePerfectPlays = dataStream.readInt();
			
			handsDealt = dataStream.readInt();
			handsWon = dataStream.readInt();
			handsLost = dataStream.readInt();
			handsPushed = dataStream.readInt();
			handsSurrendered = dataStream.readInt();
			blackjacksDealt = dataStream.readInt();
			plays = dataStream.readInt();
			perfectPlays = dataStream.readInt();
						
			// The length prefix sizes the buffer for each Money value before it is rebuilt from
			// those bytes.
			byte[] byteValue = new byte[dataStream.readInt()];
			dataStream.read(byteValue);
			betsPlaced = new Money(byteValue);
			
			byteValue = new byte[dataStream.readInt()];
			dataStream.read(byteValue);
			betsLost = new Money(byteValue);
			
			byteValue = new byte[dataStream.readInt()];
			dataStream.read(byteValue);
			winnings = new Money(byteValue);
			
			byteValue = new byte[dataStream.readInt()];
			dataStream.read(byteValue);
			lifetimeBetsPlaced = new Money(byteValue);
			
			byteValue = new byte[dataStream.readInt()];
			dataStream.read(byteValue);
			lifetimeBetsLost = new Money(byteValue);
			
			byteValue = new byte[dataStream.readInt()];
			dataStream.read(byteValue);
			lifetimeWinnings = new Money(byteValue);
		}
		catch(Exception e)
		{
			
		}
	}
}
