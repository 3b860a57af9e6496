package epos.ui.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.netbeans.spi.wizard.WizardController;
import org.netbeans.spi.wizard.WizardPanelProvider;

public class PropertyEditorPanel extends WizardPanelProvider {

	private String key;
	private JComponent panel;
	private Method method;

	/**
	 * Creates a new PropertyEditorPanel
	 * 
	 * @param title
	 * 			the title of the page
	 * @param description
	 * 			the description (shown in the wizards treeview)
	 * @param key
	 * 			the key that has stored belonging data in the wizard's settings
	 */
	public PropertyEditorPanel(String title, String description, String key) {
		this(title, description, key, null);
	}
	
	public PropertyEditorPanel(String title, String description, String key, Method getter) {
		// The getter's name, or else the key, becomes the step id.
		super(title, getter != null ? getter.getName() : key, description);
		this.key = key;
		this.method = getter;
	}
	
	@Override
	public JComponent createPanel(WizardController controller, String id, Map settings) {
		Object object = settings.get(key);
		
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
			
			// Only properties with id "" are included.
			final PropertyEditorBuilder editor = new PropertyEditorBuilder(object, new WizardValidationTarget(controller));
			try {
				this.panel = editor.createPropertyEditor(); 
			} catch (Exception e) { e.printStackTrace(); this.panel = new JPanel(); }
			
		} else {
			this.panel = new JPanel();			
		}
		
		return panel;
	}

}
