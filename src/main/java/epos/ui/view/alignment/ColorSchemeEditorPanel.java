/*
 * Shows a color scheme as a two-column table of keys and colors inside a scroll pane. The table
 * model reads and writes the scheme by row index, the renderer paints color cells as swatches, and
 * the editor opens a modal color chooser whose result is written back through the scheme's
 * setColor. The scheme is fixed at construction.
 */
package epos.ui.view.alignment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * An editor for colorschemes as a table
 */
public class ColorSchemeEditorPanel extends JPanel {

    private ColorScheme scheme;
    private JTable table;
    private JCheckBox rnaBox, dnaBox, protBox;

    public ColorSchemeEditorPanel() {
        // With no scheme the table model reports zero rows, which gives an empty table.
        this(null);
    }

    public ColorSchemeEditorPanel(ColorScheme scheme) {
        this.scheme = scheme;
        init();
    }

    private void init() {
        // The model is built once around the scheme passed to the constructor; rows follow the
        // scheme's sorted key order, so each row number maps to a key through getKey.
        table = new JTable(new SchemeTableModel(scheme));
        table.setDefaultRenderer(Color.class, new ColorRenderer());
        table.setDefaultEditor(Color.class, new ColorCellEditor());

        rnaBox = new JCheckBox("RNA");
        dnaBox = new JCheckBox("DNA");
        protBox = new JCheckBox("Protein");

        //layout
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    class ColorRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            // The default renderer first sets selection, focus and text; for a Color value the
            // background then becomes the color itself and the text is cleared, so the cell shows
            // a plain swatch instead of the Color's toString.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            if (value instanceof Color) {
                setBackground((Color) value);
                setText("");
            }
            return this;
        }
    }

    class SchemeTableModel extends AbstractTableModel {

        private ColorScheme scheme;

        public SchemeTableModel(ColorScheme scheme) {
            this.scheme = scheme;
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            switch (col) {
                case 1:
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public Class<?> getColumnClass(int col) {
            switch (col) {
                case 0:
                    return String.class;
                case 1:
                    return Color.class;
                default:
                    return null;
            }
        }

        @Override
        public String getColumnName(int col) {
            switch (col) {
                case 0:
                    return "Character";
                case 1:
                    return "Color";
                default:
                    return null;
            }
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            if (scheme == null) return 0;
            else return scheme.getSize();
        }

        public Object getValueAt(int row, int col) {
            if (scheme == null) return null;
            switch (col) {
                case 0:
                    return scheme.getKey(row);
                case 1:
                    return scheme.getColor(row);
                default:
                    return null;
            }
        }

        public void setScheme(ColorScheme scheme) {
            this.scheme = scheme;
        }


        @Override
        public void setValueAt(Object value, int row, int col) {
            // A color edit writes through setColor on the same row index; with a null scheme the
            // row count is zero, so no edit reaches this point.
            if (col == 1) {
                scheme.setColor(row, (Color) value);
            } else super.setValueAt(value, row, col);
        }
    }

    /**
     * The editor is a button: clicking it opens a modal color chooser, and closing the dialog
     * stops editing, so JTable reads getCellEditorValue and passes that value to setValueAt.
     */
    class ColorCellEditor extends AbstractCellEditor
            implements TableCellEditor, ActionListener {
        Color currentColor;
        JButton button;
        JColorChooser colorChooser;
        JDialog dialog;
        protected static final String EDIT = "edit";

        public ColorCellEditor() {
            button = new JButton();
            button.setActionCommand(EDIT);
            button.addActionListener(this);
            button.setBorderPainted(false);

            //Set up the dialog that the button brings up.
            colorChooser = new JColorChooser();
            // This editor is also the OK handler; the OK action's command is not EDIT, so it lands
            // in the else branch of actionPerformed and takes the chosen color.
            dialog = JColorChooser.createDialog(button,
                    "Pick a Color",
                    true,  //modal
                    colorChooser,
                    this,  //OK button handler
                    null); //no CANCEL button handler
        }

        public void actionPerformed(ActionEvent e) {
            if (EDIT.equals(e.getActionCommand())) {
                //The user has clicked the cell, so
                //bring up the dialog.
                button.setBackground(currentColor);
                colorChooser.setColor(currentColor);
                // The dialog is modal, so this call blocks until it closes; on cancel currentColor
                // is unchanged and the old color is written back.
                dialog.setVisible(true);

                fireEditingStopped(); //Make the renderer reappear.

            } else { //User pressed dialog's "OK" button.
                currentColor = colorChooser.getColor();
            }
        }

        //Implement the one CellEditor method that AbstractCellEditor doesn't.
        public Object getCellEditorValue() {
            return currentColor;
        }

        //Implement the one method defined by TableCellEditor.
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column) {
            // Keeps the cell's current color, so the chooser opens on it and a cancelled dialog
            // returns it unchanged.
            currentColor = (Color) value;
            button.setBackground(currentColor);
            return button;
        }
    }
}
