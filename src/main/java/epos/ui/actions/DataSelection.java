/*
 * Contract for a component that lets a user pick QNodes, optionally filtered by node class, and
 * supplies a configuration component built from a context map and checks on the selection.
 */
package epos.ui.actions;

import epos.qnode.QNode;

import java.util.Map;

import javax.swing.JComponent;

public interface DataSelection {
	QNode[] getSelection();
	JComponent getConfigurationComponent(Map context);
	boolean isValid(Object event);
	void setFilter(Class<? extends QNode>[] filter);
	void setDescription(String description);
	String validateSelection();
}
