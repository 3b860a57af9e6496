/*
 * A list model over the algorithm list obtained from AlgorithmManager when the model is created;
 * it fires no change events, so later changes to that list are not announced to the view.
 */
package epos.ui.actions;

import epos.algo.Algorithm;
import epos.algo.AlgorithmManager;

import java.util.List;

import javax.swing.AbstractListModel;

class AlgorithmListModel extends AbstractListModel{
	public List<Algorithm> algorithms = AlgorithmManager.getInstance(AlgorithmManager.class).getAlgorithms();
	
	public Object getElementAt(int index) {
		return algorithms.get(index);
	}

	public int getSize() {
		return algorithms.size();
	}

	
	
	
}
