/*
 * Builds a wizard page that lists the importers the IOManager returns for File input and QNode
 * output, and records the one the user picks in the wizard settings map. The page is built lazily
 * on the first createPanel call for PAGE_KEY, which stores the controller and settings before init
 * runs, because init and the selection listener both use them. init fills the descriptions map,
 * drops the project importer, sorts the rest and wires a single-selection list whose listener
 * keeps KEY_IMPORTER and the wizard problem in step. The inner renderer reads descriptions back
 * through its page reference to draw each row.
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.io.IOManager;
import epos.io.Importer;
import epos.io.ImporterDescription;
import epos.qnode.QNode;
import epos.ui.util.AbstractBorder;
import epos.ui.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.border.DropShadowBorder;
import org.netbeans.spi.wizard.WizardController;
import org.netbeans.spi.wizard.WizardPanelProvider;

public class SelectImporterPanel extends WizardPanelProvider {

    public static final String PAGE_KEY = "importerSelectionPage";

    public static final String KEY_IMPORTER = "importerSelection";

    /**
     * Filled in init and read by ImporterCellRenderer on every row it paints; importers without a
     * description get no entry, so the renderer falls back to their toString.
     */
    public Map<Importer, ImporterDescription> descriptions = new HashMap<Importer, ImporterDescription>();

    protected JList list;

    protected JPanel panel;

    /**
     * Reassigned on every createPanel call; the listeners read this field and settings when an
     * event fires, so they always use the latest pair.
     */
    private WizardController controller;

    private Map settings;

    public SelectImporterPanel() {
        super("Importer Selection", PAGE_KEY, "Select an importer");
    }

    private void init() {

        IOManager manager = IOManager.getInstance(IOManager.class);
        List<Importer> available = manager.getImporter(File.class, QNode.class);
        for (Importer i : available) {
            ImporterDescription d = manager.getImporterDescription(i);
            // Null descriptions are skipped so the map never holds a null value.
            if (d != null) {
                descriptions.put(i, d);
            }
        }

        // Copying into a Vector means the removal and sort below change only this copy, not the
        // list the manager returned.
        Vector importers = new Vector(available);

        // the project importer is not offered in this selection
        for (Importer i : (Vector<Importer>) importers) {
            // The break matters: continuing the for-each loop after remove would normally throw
            // ConcurrentModificationException. It also means only the first matching importer is
            // removed.
            if (i.getClass().getName().equals("epos.qnode.io.ProjectImporter")) {
                importers.remove(i);
                break;
            }
        }

        // Orders by the simple name of each importer's output type, ignoring case, so an output
        // type named "tree" sorts after one named "Alignment"; equal names keep their relative
        // order because Collections.sort is stable.
        Collections.sort(importers, new Comparator<Importer<QNode>>() {

            public int compare(Importer<QNode> o1, Importer<QNode> o2) {
                return o1.getOutputType().getSimpleName().compareToIgnoreCase(o2.getOutputType().getSimpleName());
            }
        });

        list = new JList(importers);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new ImporterCellRenderer(this));
        list.setName(KEY_IMPORTER);
        list.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // A selected index of -1 means the selection was cleared.
                if (list.getSelectedIndex() >= 0) {
                    // Clearing the problem lets the wizard move on; the chosen importer is then
                    // what later pages find under KEY_IMPORTER.
                    controller.setProblem(null);
                    Importer i = (Importer) list.getSelectedValue();
                    settings.put(KEY_IMPORTER, i);
                } else {
                    settings.remove(KEY_IMPORTER);
                    controller.setProblem("Please select an importer");
                }

            }
        });

        list.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                // A double-click only scrolls the clicked row into view; locationToIndex gives -1
                // on an empty list, which is mapped to null and ignored.
                if (e.getClickCount() == 2) {
                    int index = list.locationToIndex(e.getPoint());
                    Object o = index < 0 ? null : list.getModel().getElementAt(index);
                    if (o != null) {
                        list.ensureIndexIsVisible(index);
                    }
                }
            };
        });

        JLabel label = new JLabel("Please select an importer.");

        panel = new JPanel();
        // One growing column; rows are the label, a 10dlu gap and the list, which takes all
        // remaining height.
        panel.setLayout(new FormLayout("f:d:g", "p, 10dlu, f:d:g"));
        CellConstraints constraints = new CellConstraints();

        panel.add(label, constraints.xy(1, 1));
        panel.add(new JScrollPane(list), constraints.xy(1, 3));

        panel.setPreferredSize(new Dimension(450, 300));

        // Nothing is selected when the page is first built, so the wizard is blocked until the
        // user picks an importer.
        controller.setProblem("Please select an importer");
    }

    @Override
    protected JComponent createPanel(WizardController controller, String id, Map settings) {
        this.controller = controller;
        this.settings = settings;
        // Any other page id yields null; for PAGE_KEY the cached panel is returned, so the
        // selection survives going back and forth.
        if (id.equals(PAGE_KEY)) {
            if (panel == null) {
                init();
            }
            return panel;
        }
        return null;
    }

    /**
     * One instance is reused for every row: each call to getListCellRendererComponent resets the
     * labels and border and returns the same panel.
     */
    class ImporterCellRenderer extends JPanel implements ListCellRenderer {

        public JLabel icon;

        public JLabel name;

        public JEditorPane description;

        private SelectImporterPanel page;

        protected Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        protected DropShadowBorder dropShadow = new DropShadowBorder();

        public ImporterCellRenderer(SelectImporterPanel page) {
            super();
            this.page = page;

            setBackground(Color.WHITE);
            setBorder(dropShadow);

            icon = new JLabel();
            icon.setFocusable(false);
            icon.setOpaque(false);

            name = new JLabel();
            name.setFocusable(false);
            name.setFont(Font.decode("Arial-Bold-12"));
            name.setOpaque(false);
            // The 1-pixel bottom inset leaves room for a line drawn in the border's inherited
            // color under the name text.
            name.setBorder(new AbstractBorder(new Insets(0, 0, 1, 0)) {

                @Override
                public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
                    Color temp = g.getColor();
                    g.setColor(color);
                    g.drawLine(x - 1, y + h - 1, x + w - 3, y + h - 1);
                    g.setColor(temp);
                }
            });

            description = new JEditorPane();
            description.setEditable(false);
            description.setFocusable(false);
            description.setOpaque(false);
            description.setFont(Font.decode("Arial-Plain-12"));

            // Columns are a 2dlu margin, a centred 40px icon column, a 1px gap, a growing text
            // column and a 2dlu margin; rows are a margin, a 15px name row, a 30px description row
            // and a 4dlu margin. The icon spans both text rows.
            setLayout(new FormLayout(
                    "2dlu, c:40px, 1px, f:p:g, 2dlu",
                    "2dlu, 15px, 30px, 4dlu"));

            CellConstraints c = new CellConstraints();
            add(icon, c.xywh(2, 2, 1, 2));
            add(name, c.xy(4, 2));
            add(description, c.xy(4, 3));
        }

        /**
         * Set on each render call and read by paintComponent, which runs right after, so it always
         * matches the row being painted.
         */
        private Color rowBackground;

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {

            if (isSelected) {
                rowBackground = list.getSelectionBackground();
                setBorder(dropShadow);
            } else {
                rowBackground = list.getBackground();
                setBorder(noFocusBorder);
            }
            setEnabled(list.isEnabled());

            Importer i = (Importer) value;

            ImporterDescription desc = page.descriptions.get(i);

            // Every field is set in both branches because the component is reused; otherwise a row
            // without a description would show the previous row's icon or text.
            if (desc != null) {

                name.setText(desc.getName());

                if (desc.getIcon() != null) {
                    icon.setIcon(ResourceManager.getIcon(desc.getIcon()));
                } else {
                    icon.setIcon(null);
                }

                if (desc.getDescription() != null) {
                    description.setText(desc.getDescription());
                } else {
                    description.setText("");
                }
            } else {
                name.setText(i.toString());
                description.setText("");
                icon.setIcon(null);
            }

            return this;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            
            Color temp = g.getColor();
            g.setColor(rowBackground);
            // Fills from 3px left of and 1px above the icon, over the width less 10 and the height
            // less 7; for a 400-pixel-wide cell the fill is 390 pixels wide. The non-opaque labels
            // are painted on top, so the row colour shows through them.
            g.fillRect(icon.getX() - 3, icon.getY() - 1, this.getWidth() - 10, this.getHeight() - 7);
            g.setColor(temp);
        }

    }

}
