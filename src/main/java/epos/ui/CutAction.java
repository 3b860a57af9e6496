/*
 * Cut action bound to the platform shortcut, e.g. Ctrl+X or Command+X.
 */
package epos.ui;

import epos.ui.util.PPAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CutAction extends PPAction {

    public CutAction() {
        super();
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, Constants.SHORTCUTKEYMASK));
    }

    @Override
	public void actionPerformed(ActionEvent e) {

    }
}
