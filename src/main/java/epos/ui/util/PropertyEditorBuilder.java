package epos.ui.util;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.Bindings;

/**
 * A PropertyEditor is the default ui to configure/modify all properties of an
 * bean object. It is created with an object that provides <code>setProperty(..)</code>
 * and <code>getProperty(..)</code> and has some of its fields annotated with the
 * <code>Property</code> annotation. By calling <code>createPropertyEditor(..)</code>
 * and passing in an id, a Panel is created and returned that acts as an editor for 
 * the object. It is based on the jgoodies form and binding framework (beansbinding) which 
 * is also used as the databinding support. The created gui is initialized with values
 * from the object and when the user changes that data, the changes are propagated to
 * the object. By using beansbinding, the developer does not have to write listener
 * classes everywhere and gets rid of unnecessary boilerplate code (of course
 * depending on the framework used for the ui). The developer only has to annotate
 * the fields with the <code>Property</code> annotation and provide get/setXXX methods
 * for the fields.
 * If we start manipulating the ui from another place, we can still use the beans
 * binding framework instead of writing property change listeners for all our
 * components!
 */
public class PropertyEditorBuilder {

	/**
	 * The object being edited. Each annotated field is bound by its property name, so the object
	 * needs a matching public getter and setter.
	 */
	protected Object object;
	protected Class objectClass;
	protected ArrayList<Property> properties;
	protected IdentityHashMap<Property, Field> propertyNames;
	protected JLabel errorMessageLabel;
	protected ArrayList<PropertyEntry> entries;
	protected DefaultFormBuilder builder;
	protected ValidationTarget validationTarget;

	public PropertyEditorBuilder(Object object) {
		this(object, null);
	}
	
	public PropertyEditorBuilder(Object object, ValidationTarget target) {
		this.object = object;
		this.objectClass = object.getClass();
		this.properties = new ArrayList<Property>();
		this.propertyNames = new IdentityHashMap<Property, Field>();
		this.validationTarget = target;
		
		if (this.validationTarget == null) {
			this.validationTarget = new LabelValidationTarget();
		}
	}

	/**
	 * Only fields declared on the object's runtime class are read; fields inherited from
	 * superclasses are never offered. The id must match the annotation's id exactly.
	 */
	protected void collectProperties(String id) {

		properties.clear();
		propertyNames.clear();
		Field[] fields = object.getClass().getDeclaredFields();

		for (Field f : fields) {
			Property p = f.getAnnotation(Property.class);

			if (p != null && p.id().equals(id)) {
				properties.add(p);
				propertyNames.put(p, f);
			}

		}
		// Rows are ordered by index. Collections.sort is stable, so equal indexes keep the order
		// that getDeclaredFields returned.
		Collections.sort(properties, new Comparator<Property>() {

			public int compare(Property o1, Property o2) {
				return o1.index() - o2.index();
			}
		});
	}

	/**
	 * An entry whose constructor throws is dropped without a message, so the editor shows fewer
	 * rows than there are annotated fields.
	 */
	protected void createEntries() {

		entries = new ArrayList<PropertyEntry>();

		for (Property p : properties) {
			Field f = propertyNames.get(p);
			try {
				PropertyEntry entry = new PropertyEntry(object, p, f);
				entries.add(entry);
			} catch (Exception ex) {
				// properties whose editor cannot be built are skipped
			}
		}

	}

	/**
	 * The label goes in column 1 and the component in column 3. The binding starts only when the
	 * row is added, so values are synced at that point and not earlier.
	 */
	protected void addEntry(PropertyEntry entry) {

				builder.append(entry.getLabel());
				builder.append(entry.getComponent());
				builder.nextLine();
				entry.bind();

	}

	public JComponent createPropertyEditor() throws Exception {
		return createPropertyEditor(new JPanel(), "");
	}

	public JComponent createPropertyEditor(String id) throws Exception {
		return createPropertyEditor(new JPanel(), id);
	}

	public JComponent createPropertyEditor(JPanel panel, String id) throws Exception {
		collectProperties(id);
		createEntries();
		
		// Three columns: labels at preferred width, a 2dlu gap, and an editor column that fills
		// and grows with the panel.
		builder = new DefaultFormBuilder(new FormLayout("p, 2dlu, f:d:g", ""), panel);
		
		
		// The error label is added only for the default target; any other target reports messages
		// elsewhere. A label passed to setErrorMessageLabel beforehand is reused. The single blank
		// keeps the row's height while no message is shown.
		if (validationTarget instanceof LabelValidationTarget) {
			if (errorMessageLabel == null) {
				errorMessageLabel = new JLabel(" ");
				errorMessageLabel.setForeground(Color.red);
			}
		}
		
		
		for (PropertyEntry c : entries) {
			addEntry(c);
		}
		
		if (validationTarget instanceof LabelValidationTarget) {
			// Spans all three columns under the last property row.
			builder.append(errorMessageLabel, 3);
		}

		return builder.getPanel();
	}
	

	public void setErrorMessageLabel(JLabel label) {
		this.errorMessageLabel = label;
	}
	
	
	 /**
	  * Writes messages into errorMessageLabel. If validation runs before the panel is built, the
	  * label made here is the one later placed in the panel, because creation above checks for
	  * null.
	  */
	 class LabelValidationTarget implements ValidationTarget {

