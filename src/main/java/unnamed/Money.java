package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * An amount of money in dollars and cents, with an outcome code set when a hand is settled.
 */
public class Money {

	/** The money value */
	public int dollars = 0;
	public int cents = 0;

	/** Outcome code set when settling a hand */
	public int outcome = 0;

	/**
	 * This is the cached display string. Every mutator calls refreshText so toString stays
	 * current.
	 */
	private String text = "0";

	//Constructor sets an arbitrary whole value
	public Money(int newDollars) {
		set(newDollars, 0);
	}

	/** Copy constructor */
	public Money(Money that) {
		set(that.dollars, that.cents);
	}

	/** Constructor for loading saved data */
	public Money(byte[] mydata) {
		// Null data leaves all values at zero.
		loadFrom(mydata);
	}

	//Set to arbitrary whole value
	public void setWhole(int newWhole) {
		set(newWhole, 0);
	}

	/** Copies another instance's value */
	public void copyFrom(Money that) {
		set(that.dollars, that.cents);
	}

	//Sets to another value
	public void set(int newDollars, int newCents) {
		dollars = newDollars;
		cents = newCents;
		refreshText();
	}

	/** Adds dollars and cents to the money */
	public void add(int addDollars, int addCents) {
		dollars += addDollars;
		cents += addCents;
		refreshText();
	}

	//Adds to a money's value
	public void addMoney(Money that) {
		add(that.dollars, that.cents);
	}

	/** Subtracts dollars and cents, borrowing from dollars and never going below zero */
	public void subtract(int subDollars, int subCents) {
		dollars -= subDollars;
		cents -= subCents;
		if (cents < 0) {
			int borrowed = Math.abs(cents);
			while (borrowed >= 100) {
				borrowed -= 100;
				dollars--;
			}
			if (borrowed > 0) {
				dollars--;
				cents = 100 - borrowed;
			}
		}
		if (dollars < 0) {
			cents = 0;
			dollars = 0;
		}
		refreshText();
	}

	//Returns the difference between the larger and the smaller amount
	public static Money difference(Money a, Money b) {
		if (a.greaterThan(b)) {
			Money difference = new Money(a);
			difference.subtractMoney(b);
			return difference;
		} else if (a.lessThan(b)) {
			Money difference = new Money(b);
			difference.subtractMoney(a);
			return difference;
		} else {
			return new Money(0);
		}
	}

	//Subtracts from a money's value
	public void subtractMoney(Money that) {
		subtract(that.dollars, that.cents);
	}

	/** Halves the money */
	public void halve() {
		//If dollars are odd, borrow 100 cents
		if ((dollars & 1) == 1) {
			dollars--;
			dollars >>= 1;
			cents += 100;
		} else {
			dollars >>= 1;
		}

		//Odd cents are rounded down
		if ((cents & 1) == 1) {
			cents--;
			cents >>= 1;
		} else {
			cents >>= 1;
		}
		refreshText();
	}

	/** Doubles the money */
	public void doubleValue() {
		dollars *= 2;
		cents *= 2;
		refreshText();
	}

	/** Returns true if the money is greater than zero */
	public boolean isPositive() {
		if (dollars > 0 || cents > 0) {
			return true;
		}
		return false;
	}

	/** Returns true if the money is zero */
	public boolean isZero() {
		if (dollars == 0 && cents == 0) {
			return true;
		}
		return false;
	}

	/** Returns true if the value is the same */
	public boolean equalTo(Money other) {
		return (other.dollars == dollars && other.cents == cents);
	}

	//Returns true if the value is the same
	public boolean isValue(int otherDollars, int otherCents) {
		return (this.dollars == otherDollars && cents == otherCents);
	}

	//Returns true if this is greater than the given value
	public boolean greaterThan(Money other) {
		return isGreaterThan(other.dollars, other.cents);
	}

	//Returns true if this is greater or equal to than the given value
	public boolean atLeast(Money other) {
		return isAtLeast(other.dollars, other.cents);
	}

	//Returns true if this is less than the given value
	public boolean lessThan(Money other) {
		return isLessThan(other.dollars, other.cents);
	}

	//Returns true if the money is greater than the given value
	public boolean isGreaterThan(int otherDollars, int otherCents) {
		// Equal values are ruled out first, so only a strictly larger amount returns true.
		if (this.dollars == otherDollars && cents == otherCents) {
			return false;
		}

		if (this.dollars > otherDollars) {
			return true;
		} else if (this.dollars == otherDollars && cents > otherCents) {
			return true;
		} else {
			return false;
		}
	}

	/** Returns true if the money is greater or equal the given value */
	public boolean isAtLeast(int otherDollars, int otherCents) {
		if (this.dollars == otherDollars && cents == otherCents) {
			return true;
		} else {
			return isGreaterThan(otherDollars, otherCents);
		}
	}

	/** Returns true if the money is less than the given value */
	public boolean isLessThan(int otherDollars, int otherCents) {
		if (!isValue(otherDollars, otherCents) && !isGreaterThan(otherDollars, otherCents)) {
			return true;
		} else {
			return false;
		}
	}

	//Writes how much is there on screen
	public String toString() {
		return text;
	}

	//Formats text with a decimal point
	private void refreshText() {
		//Carry whole dollars out of the cents
		while (cents >= 100) {
			cents -= 100;
			dollars++;
		}

		text = Integer.toString(dollars);
		if (cents >= 10) {
			text += "." + Integer.toString(cents);
		} else if (cents > 0 && cents <= 10) {
			text += ".0" + cents;
		}
	}

	/** Sets the outcome code of this amount */
	public void setOutcome(int newOutcome) {
		outcome = newOutcome;
	}

	/**
	 * Read/Write save data
	 */
	public byte[] toByteArray() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The field order dollars, cents, outcome must match loadFrom.
		try {
			out.writeInt(dollars);
			out.writeInt(cents);
			out.writeInt(outcome);
		} catch (Exception exception) {
		}
		return bytes.toByteArray();
	}

	public void loadFrom(byte[] mydata) {
		if (mydata == null)
			return;
		DataInputStream in =
			new DataInputStream(new ByteArrayInputStream(mydata));

		try {
			dollars = in.readInt();
			cents = in.readInt();
			outcome = in.readInt();
		} catch (Exception myerror) {
		}

		//Refresh the text
		refreshText();
	}

}
