/*
 * Provides a data-selection panel that shows the workspace through a WorkspaceListModel, lets the
 * user pick one node and reports it as a one-element QNode array if it passes the type filter.
 * getConfigurationComponent rebuilds the panel from the wizard settings on every call, rooting the
 * list at the project stored under "project" when there is one. isValid is used by the selection
 * listener, getSelection and validateSelection, so setFilter changes what all three accept.
 * setSelectionValid is an empty hook that subclasses can override to react to each selection
 * change.
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.WorkspaceManager;
import epos.qnode.ui.WorkspaceListCellRenderer;
import epos.qnode.ui.WorkspaceListModel;
import epos.ui.util.MouseHelper;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * UI for data selection, uses an integrated
 * {@link epos.qnode.ui.WorkspaceListCellRenderer} to create the UI. The
 * generated panel is a lightweigt component that provides an
 * {@link javax.swing.JList} of Data sets.
 */
public class SingleTypeDataSelection extends JPanel implements DataSelection {

    /**
     * Null means any QNode is accepted; see isValid.
     */
    private Class[] filter;

    protected WorkspaceListModel model;

    protected JList workspaceList;

    private JLabel descriptionLabel;

    private void init(Map settings) {
        // Each call rebuilds the list and model, so the previous components are removed first;
        // only the description label is kept across calls.
        removeAll();
        SProjectQNode project = (SProjectQNode) settings.get("project");

        workspaceList = new JList();
        model = new WorkspaceListModel(((WorkspaceManager) WorkspaceManager.getInstance(WorkspaceManager.class))
                .getWorkspace(), false);
        workspaceList.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // Only a left click with exactly one selected entry is handled; with single
                // selection this mainly skips the case where nothing is selected.
                if (MouseHelper.isLeftClick(e)) {
                    Object[] value = workspaceList.getSelectedValues();
                    if (value.length > 1) {
                        return;
                    } else if (value.length <= 0) {
                        return;
                    }
                    if (e.getClickCount() == 2) {
                        // A double-click asks the model to move to the entry, and the event is
                        // consumed. Clearing the selection fires the listener below with an empty
                        // array, which counts as valid and calls setSelectionValid(true).
                        model.moveTo(value[0]);
                        e.consume();
                        workspaceList.clearSelection();
                    }
                }
            }
        });
        workspaceList.setModel(model);
        workspaceList.setCellRenderer(new WorkspaceListCellRenderer());
        workspaceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        workspaceList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                Object[] selected = workspaceList.getSelectedValues();
                // An empty selection stays valid here, although validateSelection reports it as a
                // problem.
                boolean valid = true;
                for (Object entry : selected) {
                    if (!isValid(entry)) {
                        valid = false;
                        break;
                    }
                }
                setSelectionValid(valid);
            }
        });
        // Without a project in the settings, the model keeps the workspace as its root.
        if (project != null) {
            model.setRoot(project);
        }

        // Created only if setDescription has not already made it, so a text set earlier is kept.
        if (descriptionLabel == null) {
            descriptionLabel = new JLabel("Select a single data set from the available set of data.");
        }

        setLayout(new FormLayout("2dlu,f:d:g,2dlu", "2dlu, p,4dlu,f:p:g,2dlu"));
        CellConstraints constraints = new CellConstraints();
        add(descriptionLabel, constraints.xy(2, 2));
        add(new JScrollPane(workspaceList), constraints.xy(2, 4));
    }

    /**
     * May be called before getConfigurationComponent; the label created here is the one init later
     * places in the layout.
     */
    public void setDescription(String s) {
        if (descriptionLabel == null) {
            descriptionLabel = new JLabel();
        }
        descriptionLabel.setText(s);
    }

    /**
     * Called on every selection change with whether all selected entries pass isValid.
     */
    protected void setSelectionValid(boolean valid) {

    }

    /**
     * {@inheritDoc }
     */
    public JComponent getConfigurationComponent(Map settings) {
        init(settings);
        return this;
    }

    /**
     * {@inheritDoc }
     */
    public QNode[] getSelection() {
        try {
            // A selected value that is not a QNode makes the cast throw, and the catch turns that
            // into null, even if a filter type would have accepted it.
            QNode node = (QNode) workspaceList.getSelectedValue();
            if (node == null) {
                return null;
            }
            if (!isValid(node)) {
                return null;
            }
            return new QNode[] {
                node
            };
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * {@inheritDoc }
     */
    public String validateSelection() {
        // Returns the message to show, or null when the selection is acceptable.
        if (workspaceList.getSelectedValue() == null) {
            return "Please selecte one data set";
        } else if (!isValid(workspaceList.getSelectedValue())) {
            return "Selected value is not a valid data type for the algorithm";
        }
        return null;
    }

    /**
     * Returns false for null. Without a filter, returns true if the value is a
     * QNode; otherwise returns true if the value is an instance of one of the
     * non-null types in the filter.
     * 
     * @param o the value to check
     * @return true if the value is accepted
     */
    public boolean isValid(Object o) {
        if (o == null) {
            return false;
        }

        if (filter != null) {
            boolean accepted = false;
            // Null entries in the filter are skipped, and isAssignableFrom also accepts
            // subclasses. An empty filter array accepts nothing, unlike a null filter.
            for (Class type : filter) {
                if (type != null) {
                    if (type.isAssignableFrom(o.getClass())) {
                        accepted = true;
                        break;
                    }
                }
            }
            return accepted;
        }

        return o instanceof QNode;
    }

    /**
     * {@inheritDoc }
     */
    public void setFilter(Class[] filter) {
        this.filter = filter;
    }

}
