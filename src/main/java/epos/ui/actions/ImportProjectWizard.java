package epos.ui.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Wizard to import a project from files.
 */
public class ImportProjectWizard {

	/** Shows a dialog to the user to import files */
	public static void showImportDialog() {
		// The only step is the file selection page.
		List<WizardPage> steps = new ArrayList<WizardPage>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		// create a first page that selects the project to import
		steps.add(new ProjectFileSelectPage());
		// create the final wizard
		Wizard wizard = WizardPage.createWizard(steps.toArray(new WizardPage[] {}), new ImportProjectProgress());
		
		// Starts with an empty map; ImportProjectProgress expects the page to put the selected
		// files under "files".
		WizardDisplayer.showWizard(wizard,null, null, map);
	}

}
