package epos.qnode.io;

import epos.qnode.QNode;
import epos.qnode.SProjectQNode;

/**
 * Persists an imported node of a type that needs more than being added to the project; the
 * project can be null.
 */
public interface PostImportHandler {

	/**
	 * The handler itself stores the node; nothing else persists it.
	 */
	void persist(SProjectQNode project, QNode node) throws Exception;
}
