/*
 * Wizard result producer that always allows cancelling and, on finish, returns a File built from
 * the "File" setting, which must be present as a String.
 */
package epos.ui;

import java.io.File;
import java.util.Map;

import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

class Result implements WizardPage.WizardResultProducer {

	public boolean cancel(Map settings) {
		return true;
	}

	public Object finish(Map settings) throws WizardException {
		return new File((String)settings.get("File"));
	} 

}
