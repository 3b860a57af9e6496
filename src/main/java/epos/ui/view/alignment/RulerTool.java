/*
 * Keeps the list of alignment rulers, lets the user enable, reorder and reposition them in a
 * table, and paints the enabled ones around the visible part of the alignment view. initialized
 * creates each ruler registered at the ruler extension point and turns the tool on. Turning it on
 * activates the inner renderer and reserves top and bottom space in the view through
 * setNameListSpace. The table model, the drag-and-drop provider, the position editor and the
 * renderer all share one ruler list, whose order is the stacking order when rulers share a side.
 * Any change to a ruler's state or order is followed by recomputing the margins and repainting.
 */
package epos.ui.view.alignment;

import de.unijena.bioinf.commons.plugin.ClassExtensionFactory;
import de.unijena.bioinf.commons.ui.dnd.DnDUtils;
import de.unijena.bioinf.commons.ui.dnd.TableDnDProvider;

import epos.ui.annotations.Component;
import epos.ui.view.ppane.AbstractRenderer;
import epos.ui.view.ppane.AbstractTool;
import epos.ui.view.ppane.ControlledUnit;
import epos.ui.view.ppane.PowerPane;
import epos.ui.view.ppane.Renderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;
import org.jdesktop.application.Action;

/**
 * Controls the Ruler elements in an alignment view.
 *
 * @see AlignmentView
 *
 *
 */
public class RulerTool extends AbstractTool<AlignmentView, AlignmentContent> {

    /**
     * Holds the toggle action's selected state. setEnabled fires a property change so the action
     * bound to this property follows changes made from code too.
     */
    private boolean enabled = false;
    private RulerRenderer renderer;
    private Insets sizes = new Insets(0,0,0,0);
    private JComponent mainPanel;
    /**
     * This is null until initialized runs. getRuler creates it lazily, while the other accessors
     * expect it to exist already.
     */
    private List<Ruler> ruler;

    /**
     * Needs the list created by initialized. A ruler whose isInitialyEnabled returns true is
     * switched on as it is added; the others keep the state they already had.
     */
    public void addRuler(Ruler r){
        ruler.add(r);
        sizes = null;
        if (r.isInitialyEnabled(this)){
            r.setEnabled(true);
        }
    }

    /**
     * Fake-method to add an action to toggle the ruler
     */
    @Action (selectedProperty ="enabled")
    public void enable() {}


    @Component (value = "Ruler", toggleAction = "enable")
    public JComponent getComponent(){
        // The panel is built once and cached, so later calls return the same table, bound to the
        // live ruler list.
        if (mainPanel==null){
            mainPanel = new JPanel();
            JTable table = new JTable(new RulerTableModel());
            table.setDefaultEditor(Ruler.Position.class, new PositionCellRenderer());
            table.setPreferredScrollableViewportSize(new Dimension(100, 100));
            mainPanel.setLayout(new BorderLayout());
            mainPanel.add(new JScrollPane(table));

            DnDUtils.enableDnD(new TableDnDProvider<Ruler>(table, 1){
                @Override
                public void setValues (List<Ruler> list){
                    // A drag reorders the table rows, and the new order replaces the list contents
                    // in place. On the next repaint the renderer stacks the rulers in the dragged
                    // order.
                    RulerTool.this.ruler.clear();
                    RulerTool.this.ruler.addAll(list);
                    getParentPP().getView().repaint();
                }
            }, table);
        }
        return mainPanel;
    }

    public void setEnabled(boolean enabled){
        boolean oldVal = this.enabled;
        this.enabled = enabled;
        firePropertyChange("enabled", oldVal, this.enabled);
        if (this.enabled){
            getParentPP().activateRenderer(getRulerRenderer());
            // Only the top and bottom sums are passed to the view.
            getParentPP().getView().setNameListSpace(getSizes().top, getSizes().bottom);
        } else {
            getParentPP().deactivateRenderer(getRulerRenderer());
            getParentPP().getView().setNameListSpace(0,0);
        }
    }

