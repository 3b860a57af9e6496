/*
 * Panel that lets the user browse workspace QNodes on the left and gather chosen ones in a second
 * list on the right, which getSelection returns. The browser uses a WorkspaceListModel rooted at
 * the settings' "project" when present, and a double click descends into a node. Add copies valid,
 * not yet chosen nodes to the right; Remove deletes the selected entries. isValid uses the class
 * filter when one is set and otherwise accepts any QNode. The same check enables or disables Add
 * as the left selection changes. getConfigurationComponent rebuilds the whole panel, which drops
 * earlier choices.
 */
package epos.ui.actions;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.WorkspaceManager;
import epos.qnode.ui.WorkspaceListCellRenderer;
import epos.qnode.ui.WorkspaceListModel;
import epos.ui.util.MouseHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This object can be used as DataSelection object for multiple
 * QNodes.<br>
 * 
 */
public class MultiTypeDataSelection extends JPanel implements DataSelection {

	public static final String KEY_DATA = "multiselectionpage_data";

	protected JList selectedData;
	/**
	 * Null means any QNode is accepted; otherwise an object must be assignable to at least one
	 * non-null entry.
	 */
	private Class[] filter;
	protected WorkspaceListModel model;
	protected JList workspaceList;

	/**
	 * Each selected node is added at most once and invalid ones are skipped silently. The source
	 * selection is then cleared, and because an empty selection counts as valid, this re-enables
	 * Add through the selection listener.
	 */
	protected Action add = new AbstractAction("Add") {
		public void actionPerformed(ActionEvent e) {
			Object[] value = workspaceList.getSelectedValues();
			if (value != null && value.length > 0) {
				for (Object n : value) {
					if (isValid(n) && !((DefaultListModel) selectedData.getModel()).contains(n)) {
						((DefaultListModel) selectedData.getModel()).addElement(n);
					}
				}
				workspaceList.clearSelection();
			}
		}
	};

	protected Action rem = new AbstractAction("Remove") {
		public void actionPerformed(ActionEvent e) {
			Object[] value = selectedData.getSelectedValues();
			if (value != null && value.length > 0) {
				for (Object n : value) {
					((DefaultListModel) selectedData.getModel()).removeElement(n);
				}
			}
		}
	};
	
	private JLabel description;

	public MultiTypeDataSelection(Map data) {
		init(data);

	}

	private void init(Map data) {
		// removeAll lets init run again on the same panel. The lists and models are recreated, so
		// previous selections are lost, while the description label is kept.
		removeAll();

		// get project
		SProjectQNode project = (SProjectQNode) data.get("project");

		workspaceList = new JList();
		model = new WorkspaceListModel(WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace(), false);
		workspaceList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Selections of more than one item are ignored; a double left click on a single
				// item moves the model into that item and clears the selection.
				if (MouseHelper.isLeftClick(e)) {
					Object[] selected = workspaceList.getSelectedValues();
						if (selected.length > 1)
							return;
						if (selected.length > 0) {
							//TODO don't support multi selection in dir browsing yet
							if (e.getClickCount() == 2) {
								// double clicked - set new root
								model.moveTo(selected[0]);
								e.consume();
								workspaceList.clearSelection();
							}
						}
					}
			}
		});
		workspaceList.setModel(model);

		workspaceList.setCellRenderer(new WorkspaceListCellRenderer());
		workspaceList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// check if all selected are valid
				Object[] selected = workspaceList.getSelectedValues();
				// An empty selection counts as valid, so Add stays enabled in that case.
				boolean valid = true;
				for (Object o : selected) {
					if (!isValid(o)) {
						valid = false;
						break;
					}
				}
				setSelectionValid(valid);
			}
		});
		if (project != null) {
			model.setRoot(project);
		}
		workspaceList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
			}
		});

		selectedData = new JList(new DefaultListModel());
		selectedData.setCellRenderer(new WorkspaceListCellRenderer());
		selectedData.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Remove is only ever enabled here, never disabled.
				if (selectedData.getSelectedIndex() >= 0) {
					rem.setEnabled(true);
				}
			}
		});

		// The label survives repeated init calls, so text set through setDescription is kept
		// across a rebuild.
		if (description == null) {
			description = new JLabel("Select multiple data sets from the available set of data.");
		}

		JButton addButton = new JButton(add);
		addButton.setFocusable(false);
		JButton remButton = new JButton(rem);
		remButton.setFocusable(false);

		JPanel p1 = new JPanel(new BorderLayout());
		p1.add(new JLabel("Sources"), BorderLayout.NORTH);
		p1.add(new JScrollPane(workspaceList), BorderLayout.CENTER);

		JPanel p2 = new JPanel(new BorderLayout());
		p2.add(new JLabel("Selected Data"), BorderLayout.NORTH);
		p2.add(new JScrollPane(selectedData), BorderLayout.CENTER);

		JSplitPane split = new JSplitPane();
		split.setLeftComponent(p1);
		split.setRightComponent(p2);
		// The absolute 200-pixel location set below overrides this proportional one.
		split.setDividerLocation(0.5);

		split.setBorder(null);
		split.setDividerLocation(200);

		setLayout(new FormLayout("2dlu,f:d:g,2dlu", "2dlu, p,4dlu,f:d:g,2dlu,p,2dlu"));
		CellConstraints cc = new CellConstraints();
		ButtonBarBuilder bb = new ButtonBarBuilder();
		bb.addGridded(addButton);
		bb.addGlue();
		bb.addGridded(remButton);

		add(description, cc.xy(2, 2));
		add(split, cc.xy(2, 4));
		add(bb.getPanel(), cc.xy(2, 6));
	}

	protected void setSelectionValid(boolean valid) {
		if (valid) {
			add.setEnabled(true);
		} else {
			add.setEnabled(false);
		}
	}

	public JComponent getConfigurationComponent(Map settings) {
		init(settings);
		return this;
	}

	
	/**
	 * Returns the right-hand list in display order, empty when nothing was added; each entry is
	 * cast to QNode.
	 */
	public QNode[] getSelection() {
		QNode[] nodes = new QNode[selectedData.getModel().getSize()];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = (QNode)selectedData.getModel().getElementAt(i);
		}
		return nodes;
	}

	public int getSelectionSize() {
		return selectedData.getModel().getSize();
	}
	
	/**
	 * Always null, so this class never rejects a selection, even an empty one.
	 */
	public String validateSelection() {
		return null;
	}

	/**
	 * For example, with filter {A.class}, a subclass of A passes but a plain QNode is rejected;
	 * without a filter, only QNode instances pass.
	 */
	public boolean isValid(Object o) {
		if (filter != null ){
			boolean valid = false;
			for (Class filterClass : filter) {
				if (filterClass != null && filterClass.isAssignableFrom(o.getClass())) {
					valid = true;
					break;
				}
			}
			return valid;
		}
		
		if (o instanceof QNode) {
			return true;
		}

		return false;
	}

	
	public void setDescription(String description) {
		// Updates the shown label in place; the label is reused by later init calls.
		if (this.description == null)
			this.description = new JLabel();
		this.description.setText(description);
	}

	public void setFilter(Class<? extends QNode>[] filter) {
		this.filter = filter;
	}

}
