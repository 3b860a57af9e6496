package epos.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * A plus for add buttons: the horizontal bar of {@link MinusIcon} crossed by a vertical one.
 */
class PlusIcon extends MinusIcon {

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		super.paintIcon(c, g, x, y);
		g.setColor(Color.BLACK);
		// The vertical bar is drawn at (6, 3) with width 4 and height 10, crossing the horizontal
		// one at the centre.
		g.fillRect(x + (size - line) / 2, y + margin, line, size - 2 * margin);
	}
}
