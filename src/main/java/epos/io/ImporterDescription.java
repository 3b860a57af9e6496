/*
 * Holds an importer's display text, read once from its plugin extension's parameters; IOManager
 * creates it for the extension whose class parameter names the importer's class.
 */
package epos.io;

import org.java.plugin.registry.Extension;

/**
 * Name, icon and description of an importer, read from its extension.
 */
public class ImporterDescription {
	protected String name;
	protected String icon;
	protected String description;

	/**
	 * The name parameter must exist; an absent icon or description simply leaves that field null.
	 */
	public ImporterDescription(Extension ext) {
		name = ext.getParameter("name").valueAsString();
		if (ext.getParameter("icon") != null)
			icon = ext.getParameter("icon").valueAsString();
		if (ext.getParameter("description") != null)
			description = ext.getParameter("description").valueAsString();
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getDescription() {
		return description;
	}
}
