/*
 * Loads the komik_thin font resource and checks the widths taken from its .dat file, and checks
 * how wrapText breaks lines. It holds to the greedy rule: each line fits, the next word would not,
 * and joining the lines gives back the text.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KomikFontTest
{
	/**
	 * JUnit makes a new instance for each test method, so each test loads its own font.
	 */
	KomikFont font = new KomikFont("/fonts/komik_thin");

	@Test
	public void widthsComeFromTheFontFile()
	{
		// 'A' is 7 and 'b' 6 wide with a 1 pixel gap after each glyph; a space is 4.
		assertEquals(8 + 4 + 7, font.stringWidth("A b"));
		// The pound sign uses glyph slot 94: width 7 plus 1 spacing.
		assertEquals(8, font.stringWidth("\u00A3"));
		assertEquals(3 + 3, font.stringWidth("il"));
	}

	@Test
	public void textBreaksAtNewlinesAndBetweenWordsWithinTheWidth()
	{
		// The empty paragraph between the two newlines still yields a line, because wrapText adds
		// the line after each paragraph even when it holds no words.
		assertArrayEquals(new String[] {"Win", "", "Version 1"}, font.wrapText("Win\n\nVersion 1", 200));

		String text = "The action you have chosen is not the best play for this hand.";
		String[] lines = font.wrapText(text, 100);
		assertTrue(lines.length > 2);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.length; i++)
		{
			assertTrue(lines[i], font.stringWidth(lines[i]) <= 100);
			if (i + 1 < lines.length)
				assertTrue(font.stringWidth(lines[i] + " " + lines[i + 1].split(" ")[0]) > 100);
			joined.append(i > 0 ? " " : "").append(lines[i]);
		}
		// The text has single spaces between words, so rejoining with spaces restores it exactly.
		assertEquals(text, joined.toString());

		// A word wider than 50 still gets a line of its own instead of being split.
		assertArrayEquals(new String[] {"a", "Supercalifragilistic", "b"}, font.wrapText("a Supercalifragilistic b", 50));
	}
}
