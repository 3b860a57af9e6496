/*
 * Swing list model over fonts that FontDialog shows for a collection and edits through addFont and
 * removeFont. Adding or replacing fonts resorts them by family name; removing keeps the order, so
 * it needs no resort.
 */
package epos.ui.util;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.AbstractListModel;

class FontModel extends AbstractListModel {
	protected ArrayList<Font> fonts = new ArrayList<Font>();
	/**
	 * Compares family names only; Collections.sort is stable, so faces of one family keep their
	 * relative order.
	 */
	private static Comparator<Font> comparator = new Comparator<Font>(){

		public int compare(Font font1, Font font2) {
			
			return font1.getFamily().compareTo(font2.getFamily());
		}};

	public FontModel() {
	}
	
	public void setFonts(Font[] newFonts){
		fonts.clear();
		for (int i = 0; i < newFonts.length; i++) {
			fonts.add(newFonts[i]);
		}
		resort();
		fireContentsChanged(this, 0, getSize());
	}
	
	public boolean containsFont(Font font){
		return fonts.contains(font);
	}

	/**
	 * Keeps the array's order; sorting happens only on a later setFonts or addFont.
	 */
	public FontModel(Font[] aFonts) {
		this();
		if (aFonts != null) {
			for (Font aFont : aFonts) {
				fonts.add(aFont);
			}
		}
		fireContentsChanged(this, 0, getSize());
	}

	public void addFont(Font font) {
		fonts.add(font);
		resort();
		fireContentsChanged(this, 0, getSize());
	}

	public void removeFont(Font font) {
		fonts.remove(font);
		fireContentsChanged(this, 0, getSize());
	}

	public Object getElementAt(int index) {
		return fonts.get(index);
	}

	public int getSize() {
		return fonts.size();
	}

	private void resort() {
		Collections.sort(fonts, comparator);
	}
}
