/*
 * Builds a wizard page that lists the projects of the current workspace and stores the chosen one
 * in the wizard settings under KEY_PROJECT. createPanel saves the controller and settings and
 * builds the panel once through init, whatever page id it is given; the selection listener reads
 * both fields when it fires. A button opens the new-project dialog and selects the result. When
 * the workspace has no projects, the list starts disabled with a text asking the user to create
 * one.
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.qnode.ui.WorkspaceListCellRenderer;
import epos.qnode.ui.WorkspaceListModel;
import epos.ui.util.WizardUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.api.wizard.displayer.WizardDisplayerImpl;
import org.netbeans.spi.wizard.WizardController;
import org.netbeans.spi.wizard.WizardPanelProvider;

public class SelectProjectPanel extends WizardPanelProvider {

    public static final String PAGE_KEY = "selectProject";

    public static final String KEY_PROJECT = "project";
    private static final String DEFAULT_TEXT =
    "<html>Please select one of the Projects contained in the Workspace.The " + "selected Project will be used as the container for any imported data.</html>";

    WorkspaceListModel model;

    Workspace w;

    JList list;

    JLabel label;

    String text_without_projects = "<html>The current workspace does not contain any Projects.<br>"
            + "Please create a new Project first.</html>";

    String text_with_projects = "";

    JPanel panel;

    private WizardDisplayerImpl display;

    private WizardController controller;

    private Map settings;

    public SelectProjectPanel() {
        super("Project Selection", PAGE_KEY, "Select a Project");
    }

    private void init() {

        // Keeps a workspace already held in w, otherwise uses the one WorkspaceManager reports.
        if (w == null) {
            w = WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
        }

        panel = new JPanel();
        model = new WorkspaceListModel(w);
        model.setFixed(w, true);
        list = new JList(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new WorkspaceListCellRenderer());
        list.setName(KEY_PROJECT);
        list.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // A null selection removes KEY_PROJECT and blocks the wizard; any selected project
                // is stored and unblocks it.
                if (list.getSelectedValue() == null) {
                    controller.setProblem("Please select a Project");
                    settings.remove(KEY_PROJECT);
                } else {
                    controller.setProblem(null);
                    settings.put(KEY_PROJECT, list.getSelectedValue());
                }

            }
        });

        list.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                // Advancing on double-click happens only when a displayer is available.
                if (e.getClickCount() == 2 && display != null) {
                    int index = list.locationToIndex(e.getPoint());
                    Object o = list.getModel().getElementAt(index);
                    if (o != null) {
                        list.ensureIndexIsVisible(index);
                        WizardUtils.gotoNextPage(display);
                    }
                }
            };
        });

        JButton button = new JButton("Create new Project...");
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The dialog result is null when no project was created; otherwise the list is
                // enabled again (it starts disabled for an empty workspace) and the new project is
                // selected and scrolled to, which, if the model contains it, fires the listener
                // that stores it.
                Object o = ProjectDialog.showNewProjectDialog();
                if (o != null) {
                    list.setEnabled(true);
                    list.setSelectedValue(o, true);
                    label.setText(text_with_projects);
                }
            }
        });

        label = new JLabel();
        // With no projects there is nothing to select, so the list is disabled and focus is
        // requested for the create button.
        if (w.getProjects().size() > 0) {
            label.setText(text_with_projects);
        } else {
            label.setText(text_without_projects);
            list.setEnabled(false);
            button.requestFocusInWindow();
        }

        CellConstraints constraints = new CellConstraints();

        // The label and list span columns 1 and 2, and the button sits alone in column 2 on row 5,
        // so it lines up with the list's right edge.
        panel.setLayout(new FormLayout("f:p:g, p, p", "p,10dlu,f:d:g,4dlu,p, p"));
        panel.add(label, constraints.xyw(1, 1, 2));
        panel.add(new JScrollPane(list), constraints.xyw(1, 3, 2));
        panel.add(button, constraints.xy(2, 5));

        panel.setPreferredSize(new Dimension(450, 300));

        // Nothing is selected yet, so the wizard stays blocked until a project is chosen.
        controller.setProblem("Please select a Project");
    }

    @Override
    protected JComponent createPanel(WizardController controller, String id, Map settings) {
        this.controller = controller;
        this.settings = settings;
        // The page id is not checked; the panel is built once and reused for every later call.
        if (panel == null) {
            init();
        }
        return panel;
    }
}
