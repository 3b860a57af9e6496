// Replacement for the wizard library (org.netbeans.spi.wizard, org.netbeans.api.wizard), which is not available here: only the members this program calls.
package org.netbeans.api.wizard.displayer;

import java.awt.Rectangle;
import java.util.Map;

import javax.swing.Action;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;

public class WizardDisplayerImpl extends WizardDisplayer {

	public Object show(Wizard wizard, Rectangle bounds, Action helpAction, Map initialProperties) {
		return wizard.display(bounds, initialProperties);
	}
}
