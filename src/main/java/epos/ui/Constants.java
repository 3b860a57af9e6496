/*
 * Holds the main window title, the platform menu shortcut mask and preference keys.
 */
package epos.ui;

import java.awt.Toolkit;

public final class Constants {
    public static final String MAIN_FRAME_TITLE = "Epos";
    /**
     * Read once when the class loads; it is Ctrl on most platforms and Command on macOS.
     */
    public static final int SHORTCUTKEYMASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    public static final String PREF_WORKSPACELOCATION = "EposWorkspace";
	public static final String PREF_SCREENWIDTH = "ScreenWidth";
	public static final String PREF_SCREENHEIGHT = "ScreenHeight";
	public static final String PREF_SCREENX = "ScreenX";
	public static final String PREF_SCREENY = "ScreenY";
	// define all your constants here
}
