/*
 * A panel holding a label that says an algorithm job was submitted.
 */
package epos.ui.actions;

import javax.swing.JLabel;
import javax.swing.JPanel;

class AlgoSummary extends JPanel{

	protected JLabel label = new JLabel("Algorithm Job sumbitted");
	
	
	public AlgoSummary(){
		init();
	}
	
	private void init(){
		
	}
}
