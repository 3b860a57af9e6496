package epos.ui.util;

import de.unijena.bioinf.commons.utils.OperatingSystemChecker;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Tells left from right clicks by the button masks, so it also works while dragging. On Mac OS X
 * a ctrl-click counts as a right click.
 */
public class MouseHelper {

	public static boolean isLeftClick(MouseEvent e) {
		// Excluding a Mac ctrl-click here keeps a single click from counting as both left and
		// right.
		return SwingUtilities.isLeftMouseButton(e) && !(e.isControlDown() && OperatingSystemChecker.isMacOSX());
	}

	public static boolean isRightClick(MouseEvent e) {
		// isPopupTrigger is true only on the press or release event the platform uses. The button
		// checks cover the other events.
		return e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)
				|| (SwingUtilities.isLeftMouseButton(e) && e.isControlDown() && OperatingSystemChecker.isMacOSX());
	}
}
