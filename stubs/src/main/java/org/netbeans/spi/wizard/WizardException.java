// Replacement for the wizard library (org.netbeans.spi.wizard, org.netbeans.api.wizard), which is not available here: only the members this program calls.
package org.netbeans.spi.wizard;

public class WizardException extends Exception {

	public WizardException(String message) {
		super(message);
	}
}