    @Override
    public void initialized(){
        super.initialized();
        // A fresh list is made on every call, so calling initialized again drops any rulers added
        // earlier.
        ruler = new ArrayList<Ruler>();

        try{
            // Each extension object is cast to Ruler. One failing creation or cast ends the loop,
            // and rulers added before the failure stay in the list.
            for (Object r : ClassExtensionFactory.createAll("epos.model.sequence@ruler")){
                addRuler((Ruler)r);
            }
        } catch(Exception e){
            Logger.getLogger(getClass()).error("Error while loading Ruler!", e);
        }

        // This runs last, so the margins that getSizes computes include every ruler enabled above.
        setEnabled(true);
    }

    protected Renderer<AlignmentView, AlignmentContent> getRulerRenderer(){
        // The renderer is created lazily and reused, so activateRenderer and deactivateRenderer
        // always receive the same object.
        if (renderer==null){
            renderer = new RulerRenderer();
        }
        return renderer;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Rebuilds the margins on each call by summing the enabled rulers: heights for top and bottom,
     * widths for left and right. Example: a 30-high logo at the bottom plus a 20-high ruler at the
     * top gives top 20 and bottom 30. A ruler with no position adds nothing.
     */
    public Insets getSizes(){
        sizes = new Insets(0,0,0,0);
        for (Ruler r : ruler){
            if (r.isEnabled()){
                if (r.getPosition()==Ruler.Position.Top){
                    sizes.top += r.getSize().height;
                } else if (r.getPosition()==Ruler.Position.Bottom){
                    sizes.bottom += r.getSize().height;
                } else if (r.getPosition()==Ruler.Position.Left){
                    sizes.left += r.getSize().width;
                } else if (r.getPosition()==Ruler.Position.Right){
                    sizes.right += r.getSize().width;
                }
            }
        }
        return sizes;
    }


    /**
     * The table model uses this so a row count can be asked for before initialization. A null list
     * triggers initialized, which also enables the tool.
     */
    protected List<Ruler> getRuler(){
        if (ruler==null){
            initialized();
        }
        return ruler;
    }

    /**
     * Edits the Position column with a combo box.
     */
    public class PositionCellRenderer extends DefaultCellEditor {

        public PositionCellRenderer(){
            super(new JComboBox());
        }

        /**
         * Refills the combo box for each edit with the positions the ruler in that row allows, so
         * a ruler can only be moved to a side it supports. delegate.setValue then preselects the
         * current position.
         */
        @Override
        public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
            ((JComboBox)editorComponent).setModel(new DefaultComboBoxModel(RulerTool.this.ruler.get(row).getPossiblePositions()));
            delegate.setValue(value);
            return editorComponent;
        }
    }


    /**
     * Three columns over the ruler list: the enabled flag as a checkbox, the ruler itself shown
     * through its toString (for example "Logo"), and its position.
     */
    class RulerTableModel extends AbstractTableModel {

        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            // Goes through getRuler so an uninitialized tool still reports its rows; the other
            // methods read the field directly.
            return getRuler().size();
        }

        @Override
        public Class<?> getColumnClass(int index){
            switch (index){
                case 0:
                    return Boolean.class;
                case 1:
                    return String.class;
                case 2:
                    return Ruler.Position.class;
            }
            return null;
        }

        @Override
        public String getColumnName(int index){
            switch (index){
                case 0:
                    return "Enabled";
                case 1:
                    return "Name";
                case 2:
                    return "Position";
            }
            return super.getColumnName(index);
        }

        public Object getValueAt(int row, int col){
            switch (col){
                case 0:
                    return ruler.get(row).isEnabled();
                case 1:
                    return ruler.get(row);
                case 2:
                    return ruler.get(row).getPosition();
            }
            return null;
        }

        @Override
        public boolean isCellEditable(int row, int col){
            // Only the enabled flag and the position can be edited. The name column and any other
            // index are read-only.
            switch (col){
                case 0:
                    return true;
                case 1:
                    return false;
                case 2:
                    return true;
            }
            return false;
        }

