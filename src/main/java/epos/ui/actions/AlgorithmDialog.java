/*
 * Branching wizard for running an algorithm. The first steps come from InitialSteps (project, then
 * method). Once the settings contain an "algorithm" entry, the branch supplies one data-selection
 * page per @Input-annotated public method of that algorithm, followed by a naming page, with
 * ComputeProgress producing the result. When the algorithm has editable properties, those pages
 * are wrapped by a PropertyProviderController that adds a configuration step. The built wizard is
 * cached and reused until a different algorithm instance is chosen.
 */
package epos.ui.actions;

import epos.algo.Algorithm;
import epos.algo.annotations.Input;
import epos.ui.util.PropertyEditorBuilder;
import epos.ui.util.PropertyProviderController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.netbeans.api.wizard.displayer.WizardDisplayerImpl;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardController;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelProvider;

public class AlgorithmDialog extends WizardBranchController{
	/**
	 * One naming page instance is appended to every branch wizard.
	 */
	private NameSelectionPage namePage = new NameSelectionPage();
	/**
	 * Compared by identity, so only a different instance triggers a rebuild.
	 */
	private Algorithm selectedAlgorithm = null;
	private PropertyProviderController ppc = null;
	private WizardPage[] dataSelectPages;

	private Wizard lastWizard;

	protected AlgorithmDialog(WizardPanelProvider provider,
			WizardDisplayerImpl display) {
		// Only the initial steps reach the superclass; the provider and display arguments are not
		// stored.
		super(new InitialSteps());
	}

	@Override
	protected Wizard getWizardForStep(String step, Map settings) {
		// The value comes from the method list on AlgorithmSelectionPage, whose component name is
		// "algorithm"; with no algorithm chosen yet, null is returned and no branch is offered.
		Algorithm algo = (Algorithm)settings.get("algorithm");
		// Pages are built only for a chosen algorithm that differs from the last one.
		if(algo != null && selectedAlgorithm != algo){
			selectedAlgorithm = algo;
			List<WizardPage> wizardPages = createDataSelectionPages(algo);
			wizardPages.add(namePage);
			dataSelectPages = new WizardPage[wizardPages.size()];
			dataSelectPages = wizardPages.toArray(dataSelectPages);
			Wizard w = WizardPage.createWizard(dataSelectPages,new ComputeProgress());
			if(PropertyEditorBuilder.hasProperties(algo)){
				// A new controller for each newly chosen algorithm wraps that algorithm's pages.
				ppc = new PropertyProviderController("Configure","Configure Algorithm","algorithm",w);
				lastWizard = ppc.createWizard();
				return lastWizard;
			}
			else {
				lastWizard = w;
				return lastWizard;
				
			}
		}
		else if(algo != null){
			// Same algorithm as before, so the cached wizard is returned and its pages keep their
			// entries.
			return lastWizard;
		}
		else return null;
	}
	private List<WizardPage> createDataSelectionPages(Algorithm algo) {
		List<WizardPage> pages = new ArrayList<WizardPage>();
		// getMethods returns public methods, including inherited ones, in no guaranteed order, so
		// which input becomes Data-0 may vary.
		Method[] methods = algo.getClass().getMethods();
		int count = 0;
		for(Method m : methods){
			if(m.isAnnotationPresent(Input.class)){
				// The "Data-" prefix is what ComputeProgress looks for among settings keys when it
				// gathers source nodes.
				pages.add(new DataSelectionPage("Data-" + count++,algo,m));
			}
		}
		return pages;
	}
	static class InitialSteps extends WizardPanelProvider {
		private SelectProjectPanel project;
		private WizardPage methodPage;

		InitialSteps() {
            // The step ids "selectProject" and "Method" are indices 0 and 1 in createPanel.
            super("Algorithm Wizard", new String[] {"selectProject", "Method"}, new String[] {"Select Project", "Select Method"});
        }
		@Override
        protected JComponent createPanel(WizardController controller, String id, Map settings) {
            switch (indexOfStep(id)) {
            case 0:
            	// Panels are created once and kept, so returning to a step shows the same
            	// component with its state.
            	if(project == null) project = new SelectProjectPanel();
            	return project.createPanel(controller, id, settings);
            case 1:
            	// Built with no displayer, so the double-click shortcut in AlgorithmSelectionPage
            	// stays inactive.
            	if(methodPage == null) methodPage = new AlgorithmSelectionPage(null);
                return methodPage;
            default:
                throw new IllegalArgumentException (id);
            }
        }
	}

}
