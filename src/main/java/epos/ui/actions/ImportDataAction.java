/*
 * Menu action that opens the data import wizard: the constructor sets label, tooltip and icon, and
 * each invocation builds a fresh ImporterWizard and shows it.
 */
package epos.ui.actions;

import epos.ui.QNodeAction;
import epos.ui.util.ResourceManager;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import org.netbeans.api.wizard.WizardDisplayer;

/** Action to import data. */
public class ImportDataAction extends QNodeAction {

	public ImportDataAction(){
		putValue(NAME, "Import Data...");
		putValue(SHORT_DESCRIPTION, "Import data into a Project");
		// An icon that fails to load is caught, so the action is still created, just without an
		// icon.
		try{
			putValue(SMALL_ICON, ResourceManager.getIcon("/icons/database_import_16x16.gif"));
		}catch (Exception e) {
			
		}
	}
	
	public void actionPerformed(ActionEvent e){
		WizardDisplayer.showWizard(new ImporterWizard().createWizard(), new Rectangle(20,20,500,400));
	}

}
