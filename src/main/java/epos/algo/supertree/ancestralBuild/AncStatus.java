/*
 * Keeps a listener list, created on first add, and sends status events to every registered
 * StatusChangedListener. Each event carries a message and a percentage.
 */
package epos.algo.supertree.ancestralBuild;

import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;
import epos.algo.status.StatusProvider;

import javax.swing.event.EventListenerList;

public class AncStatus implements StatusProvider {

	protected javax.swing.event.EventListenerList listenerList;

	public void addStatusChangedListener(StatusChangedListener listener) {
		if (listenerList == null) listenerList = new javax.swing.event.EventListenerList();
		listenerList.add(StatusChangedListener.class, listener);
	}

	public void removeStatusChangedListener(StatusChangedListener listener) {
		if (listenerList != null) listenerList.remove(StatusChangedListener.class, listener);
	}

	public void fireStatusChangedEvent(StatusChangedEvent e) {
		if (listenerList != null) {
			Object[] listeners = listenerList.getListenerList();
			// EventListenerList stores class and listener as pairs in one flat array, so the loop
			// steps by two from the last pair to the first. Listeners are therefore notified in
			// reverse order of registration, and a listener that is itself the event source is
			// skipped.
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == StatusChangedListener.class && e != null
						&& !e.getSource().equals(listeners[i + 1])) {
					((StatusChangedListener) listeners[i + 1]).updateStatus(e);
				}
			}
		}
	}

	protected StatusChangedEvent createStatusEvent(String message, double percentage) {
		StatusChangedEvent event = new StatusChangedEvent(this);
		event.setMessage(message);
		event.setPercentage(percentage);
		fireStatusChangedEvent(event);
		return event;
	}
}
