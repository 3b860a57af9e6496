// Replacement for the wizard library (org.netbeans.spi.wizard, org.netbeans.api.wizard), which is not available here: only the members this program calls.
package org.netbeans.spi.wizard;

import java.util.Map;

/**
 * Shows the steps of its base provider, then those of the wizard that getWizardForStep gives for
 * the last base step and the settings so far.
 */
public abstract class WizardBranchController {
	private final WizardPanelProvider base;

	protected WizardBranchController(WizardPanelProvider base) {
		this.base = base;
	}

	protected Wizard getWizardForStep(String step, Map settings) {
		WizardPanelProvider p = getPanelProviderForStep(step, settings);
		return p == null ? null : p.createWizard();
	}

	protected WizardPanelProvider getPanelProviderForStep(String step, Map settings) {
		return null;
	}

	public final Wizard createWizard() {
		return new Wizard(base.title, (settings, out) -> {
			base.addSteps(settings, out);
			Wizard next = getWizardForStep(base.ids[base.ids.length - 1], settings);
			if (next != null) next.steps.add(settings, out);
		});
	}
}
