/*
 * Quit menu action with an icon, a tooltip and a Q accelerator using the shortcut mask from
 * Constants; performing it gets the main EposUI from the UI manager and closes it, and does
 * nothing when none is registered.
 */
package epos.ui.actions;

import epos.ui.Constants;
import epos.ui.EposUI;
import epos.ui.UIManager;
import epos.ui.util.PPAction;
import epos.ui.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class QuitAction extends PPAction {

	/** Creates a new instance of QuitAction */
	public QuitAction() {
		this.putValue(Action.NAME, "Quit");
		this.putValue(Action.SMALL_ICON, ResourceManager.getIcon("/icons/error_16x16.gif"));
		this.putValue(Action.SHORT_DESCRIPTION, "Quit");
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q,Constants.SHORTCUTKEYMASK));
	}
	
	public void actionPerformed(ActionEvent actionEvent) {
	    UIManager uiManager = UIManager.getInstance(UIManager.class);
	    EposUI eposUI = uiManager.getEposUI();
	    if(eposUI != null){
	        eposUI.close();
	    }
	
	}
}
