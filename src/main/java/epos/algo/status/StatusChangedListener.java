package epos.algo.status;

import java.util.EventListener;

/**
 * Listener of the event that the status of work has changed.
 */
public interface StatusChangedListener extends EventListener {
	
	/**
	 * Updates the current status of the work.
	 * @param e an {@link StatusChangedEvent}
	 */
	void updateStatus(StatusChangedEvent e);


}
