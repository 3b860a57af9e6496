package epos.qnode;

import java.util.EventListener;

/** Told on the event thread when nodes are added, changed (renamed, linked) or removed. */
public interface QNodeChangeListener extends EventListener {
	/**
	 * Calls always arrive on the Swing event thread, so listeners may update components directly.
	 */
	void nodeAdded(QNodeChangeEvent e);

	void nodeChanged(QNodeChangeEvent e);

	void nodeRemoved(QNodeChangeEvent e);
}
