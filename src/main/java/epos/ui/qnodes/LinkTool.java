/*
 * Supplies a panel for a QNode content pane that lists the nodes linked to the pane's node and
 * lets the user open a view for one of them. A spinner sets how many link hops the LinkListModel
 * follows. The list selection decides whether the Show button is enabled, and the button passes
 * the selected node to the ViewManager. The panel is built on the first call to getComponent and
 * reused afterwards.
 */
package epos.ui.qnodes;

import com.jgoodies.forms.builder.ButtonBarBuilder;

import de.unijena.bioinf.commons.plugin.annotations.Extension;
import de.unijena.bioinf.commons.plugin.annotations.Parameter;

import epos.qnode.QNode;
import epos.qnode.ui.WorkspaceListCellRenderer;
import epos.ui.annotations.Component;
import epos.ui.util.ComponentFactory;
import epos.ui.view.ViewManager;
import epos.ui.view.ppane.AbstractTool;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Registers the class as a Tool extension of the epos.ui.view plugin, for contents of type
 * QNodeContent; toolClass names this class itself.
 */
@Extension(
        id = "LinkTool",
        plugin = "epos.ui.view",
        point = "Tool",
        parameter = {
                @Parameter(id = "toolClass", value = "epos.ui.qnodes.LinkTool"),
                @Parameter(id = "targetContent", value = "epos.ui.qnodes.QNodeContent"),
        }
)
public class LinkTool extends AbstractTool {

    protected JComponent panel;

    protected JList linkList;
    protected LinkListModel model;

    protected JButton show;
    protected JSpinner level;


    @Component("Links")
    public JComponent getComponent(){
        if(panel==null){
            // The pane's content is cast to QNodeContent, so the tool only works where the pane
            // holds such content. The model is kept in a field because the spinner listener needs
            // it.
            this.linkList = new JList(model = new LinkListModel(((QNodeContent<QNode>)getParentPP().getContent()).getNode()));
            this.linkList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.linkList.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    if(linkList.getSelectedValue()!=null){
                        QNode node = (QNode) linkList.getSelectedValue();
                        // Show is enabled only when the ViewManager has at least one view factory
                        // for the selected node's class. It is disabled again when nothing is
                        // selected.
                        if(ViewManager.getInstance(ViewManager.class).getViewFactoriesFor(node.getClass()).size()>0){
                            show.setEnabled(true);
                        }else{
                            show.setEnabled(false);
                        }
                    }else{
                        show.setEnabled(false);
                    }
                }
            });
            this.linkList.setCellRenderer(new WorkspaceListCellRenderer());

            this.show = new JButton("Show");
            // Starts disabled because the list has no selection yet.
            this.show.setEnabled(false);
            this.show.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent e) {
                    QNode node = (QNode) linkList.getSelectedValue();
                    ViewManager.getInstance(ViewManager.class).openViewFor(node);
                }
            });
            // The listener is attached before the button passes through ComponentFactory. The
            // field then holds whatever component that call returns.
            this.show = (JButton) ComponentFactory.createComponent(this.show);

            // Allows levels 1 to 10 in steps of 1, starting at 1 to match the model's default
            // level.
            this.level = new JSpinner(new SpinnerNumberModel(1,1,10,1));
            this.level.addChangeListener(new ChangeListener(){
                @Override
                public void stateChanged(ChangeEvent e) {
                    // Every spinner change rebuilds the whole link list at the new depth.
                    model.setMaxLevel((Integer)level.getValue());
                }
            });
            this.level = (JSpinner) ComponentFactory.createComponent(this.level);

            ButtonBarBuilder bb = new ButtonBarBuilder();
            bb.addGridded(ComponentFactory.createLabel("Link level"));
            bb.addGridded(this.level);
            bb.addGlue();

            ButtonBarBuilder bb2 = new ButtonBarBuilder();
            bb2.addGridded(this.show);

            // The level controls sit above the scrollable list and the Show button sits below it.
            panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.add(new JScrollPane(this.linkList), BorderLayout.CENTER);
            panel.add(bb.getPanel(),BorderLayout.NORTH);
            panel.add(bb2.getPanel(), BorderLayout.SOUTH);
        }
        return panel;
    }


}
