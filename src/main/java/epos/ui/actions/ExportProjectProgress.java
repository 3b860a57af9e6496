/*
 * Runs the project export once the project export wizard finishes. start reads the project stored
 * under "project" and the file array under FileSavePage.KEY_FILE from the wizard settings. It then
 * picks, among the exporters registered for SProjectQNode to File, the one whose class is
 * epos.qnode.io.QNodeExporter, and writes the project to the first file. Each missing piece ends
 * the wizard through progress.failed. finish returns this deferred result, so the wizard runs
 * start after the user finishes.
 */
package epos.ui.actions;

import epos.io.Exporter;
import epos.io.IOManager;
import epos.qnode.SProjectQNode;

import java.awt.EventQueue;
import java.io.File;
import java.util.Map;

import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

/** Progress handle to export a project */
class ExportProjectProgress extends DeferredWizardResult implements WizardPage.WizardResultProducer{

	public void start(Map settings, ResultProgressHandle progress) {
		// start is expected on a background thread, not the Swing event thread, so the blocking
		// export keeps the UI responsive.
		assert !EventQueue.isDispatchThread();
		
		SProjectQNode project = null;
		
		// A value under "project" that is not a project throws ClassCastException, which is caught
		// so project stays null and the wizard fails below.
		try { // get the selected project
			project = (SProjectQNode) settings.get("project");
		} catch (Exception e) {
			System.out.println("NoProject-Exception");
		}
		if(project == null){
			progress.failed("No valid Project selected.", true);
			return;
		}
		Exporter exporter = null;
		try {
			for(Object candidate : IOManager.getInstance(IOManager.class).getExporter(SProjectQNode.class, File.class)){
				// The exporter is chosen by exact class name; if the lookup throws, exporter stays
				// null and the wizard fails below.
				if(candidate.getClass().getName().equals("epos.qnode.io.QNodeExporter")){
					exporter = (Exporter) candidate;
					break;
				}
			}
		} catch (Exception e) {}
		if(exporter == null){
			progress.failed("No valid exporter found", true);
			return;
		}
		
		File [] files = null;
		try{ // get all files
			files = (File []) settings.get(FileSavePage.KEY_FILE);
		} catch(Exception e) {}
		if(files==null || files.length == 0){ // if no files selected fail
			progress.failed( "No or no valid files selected", true);
			return;
		}
		
		// pass the data to the exporter
		String [] res = new String[files.length];
		try {
			// Only files[0] receives the project; an exception here is reported as a summary
			// rather than through progress.failed.
			exporter.exportData(project, files[0]);
			for(File f : files)
				progress.finished(Summary.create(f + " [Exportet successfully]", res));
		} catch (Exception e) {
			progress.finished(Summary.create("Export failed!", res));
			e.printStackTrace();
		}
		
	}

	public boolean cancel(Map settings) {
		return true;
	}

	public Object finish(Map settings) throws WizardException {
		return this;
	}

}
