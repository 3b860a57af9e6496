package epos.ui.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardPanelProvider;

public class PropertyProviderController extends WizardBranchController {

	private String key;
	private Method method;
	private String id;
	private Map<Object, PropertyProviderController> cache;
	private WizardPanelProvider finalWizardProvider;
	private Wizard finalWizard;

	/**
	 * This controller enables configuration based on the underlying class
	 * configuration of a field. If an instance of a defined
	 * field is a {@link PropertyProvider}, it defines which getters (<code>provider</code>-field)
	 * to query for new propertyData objects. If one of the defined getters get a no-null property-object,
	 * the containing properties are offered in the wizard.
	 * 
	 * @param panelId
	 * 		id of the panel
	 * @param description
	 * 		the description shown in tree
	 * @param key
	 * 		the key to retrieve the object out of the wizard's model
	 * @param method
	 * 		the method to invoke on the object retrieved from the wizard's model
	 * @param finalWizard
	 * 		the wizard to deliver, if no property-provider can be invoked
	 */
	public PropertyProviderController(String panelId, String description, String key, Method method, Wizard finalWizard) {
		// This controller's own first step is a property editor for the object found under key,
		// passed through method when it is given.
		super(createInitialPanelProvider(panelId, description, key, method));
		this.key = key;
		this.method = method;
		
		this.id = method != null ? key + "." + method.getName() : key;
		this.finalWizard = finalWizard;
	}
	
	public PropertyProviderController(String panelId, String description, String key, Method method, WizardPanelProvider finalWizardProvider) {
		super(createInitialPanelProvider(panelId, description, key, method));
		this.key = key;
		this.method = method;
		
		this.id = method != null ? key + "." + method.getName() : key;
		this.finalWizardProvider = finalWizardProvider;
	}
	
	public PropertyProviderController(String panelId, String description, String key, WizardPanelProvider finalWizardProvider) {
		this(panelId, description, key, null, finalWizardProvider);
	}
	
	public PropertyProviderController(String panelId, String description, String key, Wizard finalWizard) {
		this(panelId, description, key, null, finalWizard);
	}

	@Override
	protected Wizard getWizardForStep(String step, Map settings) {
		
		if (this.cache == null) this.cache = new HashMap<Object, PropertyProviderController>();

		Object object = settings.get(key);

		
		if (this.method != null) {
			try {
				object = method.invoke(object);
			} catch (IllegalArgumentException e) {
				object = null;
			} catch (IllegalAccessException e) {
				object = null;
			} catch (InvocationTargetException e) {
				object = null;
			}
		}
		

		if (object != null) {
			// Nested controllers find this object under id, which is key when there is no getter.
			settings.put(id, object);

			Class<?> clazz = object.getClass();

			// Branches only when the class carries PropertyProvider and names at least one getter.
			// Only providers[0] is invoked.
			if (clazz.isAnnotationPresent(PropertyProvider.class)) {
				PropertyProvider anno = clazz.getAnnotation(PropertyProvider.class);

				if (anno.provider().length > 0) {

					String[] providers = anno.provider();
					Method getter = null;
					try {
						getter = clazz.getMethod(providers[0]);

						if (getter != null) {
							object = getter.invoke(object);
							if (object != null) {
								clazz = object.getClass();
							}
						}
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}


					if (object != null && PropertyEditorBuilder.hasProperties(object)) {
						// Nested controllers are cached by the provided object's equals/hashCode,
						// so revisiting with an equal object reuses the same branch. The nested
						// controller applies the provider getter to settings.get(id).
						PropertyProviderController controller = this.cache.get(object);
						
						if (controller == null) {
							String title = anno.value();
							String description = anno.description();
							// An empty description falls back to the title.
							if (description.equals("")) description = title;
							
							
							if (this.finalWizardProvider != null)							
								controller = new PropertyProviderController(title, description, id, getter, finalWizardProvider);
							else controller = new PropertyProviderController(title, description, id, getter, finalWizard);
							
							this.cache.put(object, controller);
						}
						return controller.createWizard();

					}
				}
			}

		}
		
		// Reached when no branch was returned above. A controller already cached for this object
		// still wins; otherwise the run ends with the final provider or the final wizard.
		if (this.cache.get(object) == null) {
			
			if (this.finalWizardProvider != null)
				return super.getWizardForStep(step, settings);
			else return finalWizard;
		}
		
		return this.cache.get(object).createWizard();
	}

	@Override
	protected WizardPanelProvider getPanelProviderForStep(String step, Map settings) {		
		return finalWizardProvider;
	}
	
	/**
	 * Static so it can be called in the super(...) argument before fields are set.
	 */
	protected static WizardPanelProvider createInitialPanelProvider(String id, String description, String key, Method getter) {		
		return new PropertyEditorPanel(id, description, key, getter);
	}	

}