        @Override
        public void setValueAt(Object val, int row,int col){
            // Both edits change the margin sums, so getSizes is recomputed and passed to the view
            // before repainting. Other columns are ignored.
            switch (col){
                case 0:
                    ruler.get(row).setEnabled((Boolean)val);
                    getParentPP().getView().setNameListSpace(getSizes().top, getSizes().bottom);
                    getParentPP().getView().repaint();
                    break;
                case 2:
                    ruler.get(row).setPosition((Ruler.Position)val);
                    getParentPP().getView().setNameListSpace(getSizes().top, getSizes().bottom);
                    getParentPP().getView().repaint();
                    break;
            }
        }
    }


    /**
     * Paints each enabled ruler in list order, each into its own strip along one edge of the
     * visible rectangle. conflicts returns false, so this renderer can be active together with any
     * other unit.
     */
    class RulerRenderer extends AbstractRenderer<AlignmentView,AlignmentContent> {

        public RulerRenderer(PowerPane<AlignmentView,AlignmentContent> p){
            super(p);
        }

        public RulerRenderer(){
            this(RulerTool.this.getParentPP());
        }

        public boolean conflicts(ControlledUnit<AlignmentView,AlignmentContent> unit){
            return false;
        }

        public void disable(){
            // Turning the renderer off switches off the whole tool, which also clears the reserved
            // space.
            RulerTool.this.setEnabled(false);
        }

        public void render(Graphics g){
            Rectangle r = RulerTool.this.getParentPP().getView().getVisibleRect();
            Insets sizes = getSizes();
            // Running offsets: Top rulers start at the top of the visible area shifted right by
            // the left size, Bottom rulers grow upward from the bottom edge (yOffsets.bottom),
            // Right rulers grow leftward from the right edge (xOffsets.right).
            Insets xOffsets = new Insets(sizes.left,0,sizes.left,0);
            Insets yOffsets = new Insets(0,sizes.top,0,sizes.top);
            int w = r.width, h = r.height;
            // This is the absolute y of the visible bottom edge, so the bottom clips below add no
            // r.y. Example: with visible y 100, height 400 and two 30-high bottom rulers, the
            // first is drawn at 470 and the second at 440.
            yOffsets.bottom = RulerTool.this.getParentPP().getView().getVisibleRect().y+h;
            xOffsets.right=w;

            for (Ruler ruler : RulerTool.this.ruler){
                if (ruler.isEnabled()){
                    // Each ruler gets its own copy of the graphics, so its clip and translation
                    // cannot leak into the next ruler; the copy is disposed after drawing.
                    Graphics g2 = g.create();

                    if (ruler.getPosition()==Ruler.Position.Top){
                        // Top strips span the width between the left and right margins and stack
                        // downward by each ruler's height.
                        g2.clipRect(r.x+xOffsets.top, r.y+yOffsets.top, r.width-sizes.left-sizes.right, ruler.getSize().height);
                        g2.translate(r.x+xOffsets.top, r.y+yOffsets.top);
                        ruler.render(g2, RulerTool.this.getParentPP().getView());
                        yOffsets.top += ruler.getSize().height;

                    } else if (ruler.getPosition()==Ruler.Position.Left){
                        g2.clipRect(r.x+xOffsets.left, r.y+yOffsets.left, ruler.getSize().width, r.height-sizes.top-sizes.bottom);
                        g2.translate(r.x+xOffsets.left, r.y+yOffsets.left);
                        ruler.render(g2, RulerTool.this.getParentPP().getView());
                        yOffsets.left += ruler.getSize().width;

                    } else if (ruler.getPosition()==Ruler.Position.Bottom){
                        yOffsets.bottom -= ruler.getSize().height;
                        g2.clipRect(r.x+xOffsets.bottom, yOffsets.bottom, r.width-sizes.left-sizes.right, ruler.getSize().height);
                        g2.translate(r.x+xOffsets.bottom, yOffsets.bottom);
                        ruler.render(g2, RulerTool.this.getParentPP().getView());

                    } else if (ruler.getPosition()==Ruler.Position.Right){
                        // Right strips are taken from the right edge inward. Example: a width of
                        // 800 and a 20-wide ruler give x = r.x + 780.
                        xOffsets.right -= ruler.getSize().width;
                        g2.clipRect(r.x+xOffsets.right, r.y+yOffsets.right, ruler.getSize().width, r.height-sizes.top-sizes.bottom);
                        g2.translate(r.x+xOffsets.right, r.y+yOffsets.right);
                        ruler.render(g2, RulerTool.this.getParentPP().getView());
                    }
                    g2.dispose();
                }
            }
        }
    }
}
