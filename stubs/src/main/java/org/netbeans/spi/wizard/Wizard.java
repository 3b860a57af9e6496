// Replacement for the wizard library (org.netbeans.spi.wizard, org.netbeans.api.wizard), which is not available here: only the members this program calls.
package org.netbeans.spi.wizard;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A wizard: its steps as far as the settings decide them. The displayer keeps the current step.
 */
public final class Wizard {

	/** Adds the steps that the given settings lead to. */
	interface Steps {
		void add(Map settings, List<Step> out);
	}

	abstract static class Step {
		final String id, description;

		Step(String id, String description) {
			this.id = id;
			this.description = description;
		}

		abstract JComponent panel(WizardController controller, Map settings);

		abstract Object finish(Map settings) throws WizardException;

		boolean cancel(Map settings) {
			return true;
		}
	}

	final String title;
	final Steps steps;
	String[] allSteps = new String[0];
	int current = -1;

	Wizard(String title, Steps steps) {
		this.title = title;
		this.steps = steps;
	}

	List<Step> steps(Map settings) {
		List<Step> l = new ArrayList<Step>();
		steps.add(settings, l);
		return l;
	}

	public String getCurrentStep() {
		return current < 0 ? null : allSteps[current];
	}

	public String getNextStep() {
		return current + 1 < allSteps.length ? allSteps[current + 1] : null;
	}

	public String[] getAllSteps() {
		return allSteps.clone();
	}

	/**
	 * Shows this wizard in a modal dialog and returns its result, or null when cancelled (used by
	 * WizardDisplayerImpl).
	 */
	public Object display(final Rectangle bounds, final Map initialProperties) {
		if (!EventQueue.isDispatchThread()) {
			final Object[] r = new Object[1];
			try {
				EventQueue.invokeAndWait(() -> r[0] = display(bounds, initialProperties));
			} catch (InterruptedException | InvocationTargetException e) {
				throw new RuntimeException(e);
			}
			return r[0];
		}
		return new WizardDialog(this, bounds, initialProperties).run();
	}
}
