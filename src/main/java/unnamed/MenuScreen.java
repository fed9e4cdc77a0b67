package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.ixtalio.blackjack.Blackjack;

// Menu screen class
public class MenuScreen extends SpriteCanvas {		
	private Blackjack game;
	
	private Image scrollerImage;	
	private Image upArrowImage;
	private Image downArrowImage;
	private Image[] meshImages = new Image[5];
	
	private int mainMenuState = 0;
	private int settingsState = 1;
	private int helpState = 2;
	private int screenState = mainMenuState;
	private int cashLimit = 300;
	private int textBottomY = 80;
	private int dialogBottom = 215;
	private int pageMargin = 10;
	
	//Settings
	private int[] settingValues = new int[Labels.ruleDefaults.length];
	
	//Help
	private int helpLinesPerPage = 13;
	private int helpScrollOffset = 0;
	private int helpScrollDirection = 0;
	
	//Lines for displaying in help viewer
	private String[] helpLines = null;
	
	//Setting names
	public static final String[] settingNames = {
		"Sound",				//Turn sound on or off
		"In-Game Hints",		//Show or hide the in-game hints
		"Perfect Play Warning",	//Show or hide warning of imperfect play
		"Currency",				//Sets game currency
		"Starting Cash", 		//Sets how much cash the player starts with
		"Rules Preset",			//Selects a preset of the rules below
		"No. of Decks",			//Number of decks used
		"Double Down Rule",		//When player may double down
		"Dealer Insurance",		//When dealer offers insurance
		"Double on Split",		//Can split hands be doubled
		"Dealer Hits Soft 17",	//Whether the dealer hits on soft 17
		"Dealer Peeks Hole Card", //Whether dealer peeks at the hole card
		"Split Aces",			//Whether player can split aces
		"Hit on Split Aces",	//Whether player can hit after splitting aces
		"Re-Split Aces",		//Whether split aces can be split again
		"Max Split Hands",		//How many hands a player may play
		"Surrender",			//Whether players may surrender hands
		"Deck Shuffling"		//When the dealer shuffles the deck
	};
	
	//Main menu options
	public int mainMenuSelection = 0;

	//Settings menu options
	public int settingsSelection = 0;
	
	//Help menu options
	public int helpSelection = 0;
	
	//Dialog panel animation states
	private int panelOpening = 1;
	private int panelClosing = 2;
	private int panelState = 0;
	
	//Dialog options
	private int dialogAbout = 0;
	private int dialogConfirm = 1;
	private int dialogHelpView = 2;
	private int dialogUrl = 4;
	private int dialogType = dialogAbout;
	
	//Settings for dialog panel
	private int panelWidth = 0;
	private int panelHeight = 0;
	private int panelSteps = 0;
	private int panelStep = 0;
	private int meshFrame = -1;
	
	//Which option is highlighted on confirmation
	private int confirmChoice = 0;	//0 = yes, 1 = no
	
	//Main menu constructor
	public MenuScreen(Blackjack game) {
		this.game = game;
		
		//Initialize settings
		for (int i = 0; i < settingValues.length; i++) {
			settingValues[i] = Labels.ruleDefaults[i];
		}
	}
	
	//Load menu resources
	public void loadImages() {
		scrollerImage = GameGlobals.loadImage("/scroller.png");
			
		upArrowImage = GameGlobals.loadImage("/up_arrow.png");
		downArrowImage = GameGlobals.loadImage("/down_arrow.png");
		
		for (int i = 0; i < 5; i++) {
			meshImages[i] = GameGlobals.loadImage("/mesh_alpha" + i + ".png");
		}
	}
		
	//Update screen and related objects
	public void onTick(int tick) {
		GameGlobals.updateMessages();
		
		//Check if dialog panel should be animating
		if (panelStep < panelSteps) {
			panelStep++;
			
			if (panelState == panelClosing) {
				if (meshFrame > -1) {
					meshFrame--;
				}
			} else {
				if (meshFrame < 4) {
					meshFrame++;
				}
			}
			
			//Check if animation finished
			if (panelStep == panelSteps) {
				//Close panel if closing
				if (panelState == panelClosing) {
					panelState = 0;
					meshFrame = -1;
				}
			}
		}
		
		//Special scrolling for help
		if (helpScrollDirection == 1) {
			// The scroll stops once the last page fills the view, so helpScrollOffset never
			// exceeds helpLines.length minus helpLinesPerPage.
			if (helpScrollOffset + helpLinesPerPage < helpLines.length) {
				helpScrollOffset++;
			}
		} else if (helpScrollDirection == -1) {
			if (helpScrollOffset > 0) {
				helpScrollOffset--;
			}
		}
	}
		
