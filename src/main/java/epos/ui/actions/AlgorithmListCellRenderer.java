/*
 * Renders an Algorithm list entry as a panel with a bold name and, under it, a smaller
 * description, both looked up from the shared AlgorithmManager. One panel instance is reconfigured
 * and returned for every cell. Its background follows the list's selection colors, and the
 * description is clipped when it is wider than its label.
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.algo.Algorithm;
import epos.algo.AlgorithmManager;
import epos.ui.util.AbstractBorder;
import epos.ui.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class AlgorithmListCellRenderer extends JPanel implements
		ListCellRenderer {
	protected JLabel name;
	protected JLabel description;
	
	protected AlgorithmManager manager;

	public AlgorithmListCellRenderer() {
		super();
		name = new JLabel();
		// Font.decode takes name-style-size.
		name.setFont(Font.decode("Arial-BOLD-11"));
		description = new JLabel();
		description.setFont(Font.decode("Arial-Plain-10"));
		// Draws a one-pixel black line along the bottom of the name label, separating it from the
		// description.
		name.setBorder(new AbstractBorder() {
			public void paintBorder(Component c, Graphics g, int x, int y,
					int width, int height) {
				g.setColor(Color.black);
				g.drawLine(x, y + height - 1, x + width, y + height - 1);
			}
			
		});
		setBorder(new EmptyBorder(2,2,2,2));

		// Columns are a growing content column between 2dlu margins; rows are margin, name, gap,
		// growing description row, margin.
		setLayout(new FormLayout("2dlu,f:d:g,2dlu", "2dlu,f:d, 2dlu, f:d:g, 2dlu"));
		CellConstraints cc = new CellConstraints();
		// The name spans the content column and the right margin.
		add(name, cc.xyw(2, 2, 2));
		add(description, cc.xy(2, 4));
		manager = AlgorithmManager.getInstance(AlgorithmManager.class);
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Values must be Algorithm instances; anything else fails the cast.
		Algorithm algorithm = (Algorithm) value;
		if (isSelected) {
			if(list != null)setBackground(list.getSelectionBackground());
		} else {
			if(list != null) setBackground(list.getBackground());
		}
		name.setText( manager.getAlgorithmName(algorithm));
		final String desc = manager.getAlgorithmDescription(algorithm);
		description.setText(desc != null ? desc : "No description available");
		// A width of 0 means the label has not been laid out, so no clipping happens then.
		// Otherwise the text is cut to fit 5 pixels less than the label; for example, a 260-pixel
		// text in a 200-pixel label is clipped to 195.
		if (SwingUtilities.computeStringWidth(description.getFontMetrics(description.getFont()),description.getText()) > description.getWidth() && description.getWidth() != 0) {
			description.setText(StringUtils.clipString(description, description.getFontMetrics(description.getFont()), description.getText(), description.getWidth()
					- 5));

		}

		this.revalidate();
		return this;
	}

}
