package epos.algo.status;

/**
 * Implemented by algorithms that report progress; AlgorithmJob registers itself through this
 * before running one.
 */
public interface StatusProvider {
	
	/**
	 * Adds a {@link StatusChangedListener} that's notified each time the status changes.
	 * @param l {@link StatusChangedListener} to add
	 */
	void addStatusChangedListener(StatusChangedListener l);

	/**
	 * Removes a {@link StatusChangedListener}.
	 * 
	 * @param l {@link StatusChangedListener} to remove
	 */
	void removeStatusChangedListener(StatusChangedListener l);

	/**
	 * Informs all registered status changed listeners about the event.
	 * 
	 * @param e the event
	 */
	void fireStatusChangedEvent(StatusChangedEvent e);

}
