/*
 * A list of all algorithms from the manager, drawn by the algorithm cell renderer.
 */
package epos.ui.actions;

import javax.swing.JList;

public class AlgorithmList extends JList {
	

	
	public AlgorithmList(){
		super();
		setModel(new AlgorithmListModel());
		
		setCellRenderer(new AlgorithmListCellRenderer());
	}
}
