/*
 * The "Compute..." action that opens the algorithm wizard. Each invocation builds a new
 * AlgorithmDialog and a new displayer, then shows the wizard starting from an empty settings map.
 */
package epos.ui.actions;

import epos.qnode.QNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.QNodeAction;
import epos.ui.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.netbeans.api.wizard.displayer.WizardDisplayerImpl;
import org.netbeans.spi.wizard.Wizard;

public class ComputeAction extends QNodeAction{

	private static final String PROJECT_TEXT = "<html>Please select one of the Projects contained in the Workspace.The selected Project will be used as the container for any resulting data and should hold your input data.</html>";

	public ComputeAction(){
		putValue(NAME,"Compute...");
		putValue(SMALL_ICON, ResourceManager.getIcon("icon.app.run"));
		putValue(SHORT_DESCRIPTION,"Select an Algorithm");
	}
	
	public void actionPerformed(ActionEvent e) {
		List<Class<? extends QNode>> l = new ArrayList<Class<? extends QNode>>();
		Map m = new HashMap();
		
		WizardDisplayerImpl displayer = new WizardDisplayerImpl();
		WorkspaceManager wm = WorkspaceManager.getInstance(WorkspaceManager.class);
		Workspace ws = wm.getWorkspace();
	    // AlgorithmDialog does not keep the provider and displayer passed here; its first steps
	    // come from its own InitialSteps.
	    AlgorithmDialog dialog = new AlgorithmDialog(new SelectProjectPanel(),displayer);
	    Wizard wizard = dialog.createWizard();
	    // The map passed last starts empty on every run, so no choices carry over between runs.
	    displayer.show(wizard,null,null,m);
	    
	}

}
