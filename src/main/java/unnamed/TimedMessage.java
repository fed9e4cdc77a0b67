package unnamed;

/**
 * Holds a message that counts as expired once its duration has passed since the last restart.
 */
public class TimedMessage 
{
	private String message = "";
	private long expiryTime = 0;
	private long duration = 0;

	public TimedMessage(String msg, long dur)
	{
		message = msg;
		duration = dur;
		restart();
	}
	
	// Restart the countdown timer
	
	public void restart()
	{
		expiryTime = System.currentTimeMillis() + duration;
	}
	
	// Return text to output
	
	public String getMessage()
	{
		return message;
	}

	// Check whether the duration has elapsed since the last restart
	
	public boolean isExpired()
	{
		// Uses strict >, so the message still counts as live at exactly expiryTime.
		return (System.currentTimeMillis() > expiryTime);
	}
}
