package epos.ui.util;

import org.netbeans.spi.wizard.WizardController;

/**
 * Shows validation messages as the problem of a wizard step.
 */
class WizardValidationTarget implements ValidationTarget {
	private WizardController controller;

	WizardValidationTarget(WizardController controller) {
		this.controller = controller;
	}

	public void setValidationResult(String validationMessage) {
		// The message is passed on unchanged, so a null result also reaches setProblem as null.
		controller.setProblem(validationMessage);
	}
}
