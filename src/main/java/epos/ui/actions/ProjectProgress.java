/*
 * Runs the deferred result of a project-creation wizard on a background thread: it reads the
 * project name from the wizard settings, creates a project node in the shared workspace inside a
 * transaction and reports the node through the progress handle. The same object is also the
 * wizard's result producer, returning itself from finish so the wizard later calls start.
 */
package epos.ui.actions;

import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;

import java.awt.EventQueue;
import java.util.Map;

import org.apache.log4j.Logger;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

class ProjectProgress extends DeferredWizardResult implements WizardPage.WizardResultProducer{
    
    @Override
    public void start(Map settings, ResultProgressHandle progress) {
        // The assertion requires that the workspace work below runs on a background thread, not on
        // the Swing event thread.
        assert !EventQueue.isDispatchThread();


        progress.setBusy("Creating Project");
        String projectName = (String) settings.get("name"); 

        // A missing or blank name such as "   " fails before the workspace is touched; true is the
        // library's can-navigate-back flag, so the user can return and correct the name.
        if(projectName == null || projectName.trim().length() == 0){
            progress.failed("Unable to create a Project with an empty name", true);
            return;
        }

        projectName = projectName.trim();
        try{
            WorkspaceManager wm = WorkspaceManager.getInstance(WorkspaceManager.class);
            Workspace w = wm.getWorkspace();

            // beginTransaction reports whether this call opened the transaction; only in that case
            // is it ended in the finally block, which runs even if persist or addProject throws.
            boolean closeTransaction = w.beginTransaction();

            SProjectQNode p = new SProjectQNode();
            p.setName(projectName);

            try{
                w.persist(p);
                w.addProject(p);
            }finally{
                if(closeTransaction){
                    w.endTransaction();
                }
            }

            progress.finished(p);

        }catch(Exception e){
            Logger.getLogger(getClass()).error("Error while creating new Project",e);
            progress.failed("Error while creating Project, please try again.", false);
            progress.finished(null);
        }
    }

    @Override
    public boolean cancel(Map settings) {
        return true;
    }

    @Override
    public Object finish(Map wizardData) throws WizardException {
        return this;
    }
}
