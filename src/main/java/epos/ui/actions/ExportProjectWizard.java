package epos.ui.actions;

import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.SelectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

/**
 * 
 * Wizard to export Data
 */
public class ExportProjectWizard {


	/** Shows a dialog to the user to export a project */
	public static void showExportDialog() {
		
		List<WizardPage> steps = new ArrayList<WizardPage>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// if no project is selected display the selection page
		QNode node = SelectionManager.getInstance().getSelectedNode();
		// A selected project goes straight into the map, so no project selection page is added.
		if (node != null && (node instanceof SProjectQNode)) {
			map.put("project", node);
		} else {
			// Otherwise the first page selects a project from the workspace and writes into the
			// same map.
			Workspace workspace = WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
			// add a first page to select the project to export
			steps.add(new ProjectSelectionSaveProjectPage(workspace, map));
		}
		// add the file selection component
		steps.add(new FileSavePage());
		// create the wizard
		Wizard wizard = WizardPage.createWizard(steps.toArray(new WizardPage[] {}), new ExportProjectProgress());
		
		
		// The map is passed in as the initial wizard data, so ExportProjectProgress finds
		// "project" in it.
		WizardDisplayer.showWizard(wizard,null, null, map);
	}



}
