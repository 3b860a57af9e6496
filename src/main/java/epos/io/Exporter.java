package epos.io;

import java.io.File;

/**
 * Writes data of type T to a file.
 */
public interface Exporter<T> {

	/**
	 * Writes data to target; any failure is passed on as an exception.
	 */
	void exportData(T data, File target) throws Exception;
}
