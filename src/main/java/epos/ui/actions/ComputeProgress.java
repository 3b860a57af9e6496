/*
 * Finishes the algorithm wizard off the event thread. It reads the project and the algorithm from
 * settings and builds a RunQNode named from the "Name" entry. The node's sources are the distinct
 * nodes found in the Data- entries. It is persisted and added to the project in one workspace
 * transaction, and then its job is submitted. Failure or a summary is reported through the
 * progress handle.
 */
package epos.ui.actions;

import epos.algo.Algorithm;
import epos.algo.RunQNode;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

public class ComputeProgress extends DeferredWizardResult implements WizardPage.WizardResultProducer{
	
	public void start(Map settings, ResultProgressHandle progress){
		// Checked only when assertions are enabled.
		assert !EventQueue.isDispatchThread();
		SProjectQNode proj = null;
		// A value of another type is caught and treated like a missing project.
		try{
			proj = (SProjectQNode)settings.get("project");
		}catch(Exception e){
			
		}
		if(proj == null) {
			progress.failed("No valid Project selected.", true);
			return;
		}
		
		Algorithm algo = null;
		try{
			algo = (Algorithm)settings.get("algorithm");
		}catch (Exception e) {
		}
		if(algo == null) {
			progress.failed("No valid algorithm selected",true);
			return;
		}
		RunQNode node = new RunQNode();
		
		node.setName(settings.get("Name").toString());
		node.setAlgorithm(algo);
		List<QNode> sources = new ArrayList<QNode>();
		Iterator iter = settings.keySet().iterator();
		while(iter.hasNext()){
			Object key = iter.next();
			// Every key starting "Data-" should hold a QNode array. Nodes are merged with
			// duplicates dropped by equals, so a node chosen on two pages becomes one source;
			// values of another type are skipped.
			if(key.toString().startsWith("Data-")){
				try{
				QNode[] a = (QNode[]) settings.get(key);
					for(QNode q : a){
						if(!sources.contains(q)) {
							sources.add(q); 
						}
					}
				}catch(Exception e){
					
				}
			}
		}
		node.setSources(sources);
		WorkspaceManager wm = WorkspaceManager.getInstance(WorkspaceManager.class);
		Workspace w = wm.getWorkspace();
		// Persisting the node and attaching it to the project happen inside one transaction.
		w.beginTransaction();
		w.persist(node);
		proj.addChild(node);
		w.endTransaction();
		
		try{
			// If submission fails, the node stays persisted in the project.
			node.submitJob();
		}
		catch(Exception e){
			progress.failed("Error while submitting Job", false);
			return;
		}
		progress.finished(Summary.create("Job submitted and started", "Job successfully created"));
	}

	public boolean cancel(Map settings) {
		// Cancelling is always allowed.
		return true;
	}

	public Object finish(Map settings) throws WizardException {
		// Returning itself as the finish result makes the wizard run start on a background thread.
		return this;
	}

}
