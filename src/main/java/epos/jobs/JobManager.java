/*
 * Manages background jobs for the application. Starting the manager creates a task monitor over
 * the application context. Job runners are built from plugin extensions on the first lookup and
 * kept in a map keyed by name. Submitted jobs go to the context's default task service.
 */
package epos.jobs;

import de.unijena.bioinf.commons.plugin.ManagerPlugin;

import epos.Epos;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java.plugin.registry.Extension;
import org.jdesktop.application.TaskMonitor;

public class JobManager extends ManagerPlugin {

	private Map<String, JobRunner> jobRunner;
	private TaskMonitor taskMonitor;
	
	
	@Override
	protected void startManager() throws Exception {
		log.info("Starting "+JobManager.class.getSimpleName());
		log.info("Creating Task service monitor");
		taskMonitor = new TaskMonitor(Epos.getInstance().getContext());

		
	}

	@Override
	protected void stopManager() throws Exception {
		
		
	}

	public JobRunner getJobRunner(String id){
		// The registry is read only on the first call to either lookup, and later calls reuse the
		// same map.
		if (jobRunner == null) initJobRunner();
		return jobRunner.get(id);
	}
	
	public List<JobRunner> getJobRunner(){
		if (jobRunner == null) initJobRunner();
		List<JobRunner> ret = new ArrayList<JobRunner>();
		ret.addAll(jobRunner.values());
		return ret;
	}
	
	protected void initJobRunner(){
		jobRunner = new HashMap<String, JobRunner>();
		
		Collection<Extension> jobExtensions = getManager().getRegistry().getExtensionPoint("epos.jobs@JobRunner").getAvailableExtensions();
		for (Extension ext : jobExtensions){
			try {
				// The class parameter must name a JobRunner subclass with an accessible
				// no-argument constructor. A later extension with the same key replaces an earlier
				// one, and any failure is logged and that extension skipped.
				JobRunner runner = (JobRunner) Class.forName(ext.getParameter("class").valueAsString()).newInstance();
				jobRunner.put(ext.getParameter("key").valueAsString(), runner);
			}catch(Exception e){
				log.error("Unable to initialize JobRunner "+ext, e);
			}
			
		}
	}
	
	public TaskMonitor getTaskMonitor(){
		// Null until startManager has run.
		return taskMonitor;
	}
	
	public void executeTask(Job<?, ?> task){
		log.info("Submiting task "+task);
		// The job runs on the context's default task service, not on any runner from the map.
		Epos.getInstance().getContext().getTaskService().execute(task);

		log.info("Task submitted.");	
	}
	
}
