/*
 * Default open action with a view icon that forwards each event to the open action held by
 * QNodeActionManager.
 */
package epos.ui;

import epos.ui.util.ResourceManager;

import java.awt.event.ActionEvent;

public class DefaultOpenAction extends QNodeAction {


    public DefaultOpenAction() {
        super();
        putValue(SMALL_ICON, ResourceManager.getIcon("/icons/view_16x16.gif"));
	}

	public void actionPerformed(ActionEvent e) {
		QNodeActionManager.getInstance(QNodeActionManager.class).getOpenAction().actionPerformed(e);
	}

}
