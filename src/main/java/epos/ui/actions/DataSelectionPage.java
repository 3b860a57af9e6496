package epos.ui.actions;

import epos.algo.Algorithm;
import epos.algo.AlgorithmManager;
import epos.algo.annotations.Input;
import epos.qnode.QNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.log4j.Logger;
import org.netbeans.spi.wizard.WizardPage;

/**
 * Wizard page to select the algorithm inputs from the current 
 * project.
 */
public class DataSelectionPage extends WizardPage {

	/** The used data selection component */
	private DataSelection dataSelection;
	/** The component which is currently cached in the panel */
	private JComponent component;
	/** The currently selected algorithm */
	private Algorithm algorithm;
	/** The input for the algorithm */
	private Method inputMethod;
	/** The annotated input */
	private Input input;
	/** The ID for the wizard data map */
	private String id;
	
	/** Fills the page with data for the given algorithm and shows the selection */
	public DataSelectionPage(String id, Algorithm algorithm, Method inputMethod) {
		// The input method must carry an Input annotation; otherwise getAnnotation returns null
		// and construction fails here. Its name becomes the page title.
		super(id, inputMethod.getAnnotation(Input.class).name());
		this.id = id;
		this.algorithm = algorithm;
		this.inputMethod = inputMethod;
		this.input = inputMethod.getAnnotation(Input.class);
		
		// init reads algorithm and inputMethod, so it must run after the fields are assigned.
		init();
	}
	
	/**
	 * Initialize all components
	 */
	private void init(){
		setLayout(new BorderLayout());
		// get the data selection
		dataSelection = getDefaultDataSelectionFor(AlgorithmManager.getInstance(AlgorithmManager.class).getAlgorithmInputTypes(algorithm, inputMethod));
		// The component is null on the first call, so removeAll only clears a component added by
		// an earlier run.
		if(component != null) {
			// remove the old one
			this.removeAll();
		}
		component = dataSelection.getConfigurationComponent(getWizardDataMap());
		add(component);
	}

	/** 
	 * Returns a data selection component for this type. 
	 * If the input takes exactly one data set a SingleTypeDataSelection is used,
	 * otherwise a MultiTypeDataSelection.
	 */
	protected DataSelection getDefaultDataSelectionFor(Class type){
		Input a = inputMethod.getAnnotation(Input.class);
		DataSelection ds;
			
		// Only bounds of exactly one and one give a single selection; any other bounds, including
		// a maxSize of 0, give the multiple selection.
		if(a.minSize()==1 && a.maxSize()==1){
			// exactly one input, use the single type selection
			ds = new SingleTypeDataSelection();
		} else {
			// otherwise select multiple inputs
			ds = new MultiTypeDataSelection(getWizardDataMap());
		}
		
		// apply the filter 
		ds.setFilter(new Class[]{type});
		// set the description from the annotation
		if(!a.description().equals("")) {
			// An empty description leaves the selection's own description in place.
			ds.setDescription(a.description());
		}
		return ds;
	}
	
	/** Validates the contents of this page. */
	protected String validateContents(Component component, Object o) {
		if(dataSelection != null) {
			QNode[] data = dataSelection.getSelection();
			try {
				String msg = dataSelection.validateSelection();
				// Bounds are checked only when the selection reports no error and is not null. A
				// maxSize of 0 or less means no upper limit; with maxSize 3, selecting 4 data sets
				// fails.
				if(msg==null && data != null){
					// there is a selection, so check the bounds
					if(input.maxSize() > 0 && data.length > input.maxSize()) {
						msg = "Too many data sets selected. (Max " + input.maxSize() + ")";
					} else if(data.length < input.minSize()){
						msg = "Too few data sets selected. (Min " + input.minSize() + ")";
					}
				} 
				// Each passing validation pushes the data to the algorithm again and stores it in
				// the wizard map under this page's id.
				if(msg == null){
					// set the inputs for currently selected algorithm
					AlgorithmManager.getInstance(AlgorithmManager.class).setAlgorithmInput(algorithm, inputMethod, data);
					// enter the selected data in the wizard data map
					getWizardDataMap().put(id, data);
				}
				return msg;
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception from validating or setting the input becomes a page error instead
				// of propagating.
				Logger.getLogger(this.getClass()).error("Error while setting algorithm input " + algorithm ,e);
				return "Error while setting input data";
			}
		} else {
			// Without a data selection the page never blocks the wizard.
			return null;
		}
	}

	/** Initializes an empty panel */
	private void initEmpty() {
			removeAll();
			setLayout(new BorderLayout());
			add(new JLabel("No valid algorithm selected !"), BorderLayout.CENTER);
			revalidate();
			repaint();
	}
	
}
