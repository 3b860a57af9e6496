/*
 * Runs the project import once the import project wizard finishes. start picks, among the
 * importers registered for File to SProjectQNode, the one whose class is
 * epos.qnode.io.ProjectImporter. It reads the File array under "files" from the wizard settings,
 * imports each file in turn and collects one summary line per file. finish returns the object
 * itself, so the wizard runs start after the user finishes.
 */
package epos.ui.actions;

import epos.io.IOManager;
import epos.io.Importer;
import epos.jobs.Job;
import epos.jobs.JobManager;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.io.PostImportHandler;

import java.awt.EventQueue;
import java.io.File;
import java.util.Map;

import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

/** Progress handle to import a project */
class ImportProjectProgress extends DeferredWizardResult implements WizardPage.WizardResultProducer{

	public void start(Map settings, ResultProgressHandle progress) {
		// start is expected off the Swing event thread, so importing many files does not block the
		// UI.
		assert !EventQueue.isDispatchThread();

		Importer importer = null;
		try {
			for (Object candidate : IOManager.getInstance(IOManager.class).getImporter(File.class, SProjectQNode.class)) {
				// The importer is chosen by exact class name; if the lookup throws, importer stays
				// null and the wizard fails below.
				if (candidate.getClass().getName().equals("epos.qnode.io.ProjectImporter")) {
					importer = (Importer) candidate;
					break;
				}
			}
		} catch (Exception e) {}
		if (importer == null) {
			progress.failed("No Project Importer found", true);
			return;
		}
		
		File [] files = null; 
		// A missing entry or one of the wrong type leaves files null, which ends the wizard with
		// the failure message below.
		try{ 
			// get the selected files
			files = (File []) settings.get("files");
		} catch(Exception e) {
		}
		if(files==null || files.length == 0){
			progress.failed( "No or no valid files selected", true);
			return;
		}
		
		String [] res = new String[files.length];
		Object [] data;
		
		for(int i=0; i<files.length; i++){
			// Reported before each file, so with three files progress moves through 0, 1 and 2 of
			// 3.
			progress.setProgress("Importing data", i, files.length);
			try {
				// do the import
				data = importer.importData(files[i]);
				// Example: a file that yields two data objects produces "name - imported 2 data
				// sets".
				res[i] = files[i].getName()+" - imported "+data.length+" data sets";
			} catch (Exception e) {
				// A failing file is recorded and the loop continues, so one bad file does not stop
				// the others.
				res[i] = files[i].getName()+" - Error while importing data sets";
				e.printStackTrace();
			}
		}
		//Finish the wizard
		progress.finished(Summary.create(res, "Import successfull"));
		
		
		
	}
	
	/** Uses an PostImportHandler to persist the imported data */
	private void submitBackgroundJob(Importer importer, final PostImportHandler handler, final SProjectQNode project, final QNode node) {
		// create a background job
		Job job = new Job() {
			@Override 
			protected Object doInBackground() throws Exception {
				handler.persist(project, node);
				return node;
			}
		};
		job.setTitle("Import Job :" +importer.getClass());
		// submit it to the algorithm runner
		JobManager.getInstance(JobManager.class).getJobRunner("algo").execute(job);
	}



	public boolean cancel(Map settings) {
		return true;
	}

	public Object finish(Map settings) throws WizardException {
		return this;
	}

}
