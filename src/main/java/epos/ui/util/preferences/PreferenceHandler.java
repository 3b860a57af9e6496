/*
 * Gives the whole program one wrapper around a java.util.prefs node holding the user's
 * preferences. getInstance creates that instance on first call. Its constructor opens the user
 * node for the package of the runtime class and makes sure the last-location key is stored. The
 * typed get, put and remove methods pass straight through to that node.
 */
package epos.ui.util.preferences;

public class PreferenceHandler {
	private static PreferenceHandler instance = null;

	private java.util.prefs.Preferences preferences;

	protected PreferenceHandler() {
		initPreferences();
	}

	protected void initPreferences() {
		// The node follows the runtime class, so a subclass in another package would read and
		// write a different node.
		preferences = java.util.prefs.Preferences.userNodeForPackage(this.getClass());
		// Check if some essential preferences exists
		String prefLastLocation = preferences.get(Preferences.LAST_LOCATION,
				System.getProperty("user.dir"));
		// Writing the value back stores the working-directory default on first run. Later runs
		// read the stored value rather than their own working directory.
		preferences.put(Preferences.LAST_LOCATION, prefLastLocation);
	}

	public String get(String key, String defaultValue) {
		return preferences.get(key, defaultValue);
	}

	public void put(String key, String value) {
		preferences.put(key, value);
	}

	public static PreferenceHandler getInstance() {
		// The first call creates the instance, and every later call returns that same object.
		if (instance == null)
			instance = new PreferenceHandler();
		return instance;
	}

	public boolean getBoolean(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	public byte[] getByteArray(String key, byte[] def) {
		return preferences.getByteArray(key, def);
	}

	public double getDouble(String key, double def) {
		return preferences.getDouble(key, def);
	}

	public float getFloat(String key, float def) {
		return preferences.getFloat(key, def);
	}

	public int getInt(String key, int def) {
		return preferences.getInt(key, def);
	}

	public long getLong(String key, long def) {
		return preferences.getLong(key, def);
	}

	public void putBoolean(String key, boolean value) {
		preferences.putBoolean(key, value);
	}

	public void putByteArray(String key, byte[] value) {
		preferences.putByteArray(key, value);
	}

	public void putDouble(String key, double value) {
		preferences.putDouble(key, value);
	}

	public void putFloat(String key, float value) {
		preferences.putFloat(key, value);
	}

	public void putInt(String key, int value) {
		preferences.putInt(key, value);
	}

	public void putLong(String key, long value) {
		preferences.putLong(key, value);
	}

	public void remove(String key) {
		preferences.remove(key);
	}

	/**
	 * Exposes the node for operations that are not wrapped here.
	 */
	public java.util.prefs.Preferences getPreferences() {
		return preferences;
	}

}
