/*
 * Contract for objects that build the Swing component of a view.
 */
package epos.ui.view;

import javax.swing.JComponent;


public interface ViewFactory {

    JComponent createView();

}
