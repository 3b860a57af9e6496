// Replacement for the wizard library (org.netbeans.spi.wizard, org.netbeans.api.wizard), which is not available here: only the members this program calls.
package org.netbeans.spi.wizard;

import java.util.Map;

/**
 * A wizard result whose work the displayer runs off the event thread after Finish.
 */
public abstract class DeferredWizardResult {

	public abstract void start(Map settings, ResultProgressHandle progress);
}
