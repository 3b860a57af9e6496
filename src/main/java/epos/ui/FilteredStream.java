package epos.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * Sends what is written to it to a logger, one line per log entry, and to the original stream
 * only when {@link EposUI#DELEGATE_STDSTREAMS} is set.
 */
public class FilteredStream extends OutputStream {
	public enum Level { DEBUG, INFO, WARN, ERROR }

	private final OutputStream original;
	private final Logger logger;
	private final org.apache.log4j.Level level;
	/**
	 * These are the bytes of the current line. toString decodes them with the platform charset, so
	 * a multi-byte character is decoded whole.
	 */
	private final ByteArrayOutputStream line = new ByteArrayOutputStream();
	/**
	 * Set while a line is logged: a console appender writing back into this stream goes to the
	 * original stream instead of looping.
	 */
	private boolean logging;

	public FilteredStream(OutputStream original, Logger logger, Level level) {
		this.original = original;
		this.logger = logger;
		this.level = org.apache.log4j.Level.toLevel(level.name());
	}

	@Override
	public synchronized void write(int b) throws IOException {
		// Bytes written while a line is being logged go only to the original stream and never into
		// line.
		if (logging || EposUI.DELEGATE_STDSTREAMS)
			original.write(b);
		if (logging)
			return;
		// Text after the last newline waits in line, and flush does not log it.
		if (b == '\n') {
			String s = line.toString();
			line.reset();
			// A CRLF ending is logged without the CR.
			if (s.endsWith("\r"))
				s = s.substring(0, s.length() - 1);
			logging = true;
			try {
				logger.log(level, s);
			} finally {
				logging = false;
			}
		} else
			line.write(b);
	}

	@Override
	public void flush() throws IOException {
		// Only the original stream is flushed, and a partial line stays buffered.
		original.flush();
	}
}
