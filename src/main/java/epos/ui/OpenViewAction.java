/*
 * Opens a view of the selected node with one view factory, reusing an existing view of that
 * factory before creating a new one. The factory supplies the action's name, icon and accepted
 * node types.
 */
package epos.ui;

import epos.qnode.QNode;
import epos.qnode.QNodeView;
import epos.ui.docking.DockViewManager;
import epos.ui.view.ViewManager;
import epos.ui.view.qnodes.QNodeViewFactory;

import java.awt.event.ActionEvent;
import java.util.List;

public class OpenViewAction extends QNodeAction {

    /**
     * The no-argument constructor leaves this null, so setFactory must be called before the action
     * runs.
     */
    protected QNodeViewFactory factory;

    public OpenViewAction() {
        super();
    }

    public OpenViewAction(QNodeViewFactory factory) {
        super();
        putValue(NAME, factory.getName());
        setFactory(factory);
        // The action appears in the Open With... submenu.
        setPopupType("Open With...");
    }


    public void actionPerformed(ActionEvent e) {
        QNode node = getQNode();
        if(node!=null) {
            List<QNodeView> viewList = ViewManager.getInstance(ViewManager.class).getViewsFor(node, factory);
            QNodeView view = null;
            // Reuses the first existing view for this node and factory; a new one is created only
            // when there is none.
            if(viewList==null || viewList.size()==0)
                view = factory.createQNodeView(node);
            else
                view = viewList.get(0);

            // Shows the view in the docking system whether it is new or reused.
            DockViewManager.getInstance(DockViewManager.class).setVisible(view, true);
        }
    }

    public void setFactory(QNodeViewFactory factory) {
        this.factory = factory;
        // The factory's input types decide which node types this action applies to.
        setTargetClasses(factory.getInputTypes().toArray(new String[0]));
        setName(factory.getName());
        if(factory.getIcon()!=null) {
            setIconUrl(factory.getIcon());
        }

    }
}