	//Main render method for menu
	public void render(Graphics g, int w, int h) {
		if (GameGlobals.slidingBgTop == null) {
			//Not ready to render yet
			return;
		}
		
		//Draw background
		int x = (w - GameGlobals.slidingBgTop.getWidth()) / 2;
		g.drawImage(GameGlobals.slidingBgTop, x, 0, Graphics.TOP | Graphics.LEFT);
		
		//Check whether to draw main menu and so on
		boolean drawMenuText = true;
		
		// The menu text is hidden only once the panel has finished its steps, so it shows behind
		// the panel while it grows or shrinks.
		if (panelState == panelOpening || panelState == panelClosing) {
			if (panelStep >= panelSteps) {
				drawMenuText = false;
			}
		}
		
		if (screenState == mainMenuState && drawMenuText) {
			//Menu items
			String menuItemText = "";
			
			//Vertical positions
			int titleY = 75;
			int titleSpacing = 15;
			int textSpacing = 5;
			
			//Adjust text positions for smaller screen space
			if (h <= 260) {
				titleY -= 6;
				textSpacing = 3;
				titleSpacing = 10;
			}
			
			//Title position
			int startX = (w - GameGlobals.komikFont.stringWidth("Main Menu")) / 2;		
			
			//Draw main menu text
			GameGlobals.komikFont.drawString(g, "Main Menu", startX + 1, titleY + 1);
			GameGlobals.komikFont.drawString(g, "Main Menu", startX, titleY);		
			
			//Draw top line
			int titleLineY = titleY + GameGlobals.komikFont.getHeight() + 6;
			g.setColor(0xFFFFFF);
			g.drawLine(15, titleLineY, 225, titleLineY);
			g.setColor(0x000000);
			g.drawLine(15, titleLineY + 1, 225, titleLineY + 1);
			
			//Draw up arrow
			g.drawImage(upArrowImage, 223 - upArrowImage.getWidth(), titleLineY - 2 - upArrowImage.getHeight(), Graphics.TOP | Graphics.LEFT); 
		
			//Determine position in main menu
			int menuY = titleLineY + titleSpacing + ((GameGlobals.smallFont.getHeight() + textSpacing) * Labels.menuItems.length) + titleSpacing;

			// With the GMG item hidden the list is one row shorter, so the bottom line moves up
			// one row to match the skipped item 4.
			if (!GmgConfig.gmgEnabled) {
				menuY -= (GameGlobals.smallFont.getHeight() + textSpacing);
			}
			
			//Draw bottom line
			g.setColor(0xFFFFFF);
			g.drawLine(15, menuY, 225, menuY);
			g.setColor(0x000000);
			g.drawLine(15, menuY + 1, 225, menuY + 1);
		
			//Draw down arrow
			g.drawImage(downArrowImage, 223 - downArrowImage.getWidth(), menuY + (3), Graphics.TOP | Graphics.LEFT); 
			
			//Draw main menu items
			int menuItemY = titleLineY + titleSpacing;
			
			for (int i = 0; i < Labels.menuItems.length; i++) {
				menuItemText = Labels.menuItems[i];
				
				// Index 4 always shows the GMG label in place of its Labels text.
				if (i == 4) {
					menuItemText = GmgConfig.gmgLabel;
				}
				
				if (i == 4 && !GmgConfig.gmgEnabled) {
					//Skip this item
				} else {
					int menuItemX = (w - GameGlobals.smallFont.stringWidth(menuItemText)) >> 1;
					
					if (i == mainMenuSelection) {
						GameGlobals.smallFont.drawString(g, menuItemText, menuItemX + 1, menuItemY + 1);
						GameGlobals.smallFont.drawString(g, menuItemText, menuItemX, menuItemY);
					} else {
						GameGlobals.disabledFont.drawString(g, menuItemText, menuItemX, menuItemY);
					}
														
					menuItemY += GameGlobals.smallFont.getHeight() + textSpacing;
				}
			}
			
			//Draw softkey commands if not animating
			if (panelState == 0) {
				drawLeftSoftkey(g, Labels.selectText, GameGlobals.smallFont);
				drawRightSoftkey(g, Labels.exitText, GameGlobals.smallFont);
			}
		} else if (screenState == helpState && drawMenuText) {
			//Menu items
			String menuItemText = "";
			
			//Vertical positions
			int titleY = 75;
			int titleSpacing = 15;
			int textSpacing = 5;
			
			//Adjust text positions for smaller screen space
			if (h <= 260) {
				titleY -= 6;
				textSpacing = 3;
				titleSpacing = 10;
			}
			
			//Title position
			int startX = (w - GameGlobals.komikFont.stringWidth("Help")) / 2;		
			
			//Draw help title text
			GameGlobals.komikFont.drawString(g, "Help", startX + 1, titleY + 1);
			GameGlobals.komikFont.drawString(g, "Help", startX, titleY);		
			
			//Draw top line
			int titleLineY = titleY + GameGlobals.komikFont.getHeight() + 6;
			g.setColor(0xFFFFFF);
			g.drawLine(15, titleLineY, 225, titleLineY);
			g.setColor(0x000000);
			g.drawLine(15, titleLineY + 1, 225, titleLineY + 1);
			
			//Draw up arrow
			g.drawImage(upArrowImage, 223 - upArrowImage.getWidth(), titleLineY - 2 - upArrowImage.getHeight(), Graphics.TOP | Graphics.LEFT); 
		
			//Determine position in help menu
			int menuY = titleLineY + titleSpacing + ((GameGlobals.smallFont.getHeight() + textSpacing) * Labels.helpTopics.length) + titleSpacing;
			
			//Draw bottom line
			g.setColor(0xFFFFFF);
			g.drawLine(15, menuY, 225, menuY);
			g.setColor(0x000000);
			g.drawLine(15, menuY + 1, 225, menuY + 1);
		
			//Draw down arrow
			g.drawImage(downArrowImage, 223 - downArrowImage.getWidth(), menuY + (3), Graphics.TOP | Graphics.LEFT); 
			
			//Draw help menu items
			int menuItemY = titleLineY + titleSpacing;
			
			for (int i = 0; i < Labels.helpTopics.length; i++) {
				menuItemText = Labels.helpTopics[i];
				int menuItemX = (w - GameGlobals.smallFont.stringWidth(menuItemText)) >> 1;
				
				if (i == helpSelection) {
					GameGlobals.smallFont.drawString(g, menuItemText, menuItemX + 1, menuItemY + 1);
					GameGlobals.smallFont.drawString(g, menuItemText, menuItemX, menuItemY);
				} else {
					GameGlobals.disabledFont.drawString(g, menuItemText, menuItemX, menuItemY);
				}
													
				menuItemY += GameGlobals.smallFont.getHeight() + textSpacing;
			}
			
			//Draw softkey commands if not animating
			if (panelState == 0) {
				drawLeftSoftkey(g, Labels.selectText, GameGlobals.smallFont);
				drawRightSoftkey(g, Labels.backText, GameGlobals.smallFont);
			}
		} else if (screenState == settingsState && drawMenuText) {
			//Menu items
			String menuItemText = "";
			
			//Vertical positions
			int titleY = 75;
			int startY = 0;
			int settingsLines = 7;
			
			int titleSpacing = 15;
			int textSpacing = 5;			
			
			//Adjust text positions for smaller screen space
			if (h <= 260) {
				titleY -= 6;
				textSpacing = 3;
				titleSpacing = 10;
			}			
			
			//Title position
			int startX = (w - GameGlobals.komikFont.stringWidth("Settings")) / 2;		

			//Draw settings title text
			GameGlobals.komikFont.drawString(g, "Settings", startX + 1, titleY + 1);
			GameGlobals.komikFont.drawString(g, "Settings", startX, titleY);		
			
			//Draw top line
			int titleLineY = titleY + GameGlobals.komikFont.getHeight() + 6;
			g.setColor(0xFFFFFF);
			g.drawLine(15, titleLineY, 225, titleLineY);
			g.setColor(0x000000);
			g.drawLine(15, titleLineY + 1, 225, titleLineY + 1);
			
			//Draw up arrow
			g.drawImage(upArrowImage, 223 - upArrowImage.getWidth(), titleLineY - 2 - upArrowImage.getHeight(), Graphics.TOP | Graphics.LEFT); 
		
			//Determine position in settings menu
			int menuY = titleLineY + titleSpacing + ((GameGlobals.smallFont.getHeight() + textSpacing) * settingsLines) + titleSpacing;

			//Draw bottom line
			g.setColor(0xFFFFFF);
			g.drawLine(15, menuY, 225, menuY);
			g.setColor(0x000000);
			g.drawLine(15, menuY + 1, 225, menuY + 1);
		
			//Draw down arrow
			g.drawImage(downArrowImage, 223 - downArrowImage.getWidth(), menuY + (3), Graphics.TOP | Graphics.LEFT); 
			
			//Draw settings items
			int menuItemY = titleLineY + titleSpacing;
			// Centres the selection in the seven visible rows: with settingsLines 7 it starts
			// three entries above, so selection 1 starts at -2 and wraps to the end of the list.
			int settingIndex = settingsSelection - (settingsLines - 1) /  2;		
			
			for (int i = 0; i < settingsLines; i++) {
				//Wrap index
				if (settingIndex < 0) {
					// Only the first row can start negative, and one wrap is enough because at
					// most three entries sit above the selection.
					settingIndex = settingIndex + Labels.settingValues.length;
				}

				//Get the menu item text
				menuItemText = Labels.settingNames[settingIndex] + ": " + Labels.settingValues[settingIndex][settingValues[settingIndex]];
				
				//Prefix starting cash with currency symbol
				if (settingIndex == 4) {
					// Row 4 shows the cash value with a symbol picked by setting 3, so both have
					// to stay at those indexes in Labels.
					String cashIndicator = Labels.settingNames[settingIndex] + ": ";
					
					if (settingValues[3] == 0) {
						cashIndicator += "$";
					} else if (settingValues[3] == 1) {
						cashIndicator += "\u00A3";
					} else {
						cashIndicator += "#";
					}
					
					menuItemText = cashIndicator + Labels.settingValues[settingIndex][settingValues[settingIndex]];
				}
				
				int menuItemX = (w - GameGlobals.smallFont.stringWidth(menuItemText)) >> 1;
				
				//Highlight the selected option
				if (settingIndex == settingsSelection) {
					GameGlobals.smallFont.drawString(g, menuItemText, menuItemX + 1, menuItemY + 1);
					GameGlobals.smallFont.drawString(g, menuItemText, menuItemX, menuItemY);
				} else {
					GameGlobals.disabledFont.drawString(g, menuItemText, menuItemX, menuItemY);
				}
									
				menuItemY += GameGlobals.smallFont.getHeight() + textSpacing;
				
				settingIndex++;
				
				if (settingIndex >= Labels.settingValues.length) {
					settingIndex -= Labels.settingValues.length;
				}
			}
				
			//Draw softkey commands if not animating
			if (panelState == 0) {
				drawLeftSoftkey(g, Labels.changeText, GameGlobals.smallFont);
				drawRightSoftkey(g, Labels.backText, GameGlobals.smallFont);
			}
		}
		
		//Check if dialog should be drawn
		if (panelState > 0) {
			//Draw mesh background
			if (dialogType != dialogHelpView && meshFrame >= 0) {
				for (int meshX = 0; meshX < w; meshX += 48) {
					for (int meshY = 0; meshY < h; meshY += 64) {
						g.drawImage(meshImages[meshFrame], meshX, meshY, Graphics.TOP | Graphics.LEFT);  
					}
				}
			}
			
			//Check whether panel should be drawn in transition state
			if (panelStep < panelSteps) {
				//Draw transitioning panel
				if (panelState == panelOpening) {
					//Draw growing panel					
					BorderPainter.drawAlignedFrame(g, w >> 1, h >> 1, (panelWidth / panelSteps) * panelStep, (panelHeight / panelSteps) * panelStep, Graphics.HCENTER | Graphics.VCENTER, null);
				} else if (panelState == panelClosing) {
					//Draw shrinking panel
					BorderPainter.drawAlignedFrame(g, w >> 1, h >> 1, (panelWidth / panelSteps) * (panelSteps - panelStep), (panelHeight / panelSteps) * (panelSteps - panelStep), Graphics.HCENTER | Graphics.VCENTER, null);
				}
			} else {
				//Draw full panel
				int panelX = (w - panelWidth) >> 1;
				int panelY = (h - panelHeight) >> 1;
				
				BorderPainter.drawAlignedFrame(g, panelX, panelY, panelWidth, panelHeight, Graphics.TOP | Graphics.LEFT, null);
				
				String[] bodyLines = null;
				
				//Check dialog type to determine number of lines and so on
				if (dialogType == dialogAbout) {
					bodyLines = GameGlobals.komikThinFont.wrapText(Labels.aboutText, panelWidth - (2 * 8));
					
					//Draw softkey commands
					drawRightSoftkey(g, Labels.okText, GameGlobals.smallFont);
				} else if (dialogType == dialogUrl) {
					bodyLines = GameGlobals.komikThinFont.wrapText(GmgConfig.errorMessage, panelWidth - (2 * 8));
					
					//Draw softkey commands
					drawRightSoftkey(g, Labels.okText, GameGlobals.smallFont);
				} else if (dialogType == dialogConfirm) {
					String confirmText = "Are you sure you want to start a new game?\n\nYour current game progress will be lost.";
							
					bodyLines = GameGlobals.komikThinFont.wrapText(confirmText, panelWidth - (2 * 8));
					
					// Centres the text block vertically, then lifts it 20 pixels so the yes and no
					// buttons fit below it.
					int lineY = (h - (bodyLines.length * GameGlobals.komikThinFont.getHeight())) >> 1;
					
					//Shift up slightly for buttons
					lineY -= 20;
					
					//Draw the lines
					for (int i = 0; i < bodyLines.length; i++) {
						int lineX = (w - GameGlobals.komikThinFont.stringWidth(bodyLines[i])) >> 1;
						GameGlobals.komikThinFont.drawString(g, bodyLines[i], lineX, lineY);
						
						lineY += GameGlobals.komikThinFont.getHeight();
					}
					
					//Shift down again
					lineY += 20;
					
					// Centres both buttons as a pair with a 10 pixel gap, using the yes image
					// width for both.
					int buttonsX = (SpriteCanvas.screenWidth - (GameGlobals.yesOffImage.getWidth() * 2) - 10) / 2;
					
					//Draw yes and no options
					g.drawImage(confirmChoice == 0 ? GameGlobals.yesOnImage : GameGlobals.yesOffImage, buttonsX, lineY, Graphics.TOP | Graphics.LEFT);
					g.drawImage(confirmChoice == 1 ? GameGlobals.noOnImage : GameGlobals.noOffImage, buttonsX + GameGlobals.yesOffImage.getWidth() + 10, lineY, Graphics.TOP | Graphics.LEFT);					
										
					//Draw softkey commands
					drawRightSoftkey(g, Labels.noText, GameGlobals.smallFont);
					drawLeftSoftkey(g, Labels.yesText, GameGlobals.smallFont);
				} else if (dialogType == dialogHelpView) {					
					//Draw softkey commands
					drawRightSoftkey(g, Labels.backText, GameGlobals.smallFont);
				}
				
				//Draw text lines
				if (dialogType != dialogHelpView && dialogType != dialogConfirm) {
					int lineY = (h - (bodyLines.length * GameGlobals.komikThinFont.getHeight())) >> 1;
					
					//Draw the lines
					for (int i = 0; i < bodyLines.length; i++) {
						int lineX = (w - GameGlobals.komikThinFont.stringWidth(bodyLines[i])) >> 1;
						GameGlobals.komikThinFont.drawString(g, bodyLines[i], lineX, lineY);
						
						lineY += GameGlobals.komikThinFont.getHeight();
					}
				} else if (dialogType == dialogHelpView) {
					int lineY = panelY + 5 + 5;
					int lineX = panelX + 5 + 5;
					
					//Draw the title
					GameGlobals.komikFont.drawCentered(g, Labels.helpTopics[helpSelection], getWidth(), lineY);
					
					lineY += (GameGlobals.komikFont.getHeight() + 7);
					
					//Draw the help lines
					if (helpLines != null) {
						for (int i = 0; i < helpLinesPerPage; i++) {
							if (i + helpScrollOffset < helpLines.length) {
								GameGlobals.komikThinFont.drawString(g, helpLines[i + helpScrollOffset], lineX, lineY);
							} else {
								continue;
							}
							
							lineY += GameGlobals.komikThinFont.getHeight();
						}
					}
					
					//Draw scroll bar
					if (helpLines.length > helpLinesPerPage) {						
						//Determine height of the area it scrolls over
						int scrollInterval = (GameGlobals.komikThinFont.getHeight() * helpLinesPerPage);
						
						//Draw background bar
						g.setColor(0xFFFFFF);
						g.fillRect(panelX + panelWidth - 5 - 5 - 2, panelY + 15 + 2 + GameGlobals.komikFont.getHeight(), 3, scrollInterval);
						
						//Draw outline for bar
						g.setColor(0x000000);
						g.drawRect(panelX + panelWidth - 5 - 5 - 2, panelY + 15 + 2 + GameGlobals.komikFont.getHeight(), 2, scrollInterval);
						
						//Calculate interval for the scroller to move
						int scrollersStart = scrollInterval - 3 - scrollerImage.getHeight();
						// Fixed point scale of 10000 keeps the ratio in int arithmetic; with
						// scrollersStart 100 and 20 hidden lines, ratioScale is 50000 and each
						// line moves the scroller 5 pixels.
						final int scrollSplit = 10000;

						//Calculate ratio of the linesPerPage to length of scroll list
						int ratioScale = ((scrollSplit * scrollersStart) / (helpLines.length - helpLinesPerPage));
						
						//Adjust movement to reflect starting position
						int position = ((ratioScale * helpScrollOffset) / scrollSplit); 
						
						//Keep the scroller at the bottom when the last page is shown
						if ((helpLines.length - helpScrollOffset) <= helpLinesPerPage) {
							position = scrollersStart;
						}
						
						g.drawImage(scrollerImage, panelX + panelWidth - 5 - 5 - 4, panelY + 15 + 4 + GameGlobals.komikFont.getHeight() + position, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
		
		//Draw any messages
		GameGlobals.drawMessages(g);
	}
	
	public void onSoftkeyPressed(int keyCode, int gameKey, int softkey) {
		// panelOpening stays set while the dialog is open, so this branch takes every key while
		// any dialog shows, before the screen state.
		if (panelState == panelOpening) {
			if (softkey == 3 || softkey == 2) {				
				panelState = panelClosing;
				panelStep = 0;
				panelSteps = 5;
				return;
			} else if (gameKey == Canvas.LEFT || gameKey == Canvas.RIGHT) {
				// Left and right toggle the choice for every dialog, though only the confirm
				// dialog reads it.
				confirmChoice = (confirmChoice == 0 ? 1 : 0);
			} else if (gameKey == Canvas.FIRE || softkey == 1) {				
				if (dialogType == dialogConfirm) {
					// The left softkey is labelled Yes, whichever choice is highlighted.
					if (confirmChoice == 0 || softkey == 1) {
						//Yes
						panelState = 0;
						// Skips the closing animation and leaves the mesh at full strength while
						// the game starts.
						meshFrame = 4;
						
						game.startNewGame();
					} else {
						//No
						panelState = panelClosing;
						panelStep = 0;
						panelSteps = 5;						
					}
				}
				
				return;
			}
			
			//Special key actions for help viewing
			if (dialogType == dialogHelpView) {
				if (gameKey == Canvas.UP) {
					if (helpScrollOffset > 0) {
						helpScrollOffset--;						
					}
					
					helpScrollDirection = -1;
				} else if (gameKey == Canvas.DOWN) {
					if (helpScrollOffset + helpLinesPerPage < helpLines.length) {
						helpScrollOffset++;
					}
					
					helpScrollDirection = 1;
				}
			}
		} else if (screenState == mainMenuState) {
			//Left softkey selects option
			if (softkey == 1) {
				activateSelection();
				
				return;
			} else if (softkey == 2) {
				game.showExitAd();
				
				return;
			}
			
			if (gameKey == Canvas.UP) {
				// With no game in progress, Continue (item 1) is skipped both ways, so moving up
				// from Settings lands on New Game.
				if (mainMenuSelection == 2 && !game.gameController.isReady()) {
					mainMenuSelection = 0;
				} else {
					mainMenuSelection = (mainMenuSelection == 0 ? Labels.menuItems.length - 1 : mainMenuSelection - 1);
							
					// Skips the hidden GMG item; item 4 is never the last index, since About and
					// Exit follow it.
					if (!GmgConfig.gmgEnabled && mainMenuSelection == 4) {
						mainMenuSelection--;
					}
				}
			} else if (gameKey == Canvas.DOWN) {
				if (mainMenuSelection == 0 && !game.gameController.isReady()) {
					mainMenuSelection = 2;
				} else {
					mainMenuSelection = (mainMenuSelection == Labels.menuItems.length - 1 ? 0 : mainMenuSelection + 1);
							
					if (!GmgConfig.gmgEnabled && mainMenuSelection == 4) {
						mainMenuSelection++;
					}
				}
			} else if (gameKey == Canvas.FIRE) {
				activateSelection();
			} 
		} else if (screenState == helpState) {
			//Left softkey selects option
			if (softkey == 1) {
				activateSelection();
				
				return;
			} else if (softkey == 2 || softkey == 3) {
				screenState = mainMenuState;
				return;
			}
			
			if (gameKey == Canvas.UP) {
				helpSelection = (helpSelection == 0 ? Labels.helpTopics.length - 1 : helpSelection - 1);				
			} else if (gameKey == Canvas.DOWN) {
				helpSelection = (helpSelection == Labels.helpTopics.length - 1 ? 0 : helpSelection + 1);
			} else if (gameKey == Canvas.FIRE) {
				activateSelection();
			}			
		} else if (screenState == settingsState) {
			//Left softkey activates option
			if (softkey == 1) {
				changeSetting(settingsSelection, true);
				
				return;
			} else if (softkey == 2 || softkey == 3) {
				// Leaving settings applies and stores them at once, but rule changes reach play
				// only in a new game.
				screenState = mainMenuState;
				
				applySettings();
				saveSettings();
				
				GameGlobals.showMessage("Rules changes will take effect when a new game is started.");
				return;
			}
			
			if (gameKey == Canvas.UP) {
				settingsSelection = (settingsSelection == 0 ? Labels.settingNames.length - 1 : settingsSelection - 1);		
				
				//Special handling when not ready
				if (settingsSelection == 0 && !GameGlobals.isReady()) {
					settingsSelection = Labels.settingNames.length - 1;
				}
			} else if (gameKey == Canvas.DOWN) {
				settingsSelection = (settingsSelection == Labels.settingNames.length - 1 ? 0 : settingsSelection + 1);
					
				//Special handling when not ready
				if (settingsSelection == 0 && !GameGlobals.isReady()) {
					settingsSelection = 1;
				}
			} else if (gameKey == Canvas.LEFT) {				
				changeSetting(settingsSelection, false);
			} else if (gameKey == Canvas.RIGHT) {
				changeSetting(settingsSelection, true);
			} else if (gameKey == Canvas.FIRE) {
				changeSetting(settingsSelection, true);
			}
		}
	}
	
	public void onSoftkeyReleased(int keyCode, int gameKey, int softkey) {
		// Any release stops the repeat scrolling that onTick does while a key is held.
		helpScrollDirection = 0;
		
		//Special key actions for help viewing
		if (panelState == panelOpening && dialogType == dialogHelpView) {
			if (gameKey == Canvas.UP) {
				if (helpScrollOffset > 0) {
					helpScrollOffset--;						
				}				
			} else if (gameKey == Canvas.DOWN) {
				if (helpScrollOffset + helpLinesPerPage < helpLines.length) {
					helpScrollOffset++;
				}
			}
		}
	}
	
	//Implements choice of menu screen option
	public void activateSelection() {
		if (screenState == mainMenuState) {
			switch (mainMenuSelection) {
				case 0:
					//Starts new game
					//Check if in middle of a game
					if (game.gameController.isReady()) {				
						//Ask for confirmation
						panelState = panelOpening;
						dialogType = dialogConfirm;
						panelStep = 0;
						panelSteps = 5;
						confirmChoice = 0;
						panelWidth = 200;
						panelHeight = 170;
						return;
					}
					
					game.startNewGame();
					
					break;
				case 1:
					//Continue game
					game.resumeGame();
					
					break;
				case 2:
					//Settings
					settingsSelection = 0;
					
					//Special handling when not ready
					if (!GameGlobals.isReady()) {
						settingsSelection = 1;
					}
					
					screenState = settingsState;
					
					break;
				case 3:
					//Help
					helpSelection = 0;
					
					screenState = helpState;
					
					break;
				case 4:
					//More games
					try {
						// A true return means the platform must close the MIDlet before the
						// request runs, so the exit path follows unless told to ignore it.
						if (game.platformRequest(GmgConfig.gmgUrl)) {
							if (!GmgConfig.ignoreExitRequest) {
								game.showExitAd();
							}
						}
					} catch (Exception e) {
						panelState = panelOpening;
						dialogType = dialogUrl;
						panelStep = 0;
						panelSteps = 5;
						panelWidth = 200;
						panelHeight = 140;
					}
					
					break;
				case 5:
					//About
					//Show About panel
					panelState = panelOpening;
					dialogType = dialogAbout;
					panelStep = 0;
					panelSteps = 5;
					panelWidth = 200;
					panelHeight = 140;
					
					break;
				case 6:
					//Exit
					game.showExitAd();
					
					break;
			}
		} else if (screenState == helpState) {			
			// The help panel fills the screen but a 4 pixel side margin and 20 pixels above and
			// below.
			panelWidth = getWidth() - (2 * 4);
			panelHeight = getHeight() - (2 * 20);
			
			// Lines per page fit under the 10 pixel padding at top and bottom, the title and its 7
			// pixel gap.
			helpLinesPerPage = (panelHeight - (2 * 10) - GameGlobals.komikFont.getHeight() - 7) / GameGlobals.komikThinFont.getHeight();
			
			//Generate the list of text lines for given help item
			String helpText = readResource("/help/help" + helpSelection + ".txt");
			// The trailing newline makes sure the wrapped text ends with its final line.
			helpLines = GameGlobals.komikThinFont.wrapText(helpText + "\n", panelWidth - (3 * 10)); 
			helpScrollOffset = 0;
			helpScrollDirection = 0;
			
			//Opens a dialog panel with help text
			panelState = panelOpening;
			dialogType = dialogHelpView;
			panelStep = 0;
			panelSteps = 5;
		}
	}
	
	public void changeSetting(int setting, boolean rightChoice) {
		//Size of scrollable list
		int listSize = Labels.settingValues[setting].length;
		
		//Check which direction was chosen
		if (rightChoice) {
			//If right key chosen, check whether wrapping list
			if (settingValues[setting] == listSize - 1) {
				settingValues[setting] = 0;
			} else {
				settingValues[setting]++;
			}
		} else {
			//If left key chosen, check whether wrapping list
			if (settingValues[setting] == 0) {
				settingValues[setting] = listSize - 1;
			} else {
				settingValues[setting]--;
			}			
		}
		
		//A few hard-coded restrictions for particular settings
		if (setting == 5) {
			//Set the rule values based on the list of settings
			int ruleSet = settingValues[5];
			
			for (int i = 6; i < 18; i++) {
				settingValues[i] = Labels.ruleValues[ruleSet][i - 6];
			}
		}
	}
	
	/**
	 * Turns each stored list index into a runtime value through Labels.settingRuntimeValues or a
	 * nonzero test; index order must match settingNames.
	 */
	public void applySettings() {
		//Sound
		GameGlobals.soundEnabled = (settingValues[0] != 0);
		GameGlobals.soundVolume = Labels.settingRuntimeValues[0][settingValues[0]]; 
		
		//Hints
		GameGlobals.inGameHints = (settingValues[1] != 0);
		
		//Perfect play warning
		GameGlobals.perfectPlayWarning = (settingValues[2] != 0);

		//Currency
		GameGlobals.currency = Labels.settingRuntimeValues[3][settingValues[3]];
		
		//Starting cash
		GameGlobals.startingCash = Labels.settingRuntimeValues[4][settingValues[4]];
		
		//Rules preset
		GameGlobals.rulesPreset = Labels.settingRuntimeValues[5][settingValues[5]];
		
		//No decks
		GameGlobals.deckIndex = Labels.settingRuntimeValues[6][settingValues[6]];
		
		//Double
		GameGlobals.doubleRule = Labels.settingRuntimeValues[7][settingValues[7]];
		
		//Dealer insurance
		GameGlobals.insuranceRule = Labels.settingRuntimeValues[8][settingValues[8]];

		//Double on split
		GameGlobals.doubleOnSplit = (settingValues[9] != 0);
		
		//Soft 17
		GameGlobals.dealerHitsSoft17 = (settingValues[10] != 0);
		
		//Dealer peeks
		GameGlobals.dealerPeeks = (settingValues[11] != 0);
		
		//Split aces
		GameGlobals.splitAces = (settingValues[12] != 0);
		
		//Hit on split aces
		GameGlobals.hitOnSplitAces = (settingValues[13] != 0);

		//Re-split aces
		GameGlobals.resplitAces = (settingValues[14] != 0);
		
		//Max split hands
		GameGlobals.maxSplitHands = Labels.settingRuntimeValues[15][settingValues[15]];
		
		//Surrender
		GameGlobals.surrenderRule = Labels.settingRuntimeValues[16][settingValues[16]];
		
		//Deck shuffling
		GameGlobals.shuffleMode = Labels.settingRuntimeValues[17][settingValues[17]];
		
		//Set sound
		if (GameGlobals.soundEnabled) {
			GameGlobals.soundReady = true;
		}						
		
		// Sound is only marked ready once resources are ready, whatever the sound setting.
		if (!GameGlobals.isReady()) {
			GameGlobals.soundReady = false;
		}
	}
	
	/**
	 * The record holds one int per setting in index order; a shorter record throws partway,
	 * leaving earlier values read and applySettings skipped.
	 */
	public void loadSettings() {
		try {
			// Try to load settings record
			if (RecordStorage.exists("craps_set")) { 
				DataInputStream recordIn = new DataInputStream(new ByteArrayInputStream(RecordStorage.loadRecord("craps_set")));
				
				for (int i = 0; i < settingValues.length; i++) {
					settingValues[i] = recordIn.readInt();
				}
			}
			
			//Load values into game settings
			applySettings();
		} catch (Exception ignore) {
			//Ignore, assume record store is damaged and behave like it's not there
		}
	}
	
	/**
	 * Writes the same int-per-setting layout that loadSettings reads.
	 */
	public void saveSettings() {
		try {
			//Save all settings
			ByteArrayOutputStream recordBytes = new ByteArrayOutputStream();
			DataOutputStream recordOut = new DataOutputStream(recordBytes);

			for (int i = 0; i < settingValues.length; i++) {
				recordOut.writeInt(settingValues[i]);
			}

			//Write settings to storage
			RecordStorage.saveRecord(recordBytes.toByteArray(), "craps_set");
		} catch (Exception ignore) {
			//Ignore failure silently
		}
	}
	
	/**
	 * Returns an empty string for a null name or a missing resource.
	 */
	public String readResource(String resource) {
		//Check for null resource name.
		if (resource == null) {
			return "";
		}

		//Buffer for reading resource contents.
		StringBuffer buffer = new StringBuffer();

		try {
			InputStream istream = null;
			int c;

			//If the stream can be opened....
			if ((istream = getClass().getResourceAsStream(resource)) != null) {				
				// Read the file character by character.
				while ((c = istream.read()) != -1) {
					// Each byte becomes one char, so only single-byte text reads correctly.
					buffer.append((char) c);
				}

				//Close the stream.
				istream.close();
			}
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}

		//Return string.
		return buffer.toString();
	}	
}
