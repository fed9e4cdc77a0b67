package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont 
{	
	private int [] charWidths;
	private int [] charOffsets;
	private Image fontImage;
	private int lineHeight;
	
	private int spaceWidth = 4;
	
	private int colour = 0;
	
	// The gap between characters on the rendered image
	private int fontSpacing = 1;
	private int pngCharSpacing = 1;
	
	private int baseline = 0;
	private int offsetX = 0;
	private int maxWidth = 1000;
	private int maxHeight = 1000;
	
	private boolean verbose = true;	

	public BitmapFont(String name)
	{
		loadFont(name);
	}
	
	/**
	 * Builds both resource paths from one base name, adding a leading '/' so lookup is from the
	 * resource root.
	 */
	private void loadFont(String filename)
	{
		String imageFilename = filename + ".png";
		
		// Add a / to the beginning if it is missing
		
		if (!imageFilename.startsWith("/")) imageFilename = "/" + imageFilename;
		
		
		String configFilename = filename + ".dat";
		
		// Add a / to the beginning if it is missing
		
		if (!configFilename.startsWith("/")) configFilename = "/" + configFilename;
		
		loadFontFiles(imageFilename, configFilename);		
	}
	
	/*
	 * Note: It is assumed that the font image is accompanied by a config file
	 */
	private void loadFontFiles(String filename, String configFilename)
	{
				
		if (verbose) System.out.println("Loading font " + filename + " ...");
		
		// Load the image
		
		try {
			
			// When the image fails, charWidths stays null and any later draw or measure of a digit
			// throws.
			fontImage = Image.createImage(filename);
			
		} 
		catch (Exception ex) 
		{
			// If the image fails to load, give up on this font
			
			System.out.println("Unable to load font resource: " + filename);
			
			return;
		}		
		
		lineHeight = fontImage.getHeight();
		// Baseline defaults to the full image height unless a $baseline setting overrides it.
		baseline = lineHeight;
		
		// Parse the config file, which mainly defines the layout of the image source
		// within the .png file
		
		Vector lines = split("\n", readResource(configFilename));

		int index = 0;

		// Skips blank lines, '#' lines and '$' setting lines until the first other line, which
		// must hold the comma-separated widths. A file with nothing but these lines runs past the
		// end of the vector and throws.
		while ((((String)lines.elementAt(index)).trim().length() == 0) || 
			   (((String)lines.elementAt(index)).startsWith("#")) || 
			   (((String)lines.elementAt(index)).startsWith("$"))
			  )
		{
			if (((String)lines.elementAt(index)).startsWith("$"))
			{
				parseSetting((String)lines.elementAt(index));
			}
			
			index++;
		}
		
		// Extract the character widths

		Vector chars = split(",", (String)lines.elementAt(index++));
		
		// Define the array of character widths/offsets
		//
		//  (0..9)Numbers
		//  01. . + -#$
		//  
		
		charWidths = new int[18];
		// Eighteen glyph slots: 0-9 are the digits, 10 ':', 11 '.', 12 ',', 13 '-', 14 '+', 15
		// '$', 16 char 163, 17 '#'. The width list in the config must follow this order.
		charOffsets = new int[18];
		
		// Construct width/offset arrays that take into account the spacing of characters within
		// the image.

		int charOffset = 0;
		
		for (int i = 0; i < chars.size(); i++)
		{
			// Widths past the eighteenth are ignored. Slots with no width stay 0 and draw nothing.
			if (i < charWidths.length)
			{
				charWidths[i] = Integer.parseInt( ((String)chars.elementAt(i)).trim() );
				charOffsets[i] = charOffset;
				// Offsets add up widths plus the gap in the image, so with widths 5,6 and a
				// spacing of 1, glyph 1 starts at x=6 and glyph 2 at x=13.
				charOffset += charWidths[i] + pngCharSpacing;
			}
			else
			{
				if (verbose) System.out.println("Warning: Too many character widths defined for number characters");
				break;
			}
		}		
				
		// Check that enough character widths have been defined.

		if (chars.size() < charWidths.length)
		{
			 if (verbose) System.out.println("Warning: Missing " + (charWidths.length - chars.size()) + " character definitions for number characters");
		}

	}	

	// Parse a single $name=value line from the config file and apply it
	
	private void parseSetting(String setting)
	{
		String settingName = "";
		String settingSValue = "";
		
		if (verbose) System.out.println("Parsing setting " + setting);
		
		if (setting.startsWith("$"))
		{
			// Names and values are lowercased and trimmed, so "$Font_Spacing = 2" matches. Unknown
			// names are ignored without a warning.
			String body = setting.substring(1);
			
			int assignmentPoint = body.indexOf("=");
			
			if (assignmentPoint >= 0)
			{			
				settingName = body.substring(0, assignmentPoint).toLowerCase().trim();
				settingSValue = body.substring(assignmentPoint + 1).toLowerCase().trim();
				
				// Match setting names and assign corresponding values
				
				if (settingName.equals("baseline"))
				{
					try { baseline = Integer.parseInt(settingSValue); }
					catch(NumberFormatException ex) { System.out.println("Warning: Illegal integer setting value $" + body); }
				}	
				else if (settingName.equals("colour"))
				{
					try { colour = Integer.parseInt(settingSValue); }
					catch(NumberFormatException ex) { System.out.println("Warning: Illegal integer setting value $" + body); }
				}
				else if (settingName.equals("png_character_spacing"))
				{
					try { pngCharSpacing = Integer.parseInt(settingSValue); }
					catch(NumberFormatException ex) { System.out.println("Warning: Illegal integer setting value $" + body); }
				}				
				else if (settingName.equals("font_spacing"))
				{
					try { fontSpacing = Integer.parseInt(settingSValue); }
					catch(NumberFormatException ex) { System.out.println("Warning: Illegal integer setting value $" + body); }
				}
			}
			else
			{
				System.out.println("Warning: Invalid setting $" + body);
			}
		}		
	}
	
	// Draw text without background and without wrapping
	
	public int drawText(Graphics graphics, String text, int xpos, int ypos)
	{
		return drawTextWrapped(graphics, text, xpos, ypos, -1, 0);
	}
	
	// Draw text, optionally over a background colour (>= 0) and wrapped to a width (> 0).
	// Returns the number of lines drawn.
	
	public int drawTextWrapped(Graphics graphics, String text, int xpos, int ypos, int backgroundColour, int maxWidth)
	{
		int lines = 1;
		boolean tracking = true;
		int currentXPos = 0;
		int symbolNumber = 0;
		
		// Wrapping happens only for a positive width.
		if (maxWidth > 0) 
		{
			
			text = wrapText(text, maxWidth);
		}
		
		char [] textSymbols = text.toCharArray();
		
		
		// Draw background rectangle
		
		if ((backgroundColour >= 0))
		{
			int textWidth = stringWidth(text);
			
			graphics.setColor(backgroundColour);
			// The background fills only one line's height and uses stringWidth of the whole text,
			// so wrapped text gets one full-width strip.
			graphics.fillRect(xpos, ypos, textWidth, lineHeight);
		}
		
		tracking = true;
		
		// Store current clip rect
		
		int originClipX = graphics.getClipX();
		int originClipY = graphics.getClipY();
		int originClipWidth = graphics.getClipWidth();
		int originClipHeight = graphics.getClipHeight();
		
		for (int i=0; i < textSymbols.length; i++)
		{
			symbolNumber = textSymbols[i];
				
			tracking = true;
			
			// Check if the current character is supported...
			
			if (textSymbols[i] == '\n')
			{
				symbolNumber = -1;
				// Newline moves down one lineHeight and back to xpos; the line count goes up per
				// newline.
				tracking = false;
				
				ypos += lineHeight;
				currentXPos = 0;
				lines++;
			}
			else if (symbolNumber == ' ')
			{
				// Convert the symbol number to -1 (display nothing)
				symbolNumber = -1;
				currentXPos += spaceWidth;
			}
			else if ((symbolNumber >= '0') && (symbolNumber <= '9'))
			{
				// Subtracting 48 ('0') maps digits '0'-'9' onto slots 0-9.
				symbolNumber -= 48;	
			}
			else 
			{
				switch (symbolNumber)
				{
				case '.':
					
					symbolNumber = 11;
					break;
					
				case ',':
					
					symbolNumber = 12;
					break;
					
				case '-':
					
					symbolNumber = 13;
					break;
					
				case '+':
					
					symbolNumber = 14;
					break;
					
				case ':':
					
					symbolNumber = 10;
					break;
					
				case '#':
					
					symbolNumber = 17;
					break;			
					
				case 163:
					
					symbolNumber = 16;
					break;			

				case '$':
					
					symbolNumber = 15;
					break;			
		
				default:
	
					symbolNumber = -1;
					
					System.out.println("Warning: No symbol for " + textSymbols[i] + " (" + symbolNumber + ")");
				}	
			}
			
			// If the character is supported, draw it
			
			if (symbolNumber >= 0)
			{
				if (tracking)
				{	
					
					// Set width of clip region to character width
					
					graphics.setClip(xpos + currentXPos, ypos, charWidths[symbolNumber], lineHeight);
					
					// Draw image at the appropriate offset
					
					graphics.drawImage(fontImage, xpos - charOffsets[symbolNumber] + currentXPos, ypos, Graphics.TOP | Graphics.LEFT);
				}
				
				// Whitespace must still be updated when not tracking to maintain line start measurement
				
				currentXPos += charWidths[symbolNumber] + fontSpacing;
			}
			
		}	
		
		// Reset clip rectangle
		
		graphics.setClip(originClipX, originClipY, originClipWidth, originClipHeight);
		
		return lines;
	}
	
	/**
	 * Sums glyph widths plus fontSpacing per glyph and spaceWidth per space, across newlines too.
	 * Unsupported characters add 0 and print a warning.
	 */
	public int stringWidth(String text)
	{
		char [] textSymbols = text.toCharArray();
		int i;
		int symbolNumber=0;
		int width = 0;
		
		try {
			for (i=0; i < textSymbols.length; i++)
			{
				symbolNumber = textSymbols[i];
				
				if (symbolNumber == ' ')
				{
					symbolNumber = -1;
					width += spaceWidth;
				}
				else if ((symbolNumber >= '0') && (symbolNumber <= '9'))
				{
					symbolNumber -= 48;	
				}
				else 
				{
					switch (textSymbols[i])
					{
					case '.':
						
						symbolNumber = 11;
						break;
						
					case ',':
						
						symbolNumber = 12;
						break;
						
					case '-':
						
						symbolNumber = 13;
						break;
						
					case '+':
						
						symbolNumber = 14;
						break;
						
					case '#':
						
						symbolNumber = 17;
						break;						

					case ':':
						
						symbolNumber = 10;
						break;		
						
					case 163:
						
						symbolNumber = 16;
						break;					

					case '$':
						
						symbolNumber = 15;
						break;					
			
					default:
						
						System.out.println("Warning: No symbol for " + textSymbols[i] + " (" + symbolNumber + ")");
		
						symbolNumber = -1;
					}	
				}
				
				// If the character is supported, add its width
				
				if (symbolNumber >= 0)
				{
					width += charWidths[symbolNumber] + fontSpacing;
				}
			}	
		}
		catch(Exception e)
		{
			System.out.println("offset=" + symbolNumber);
		}
		
		return width;
	}
	
	// Return width of a single character
	
	public int charWidth(char ch)
	{
		int offset = ch;
		
		int width = 0;
		
		if (offset == ' ')
		{
			offset = -1;
			width = spaceWidth;
		}
		else if ((offset >= '0') && (offset <= '9'))
		{
			offset -= 48;	
		}
		else 
		{
			switch (ch)
			{
			case '.':
				
				offset = 11;
				break;
				
			case ',':
				
				offset = 12;
				break;
				
			case '-':
				
				offset = 13;
				break;
				
			case '+':
				
				offset = 14;
				break;
				
			case ':':
				
				offset = 10;
				break;		
				
			case '#':
				
				offset = 17;
				break;						
				
			case 163:
				
				offset = 16;
				break;					

			case '$':
				
				offset = 15;
				break;		
	
			default:

				offset = -1;
				
				System.out.println("Warning: No symbol for " + ch + " (" + offset + ")");
			}	
		}
		
		
		// If the character is supported, use its width
		
		if (offset >= 0)
		{
			width = charWidths[offset] + fontSpacing;
		}
		
		return width;
	}
	
	/**
	 * Bytes are turned into chars one at a time with no decoding, so only single-byte text is read
	 * as intended. A missing resource gives an empty string.
	 */
	static String readResource(String filename)
	{
		InputStream res = null;
		StringBuffer
			stringBuffer = new StringBuffer();
	
		char c;
		int intCharacter;
		
		// Extract resource
	
		try
		{
			res = BitmapFont.class.getResourceAsStream(filename);
			
			// If the text resource exists, read its contents
			
			if (res != null)
			{
				while ((intCharacter = res.read()) != -1) 
				{
					c =  (char)intCharacter;
				
					stringBuffer.append(c);
				}
				
				res.close();

			}
		}
		catch (Exception ex)
		{
			// If the resource cannot be read, return an empty string
			
			System.out.println("Unable to load text resource: " + filename);

			return "";
		}
		
		return stringBuffer.toString();
	}

	// Split data into a vector of the pieces between occurrences of the separator

	public static Vector split(String separator, String data)
	{
		Vector elements = new Vector();
		int entries = data.trim().length();
		
		while (entries != 0)
		{
			int nextToken = data.indexOf(separator);
			
			if (nextToken >= 0)
			{
				elements.addElement(data.substring(0, nextToken));
				data = data.substring(nextToken + separator.length(), data.length());
				entries--;
			}
			else
			{
				if (data.length() > 0) elements.addElement(data);
				break;
			}
		}
		
		return elements;
	}	
	

	// Break text into lines with a specified width
	
	public String wrapText(String text, int maxWidth)
	{
		StringBuffer newString = new StringBuffer("");
		
		Vector paragraphs = split("\n", text);
		int paragraph;
		int numParagraphs = paragraphs.size();
		String wordFragment;
		int remainingWordLength;
		
		Vector words;
		
		for (paragraph = 0; paragraph < numParagraphs; paragraph++)
		{
			// Create vector of words 
			
			words = split(" ", ((String)paragraphs.elementAt(paragraph)).trim());	
			
			int lineWidthSum = 0;
			// This local spaceWidth hides the field, so wrapping always uses 4.
			int spaceWidth = 4;
			int wordWidth;
			int numWords = words.size();
			
			for (int i = 0; i < numWords; i++)
			{
				wordWidth = stringWidth((String)words.elementAt(i));

				// Uses >=, so a line exactly maxWidth wide still breaks. The first word of a
				// paragraph starts its line, so no break goes before it.
				if ((lineWidthSum + spaceWidth + wordWidth) >= maxWidth)
				{
					if (lineWidthSum > 0)
						newString.append('\n');
					
					// A word wider than the line is hyphenated over several lines. lineWidthSum
					// then comes from the broken text's last line.
					if (wordWidth > maxWidth)
					{
						String brokenWord = breakWord((String)words.elementAt(i), maxWidth);
						newString.append(brokenWord);
						
						lineWidthSum = stringWidth(brokenWord.substring(brokenWord.lastIndexOf('\n') + 1));
					}
					else
					{
						newString.append((String)words.elementAt(i));
						
						lineWidthSum = wordWidth;
					}
				}
				else
				{
					if (lineWidthSum > 0)
					{
						newString.append(' ');
						lineWidthSum += spaceWidth;
					}
					
					newString.append((String)words.elementAt(i));
					lineWidthSum += wordWidth;
				}
			}
			
			// Paragraphs are joined by '\n', with none after the last.
			if (paragraph < numParagraphs - 1)
				newString.append("\n");
		}

		return newString.toString();
	}	
	
	// Hyphenate a word that is too wide to fit on a single line
	
	private String breakWord(String word, int maxWidth)
	{
		StringBuffer newString = new StringBuffer("");
		int ch;
		int length = word.length();
		char currentChar;
		
		int chWidth;
		int lineWidthSum = 0;
		
		int hyphenWidth = charWidth('-');
		
		for (ch = 0; ch < length; ch++)
		{
			currentChar = word.charAt(ch);
			chWidth = charWidth(currentChar);
			
			// Keeps room for the '-' so the hyphenated line still fits within maxWidth.
			if ((lineWidthSum + hyphenWidth + charWidth(currentChar)) > maxWidth)
			{
				newString.append('-');
				newString.append('\n');
				newString.append(currentChar);
				lineWidthSum = chWidth;
			}
			else
			{
				newString.append(currentChar);
				lineWidthSum += chWidth;
			}
		}
		
		return newString.toString();
	}	
}
