/*
 * Persists a game across two MIDlet runs that share one JVM, using file-backed record stores. The
 * first run sets the starting cash, wins one round and leaves a second round unplayed, then exits
 * from the main menu. The second run starts only after the static fields a real new process would
 * reset are cleared. It then checks that the setting, the stats and the half-played hand all come
 * back from the saved stores.
 */
package net.ixtalio.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.cards;

import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.BlackjackGame;
import unnamed.Emulator;
import unnamed.GameGlobals;
import unnamed.RecordStorage;

public class ResumeAndExitTest
{
	@Test
	public void exitSavesTheGameWhichComesBackAfterARestart() throws Exception
	{
		// Record stores are kept in files under the home folder, as on a phone
		System.setProperty("user.home", Files.createTempDirectory("phone").toString());
		Blackjack first = Emulator.start("file");

		// Starting Cash to 2,500
		Emulator.chooseMenuItem(2);
		// After the restart GameGlobals.startingCash reads back as 4, so this key sequence stores
		// the choice as 4.
		Emulator.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM6, Emulator.RIGHT_SOFTKEY);
		BlackjackGame game = Emulator.newGame();
		// Chip button 11 is the one AdviceTest names CHIP_10. The player's 10,9 makes 19 against
		// the dealer's hole 10 and up 8, which is 18. Button 1 is Stand, so the player wins, and
		// that win is the handsWon of 1 checked after the restart.
		Emulator.deal(game, new int[] {11}, cards(10, 9), cards(10, 8));
		Emulator.tapButton(game, 1);
		Emulator.settled(game);
		Emulator.tapButton(game, 4);
		Emulator.waitFor("the next round", () -> game.phase == 0 && game.animations.isEmpty());
		// No chip is tapped this time. The player's 10,2 (12) is left unplayed so that the saved
		// state catches a round in progress.
		Emulator.deal(game, new int[0], cards(10, 2), cards(10, 7));
		assertEquals("2500", game.bank.toString());

		Emulator.key(Emulator.RIGHT_SOFTKEY);
		Emulator.waitFor("the main menu", () -> Emulator.current() == first.optionsScreen);
		// Item 6 ends the MIDlet. The wait passes once the bridge's current MIDlet is no longer
		// the first one.
		Emulator.chooseMenuItem(6);
		Emulator.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != first);
		assertTrue(RecordStorage.exists("gamestate"));
		assertTrue(RecordStorage.exists("statsdata"));

		// A new process starts with the ad SDK not yet started and the settings unread
		VservManager.startMainApp = false;
		Blackjack.isStartInstanceRunning = false;
		// Zeroed so that the 4 asserted below can only come from the saved settings.
		GameGlobals.startingCash = 0;
		Blackjack second = Emulator.start("file");
		assertFalse(second == first);
		assertEquals(4, GameGlobals.startingCash);
		assertEquals(1, second.gameState.handsWon);
		Emulator.chooseMenuItem(1);
		Emulator.waitFor("the game", () -> Emulator.current() == second.gameController);
		BlackjackGame resumed = second.gameController;
		// Phase 3 is the phase in which AdviceTest taps Stand, so the resumed round waits for the
		// player's play.
		assertEquals(3, resumed.phase);
		assertEquals("2500", resumed.bank.toString());
		assertEquals(12, resumed.round.getCurrentHand().getTotal());
	}
}
