/*
 * Holds the metadata of one algorithm as a plugin extension declares it: display name,
 * implementing class name, short and referenced descriptions, input and output type names, data
 * selection and an optional config panel class. The constructor copies these from the extension's
 * parameters, and setters allow later changes. A static method opens a details dialog for an
 * Algorithm instance by asking the AlgorithmManager singleton for its description resource.
 * getConfigPanel instantiates the named panel class by reflection.
 */
package epos.algo;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.java.plugin.registry.Extension;

public class AlgorithmDescription {
    protected String name;
    protected String algorithmClass;
    protected String description;
    /**
     * Resource path of an extended description, taken from the extension's descriptionRef
     * parameter.
     */
    protected String descriptionRef;
    protected String outputType;
    protected String dataSelection;
    /**
     * Stays null unless inputType parameters were read; holds one entry per inputType parameter,
     * in the order the registry returns them.
     */
    protected List<String> inputTypes;
    /**
     * Unique id of the source extension; AlgorithmManager uses it to find the extension again when
     * loading the algorithm or its config panel.
     */
    protected String extensionID;
    protected String configPanelClass;

    /**
     * A null extension leaves every field null.
     */
    public AlgorithmDescription(Extension ext) {
        initFromExtension(ext);
    }

    public void initFromExtension(Extension ext) {
        if(ext == null)
            return;

        // Unlike the parameters below, name and class are dereferenced without a null check, so
        // the extension is expected to declare both.
        this.setName(ext.getParameter("name").valueAsString());
        this.setAlgorithmClass(ext.getParameter("class").valueAsString());
        // An absent optional parameter leaves its field unchanged, so re-initialising an existing
        // object keeps the earlier values for those parameters.
        if(ext.getParameter("description")!=null)
            this.setDescription(ext.getParameter("description").valueAsString());
        if(ext.getParameter("descriptionRef")!=null)
            this.setDescriptionRef(ext.getParameter("descriptionRef").valueAsString());
        if(ext.getParameter("outputType")!=null)
            this.setOutputType(ext.getParameter("outputType").valueAsString());
        if(ext.getParameters("inputType")!=null) {
            Collection<Extension.Parameter> it = ext.getParameters("inputType");
            // A fresh list replaces any earlier one on each call that reaches this branch.
            inputTypes = new ArrayList<String>();
            for(Extension.Parameter p :it) {
                inputTypes.add(p.valueAsString());
            }
        }

        if(ext.getParameter("dataSelection")!=null)
            this.dataSelection = ext.getParameter("dataSelection").valueAsString();
        if(ext.getParameter("configPanelClass")!=null)
            this.configPanelClass = ext.getParameter("configPanelClass").valueAsString();

        this.setExtensionID(ext.getUniqueId());
    }

    public String getAlgorithmClass() {
        return algorithmClass;
    }

    public void setAlgorithmClass(String algorithmClass) {
        this.algorithmClass = algorithmClass;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionRef() {
        return descriptionRef;
    }

    public void setDescriptionRef(String descriptionRef) {
        this.descriptionRef = descriptionRef;
    }

    public List<String> getInputTypes() {
        return inputTypes;
    }

    public void setInputTypes(List<String> inputTypes) {
        this.inputTypes = inputTypes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOutputType() {
        return outputType;
    }

    public void setOutputType(String outputType) {
        this.outputType = outputType;
    }

    /**
     * Falls back to Object's class-and-hash string when no name was set.
     */
    public String toString() {
        return name != null ? name : super.toString();
    }

    public String getDataSelection() {
        return dataSelection;
    }

    public void setDataSelection(String dataSelection) {
        this.dataSelection = dataSelection;
    }

    public String getExtensionID() {
        return extensionID;
    }

    public void setExtensionID(String extensionID) {
        this.extensionID = extensionID;
    }

    /**
     * Gets the description resource through the manager's extension for the algorithm's class, not
     * through a description object, so the algorithm's class must be known to AlgorithmManager.
     */
    public static void showDetailsDialog(Algorithm algorithm, Component parent) {
        String descRef = AlgorithmManager.getInstance(AlgorithmManager.class).getAlgorithmDescriptionReference(algorithm);

        URL url = null;

        if(descRef != null) {
            // Class.getResource resolves a path without a leading slash relative to the package of
            // the manager's class, and returns null when nothing is found.
            url = AlgorithmManager.getInstance(AlgorithmManager.class).getClass().getResource(descRef);
        }
        
        JEditorPane editor = null;
        // If loading fails with an IOException the editor stays null, and the dialog shows only
        // the heading and the Close button.
        try {
             editor = new JEditorPane(url);
        } catch (IOException e) {
            // ignore
        }


        JPanel panel = new JPanel();
        // Three columns, with the middle one filling the width. The rows are heading, gap, a
        // growing editor row, gap and button bar, each padded at the edges, which is why
        // components go to rows 2, 4 and 6 of column 2.
        panel.setLayout(new FormLayout("2dlu,f:d:g,2dlu", "2dlu,p,4dlu,f:d:g,4dlu,p,2dlu"));
        CellConstraints cc = new CellConstraints();

        panel.add(new JLabel("Extended Description"), cc.xy(2,2));

        if(editor != null) {
            panel.add(new JScrollPane(editor), cc.xy(2,4));
        }


        // The owner is the JFrame that encloses parent, or null if there is none. The dialog is
        // not modal, so this method returns right after showing it.
        final JDialog dialog = new JDialog((JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, parent), "Algorithm Details");
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each call of showDetailsDialog builds a new dialog, and dispose releases that
                // dialog's native resources.
                dialog.dispose();
            }
        });

        ButtonBarBuilder buttonBarBuilder = new ButtonBarBuilder();
        buttonBarBuilder.addGlue();
        buttonBarBuilder.addGriddedButtons(new JButton[]{closeButton});
        panel.add(buttonBarBuilder.getPanel(), cc.xy(2,6));

        // pack sizes the dialog from the content pane's preferred size, so this fixes the dialog
        // at about 600 by 400 pixels plus decorations.
        panel.setPreferredSize(new Dimension(600,400));

        dialog.setContentPane(panel);
        dialog.setLocationByPlatform(true);

        dialog.pack();
        dialog.setVisible(true);
    }

    public String getConfigPanelClass() {
        return configPanelClass;
    }

    public void setConfigPanelClass(String configPanelClass) {
        this.configPanelClass = configPanelClass;
    }

    /**
     * Loads the panel class with Class.forName from this class's loader, so classes visible only
     * to a plugin loader fail here; any failure yields null. AlgorithmManager.getConfigPanel is
     * the variant that activates the plugin first.
     */
    public JComponent getConfigPanel(){
        if(getConfigPanelClass() == null)
            return null;

        try {
            // newInstance needs a public no-argument constructor, and the object must be a
            // JComponent or the cast fails into the catch below.
            return (JComponent)Class.forName(getConfigPanelClass()).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            // ignore
        }
        return null;
    }
}
