/*
 * Keeps the selected QNodes in one lazily created instance and keeps that list in step with
 * registered Swing trees, lists and tables. addController makes this object the listener of a
 * selection model and remembers the data model behind it. Each selection event rebuilds the node
 * list from that data model and passes it to setSelectedNodes, which also makes QNodeActionManager
 * recompute which actions are enabled. addToSelection and removeFromSelection change the list
 * without that recomputation.
 */
package epos.ui;

import epos.qnode.QNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SelectionManager implements TreeSelectionListener,
		ListSelectionListener {

	protected List<QNode> selectedNodes;

	/**
	 * Maps each registered selection model to the data model captured at registration; a model
	 * later replaced on the JList or JTree is not seen.
	 */
	protected Map selection2data;

	private static SelectionManager instance;

	public static SelectionManager getInstance() {
		if (instance == null)
			instance = new SelectionManager();
		return instance;
	}

	protected SelectionManager() {
		selection2data = new HashMap();
		selectedNodes = new ArrayList<QNode>();
	}

	public QNode getSelectedNode() {
		if (selectedNodes.size() == 0)
			return null;
		else
			return selectedNodes.get(0);
	}

	/**
	 * Returns a new array, so changing it does not change the selection.
	 */
	public QNode[] getSelectedNodes() {
		QNode[] out = new QNode[selectedNodes.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = selectedNodes.get(i);
		return out;
	}

	public void setSelectedNodes(QNode[] nodes) {

		selectedNodes.clear();
		if (nodes != null)
			for (QNode n : nodes) {
				selectedNodes.add(n);
			}
		QNodeActionManager.getInstance(QNodeActionManager.class).getActions();

	}

	/**
	 * A null node is ignored and keeps the current selection, whereas setSelectedNodes(null)
	 * clears it.
	 */
	public void setSelectedNode(QNode node) {
		if (node == null)
			return;
		QNode[] nodes = { node };
		setSelectedNodes(nodes);
	}

	public void addToSelection(QNode[] nodes) {

		if (nodes != null)
			for (QNode n : nodes) {
				// Duplicates are kept; removeFromSelection removes one occurrence for each node it
				// is given.
				selectedNodes.add(n);
			}
	}

	public void removeFromSelection(QNode[] nodes) {

		if (nodes != null)
			for (QNode n : nodes) {
				selectedNodes.remove(n);
			}
	}

	public void valueChanged(TreeSelectionEvent evt) {
		if (evt.getSource() instanceof TreeSelectionModel) {
			TreeSelectionModel selectionModel = (TreeSelectionModel) evt
					.getSource();

			// An unregistered selection model gives an empty list, which clears the selection; the
			// last component of each selected path must be a QNode, or the cast fails.
			Object model = selection2data.get(selectionModel);

			List<QNode> list = new ArrayList<QNode>();
			if (model != null) {
				TreePath[] paths = selectionModel.getSelectionPaths();
				if (paths != null) {
					for (TreePath path : paths)
						if (selectionModel.isPathSelected(path)) {
							list.add((QNode) path.getLastPathComponent());
						}
				}
				
			}
			setSelectedNodes(list.toArray(new QNode[list.size()]));
		}
	}

	public void valueChanged(ListSelectionEvent evt) {
		if (evt.getSource() instanceof ListSelectionModel) {
			ListSelectionModel selectionModel = (ListSelectionModel) evt
					.getSource();
			Object model = selection2data.get(selectionModel);
			List list = new ArrayList();
			List<QNode> qList = new ArrayList<QNode>();
			if (model != null) {
				if (model instanceof ListModel) {
					ListModel listModel = (ListModel) model;
					int first = selectionModel.getMinSelectionIndex();
					int last = selectionModel.getMaxSelectionIndex();
					// With nothing selected both bounds are -1, so only index -1 is checked; it is
					// not selected and nothing is added.
					for (int index = first; index <= last; index++)
						if (selectionModel.isSelectedIndex(index))
							list.add(listModel.getElementAt(index));
					for (int i = 0; i < list.size(); i++) {
						Object o = list.get(i);
						if (o instanceof QNode)
							qList.add((QNode) o);
					}
				} else if (model instanceof TableModel) {
					TableModel tableModel = (TableModel) model;
					// Every cell of each selected row is collected and only QNode values are kept,
					// so a row holding two nodes adds both.
					for (int row = selectionModel.getMinSelectionIndex(); row <= selectionModel.getMaxSelectionIndex(); row++)
						if (selectionModel.isSelectedIndex(row))
							for (int col = 0; col < tableModel.getColumnCount(); col++)
								list.add(tableModel.getValueAt(row, col));
					for (int i = 0; i < list.size(); i++) {
						Object o = list.get(i);
						if (o instanceof QNode)
							qList.add((QNode) o);
					}
				}
			}
			QNode[] out = new QNode[qList.size()];
			qList.toArray(out);
			setSelectedNodes(out);

		}
	}

	public void addController(JList list) {
		addController(list.getSelectionModel(), list.getModel());
	}

	public void addController(JTree tree) {
		addController(tree.getSelectionModel(), tree.getModel());
	}

	public void addController(ListSelectionModel listModel, ListModel model) {
		listModel.addListSelectionListener(this);
		selection2data.put(listModel, model);
	}

	public void addController(TreeSelectionModel treeModel,
			TreeModel tree) {
		treeModel.addTreeSelectionListener(this);
		selection2data.put(treeModel, tree);
	}

	public void addController(ListSelectionModel listModel,
			TableModel table) {
		listModel.addListSelectionListener(this);
		selection2data.put(listModel, table);
	}

	public void removeController(ListSelectionModel listModel) {
		listModel.removeListSelectionListener(this);
		selection2data.remove(listModel);
	}

	public void removeController(TreeSelectionModel treeModel) {
		treeModel.removeTreeSelectionListener(this);
		selection2data.remove(treeModel);
	}

}
