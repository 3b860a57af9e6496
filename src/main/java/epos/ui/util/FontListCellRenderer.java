/*
 * Renders list entries that are Font objects by passing them to the chosen Element, which sets the
 * cell's text and, for FAMILYNAME and FONTFACE, draws that text in the font itself as a preview.
 */
package epos.ui.util;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class FontListCellRenderer extends DefaultListCellRenderer {
	public enum Element {
		NAME {
			void fill(Font f, FontListCellRenderer cell) {
				cell.setText(f.getFontName());
			}
		},
		FAMILYNAME {
			void fill(Font f, FontListCellRenderer cell) {
				cell.setText(f.getFamily());
				cell.setFont(f);
			}
		},
		FONTFACE {
			void fill(Font f, FontListCellRenderer cell) {
				cell.setText(f.getFontName());
				cell.setFont(f);
			}
		};

		abstract void fill(Font f, FontListCellRenderer cell);
	}

	private Element element;

	public FontListCellRenderer(Element element) {
		this.element = element;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {

		// The base renderer sets colors, border and toString text first; fill then overrides text
		// and font, and non-Font values keep that default.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		if (value instanceof Font) {
			final Font font = (Font) value;
			element.fill(font, this);
		}

		return this;
	}
}
