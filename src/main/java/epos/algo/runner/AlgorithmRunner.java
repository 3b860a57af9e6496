/*
 * Job runner identified by an id and labelled as the local runner.
 */
package epos.algo.runner;

import epos.jobs.JobRunner;

public class AlgorithmRunner extends JobRunner {

	public AlgorithmRunner(String id) {
		super(id);
	}
	
	public String toString() {
		return "Local Job runner";
	}
	
}
