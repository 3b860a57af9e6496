package epos.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The font dialog as a user works it: collections, families, sizes and style. */
public class FontDialogTest {

	/** The components of the given type below c, in the order they were added. */
	private static <T> List<T> find(Container c, Class<T> type, List<T> out) {
		// Depth first; the children of a component that matches type are not searched.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				out.add(type.cast(k));
			else if (k instanceof Container)
				find((Container) k, type, out);
		}
		return out;
	}

	@Test
	public void theChosenFontAndSizeStay() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			FontDialog d = new FontDialog();
			// By use: list 0 holds collections, list 1 families and list 2 sizes.
			List<JList> lists = find(d.pane, JList.class, new ArrayList<JList>());
			JSpinner size = find(d.pane, JSpinner.class, new ArrayList<JSpinner>()).get(0);
			JCheckBox bold = find(d.pane, JCheckBox.class, new ArrayList<JCheckBox>()).get(0);
			// a family, then another collection: the family stays, and its style still changes
			lists.get(1).setSelectedIndex(0);
			Font chosen = d.getFont();
			lists.get(0).setSelectedIndex(lists.get(0).getModel().getSize() - 1);
			assertEquals(chosen, d.getFont());
			bold.doClick();
			assertTrue(d.getFont().isBold());
			// sizes past the slider's end, typed or picked from the list
			size.setValue(100);
			assertEquals(100, d.getFont().getSize());
			// The spinner keeps 100 rather than clamping it to the slider's range.
			assertEquals(100, size.getValue());
			// false: select without scrolling the list.
			lists.get(2).setSelectedValue(96, false);
			assertEquals(96, d.getFont().getSize());
			// Size changes never alter the chosen family.
			assertEquals(chosen.getFamily(), d.getFont().getFamily());
		});
	}
}
