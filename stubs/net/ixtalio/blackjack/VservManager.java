/*
 * Stand-in for the Vserv ad SDK, which can't be had here. It shows no ad: at the start it hands
 * over to the game as the SDK does after its start ad, and at the end it closes the MIDlet.
 */
package net.ixtalio.blackjack;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager
{
	public static boolean startMainApp = false;

	private Blackjack midlet;

	public VservManager(MIDlet midlet, Hashtable config)
	{
		this.midlet = (Blackjack) midlet;
	}

	public void showAtStart()
	{
		startMainApp = true;
		midlet.constructorMainApp();
		midlet.startMainApp();
	}

	public void showAtEnd()
	{
		midlet.notifyDestroyed();
	}
}
