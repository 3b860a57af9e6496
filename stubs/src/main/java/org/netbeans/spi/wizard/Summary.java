// Replacement for the wizard library (org.netbeans.spi.wizard, org.netbeans.api.wizard), which is not available here: only the members this program calls.
package org.netbeans.spi.wizard;

import java.awt.Component;

/**
 * What the wizard shows after finishing (a text, lines or a component) before it closes with the
 * result.
 */
public final class Summary {
	final Object content, result;

	private Summary(Object content, Object result) {
		this.content = content;
		this.result = result;
	}

	public static Summary create(String text, Object result) {
		return new Summary(text, result);
	}

	public static Summary create(String[] items, Object result) {
		return new Summary(items, result);
	}

	public static Summary create(Component component, Object result) {
		return new Summary(component, result);
	}
}
