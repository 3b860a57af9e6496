/*
 * Supplies the view system with a new log panel on each call.
 */
package epos.ui;

import epos.ui.util.JLog4JPanel;
import epos.ui.view.ViewFactory;

import javax.swing.JComponent;

public class LogPanelFactory implements ViewFactory {

    public JComponent createView() {
        return new JLog4JPanel();
    }
}
