/*
 * Wizard page that lists the workspace's projects in a single-selection list and blocks navigation
 * until one is picked. init chooses the label text and whether the list is enabled, based on
 * whether the workspace holds any projects. The list model is attached to workspace changes in
 * recycle and detached in allowNext, so it follows the workspace only between those two calls.
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.qnode.Workspace;
import epos.qnode.ui.WorkspaceListCellRenderer;
import epos.qnode.ui.WorkspaceListModel;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelNavResult;

class ProjectSelectionSaveProjectPage extends WizardPage {
    WorkspaceListModel model;
    Workspace w;
    JList list;
    JLabel label;

    String text_without_projects = "<html>The current workspace does not contain any Projects.<br>"+
    "Please create a new Project first.</html>";

    String text_with_projects = "<html>Please select one of the Projects contained in the Workspace." +
    "The selected Project will be used as the container for any exported data.</html>";

    
    public ProjectSelectionSaveProjectPage(Workspace w, Map<String, Object> settings) {
        super("Select a Project",true);
        this.w = w;
        init();
    }

    private void init() {
        model = new WorkspaceListModel(w);
        model.setFixed(w, true);
        
        list = new JList(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new WorkspaceListCellRenderer());
        // The name "project" is the key under which the wizard library stores this list's selected
        // value in the settings map.
        list.setName("project");

        label = new JLabel();

        // This check runs only once, at construction. With no projects, the list is disabled and
        // the label asks the user to create a project first.
        if(w.getProjects().size() > 0){
            label.setText(text_with_projects);
        }else{
            label.setText(text_without_projects);
            list.setEnabled(false);
        }

        CellConstraints cc = new CellConstraints();

        setLayout(new FormLayout(
                "f:p:g, p, p",        // columns
                "p,10dlu,f:d:g,4dlu,p, p"));   // rows

        // The label and the scrolled list each span the first two columns; the list sits in the
        // growing f:d:g row, so it takes the spare height.
        add(label,cc.xyw(1,1,2));
        add(new JScrollPane(list),cc.xyw(1, 3, 2));

        setPreferredSize(new Dimension(450,300));
    }

    /**
     * Attaches the model each time the page is recycled, and allowNext detaches it; the two calls
     * must stay paired or listeners would stack up on the workspace.
     */
    protected void recycle() {
        w.addQNodeChangeListener(model);
        super.recycle();
    }

    @Override
    public WizardPanelNavResult allowNext(String stepName, Map settings, Wizard wizard) {
        w.removeQNodeChangeListener(model);
        return super.allowNext(stepName, settings, wizard);
    }
   
    
    /**
     * Returns a message explaining what's wrong if validation fails,
     * or null if the contents are valid. A null component validates
     * the whole page.
     */
    protected String validateContents (Component c, Object o) {
         // A null component means whole-page validation, so the empty-list and no-selection checks
         // run then as well as when the list itself changes.
         if (c == list || c == null) {
            if (list.getModel().getSize() <= 0) {
                return ("Please create a new Project");
            } else if (list.getSelectedValue() == null) {
                return ("Please select a Project");
            } 
        }
        return null;
    }
}
