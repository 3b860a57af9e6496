/*
 * Wizard page with one text field whose trimmed content is stored in the wizard data under
 * KEY_NAME. The field is prefilled from that key if the data map already exists at construction
 * time. The name is stored and the problem cleared only when the user presses Enter in the field;
 * a blank entry sets a problem instead.
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.netbeans.spi.wizard.WizardPage;

/**
 * Wizard page where a name can be inserted.<br>
 * The String is stored under {@link #KEY_NAME}
 * 
 */
public class NameSelectionPage extends WizardPage {
	public static final String KEY_NAME = "Name";
	public static final String PAGE_KEY = "NamePage";

	protected JTextField nameField;
	
	public NameSelectionPage() {
		super(PAGE_KEY,"Set name");
		init();
	}
	
	private void init() {
		nameField = new JTextField();
		if (getWizardDataMap() != null) {
			String s = (String) getWizardDataMap().get(KEY_NAME);
			if (s != null) {
				nameField.setText(s);
			}
		}

		nameField.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// For example, "  run 1 " is stored as "run 1", while an entry of only spaces is
				// rejected.
				if (nameField.getText() != null && nameField.getText().trim().length() > 0) {
					setProblem(null);
					getWizardDataMap().put(KEY_NAME, nameField.getText().trim());
				} else {
					setProblem("Please specify a name");
				}
			}
		});
		// Naming the field KEY_NAME lets the page's automatic value collection for named
		// components use the same key.
		nameField.setName(NameSelectionPage.KEY_NAME);
		setLayout(new FormLayout("2dlu,f:d:g, 2dlu","2dlu,p,10dlu,d,f:p:g"));
		CellConstraints cc = new CellConstraints();
		add (new JLabel("Please select a name for the result set."), cc.xy(2,2));
		add(nameField, cc.xy(2,4));
	}
}
