/*
 * Builds and shows a one-page wizard asking for a new project name and returns whatever
 * WizardDisplayer.showWizard yields, with ProjectProgress as the result producer. The input field
 * is named "name", which is the key its text is recorded under in the wizard settings.
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

/**
 * This class can be used to show a dialog to specify a new Project.<br>
 * The result of the wizard is returned.
 */
public class ProjectDialog {
	/**
	 * Preferred size shared by the page.
	 */
	private static final Dimension size = new Dimension(300, 200);


	public static Object showNewProjectDialog() {
		CellConstraints cc = new CellConstraints();
		final JTextField input = new JTextField();
		input.setName("name");
		
		JLabel info = new JLabel();
		info.setText("<html>Select a name for the new Project.<br></html>");

		// single page - project name
		WizardPage wp1 = new WizardPage("Select a name") {
			@Override
			protected void renderingPage() {
				super.renderingPage();
				// can continue or finish
				setForwardNavigationMode(3);
			}
			@Override
			protected String validateContents(Component component, Object settings) {
				// Passes when the field text is not blank, or when validation was triggered by a
				// non-null component other than the field. For example, an empty field checked for
				// itself gives "Select a name".
				if (new File(input.getText()) != null && (component != input && component != null || input.getText().trim().length() != 0)) {
					return null;
				} else {
					return "Select a name";
				}
			}
		};
		wp1.setPreferredSize(size);
		wp1.setLayout(new FormLayout("f:d:g","p, 30dlu, b:p, t:p"));
		wp1.add(info, cc.xy(1,1));
		wp1.add(new JLabel("Project Name:"), cc.xy(1,3));
		wp1.add(input, cc.xy(1,4));


		final ProjectProgress op1 = new ProjectProgress();
		// The single page and op1 form the wizard; the value op1 produces is returned to the
		// caller.
		Wizard wizard = WizardPage.createWizard(new WizardPage[] { wp1 }, op1);
		return WizardDisplayer.showWizard(wizard);
	}


	/**
	 * Shows the dialog on its own, discarding the result.
	 */
	public static void main(String[] args) {
		showNewProjectDialog();
	
	}
}
