/*
 * Menu action that sets its label, tooltip and icon and opens the project import dialog through
 * ImportProjectWizard.
 */
package epos.ui.actions;

import epos.ui.QNodeAction;
import epos.ui.util.ResourceManager;

import java.awt.event.ActionEvent;

/** Action to import a project */
public class ImportProjectAction extends QNodeAction {

	public ImportProjectAction(){
		putValue(NAME, "Import Project...");
		putValue(SHORT_DESCRIPTION, "Import a Project into the Workspace");
		putValue(SMALL_ICON, ResourceManager.getIcon("/icons/folder_open_16x16.gif"));
	}
	
	public void actionPerformed(ActionEvent e){
		ImportProjectWizard.showImportDialog();
	}

}
