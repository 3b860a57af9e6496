/*
 * Swing border base that keeps a mutable color and insets and leaves all drawing to the subclass's
 * paintBorder; it reports itself opaque, so each subclass is expected to fill its whole border
 * area.
 */
package epos.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Base class for borders that provides a way to directly
 * manage the border color and border insets.
 */
public abstract class AbstractBorder implements Border {
	protected Color color;
	protected Insets insets;
	
	public AbstractBorder() {
		this(new Insets(1,1,1,1), Color.black);
	}
	
	public AbstractBorder(Insets insets) {
		this(insets, Color.black);
	}
	public AbstractBorder(Insets insets, Color c) {
		this.insets = insets;
		this.color = c;
	}
	
	public abstract void paintBorder(Component component, Graphics g, int x,
			int y, int w, int h) ;
		

	@Override
	public boolean isBorderOpaque() {
		return true;
	}

	@Override
	public Insets getBorderInsets(Component component) {
		// Returns the stored Insets object itself, so changes a caller makes to it alter this
		// border's insets.
		return insets;
	}

	public Color getColor() 
	{
		return color;
	}

	public void setColor(Color color) 
	{
		this.color = color;
	}

	public Insets getInsets() 
	{
		return insets;
	}

	public void setInsets(Insets insets) 
	{
		this.insets = insets;
	}
}
