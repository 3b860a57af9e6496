package epos.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JButton;

import org.netbeans.api.wizard.displayer.WizardDisplayerImpl;

/**
 * Helpers for NetBeans wizards shown in Swing dialogs.
 */
public class WizardUtils {

	/**
	 * Moves the wizard in the active window to its next page, as its Next button does (the
	 * wizard dialog names that button "next").
	 */
	public static void gotoNextPage(WizardDisplayerImpl displayer) {
		// Nothing happens when no window is active or that window holds no button named "next".
		Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		JButton next = w == null ? null : findNext(w);
		if (next != null) next.doClick();
	}

	/**
	 * Searches depth first and returns the first JButton named "next", or null.
	 */
	private static JButton findNext(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && "next".equals(child.getName())) return (JButton) child;
			if (child instanceof Container) {
				JButton b = findNext((Container) child);
				if (b != null) return b;
			}
		}
		return null;
	}
}
