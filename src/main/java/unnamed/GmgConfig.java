package unnamed;

import javax.microedition.midlet.MIDlet;

// Holds the GMG options read from the JAD.
//
public class GmgConfig
{
	// Message shown when there is a connection problem
	public static String errorMessage =
			"Sorry, there was a connection problem.\n\n" +
			"Please check your network settings or contact your service provider.";
	
	// The GMG url to redirect to
	public static boolean gmgEnabled = false;
	public static String gmgUrl = "http://www.acme-mobile.example";
	// The label to use for the GMG option
	public static String gmgLabel = "Play More Games";
	// Flag indicating whether the exit request should be ignored
	public static boolean ignoreExitRequest = false;
		
        /**
	 * Load the GMG settings from the JAD
	 */
	public static void loadGmgSettings(MIDlet midlet)
	{
		String jadValue;
		
		try {
			// Read and check the GMG url
			if(((jadValue = midlet.getAppProperty("Sprite-GMG-URL")) != null)) {
				jadValue = jadValue.trim();
				System.out.println("Sprite-GMG-URL: " + jadValue);
				// Parse out the store request settings
				if(jadValue.equals("disable"))
					gmgEnabled = false;
				else {
					gmgEnabled = true;
	            		gmgUrl = jadValue;
				}
			}
			
			// Read and check the store IgnoreExitRequest option
			if(((jadValue = midlet.getAppProperty("Sprite-GMG-IgnoreExitRequest")) != null)) {
				// Case does not matter here. Values other than true or false leave the current
				// setting as it is.
				jadValue = jadValue.toLowerCase().trim();
				System.out.println("Sprite-GMG-IgnoreExitRequest: " + jadValue);
				// Parse out the store request settings
				if(jadValue.equals("true"))
		            ignoreExitRequest = true;
				else if(jadValue.equals("false"))
					ignoreExitRequest = false;
			}
			
			// Read and check the gmg label
			if(((jadValue = midlet.getAppProperty("Sprite-GMG-Label")) != null)) {
				System.out.println("Sprite-GMG-Label: " + jadValue);
				gmgLabel = jadValue.trim();
			}
		}
		catch(Exception e){
			// A failure stops any later keys from being read, but settings already applied are
			// kept.
			e.printStackTrace();
		}
	}
}
