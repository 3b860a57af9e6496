/*
 * Runs the algorithm held by a run node as a background job, collecting each non-null status
 * message the algorithm sends into a buffer. Once the algorithm returns, its results are looked up
 * and added to the run. On success or failure, the collected messages are stored as the run's
 * output inside a workspace transaction.
 */
package epos.algo.runner;

import epos.algo.Algorithm;
import epos.algo.AlgorithmManager;
import epos.algo.RunQNode;
import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;
import epos.algo.status.StatusProvider;
import epos.jobs.Job;
import epos.qnode.QNode;

public class AlgorithmJob extends Job implements StatusChangedListener {
	
	protected RunQNode run;
	protected StringBuffer statusMsgs = new StringBuffer();

	public AlgorithmJob(RunQNode run) {
		this.run = run;
		setTitle(run.getName());
	}

	@Override
	public void updateStatus(StatusChangedEvent e) {
		// Null messages still update the job's shown message but are not added to the log.
		if(e.getMessage() != null) {
			statusMsgs.append(e.getMessage()+"\n");
		}
		setMessage(e.getMessage());
	}
	
	public String getMessages() {
		return statusMsgs.toString();
	}
	
	@Override
	protected Object doInBackground() throws Exception {
		if(run != null) {
			Algorithm algorithm = run.getAlgorithm();
			if(algorithm != null) {
				if(algorithm instanceof StatusProvider) {
					((StatusProvider)algorithm).addStatusChangedListener(this);
				}
				algorithm.run();
				
				// Results are fetched from the shared manager only after run() returns, so they
				// come from the finished algorithm.
				QNode[] resultOutputs = AlgorithmManager.getInstance(AlgorithmManager.class).getAlgorithmResults(algorithm);
				run.addResult(resultOutputs);
			}
			return run;
		}
		return null;
	}
	
	@Override
	protected void failed(Throwable th) {
		super.failed(th);
		statusMsgs.append(th.getMessage() + "\n");
		// The transaction is ended only if this call began it, so a transaction already open is
		// left to whoever opened it.
		boolean transactionStarted = run.getWorksapce().beginTransaction();
		run.setAlgorithmOutput(statusMsgs.toString());
		if(transactionStarted) {
			run.getWorksapce().endTransaction();
		}
		
	}
	
	@Override
	protected void succeeded(Object result) {
		super.succeeded(result);
		boolean transactionStarted = run.getWorksapce().beginTransaction();
		run.setAlgorithmOutput(statusMsgs.toString());
		if(transactionStarted) {
			run.getWorksapce().endTransaction();
		}
		
	}
	
	@Override
	protected void finished() {
		super.finished();
		// Runs on the event thread after the status messages the run sent, so none is lost.
		if(run != null && run.getAlgorithm() instanceof StatusProvider) {
			((StatusProvider)run.getAlgorithm()).removeStatusChangedListener(this);
		}
	}
}
