package epos.qnode.io;

import java.io.File;

/**
 * Holds the folder for temporary files of the workspace.
 */
public class TempFileHandler {
	private static File tempDir;

	/** Sets the folder and creates it when missing. */
	public static void setTempDir(File dir) {
		// The folder is stored even when mkdirs cannot create it.
		dir.mkdirs();
		tempDir = dir;
	}

	public static File getTempDir() {
		// This is null until setTempDir has run.
		return tempDir;
	}
}
