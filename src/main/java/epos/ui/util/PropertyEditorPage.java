package epos.ui.util;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.netbeans.spi.wizard.WizardPage;

/**
 * PropertyEditorPage is an WizardPage If it is added to a Wizard, the data
 * stored under a specified key is tested for it's fields to contain 
 * <code>Property</code> - Annotations (@see epos.ui.util.PropertyEditorBuilder).
 * A PropertyEditor is created, annotated with the passed-in key and homogen
 * componented for this page. When the user now interacts with the wizard,
 * the ui is automatically updated on update of the underlying field!!!
 */
public class PropertyEditorPage extends WizardPage {

	private String key;
	private JComponent panel;
	private Method method;

	/**
	 * Creates a new PropertyEditorPage
	 * 
	 * @param title
	 * 		the title of the page
	 * @param description
	 * 		the description (shown in the wizards treeview)
	 * @param key
	 * 		the key that has stored belonging data in the wizard {@link WizardPage#getWizardData(java.lang.Object)}
	 */
	public PropertyEditorPage(String title, String description, String key) {
		this(title, description, key, null);
	}
	
	
	public PropertyEditorPage(String title, String description, String key, Method getter) {
		// The getter's name, or else the key, becomes the step id.
		super(getter != null ? getter.getName() : key, description);
		this.key = key; 
		this.method = getter;
		init();
	}
		

	/**
	 * Runs from the constructor, so data under key must already exist when the page is built;
	 * otherwise the page is empty. If the getter fails, the trace is printed and the editor edits
	 * the unwrapped object.
	 */
	public void init() {
		
		Object object = getWizardData(key);
		
		if (object != null) {
			if (method != null) {
				try {
					object = method.invoke(object);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			
			final PropertyEditorBuilder editor = new PropertyEditorBuilder(object, new WizardValidationTarget());
			try {
				// Uses id "", so only properties with that id are shown.
				this.panel = editor.createPropertyEditor(); 
			} catch (Exception e) { e.printStackTrace(); this.panel = new JPanel(); }
			
		} else {
			
			this.panel = new JPanel();
		}
		
		setLayout(new BorderLayout());		
		add(this.panel, BorderLayout.CENTER);
	}
	
	
	/**
	 * A non-null message is passed to setProblem and blocks the wizard; null clears it.
	 */
	class WizardValidationTarget implements ValidationTarget {

		public void setValidationResult(String validationMessage) {
			setProblem(validationMessage);			
		}
		
	}

}
