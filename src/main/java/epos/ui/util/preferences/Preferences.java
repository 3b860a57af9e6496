package epos.ui.util.preferences;

public class Preferences {
	/**
	 * Preference key for "Last Location".
	 */
	public static final String LAST_LOCATION = "epos.lastlocation";

}
