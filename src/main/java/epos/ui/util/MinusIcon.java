/*
 * Paints a black bar, centred vertically, across a square icon inside a margin.
 */
package epos.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A horizontal bar for remove buttons.
 */
class MinusIcon implements Icon {
	int size = 16, margin = 3, line = 4;

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(Color.BLACK);
		// With the defaults the bar spans x+3 to x+13 and y+6 to y+10.
		g.fillRect(x + margin, y + (size - line) / 2, size - 2 * margin, line);
	}

	public int getIconWidth() {
		return size;
	}

	public int getIconHeight() {
		return size;
	}
}
