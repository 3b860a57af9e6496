// Replacement for the wizard library (org.netbeans.spi.wizard, org.netbeans.api.wizard), which is not available here: only the members this program calls.
package org.netbeans.api.wizard;

import java.awt.Rectangle;
import java.util.Map;

import javax.swing.Action;

import org.netbeans.api.wizard.displayer.WizardDisplayerImpl;
import org.netbeans.spi.wizard.Wizard;

/**
 * Shows a wizard in a modal dialog and returns its result, or null when it is cancelled.
 */
public class WizardDisplayer {

	protected WizardDisplayer() {
	}

	public static Object showWizard(Wizard wizard) {
		return showWizard(wizard, null, null, null);
	}

	public static Object showWizard(Wizard wizard, Rectangle bounds) {
		return showWizard(wizard, bounds, null, null);
	}

	/** The help action is not shown; the initial properties start the settings. */
	public static Object showWizard(Wizard wizard, Rectangle bounds, Action helpAction, Map initialProperties) {
		return new WizardDisplayerImpl().show(wizard, bounds, helpAction, initialProperties);
	}
}
