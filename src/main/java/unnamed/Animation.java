package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// A class representing an animation event during the Blackjack game.
// These animations are mostly sprite movements, but also other events
// each having a number of steps and starting some time later in the game.
//
public class Animation
{
	/**
	 * Each name's index is the animation type, and toString looks it up by type, so the order must
	 * match the type constants.
	 */
	public static final String[] animationNames = {
		"anim_player_card_1",
		"anim_player_card_2",
		"anim_dealer_card_1",
		"anim_dealer_card_2",
		"anim_player_card",
		"anim_dealer_card",
		"anim_turn_dealer_card",
		"anim_peek_dealer_card",
		"anim_show_bet_chip",
		"anim_hide_bet_chip",
		"anim_bet_chip",
		"anim_remove_player_card",
		"anim_remove_dealer_card",
		"anim_split_cards",
		"anim_deal_split_card_2",
		"anim_move_hand",
		"anim_pause_split",
		"anim_show_place_bets",
		"anim_hide_place_bets"
	};

	// The type of object
	public int type = 0; // Animation type
	public int id = 0; // Used to identify the sprite instance
	public int layer = 0; // Sprite sheet layer to use
	
	// The x/y location of the object
	public int x = 0;
	public int y = 0;
	
	// Data for the sprite movement
	private long stepX = 0;
	private long stepY = 0;
	private long scaledX = 0;
	private long scaledY = 0;
	
	// The start/end coordinates of the movement
	private int startX = 0;
	private int startY = 0;
	private int endX = 0;
	private int endY = 0;
	
	// How many more animation steps there are
	// until the object reaches the end.
	private int stepsLeft = 0;
	// Time at which the movement starts
	private long startTime = 0;
	
	// Create the animation given the start and end points
	public Animation(int type, int spriteId,
		int startX, int startY, int endX, int endY, int steps, long delay)
	{
		// Setup the animation object
		init(type, spriteId, 0, startX, startY, endX, endY, steps, delay);
	}
	
	// Create the animation given the start and end points
	// and specifying the sprite sheet layer to use
	public Animation(int type, int spriteId, int spriteLayer,
		int startX, int startY, int endX, int endY, int steps, long delay)
	{
		// Setup the animation object
		init(type, spriteId, spriteLayer, startX, startY, endX, endY, steps, delay);
	}
			
	// Create an animation without movement
	public Animation(int type, int steps, long delay)
	{
		// Setup the animation object
		init(type, 0, 0, 0, 0, 0, 0, steps, delay);
	}
	
	// Create the animation from saved state data
	public Animation(byte state[])
	{
		loadState(state);
	}
	
	// Setup the animation object
	private void init(int type, int spriteId, int spriteLayer,
		int startX, int startY, int endX, int endY, int steps, long delay)
	{
		this.type = type;
		id = spriteId;
		layer = spriteLayer;
		x = startX;
		y = startY;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;

		// Setup the animation
		this.stepsLeft = steps;
		// Each step is stored times 10000 so that fractions of a pixel add up instead of being
		// lost. For example, moving 7 px in 3 steps gives 23333 per step, and the positions then
		// land on 2, 4 and 6 px. A steps value of 0 throws ArithmeticException.
		stepX = ((endX - startX) * 10000) / stepsLeft;
		stepY = ((endY - startY) * 10000) / stepsLeft;
		scaledX = x * 10000;
		scaledY = y * 10000;
		// advance() waits until startTime before it moves.
		startTime = delay + System.currentTimeMillis();
	}
		
	// Advance the object position to the next point in the animation. 
	// Returns true if still animating or false if animation has ended.
	public boolean advance()
	{
		// Don't update before the movement starts
		if(startTime > System.currentTimeMillis())
			return true;

		// Don't update if at (last step of) end point
		if(stepsLeft == 0)
			return false;
		
		// Advance along the animation
		scaledX += stepX;
		scaledY += stepY;
		// Because of integer truncation, the last position can fall up to 1 px short of endX or
		// endY.
		x = (int)(scaledX / 10000L);	
		y = (int)(scaledY / 10000L);
		stepsLeft--;
		
		// Return true for success
		return true;
	}
	
	// Get the animation type and position
	public String toString()
	{
		return "Object #" + type + " " + animationNames[type] +
			" (" + id + "): " + startX + "," + startY +
			" -> " + endX + "," + endY;
	}
	
	// Get the (sprite) state data from the animation
	public byte[] toByteArray()
	{
		// Write the animation data
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			dos.writeInt(type);
			dos.writeInt(id);
			dos.writeInt(layer);
			dos.writeInt(x);
			dos.writeInt(y);
			dos.writeInt(startX);
			dos.writeInt(startY);
			dos.writeInt(endX);
			dos.writeInt(endY);
			dos.writeInt(stepsLeft);
			dos.writeLong(startTime);
			// The save time is written so that loadState can move startTime forward by the time that
			// passed while the game was saved.
			dos.writeLong(System.currentTimeMillis());
			dos.writeLong(stepX);
			dos.writeLong(stepY);
			dos.writeLong(scaledX);
			dos.writeLong(scaledY);
		}
		catch(Exception e) { }
		
		// Return the byte array
		return baos.toByteArray();
	}
	
	// Load the animation state from the specified byte array
	public void loadState(byte state[])
	{
		// Read the animation data
		if(state == null)
			return;
		DataInputStream dis = new DataInputStream(
			new ByteArrayInputStream(state));
		try
		{
			type = dis.readInt();
			id = dis.readInt();
			layer = dis.readInt();
			x = dis.readInt();
			y = dis.readInt();
			startX = dis.readInt();
			startY = dis.readInt();
			endX = dis.readInt();
			endY = dis.readInt();
			stepsLeft = dis.readInt();
			startTime = dis.readLong();
			// Shift the start time by the time passed since saving
			startTime += (System.currentTimeMillis() - dis.readLong());
			stepX = dis.readLong();
			stepY = dis.readLong();
			scaledX = dis.readLong();
			scaledY = dis.readLong();
		}
		catch(Exception e) { }
	}
}
