package epos.util;

import java.awt.Desktop;
import java.net.URI;

import org.apache.log4j.Logger;

public class BrowserUtils {

	/**
	 * Opens the url in the system's browser; a failure is only logged.
	 */
	public static void openBrowser(String url) {
		try {
			// Desktop.getDesktop throws where the desktop is not supported. Like a malformed URI,
			// that only reaches the log.
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			Logger.getLogger(BrowserUtils.class).error("Could not open " + url, e);
		}
	}
}
