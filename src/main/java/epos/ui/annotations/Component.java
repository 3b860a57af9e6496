package epos.ui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as one that
 * generates components.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Component {
	/**
	 * The name of the component
	 */
	String value() default "";
	/**
	 * The Name of a toggle action which will set this to "selected"
	 */
	String toggleAction() default "";
}