		public void setValidationResult(String validationMessage) {
			
			if (errorMessageLabel == null) {
				errorMessageLabel = new JLabel();
			}
				
			errorMessageLabel.setText(validationMessage);			
			
		}

	}

	class PropertyEntry {

		private Property p;
		private Binding b;
		private JLabel label;
		private JLabel description;
		private JComponent component;
		private Field f;

		/**
		 * Picks the editor from the field type. Boolean fields get a check box. String fields get
		 * a text field, or a combo box when collection is set. A non-empty collectionList always
		 * gives a combo box. Any other type leaves b null, so the validator step throws and the
		 * entry is skipped.
		 */
		public PropertyEntry(Object o, Property p, Field f) throws Exception {

			this.p = p;
			this.f = f;
			String pName = p.propertyName();
			
			if (pName.equals("")) {
				pName = f.getName();
			}

			String pValue = p.value();
			if (pValue.equals("")) {
				pValue = pName;
			}

			label = new JLabel(pValue);
			description = new JLabel(p.description());

			BeanProperty beanProperty = BeanProperty.create(pName);
			Class fieldType = f.getType();

			//BOOLEAN PROPERTY
			if ((fieldType.isPrimitive() && fieldType.equals(boolean.class)) || fieldType.equals(Boolean.class)) {

				JCheckBox cb = new JCheckBox();
				b = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, o, beanProperty, cb, BeanProperty.create("selected"));
				if (p.description().length() > 0) {
					cb.setToolTipText(p.description());
				}
				this.component = cb;

			} else if (fieldType.equals(String.class) && p.collectionList().equals("")) {

				//STRING PROPERTY
				if (p.collection().length == 0) {
					//JUST AN SIMPLE TEXTFIELD
					JTextField tf = new JTextField();
					b = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, o, beanProperty, tf, BeanProperty.create("text"));
					if (p.description().length() > 0) {
						tf.setToolTipText(p.description());
					}
					this.component = tf;
				} else {
					JComboBox cb = new JComboBox(p.collection());
					BeanProperty cbProperty = BeanProperty.create("selectedItem");
					// The combo box is the source here, so bind() writes its selected item (the
					// first entry) into the object instead of reading the object's value.
					b = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, cb, cbProperty, o, beanProperty);
					
					if (p.description().length() > 0) {
						cb.setToolTipText(p.description());
					}
					
					this.component = cb;
				}

			} 
			
			
			if (! p.collectionList().equals("")) {				
					// collectionList names a public no-argument method returning a List. A null
					// result makes the Vector constructor throw, and the entry is skipped.
					List collection = (List)o.getClass().getMethod(p.collectionList()).invoke(o);					
					JComboBox cb = new JComboBox(new Vector(collection));
					if (p.description().length() > 0) {
						cb.setToolTipText(p.description());
					}
					
					BeanProperty cbProperty = BeanProperty.create("selectedItem");
					b = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, cb, cbProperty, o, beanProperty);
					// Picking an item clears any message shown by the validation target.
					cb.addActionListener(new ActionListener() {						
						public void actionPerformed(ActionEvent e) {
							if (validationTarget != null) {
								validationTarget.setValidationResult(null);
							}
							
						}
					});
					
					
					this.component = cb;
			}

			
			if (! p.validation().equals("")) {
				
				// The validation method must be public and take exactly the field's type; boolean
				// and Boolean are different here.
				Method m = o.getClass().getMethod(p.validation(), fieldType);
				ReflectiveValidator validator = new ReflectiveValidator(o, m, validationTarget);
				b.setValidator(validator);
					
			} else {
				
				ReflectiveValidator validator = new ReflectiveValidator(o, validationTarget);
				b.setValidator(validator);
				
			}

			// The property name doubles as the component name.
			this.component.setName(pName);

		}

		public void bind() {
			b.bind();
		}
		
		public void unbind() {
			b.unbind();
		}

		public JLabel getLabel() {
			return label;
		}

		public JLabel getDescription() {
			return description;
		}

		public JComponent getComponent() {
			return component;
		}
	}
	
	
	/**
	 * Only fields declared directly on the runtime class count.
	 */
	public static boolean hasProperties(Object object) {
		if (object == null) return false;
		
        Class<? extends Object> objectClass = object.getClass();
        Field[] fields = objectClass.getDeclaredFields();
        for (Field field : fields) {
        	boolean annotationPresent = field.isAnnotationPresent(Property.class);
        	if (annotationPresent) return true;
        }
        return false;
    }
    
	/**
	 * Returns each distinct id once, sorted. Returns an empty array for null or when no field is
	 * annotated.
	 */
	public static String[] getIDs(Object object) {
		if (object == null) return new String[0];
		
        Class<? extends Object> objectClass = object.getClass();
        Field[] fields = objectClass.getDeclaredFields();
        
        ArrayList<String> ids = new ArrayList<String>();
        
        for (Field field : fields) {
        	boolean annotationPresent = field.isAnnotationPresent(Property.class);
        	
        	if (annotationPresent) {
        		Property annotation = field.getAnnotation(Property.class);
        		if(!ids.contains(annotation.id())) {
        			ids.add(annotation.id());
        		}
        	}        	
        	
        }        
        
        Collections.sort(ids);
        return ids.toArray(new String[ids.size()]);
    }
	

}
