package epos.ui.util;

import java.awt.FontMetrics;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class StringUtils {
	private static final String CLIP = "...";

	/**
	 * Cuts the string and appends "..." so that it fits into the available width.
	 */
	public static String clipString(JComponent c, FontMetrics fm, String string, int availTextWidth) {
		if (SwingUtilities.computeStringWidth(fm, string) <= availTextWidth)
			return string;
		// avail goes negative when "..." alone is wider than the space. Then n stays 0 and only
		// "..." is returned.
		int avail = availTextWidth - SwingUtilities.computeStringWidth(fm, CLIP);
		int n = 0;
		while (n < string.length() && SwingUtilities.computeStringWidth(fm, string.substring(0, n + 1)) <= avail)
			n++;
		return string.substring(0, n) + CLIP;
	}
}
