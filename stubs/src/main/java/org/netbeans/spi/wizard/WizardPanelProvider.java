// Replacement for the wizard library (org.netbeans.spi.wizard, org.netbeans.api.wizard), which is not available here: only the members this program calls.
package org.netbeans.spi.wizard;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Steps whose panels are made by createPanel each time the step is shown.
 */
public abstract class WizardPanelProvider {
	final String title;
	final String[] ids, descriptions;

	protected WizardPanelProvider(String title, String singleStepId, String singleStepDescription) {
		this(title, new String[] { singleStepId }, new String[] { singleStepDescription });
	}

	protected WizardPanelProvider(String title, String[] stepIds, String[] stepDescriptions) {
		this.title = title;
		this.ids = stepIds;
		this.descriptions = stepDescriptions;
	}

	protected abstract JComponent createPanel(WizardController controller, String id, Map settings);

	protected final int indexOfStep(String id) {
		return Arrays.asList(ids).indexOf(id);
	}

	/** Called on Finish in one of these steps; the settings are the default result. */
	protected Object finish(Map settings) throws WizardException {
		return settings;
	}

	public final Wizard createWizard() {
		return new Wizard(title, this::addSteps);
	}

	void addSteps(Map settings, List<Wizard.Step> out) {
		for (int i = 0; i < ids.length; i++) {
			out.add(new Wizard.Step(ids[i], descriptions[i]) {
				JComponent panel(WizardController controller, Map s) {
					return createPanel(controller, id, s);
				}

				Object finish(Map s) throws WizardException {
					return WizardPanelProvider.this.finish(s);
				}
			});
		}
	}
}
