/*
 * Sets up the name, an icon, a tooltip and an accelerator of N combined with
 * Constants.SHORTCUTKEYMASK. When the action is invoked, it leaves everything to
 * ProjectDialog.showNewProjectDialog.
 */
package epos.ui.actions;

import epos.ui.Constants;
import epos.ui.QNodeAction;
import epos.ui.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Action for creating a new Project
 * 
 */
public class CreateProjectAction extends QNodeAction {

	public CreateProjectAction() {
		putValue(NAME, "New Project...");
		Icon tempIcon = ResourceManager
				.getIcon("/icons/folder_(add)_16x16.gif");
		putValue(SMALL_ICON, tempIcon);
		putValue(SHORT_DESCRIPTION, "Create a new Project");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,
				Constants.SHORTCUTKEYMASK));
	}

	public void actionPerformed(ActionEvent e) {
		ProjectDialog.showNewProjectDialog();
	}

}
