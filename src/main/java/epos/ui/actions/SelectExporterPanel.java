/*
 * Supplies the exporter-selection step of a wizard. On the first request it loads each exporter
 * the IOManager offers for QNode, caches their descriptions and shows them in a sorted
 * single-selection list drawn by a card-style renderer. A selection writes the chosen exporter
 * into the wizard settings under KEY_EXPORTER and clears the wizard problem. An empty selection
 * removes the key and sets the problem again, which stops the wizard from moving on. createPanel
 * stores the controller and settings before init runs, and init and the listeners depend on that
 * order.
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.io.Exporter;
import epos.io.ExporterDescription;
import epos.io.IOManager;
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

public class SelectExporterPanel extends WizardPanelProvider {
    
    //WizardPanel Stuff
    public static final String PAGE_KEY = "exporterSelectionPage";
    /**
     * Settings key that holds the selected Exporter; it is also the list's component name.
     */
    public static final String KEY_EXPORTER = "exporterSelection";

    //Data Objects
    public Map<Exporter,ExporterDescription> descriptions = new HashMap<Exporter,ExporterDescription>();
    
    //Panel related variables
    protected JList list;
    protected JPanel panel;
    /**
     * Set by each createPanel call and used by init and by the selection listener afterwards.
     */
    private WizardController controller;
    private Map settings;
 
    public SelectExporterPanel(){
        super("Exporter Selection", PAGE_KEY, "Select an exporter");
    }

    /**
     * Runs only on the first createPanel call for PAGE_KEY and needs controller and settings to be
     * set already.
     */
    private void init(){
        IOManager io = IOManager.getInstance(IOManager.class);
        List<Exporter> exporters = io.getExporterFor(QNode.class);
        //read out the ExporterDescriptions
        for(Exporter e : exporters){
            ExporterDescription d = io.getExporterDescription(e);
            // Exporters without a description stay in the list but not in this map; the renderer
            // falls back to toString for them.
            if(d != null){
                descriptions.put(e, d);
            }
        }
        //Sort a local copy of the list by class name
        Vector<Exporter> sorted = new Vector<Exporter>(exporters);
        // Sorts a Vector copy, so the list from IOManager keeps its order; the key is the class
        // name, e.g. com.a.B sorts before com.a.C.
        Collections.sort(sorted, new Comparator<Exporter>(){
            public int compare(Exporter o1, Exporter o2) {
                return o1.getClass().getName().compareTo(o2.getClass().getName());
            }
        });
        
		list = new JList(sorted);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new ExporterCellRenderer(this));
		list.setName(KEY_EXPORTER);
  
		list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
            	// getSelectedIndex is -1 when nothing is selected; the problem text then stops the
            	// wizard from moving on.
            	if(list.getSelectedIndex() >= 0){
            		controller.setProblem(null);
            		Exporter ex = (Exporter) list.getSelectedValue();
            		settings.put(KEY_EXPORTER, ex);
            		
            	}else{
            		settings.remove(KEY_EXPORTER);
            		controller.setProblem("Please select an exporter");
            	}
            }
        });
        
		list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    // Double-click detected
                    int index = list.locationToIndex(evt.getPoint());
                    // locationToIndex returns -1 for an empty list; a double-click on a row only
                    // scrolls that row fully into view.
                    Object item = index < 0 ? null : list.getModel().getElementAt(index);
                    if(item != null)
                    	list.ensureIndexIsVisible(index);
                }
            }
        });
		
        JLabel label = new JLabel("Please select an exporter.");

        panel = new JPanel();
        panel.setLayout(new FormLayout("f:d:g", "p, 10dlu, f:d:g"));
        CellConstraints cc=new CellConstraints();

        panel.add(label,cc.xy(1, 1));
        panel.add(new JScrollPane(list),cc.xy(1, 3));
        panel.setPreferredSize(new Dimension(450,300));

        // The page starts with a problem set because nothing is selected yet; the selection
        // listener clears it.
        controller.setProblem("Please select an exporter");
    }

    protected JComponent createPanel(WizardController controller, String id, Map settings) {
        this.controller = controller;
        this.settings = settings;
        // Only the PAGE_KEY step gets a panel; it is built once and returned again on later
        // requests, e.g. after the user goes back.
        if(id.equals(PAGE_KEY)){
           if(panel == null){
               init();
           }
           return panel;
        }
        return null;
    }


    /**
     * Draws each exporter as a card: the icon spans two rows on the left, with a bold name above a
     * plain description. One instance serves every row, so each render call must reset all three
     * parts.
     */
    class ExporterCellRenderer extends JPanel implements ListCellRenderer{
        public JLabel icon;
        public JLabel name;
        public JEditorPane description;
        

        private SelectExporterPanel page;

        /**
         * Unselected rows get this 1-pixel empty border; selected rows get the drop shadow.
         */
        protected Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
        
        
        protected DropShadowBorder dropShadow = new DropShadowBorder();
        
        /**
         * Set on each render call and read by paintComponent to fill the card background.
         */
        private Color rowBackground;
        public ExporterCellRenderer(SelectExporterPanel page) {
        	this.page = page;
        	setBackground(Color.white);
        	setBorder(dropShadow);
            icon              = new JLabel();
            icon.setFocusable(false);
            icon.setOpaque(false);
            
            
            name              = new JLabel();
            name.setFocusable(false);
            name.setFont(Font.decode("Arial-Bold-12"));
            name.setOpaque(false);
            // The name label's border paints only a bottom rule in the color inherited from
            // AbstractBorder, with a 1-pixel bottom inset.
            name.setBorder(new AbstractBorder(new Insets(0,0,1,0)){
				@Override
				public void paintBorder(Component c, Graphics g, int x, int y,
						int width, int height) {
					
					Color tmp = g.getColor();
					g.setColor(color);
					
					// The rule runs along the bottom pixel row, from one pixel left of the border
					// area to three pixels short of its right edge.
					g.drawLine( x - 1, y + height - 1, x + width - 3, y + height - 1);
					g.setColor(tmp);
				}
            });
            
            
            description         = new JEditorPane();
            description.setEditable(false);
            description.setFocusable(false);
            description.setOpaque(false);
            description.setFont(Font.decode("Arial-Plain-12"));
            
                       
            setLayout(new FormLayout("2dlu, c:40px, 1px, f:p:g, 2dlu","2dlu, 15px, 30px, 4dlu"));
            CellConstraints cc = new CellConstraints();
            add(icon,   cc.xywh(2,2,1,2));
            add(name,   cc.xy(4,2));
            add(description,cc.xy(4,3));
            
        }
        
        /**
         * Background and border follow the selection state, and the name, icon and description are
         * all overwritten, so no values carry over from the previous row.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        	if(isSelected){
        		rowBackground = list.getSelectionBackground();
        		setBorder(dropShadow);
    		}else{
    			rowBackground = list.getBackground();
    			setBorder(noFocusBorder);	
    		}
    		setEnabled(list.isEnabled());

    		Exporter ex = (Exporter) value;
        	
            // Looks up the description cached in init; the result is null for exporters that had
            // none.
            final ExporterDescription exporterDescription = page.descriptions.get(ex);
            
            //use the registered description if there is one
            if (exporterDescription != null) {
                name.setText(exporterDescription.getName());

                if (exporterDescription.getIcon() != null) {
                    icon.setIcon(ResourceManager.getIcon(exporterDescription.getIcon()));
                } else {
                    icon.setIcon(null);
                }
                
                if(exporterDescription.getDescription() != null){
                	description.setText(exporterDescription.getDescription());
                }else{
                	description.setText("");
                }
            }else{
            	// Without a description, the exporter's toString becomes the title, and the icon
            	// and text are cleared.
            	name.setText(ex.toString());
            	description.setText("");
            	icon.setIcon(null);
            }
            
            return this;
         }       
        
        
        /**
         * After the normal paint, fills a rectangle with the row background, starting 3 pixels
         * left of and 1 pixel above the icon; e.g. a 300x60 cell gets a 290 by 53 fill.
         */
        protected void paintComponent(Graphics g){
        	super.paintComponent(g);
        	Color tmp = g.getColor();
        	
        	g.setColor(rowBackground);
        	g.fillRect(icon.getX() - 3, 
        			   icon.getY() - 1, 
        			   getWidth() - 10, 
        			   getHeight() - 7);
        	g.setColor(tmp);
        }
    }
}
