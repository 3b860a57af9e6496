/*
 * Paints two gray right-pointing notched arrowheads side by side, each outlined in a darker gray,
 * for use as a button icon.
 */
package epos.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;

/**
 * A simple Arrow icon for use in
 * buttons
 */
class ArrowIcon implements Icon {
	/**
	 * width and height size one arrowhead, ch is the length of each straight vertical edge and cw
	 * the x of the notch, so with the defaults the outline runs
	 * (0,0),(0,2),(3,3),(0,4),(0,6),(4,3).
	 */
	int width = 4, height = 6, ch = 2, cw = 3;

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(Color.GRAY);
		Polygon p = new Polygon();
		p.addPoint(x, y);
		p.addPoint(x, y + ch);
		p.addPoint(x + cw, y + height / 2);
		p.addPoint(x, y + height - ch);
		p.addPoint(x, y + height);

		p.addPoint(x + width, y + height / 2);
		g.fillPolygon(p);

		g.setColor(g.getColor().darker());
		g.drawPolygon(p);

		// 2nd
		x += 6;
		g.setColor(Color.GRAY);
		p = new Polygon();
		p.addPoint(x, y);
		p.addPoint(x, y + ch);
		p.addPoint(x + cw, y + height / 2);
		p.addPoint(x, y + height - ch);
		p.addPoint(x, y + height);

		p.addPoint(x + width, y + height / 2);
		g.fillPolygon(p);

		g.setColor(g.getColor().darker());
		g.drawPolygon(p);
	}

	public int getIconWidth() {
		return width + 6;
	}

	public int getIconHeight() {
		return height;
	}

}
