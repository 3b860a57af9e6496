// Replacement for the de.unijena.bioinf.commons library, which is not available here: only the members this program calls.
package de.unijena.bioinf.commons.plugin.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One parameter of an {@link Extension}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Parameter {
	String id();

	String value();
}
