package epos.ui.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that PropertyEditorBuilder offers for editing.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {

	/** The group of editors the field belongs to. */
	String id() default "";

	/** The row order. */
	int index() default 0;

	/** The bean property; the field name when empty. */
	String propertyName() default "";

	/** The label; the property name when empty. */
	String value() default "";

	/**
	 * Shown as the editor's tooltip when non-empty. This applies to the check box, the text field
	 * and both combo box forms.
	 */
	String description() default "";

	/** Fixed choices, shown as a combo box. */
	String[] collection() default {};

	/** A public no-arg method returning the List of choices. */
	String collectionList() default "";

	/** A public method taking the field's value and returning a message, or null when valid. */
	String validation() default "";
}
