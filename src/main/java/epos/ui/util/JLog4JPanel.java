package epos.ui.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 
 A panel class to display log4j log contents in a text field.
 
 */
public class JLog4JPanel extends JPanel {

	private static Category root = Category.getRoot();

	private WriterAppender appender;
	private PatternLayout layout;

	private final int MAXLINES = 1000;
	private JScrollPane pane = new JScrollPane();

	private JTextArea textarea = new JTextArea();
	private LogWriter writer = new LogWriter(this);

	public JLog4JPanel() {
		// The appender takes layout before it is assigned, so setLayout below supplies the real
		// one.
		appender = new WriterAppender(layout, writer);
		Appender app = root.getAppender("A1");
		// Copies the pattern of the root appender named A1 when one exists, so the panel matches
		// that output and setFormat leaves A1 alone. Otherwise it uses a short time-stamped pattern.
		if (app==null){
			layout = new PatternLayout("%d{HH:mm} [%-5p] %-2c - %m%n");
		}else
			layout = new PatternLayout(((PatternLayout) app.getLayout()).getConversionPattern());
		appender.setLayout(layout);
		setLayout(new BorderLayout());
		textarea.setEditable(false);
		textarea.setFont(new Font("Courier", textarea.getFont().getStyle(), 10));
		add(pane, BorderLayout.CENTER);
		pane.getViewport().add(textarea, null);
		root.addAppender(appender);
	}

	public void append(String s) {
		textarea.append(s);
		// Once the area exceeds 1000 lines, the oldest lines are cut from the start.
		if (textarea.getLineCount() > MAXLINES) {
			try {
				textarea.getDocument().remove(0, textarea.getLineStartOffset(textarea.getLineCount() - MAXLINES));
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
		// Scrolls to the bottom so the newest entry stays visible.
		Dimension dim = textarea.getSize();
		pane.getViewport().setViewPosition(new Point(0, dim.height));
	}

	public Appender getAppender() {
		return appender;
	}

	public void setFormat(String string) {
		layout.setConversionPattern(string);
	}

	/**
	 * Forwards every write into the text area on the event thread. There is no buffer, so flush
	 * and close have nothing to do.
	 */
	private class LogWriter extends Writer {

		private JLog4JPanel logpanel;

		public LogWriter(JLog4JPanel logpanel) {
			this.logpanel = logpanel;
		}

		public void close() throws IOException {
		}

		public void flush() throws IOException {
		}

		public void write(final String str) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					logpanel.append(str);
				}
			});
		}

		public void write(char[] chars, int offset, int length) throws IOException {
			write(String.valueOf(chars, offset, length));
		}

	}
}
