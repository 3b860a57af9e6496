package epos.ui.actions;

import epos.ui.QNodeAction;
import epos.ui.util.ResourceManager;

import java.awt.event.ActionEvent;

/** Action to export a project that is currently selected or by selecting from workspace. */
public class ExportProjectAction extends QNodeAction {

	public ExportProjectAction(){
		putValue(NAME, "Export Project...");
		putValue(SHORT_DESCRIPTION, "Export a Project to a file");
		putValue(SMALL_ICON, ResourceManager.getIcon("/icons/save_16x16.gif"));
	}
	
	public void actionPerformed(ActionEvent e){
		// The dialog skips project selection when a project node is already selected.
		ExportProjectWizard.showExportDialog();
	}

}
