/*
 * A named task service that runs tasks, optionally on a caller-supplied executor.
 */
package epos.jobs;

import java.util.concurrent.ExecutorService;

import org.jdesktop.application.TaskService;

public class JobRunner extends TaskService {

	public JobRunner(String name){
		super(name);
	}
	
	public JobRunner(String name, ExecutorService service){
		super(name, service);
	}
	
}
