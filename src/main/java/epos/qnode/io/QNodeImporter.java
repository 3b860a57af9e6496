package epos.qnode.io;

import epos.io.Importer;
import epos.qnode.QNode;

import java.io.File;

/**
 * Base of the importers offered by the Import Data wizard: they read a file into new QNodes that
 * are not persisted yet.
 */
public abstract class QNodeImporter<T extends QNode> implements Importer<T> {
	private final Class<T> outputType;

	protected QNodeImporter(Class<T> outputType) {
		this.outputType = outputType;
	}

	public Class<T> getOutputType() {
		return outputType;
	}

	/** The file name without its extension, the name of the imported nodes. */
	static String baseName(File file) {
		// Only the last extension goes: "a.b.txt" gives "a.b", "data" stays "data", and ".cfg"
		// gives an empty name.
		return file.getName().replaceFirst("\\.[^.]*$", "");
	}
}
