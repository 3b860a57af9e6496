package epos.ui.actions;

import epos.ui.QNodeAction;
import epos.ui.util.ResourceManager;

import java.awt.event.ActionEvent;

/** Action to import a project */
public class ImportProjectAction extends QNodeAction {

	/**
	 * The text matches ImportDataAction; only the icon differs.
	 */
	public ImportProjectAction(){
		putValue(NAME, "Import Data...");
		putValue(SHORT_DESCRIPTION, "Import data into a Project");
		putValue(SMALL_ICON, ResourceManager.getIcon("/icons/folder_open_16x16.gif"));
	}
	
	public void actionPerformed(ActionEvent e){
		// Opens the project import wizard.
		ImportProjectWizard.showImportDialog();
	}

}
