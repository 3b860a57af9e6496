// Replacement for the wizard library (org.netbeans.spi.wizard, org.netbeans.api.wizard), which is not available here: only the members this program calls.
package org.netbeans.spi.wizard;

/**
 * Lets a panel of one step report a problem, which blocks Next and Finish while it is set.
 */
public final class WizardController {
	String problem;
	/** 0: decided by the position; 1 can continue, 2 can finish, 3 can continue or finish. */
	int mode;
	private final Runnable changed;

	WizardController(Runnable changed) {
		this.changed = changed;
	}

	public void setProblem(String problem) {
		this.problem = problem;
		changed.run();
	}

	void setForwardNavigationMode(int mode) {
		this.mode = mode;
		changed.run();
	}
}
