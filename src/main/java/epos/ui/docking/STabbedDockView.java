/*
 * Declares a subclass of SDockView that adds no members or behavior.
 */
package epos.ui.docking;

public class STabbedDockView extends SDockView {

}
