package epos.io;

import java.io.File;

/**
 * Reads data of type T from a file.
 */
public interface Importer<T> {

	/**
	 * One file may yield several objects, which are returned together as an array.
	 */
	T[] importData(File file) throws Exception;

	Class<T> getOutputType();
}
