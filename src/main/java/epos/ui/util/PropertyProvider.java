package epos.ui.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is needed because PropertyProviderController reads this annotation
 * reflectively. Only the first provider getter is ever used, and it must be public and take no
 * arguments.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface PropertyProvider {

	/**
	 * The title of a wizard page that holds the propertyprovider.
	 * @return
	 * 		a title for the pages containing properties provided
	 */
	public String value() default "Configure";
	
	/**
	 * A propertyProvider offers a way to apply different property-layouts
	 * if a dependent field changes its value. For example one could give the user
	 * on configure possibly different ways to configure. The provider specifies getter
	 * methods that are checked for not-null values. If the object returned by the getter
	 * contains Property-Annotations in its fields, these properties are provided appending
	 * a new wizardpage to the still-in-progress wizard.
	 * 
	 * If no getters are specified, the object itself is checked for properties.
	 * 
	 * @return an array containing getter-methods of dependent fields
	 */
	public String[] provider() default {};
	
	/**
	 * This string is shown in the treeview above the panel
	 */
	public String description() default "";
	
}
