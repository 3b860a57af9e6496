/*
 * Abstract base for background jobs that binds each one to the Epos application and makes its
 * title and description publicly settable.
 */
package epos.jobs;

import epos.Epos;

import org.jdesktop.application.Task;

public abstract class Job<T, V> extends Task<T, V> {

	public Job(){
		super(Epos.getInstance());
	}

	@Override
	public void setDescription(String description) {
		super.setDescription(description);
	}
	
	
	@Override
	public void setTitle(String title) {
		super.setTitle(title);
	}
	
}
