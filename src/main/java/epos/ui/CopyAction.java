/*
 * Copy action bound to the platform shortcut, e.g. Ctrl+C or Command+C.
 */
package epos.ui;

import epos.ui.util.PPAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CopyAction extends PPAction {

    public CopyAction() {
        super();
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, Constants.SHORTCUTKEYMASK));
    }


    @Override
	public void actionPerformed(ActionEvent e) {
    }

}
