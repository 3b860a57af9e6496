package epos.algo.status;

import java.awt.EventQueue;

import javax.swing.event.EventListenerList;

/**
 * Supports the management of listeners and firing {@link StatusChangedEvent}s.
 */
public class StatusChangeSupport {

	/** List of listeners registered for notification */
	protected EventListenerList listenerList;

	/** Source of the status changed event */
	protected Object source;

	/**
	 * Creates the support for the given event source.
	 */
	public StatusChangeSupport(Object source) {
		this.source = source;
	}
	
	/**
	 * Update the current status of the work.
	 * @param message status message
	 * @param current current step
	 * @param totalSteps total status steps  
	 */
	public void updateStatus(String message, int current, int totalSteps) {
		// create and fire the event
		StatusChangedEvent event = new StatusChangedEvent(source);
		event.setMessage(message);
		// Percentage is set only for a non-negative step and positive total; 3 of 12 gives 0.25.
		if(current>=0 && totalSteps>0) {
			event.setPercentage((double)current / (double)totalSteps);
		}
		fireStatusChangedEvent(event);
	}
	
	/**
	 * Update the current status of the work.
	 * @param message status message 
	 */
	public void updateStatus(String message) {
		// -1 for both skips the percentage, leaving a message-only event.
		updateStatus(message, -1, -1);
	}
	
	/**
	 * Update the current status of the work.
	 * @param percentage percentage of the work done 
	 */
	public void updateStatus(double percentage) {
		updateStatus(null, percentage);
	}

	/**
	 * Update the current status of the work.
	 * @param message status message
	 * @param percentage percentage of the work done
	 */
	public void updateStatus(String message, double percentage) {
		// create and fire the event
		StatusChangedEvent event = new StatusChangedEvent(source);
		event.setMessage(message);
		// Values outside 0..1 are dropped rather than clamped; the message is still fired.
		if(percentage >=0 && percentage <= 1) {
			event.setPercentage(percentage);
		}
		fireStatusChangedEvent(event);
	}
		
	/**
	 * Adds a listener to the list that's notified each time an event is fired.
	 * 
	 * @param l the StatusChangedListener to be added
	 */
	public void addStatusChangedListener(StatusChangedListener l) {
		// The list is created lazily, so firing before any listener is added does nothing.
		if(listenerList == null) {
			listenerList= new EventListenerList();
		}
		listenerList.add(StatusChangedListener.class, l);
	}
	
	/**
	 * Removes a StatusChangedListener from the listener list.
	 * 
	 * @param l the StatusChangedListener to be removed
	 */
	public void removeStatusChangedListener(StatusChangedListener l) {
		if(listenerList != null) {
			listenerList.remove(StatusChangedListener.class, l);
		}
	}
		
	/**
	 * Fires a status changed event to all registered listeners.
	 * 
	 * @param event event to be fired
	 * @see #addStatusChangedListener(StatusChangedListener)
	 */
	public void fireStatusChangedEvent(final StatusChangedEvent event) {
		if(listenerList != null) {
			// Listeners are always notified on the Swing event thread, directly if already on it.
			if(EventQueue.isDispatchThread()) {
				// Guaranteed to return a non-null array
				Object[] listeners = listenerList.getListenerList();
				// Process the listeners last to first, notifying
				// those that are interested in this event.
				for (int i = listeners.length-2; i>=0; i-=2) {
				    // A listener that is itself the event source is skipped, so a source listening
				    // to itself gets no echo.
				    if(listeners[i] == StatusChangedListener.class	&& (event!=null && !event.getSource().equals(listeners[i+1]))) {
						((StatusChangedListener)listeners[i+1]).updateStatus(event);
					}
				}
			} else {
				// We are not on the event handling thread. Make sure the event
				// is delivered from the Swing event thread
				EventQueue.invokeLater(new Runnable() {
					// Delivery is deferred; the listener list is read when this runs, not when the
					// event was fired.
					public void run() {
						// Guaranteed to return a non-null array
						Object[] listeners = listenerList.getListenerList();
						// Process the listeners last to first, notifying
						// those that are interested in this event.
						for (int i = listeners.length-2; i>=0; i-=2) {
						    if(listeners[i] == StatusChangedListener.class	&& (event!=null && !event.getSource().equals(listeners[i+1]))) {
								((StatusChangedListener)listeners[i+1]).updateStatus(event);
							}
						}
					}
				});
			}
		}
	}
}
