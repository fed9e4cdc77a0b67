package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's text font. <base>.png holds the glyphs side by side, and <base>.dat gives their widths
 * in BitmapFont's config syntax: one width for each character from '!' to '~', then one for the pound sign.
 * A space takes $space_width pixels and draws nothing.
 */
public class KomikFont
{
	/**
	 * 95 slots: 94 for '!' to '~', in character order, and slot 94 for the pound sign.
	 */
	private int[] charWidths = new int[95];
	private int[] charOffsets = new int[95];
	private Image fontImage;
	private int lineHeight = 0;
	private int spaceWidth = 4;
	private int fontSpacing = 1;
	private int pngCharSpacing = 1;

	public KomikFont(String base)
	{
		try
		{
			// If the image fails to load, lineHeight stays 0 and drawString skips every glyph, but
			// text is still measured from the .dat widths.
			fontImage = Image.createImage(base + ".png");
			lineHeight = fontImage.getHeight();
		}
		catch (Exception ex)
		{
			System.out.println("Unable to load font resource: " + base + ".png");
		}

		// Settings must come before the widths line. The loop stops at the first widths line, and
		// offsets use whatever png_character_spacing was set by then.
		Vector lines = BitmapFont.split("\n", BitmapFont.readResource(base + ".dat"));
		for (int n = 0; n < lines.size(); n++)
		{
			String line = ((String) lines.elementAt(n)).trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			if (line.startsWith("$"))
			{
				parseSetting(line.substring(1));
				continue;
			}

			// The widths line: the offsets add up widths plus the gap between glyphs in the image.
			Vector widths = BitmapFont.split(",", line);
			int offset = 0;
			// Widths beyond 95 are ignored. Slots with no width stay 0 wide. With widths 3,4,5 and
			// spacing 1, the offsets are 0, 4, 9.
			for (int i = 0; i < widths.size() && i < charWidths.length; i++)
			{
				charWidths[i] = Integer.parseInt(((String) widths.elementAt(i)).trim());
				charOffsets[i] = offset;
				offset += charWidths[i] + pngCharSpacing;
			}
			break;
		}
	}

	private void parseSetting(String setting)
	{
		int assignmentPoint = setting.indexOf('=');
		if (assignmentPoint < 0)
			return;
		String name = setting.substring(0, assignmentPoint).toLowerCase().trim();
		// A value that isn't a whole number throws NumberFormatException out of the constructor.
		int value = Integer.parseInt(setting.substring(assignmentPoint + 1).trim());

		if (name.equals("space_width"))
			spaceWidth = value;
		else if (name.equals("font_spacing"))
			fontSpacing = value;
		else if (name.equals("png_character_spacing"))
			pngCharSpacing = value;
	}

	// The glyph slot of a character, or -1 when the font has none.
	private static int glyphIndex(char c)
	{
		if (c >= '!' && c <= '~')
			return c - '!';
		if (c == '\u00A3')
			return 94;
		return -1;
	}

	public void drawString(Graphics g, String text, int x, int y)
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		for (int i = 0; i < text.length(); i++)
		{
			int glyph = glyphIndex(text.charAt(i));
			if (glyph >= 0 && fontImage != null)
			{
				// Each glyph shows through a clip of its own width inside the caller's clip.
				g.setClip(clipX, clipY, clipWidth, clipHeight);
				g.clipRect(x, y, charWidths[glyph], lineHeight);
				// Shifting the whole sheet left by the glyph's offset puts that glyph at x, and
				// the clip hides its neighbours.
				g.drawImage(fontImage, x - charOffsets[glyph], y, Graphics.TOP | Graphics.LEFT);
			}
			// The pen advances even when nothing is drawn, so drawing always moves by exactly what
			// stringWidth reports.
			x += charWidth(text.charAt(i));
		}

		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public void drawText(Graphics g, String text, int x, int y)
	{
		drawString(g, text, x, y);
	}

	// Draw the text centred between 0 and areaWidth
	public void drawCentered(Graphics g, String text, int areaWidth, int y)
	{
		// Text wider than the area gets a negative x. A 100-pixel string in 240 starts at 70.
		drawString(g, text, (areaWidth - stringWidth(text)) / 2, y);
	}

	private int charWidth(char c)
	{
		int glyph = glyphIndex(c);
		if (glyph >= 0)
			return charWidths[glyph] + fontSpacing;
		// Characters with no glyph other than the space take no width at all.
		return (c == ' ') ? spaceWidth : 0;
	}

	public int stringWidth(String text)
	{
		int width = 0;
		for (int i = 0; i < text.length(); i++)
			width += charWidth(text.charAt(i));
		return width;
	}

	public int getHeight()
	{
		return lineHeight;
	}

	/**
	 * Breaks the text into lines at each '\n' and between words, so that no line is wider than
	 * maxWidth unless it holds a single word that is.
	 */
	public String[] wrapText(String text, int maxWidth)
	{
		Vector lines = new Vector();
		Vector paragraphs = BitmapFont.split("\n", text);

		for (int p = 0; p < paragraphs.size(); p++)
		{
			Vector words = BitmapFont.split(" ", (String) paragraphs.elementAt(p));
			String line = "";
			for (int i = 0; i < words.size(); i++)
			{
				String word = ((String) words.elementAt(i)).trim();
				if (word.length() == 0)
					continue;
				if (line.length() == 0)
					line = word;
				else if (stringWidth(line + " " + word) <= maxWidth)
					line += " " + word;
				else
				{
					lines.addElement(line);
					line = word;
				}
			}
			// An empty paragraph still adds an empty line, so "a\n\nb" gives three lines.
			lines.addElement(line);
		}

		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
