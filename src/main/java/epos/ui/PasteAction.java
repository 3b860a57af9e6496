/*
 * Paste action bound to the platform shortcut, e.g. Ctrl+V or Command+V.
 */
package epos.ui;

import epos.ui.util.PPAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class PasteAction extends PPAction {

    public PasteAction() {
        super();
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V,Constants.SHORTCUTKEYMASK));
    }

    @Override
	public void actionPerformed(ActionEvent e) {

    }
}
