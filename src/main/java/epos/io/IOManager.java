package epos.io;

import de.unijena.bioinf.commons.plugin.ManagerPlugin;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.java.plugin.registry.Extension;

/**
 * Knows the importers and exporters registered at the extension points "Importer" and "Exporter"
 * (parameters class, name, description, icon, inputType, outputType).
 */
public class IOManager extends ManagerPlugin {
	private static Logger log = Logger.getLogger(IOManager.class);

	protected void startManager() throws Exception {
		log.info("Starting IO-Manager");
	}

	protected void stopManager() throws Exception {
		log.info("Stopping IO-Manager");
	}

	/** New instances of the importers reading input and giving something assignable to output. */
	public List<Importer> getImporter(Class<?> input, Class<?> output) {
		return (List) create("Importer", input, output);
	}

	/** New instances of the exporters taking input and giving something assignable to output. */
	public List<Exporter> getExporter(Class<?> input, Class<?> output) {
		return (List) create("Exporter", input, output);
	}

	/** New instances of the exporters taking input, whatever they write. */
	public List<Exporter> getExporterFor(Class<?> input) {
		return (List) create("Exporter", input, Object.class);
	}

	public ImporterDescription getImporterDescription(Importer importer) {
		Extension ext = extensionOf("Importer", importer);
		// Returns null when no registered extension names the class of the importer.
		return ext == null ? null : new ImporterDescription(ext);
	}

	public ExporterDescription getExporterDescription(Exporter exporter) {
		Extension ext = extensionOf("Exporter", exporter);
		return ext == null ? null : new ExporterDescription(ext);
	}

	/**
	 * The input matches when one of the registered and the asked type is assignable to the other, so
	 * an exporter of any kind of QNode is found for QNode.
	 */
	private List<Object> create(String point, Class<?> input, Class<?> output) {
		List<Object> ret = new ArrayList<Object>();
		for (Extension ext : getManager().getRegistry().getExtensionPoint(getDescriptor().getId(), point).getConnectedExtensions()) {
			try {
				ClassLoader cl = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor());
				// Types are loaded with the class loader of the declaring plugin, so classes of
				// that plugin resolve.
				Class<?> in = Class.forName(ext.getParameter("inputType").valueAsString(), true, cl);
				Class<?> out = Class.forName(ext.getParameter("outputType").valueAsString(), true, cl);
				// Unlike the input, the output is matched one way only: the registered type must
				// be assignable to the asked one.
				if ((in.isAssignableFrom(input) || input.isAssignableFrom(in)) && output.isAssignableFrom(out)) {
					// Each match gets a new instance from its no-argument constructor.
					ret.add(Class.forName(ext.getParameter("class").valueAsString(), true, cl).getDeclaredConstructor().newInstance());
				}
			} catch (Exception e) {
				// Any failure is logged and that extension is skipped, so the list may be empty
				// but is never null.
				log.error("Error while creating an instance for " + ext, e);
			}
		}
		return ret;
	}

	private Extension extensionOf(String point, Object o) {
		for (Extension ext : getManager().getRegistry().getExtensionPoint(getDescriptor().getId(), point).getConnectedExtensions()) {
			// Matching is by exact class name, so an instance of a subclass is not found, and the
			// first matching extension wins.
			if (ext.getParameter("class").valueAsString().equals(o.getClass().getName()))
				return ext;
		}
		return null;
	}
}
