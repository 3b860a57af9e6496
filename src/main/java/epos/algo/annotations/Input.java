/*
 * Declares a runtime-retained method annotation describing an algorithm input: its label,
 * description, allowed count range (one by default), whether it may be omitted, and the accepted
 * QNode subtype.
 */
package epos.algo.annotations;

import epos.qnode.QNode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to define an algorithm input.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Input {
	String value() default "";
	String name() default "";
	String description() default "";
	int minSize() default 1;
	int maxSize() default 1;
	boolean optional() default false;
	Class<? extends QNode> type() default QNode.class;
}
