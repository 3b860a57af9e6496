/*
 * Menu action that opens the data export wizard: the constructor sets label, tooltip and icon, and
 * each invocation builds a fresh ExporterWizard.
 */
package epos.ui.actions;

import epos.ui.QNodeAction;
import epos.ui.util.ResourceManager;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import org.netbeans.api.wizard.WizardDisplayer;

/** Action to export data with the exporter wizard. */
public class ExportDataAction extends QNodeAction {

	public ExportDataAction(){
		putValue(NAME, "Export Data...");
		putValue(SHORT_DESCRIPTION, "Export data from a Project");
		putValue(SMALL_ICON, ResourceManager.getIcon("/icons/database_export_16x16.gif"));
	}
	
	public void actionPerformed(ActionEvent e){
		// A new wizard per call means no state carries over between exports; the rectangle places
		// the dialog at 20,20 with 600 by 400 size.
		WizardDisplayer.showWizard(new ExporterWizard().createWizard(), new Rectangle(20,20,600,400));
	}

}
