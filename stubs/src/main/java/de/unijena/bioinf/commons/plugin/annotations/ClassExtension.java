// Replacement for the de.unijena.bioinf.commons library, which is not available here: only the members this program calls.
package de.unijena.bioinf.commons.plugin.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a class extension of the extension point with this unique id (plugin@point).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClassExtension {
	String value();
}
