/*
 * Declares a runtime-retained method annotation describing an algorithm output by value, name and
 * description, each empty unless set.
 */
package epos.algo.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to define an algorithm output.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Output {
	String value() default "";
	String name() default "";
	String description() default "";
}
