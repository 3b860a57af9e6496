/*
 * Draws a black X, made as a plus-shaped polygon rotated 45 degrees, with a gray outline, into an
 * ARGB image on the first paint and reuses that cached image on every later paint.
 */
package epos.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

public class CrossIcon implements Icon {
	private int width, height;
	private int margin = 4;
	private int lineWidth = 4;
	private static double PI4 = Math.PI/4;
	
	private Image img;
	
	public CrossIcon() {
		this(16, 16);
	}
	
	public CrossIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public int getIconHeight() {
		return height;
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public void paintIcon(Component comp, Graphics g, int x, int y) {
		// The image is built once; width and height never change after construction, so the cached
		// image keeps matching the reported size.
		if (img == null)	{
			img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = (Graphics2D) img.getGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			int margLeft = 0, margTop = 0;
			int width = this.width-margin/2;
			int height = this.height-margin/2;
			
			width = width-margin/2;
			height = height-margin/2;
			
			margLeft = margLeft+margin/2;
			margTop = margTop+margin/2;
			// For the default 16x16 icon the inner area is 12 pixels starting at (2,2), so the
			// rotation centre is (8,8) and factor is 4, giving edges at 6, 10 and 14: a plus with
			// 4-pixel-wide arms spanning 2 to 14 on both axes.
			g2.rotate(PI4, margLeft + width / 2, margTop+height / 2);
			int factor = (int) (width/2.0 - lineWidth/2.0);
			int LineLeft = 1 * factor + margLeft;
			int LineRight = 2 * factor + margLeft;
			int LineMiddle = 3 * factor + margLeft;
			int LineBottom = 1 * factor + margLeft;
			int LineTop = 2 * factor + margLeft;
			int LineFlat = 3 * factor + margLeft;
			int pointX[] = { margLeft, LineLeft, LineLeft, LineRight, LineRight, LineMiddle, LineMiddle, LineRight, LineRight, LineLeft, LineLeft, margLeft, margLeft };
			int pointY[] = { LineBottom, LineBottom, margTop, margTop, LineBottom, LineBottom, LineTop, LineTop, LineFlat, LineFlat, LineTop, LineTop, LineBottom };
			Polygon crossPolygon = new Polygon(pointX, pointY, pointX.length);
			g2.setColor(Color.BLACK);
			g2.fill(crossPolygon);

			// The outline reuses those coordinates with the left and top edges of the plus moved
			// one pixel outward, and is stroked after the fill so it lies over it.
			factor = (int) (width/2.0 - lineWidth/2.0);
			LineLeft = 1 * factor + margLeft-1;
			LineRight = 2 * factor + margLeft;
			LineMiddle = 3 * factor + margLeft;
			LineBottom = 1 * factor + margLeft-1;
			LineTop = 2 * factor + margLeft;
			LineFlat = 3 * factor + margLeft;
			pointX = new int[] { margLeft-1, LineLeft, LineLeft, LineRight, LineRight, LineMiddle, LineMiddle, LineRight, LineRight, LineLeft, LineLeft, margLeft-1, margLeft-1 };
			pointY = new int[] { LineBottom, LineBottom, margTop-1, margTop-1, LineBottom, LineBottom, LineTop, LineTop, LineFlat, LineFlat, LineTop, LineTop, LineBottom };
			Polygon shadow = new Polygon(pointX, pointY, pointX.length);
			g2.setColor(Color.GRAY);
			g2.draw(shadow);
			
			g2.dispose();
		}
		g.drawImage(img, x, y, comp);
	}

}
