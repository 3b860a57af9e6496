/*
 * Loads the colour schemes registered at the colour-scheme extension point, sorts them from most
 * to least specific, and offers a combo box that sets the scheme of the current alignment view. An
 * instance created while no singleton is stored loads its own list. Instances created after that
 * have schemes null and forward get, add, contains, size and iterator to getInstance(). get(type)
 * returns the first listed scheme that supports the type, which after sorting is one supporting
 * the fewest types. update rebuilds the combo box model when the pane's content type changes.
 */
package epos.ui.view.alignment;

import de.unijena.bioinf.commons.plugin.ClassExtensionFactory;

import epos.Epos;
import epos.model.sequence.SequenceQNode;
import epos.ui.annotations.Component;
import epos.ui.annotations.ToolbarAction;
import epos.ui.view.ViewManager;
import epos.ui.view.ppane.AbstractTool;
import epos.ui.view.ppane.PowerPane;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListDataListener;

import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.java.plugin.PluginManager;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.ExtensionPoint;
import org.java.plugin.registry.PluginRegistry;

/**
 * Manager class to load and handle available color schemes.
 * This class is implemented singleton-like. On initialization the scheme list
 * is searched for implementation of ColorScheme.
 * If a scheme is retrieved by its type, the color scheme with the smallest score
 * (the most special) is taken.
 *
 * @see ColorScheme
 *
 *
 */
public class SchemeManager extends AbstractTool<AlignmentView, AlignmentContent> implements Iterable<ColorScheme> {



    /**
     * Set only by getInstance; the constructor checks it to decide whether to load schemes.
     */
    private static SchemeManager instance;

    /**
     * Holds the loaded list, or null in an instance that delegates to the singleton.
     */
    public List<ColorScheme> schemes;

    private JComponent colorChooserPanel;
    private JComboBox box;



    /**
     * Inside getInstance the field is still null while the new object is built, so the singleton
     * created there loads its list.
     */
    public SchemeManager(){
        if (instance==null) startManager();
    }



    public ColorScheme get(int i){
        if (schemes == null)
            return getInstance().get(i);
        else
            return schemes.get(i);
    }

    public void add(ColorScheme scheme){
        if (schemes == null)
            getInstance().add(scheme);
        else
            schemes.add(scheme);
    }

    /**
     * This is an index check only: it is true for 0 up to size minus one.
     */
    public boolean contains(int i){
        if (schemes == null)
            return getInstance().contains(i);
        else
            return i >= 0 && i < schemes.size();
    }

    /**
     * Uses an exact, case-sensitive name match against each scheme.
     */
    public boolean contains(String name){
        if (schemes == null)
            return getInstance().contains(name);
        else{
            for(ColorScheme scheme: schemes){
                if (scheme.getName().equals(name)){
                    return true;
                }
            }
            return false;
        }

    }

    public int size(){
        if (schemes == null)
            return getInstance().size();
        else
            return schemes.size();
    }


    public Iterator<ColorScheme> iterator(){
        if (schemes == null)
            return getInstance().iterator();
        else
            return schemes.iterator();

    }




    /**
     * Creates a new instance of a SchemeManager if necessary and returns it.
     * @return
     */
    public static SchemeManager getInstance(){
       if (instance==null){
           instance = new SchemeManager();
       }
        return instance;
    }


    /**
     * Returns null when no scheme supports the type.
     */
    public ColorScheme get(SequenceQNode.Type type){
        if (schemes == null)
            return getInstance().get(type);
        else{
            for (ColorScheme scheme : schemes){
                if (scheme.isTypeSupported(type)){
                    return scheme;
                }
            }
            return null;
        }

    }








    protected void startManager(){

        schemes = new ArrayList<ColorScheme>();

        PluginManager pm = ViewManager.getInstance(ViewManager.class).getManager();
        // Resources are looked up first with the class loader of the epos.model.sequence plugin,
        // then with this class's own loader.
        ClassLoader cl = pm.getPluginClassLoader(pm.getRegistry().getPluginDescriptor("epos.model.sequence"));

        PluginRegistry reg = pm.getRegistry();

        ExtensionPoint p = reg.getExtensionPoint("epos.model.sequence@colorScheme");
        for (Extension e : p.getAvailableExtensions()){
            // An extension with a location parameter describes a scheme file loaded by
            // ColorScheme.load; one without it names a class that ClassExtensionFactory creates.
            // An empty location or an unresolved resource is skipped without logging.
            if (e.getParameter("location")!=null){
                String location = e.getParameter("location").rawValue();
                if (location!=null && location.length()>0){
                    URL url = cl.getResource(location);
                    if (url==null) url = this.getClass().getClassLoader().getResource(location);
                    if (url!=null){
                        ColorScheme scheme = new ColorScheme();
                        try{
                            scheme.load(url);
                            add(scheme);
                        } catch(IOException ex){
                            // A failed load is logged and that scheme is left out, and loading
                            // continues with the next extension.
                            Logger.getLogger(this.getClass()).error("Error while loading color scheme from "+location, ex);
                        }
                    }
                }
            } else{
                try{
                    ColorScheme scheme = (ColorScheme)ClassExtensionFactory.create(e);
                    if (scheme!=null){
                        // A null result from the factory is skipped. Any exception is logged and
                        // the loop goes on.
                        schemes.add(scheme);
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                    Logger.getLogger(this.getClass()).error("Error while loading color scheme from class parameter", ex);
                }
            }

        }

        // Schemes with fewer supported types sort first, and ties are ordered by name. Example: a
        // scheme for one type precedes one for three types, so get(type) picks the narrower one.
        Collections.sort(schemes, new Comparator<ColorScheme>(){
            public int compare(ColorScheme a, ColorScheme b){
                if (a.getSupportedTypeCount()==b.getSupportedTypeCount()){
                    return a.getName().compareTo(b.getName());
                } else{
                    return a.getSupportedTypeCount()-b.getSupportedTypeCount();
                }
            }
        });

    }

    @Action @ToolbarAction
    public void showEditor(){
       // Edits the scheme the view shows; the view repaints once the dialog is closed.
       ColorSchemeEditorPanel panel = new ColorSchemeEditorPanel(getParentPP().getView().getColorScheme());
       // The dialog is modal, so setVisible blocks until the user closes it.
       JDialog dialog = new JDialog(Epos.getEpos().getMainFrame(), getParentPP().getView().getColorScheme().getName(), true);
       dialog.add(panel);
       dialog.pack();
       dialog.setVisible(true);
       getParentPP().getView().repaint();
    }


    @Component ("Color Scheme")
    public JComponent colorSchemeChooser(){
        // The panel is built once, and the combo box is kept in box so update can swap its model.
        if (colorChooserPanel==null){

            colorChooserPanel = new JPanel();

            box = new JComboBox(new SchemeModel(getParentPP().getContent().getType()));
            box.setRenderer(new DefaultListCellRenderer(){
                @Override
                public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
                    // Shows the scheme's name instead of the object's string form.
                    return super.getListCellRendererComponent(list,((ColorScheme)value).getName(),index, isSelected, cellHasFocus);
                }
            });
            colorChooserPanel.setLayout(new BorderLayout());
            colorChooserPanel.add(box, BorderLayout.CENTER);
        }

        return colorChooserPanel;
    }



    public void update(PowerPane<AlignmentView, AlignmentContent> pane){
        if (box!=null){
            // The model keeps the sorted order, so index 0 is the most specific scheme for the
            // type. Selecting it calls setSelectedItem, which sets that scheme on the view.
            box.setModel(new SchemeModel(getParentPP().getContent().getType()));
            // With no scheme supporting the new type the model is empty, and the view keeps its
            // scheme.
            if (box.getItemCount() > 0)
                box.setSelectedIndex(0);
        }
    }



    /**
     * Combo box model over the schemes that support one content type. The model stores no
     * selection: it reads and writes the view's colour scheme, so choosing an entry changes the
     * view at once. Listeners are not kept, so the box gets no data events; update replaces the
     * whole model instead.
     */
    class SchemeModel implements ComboBoxModel {

        List<ColorScheme> schemes = new ArrayList<ColorScheme>();

        public SchemeModel(SequenceQNode.Type type){
            for (ColorScheme scheme : SchemeManager.getInstance()){
                if (scheme.isTypeSupported(type)){
                    schemes.add(scheme);
                }
            }
        }

        public Object getSelectedItem(){
            return getParentPP().getView().getColorScheme();
        }

        public void setSelectedItem(Object item){
            getParentPP().getView().setColorScheme((ColorScheme)item);
        }

        public void addListDataListener(ListDataListener l){}

        public void removeListDataListener(ListDataListener l){}

        public Object getElementAt(int i){
            return schemes.get(i);
        }

        public int getSize(){
            return schemes.size();
        }

    }

}
