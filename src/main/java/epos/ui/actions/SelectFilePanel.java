/*
 * Provides the file-selection step of an import wizard. The Add and Remove buttons edit a list of
 * files, and each change to the list model calls checkforUpdate. checkforUpdate copies the files
 * into an array under KEY_FILES in the wizard settings, or, when the list is empty, removes the
 * key and sets a problem that stops the wizard from moving on. createPanel must run before init
 * because init and checkforUpdate use the stored controller and settings map. The panel is built
 * once and returned for every step id.
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.ui.util.FileDialogs;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.netbeans.spi.wizard.WizardController;
import org.netbeans.spi.wizard.WizardPanelProvider;

public class SelectFilePanel extends WizardPanelProvider {
    
    //WizardPanel Stuff
    public static final String PAGE_KEY = "filePage";
    /**
     * Settings key for the File[] of chosen files; it is also the list's component name.
     */
    public static final String KEY_FILES = "files";

    //Panel related variables
    private JList files;
    private DefaultListModel fileModel;
    private JButton add,remove;
    private JPanel panel;
    private WizardController controller;
    private Map setting;
 
    protected SelectFilePanel(){
        super("File Selection", PAGE_KEY, "Select Files");
    }

    protected JComponent createPanel(WizardController controller, String id, Map setting) {
        this.controller = controller;
        this.setting = setting;
        if(panel == null){
            init();
        }
        return panel;
    }

    private void init(){
        fileModel = new DefaultListModel();
		files = new JList(fileModel);
		files.setName(KEY_FILES);
  
		// Every add, remove or change in the model triggers a recheck, which keeps the settings
		// entry in step with the list contents.
		fileModel.addListDataListener(new ListDataListener() {
            public void intervalRemoved(ListDataEvent e) {
                checkforUpdate();
            }

            public void intervalAdded(ListDataEvent e) {
                checkforUpdate();
            }

            public void contentsChanged(ListDataEvent e) {
                checkforUpdate();
            }
        });
        
        JLabel label = new JLabel("<html>Select files to import.</html>");
        add = new JButton("Add...");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                File[] selected = FileDialogs.showOpenDialog(panel);
                if(selected != null && selected.length > 0 ){
                    for(File file : selected){
                        // Files already in the list are skipped, so picking the same file twice
                        // leaves one entry; contains relies on File.equals, which compares
                        // pathnames.
                        if(!fileModel.contains(file)){
                            fileModel.addElement(file);
                        }
                    }
                }
            }        
        });
   
        remove = new JButton("Remove");
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each selected row is removed in turn, and each removal fires intervalRemoved and
                // so triggers a recheck.
                Object[] selected = files.getSelectedValues();
                if(selected != null && selected.length > 0){
                    for(Object file: selected){
                        fileModel.removeElement(file);
                    }
                }
            }
        });
        
        panel = new JPanel();
        panel.setLayout(new FormLayout("2dlu, f:p:g,p,p,2dlu", "2dlu, p, 2dlu, f:p:g, 2dlu, p, 2dlu"));
        CellConstraints cc=new CellConstraints();

        panel.add(label,cc.xyw(2,2, 3));
        panel.add(new JScrollPane(files),cc.xyw(2,4, 3));
        
        panel.add(add,      cc.xy(3, 6));
        panel.add(remove,   cc.xy(4, 6));
        

        panel.setPreferredSize(new Dimension(450,300));

        // Runs once on the empty model, so the page starts with the problem set and no KEY_FILES
        // entry.
        checkforUpdate();
    }


    /**
     * Builds a new array on each call; e.g. two files give a File[2] that replaces any earlier
     * entry, and zero files remove the key instead of storing an empty array.
     */
    protected void checkforUpdate(){
        File[] fileArray = new File[fileModel.size()];
        for(int i = 0; i < fileArray.length; i++){
            fileArray[i] = (File) fileModel.get(i);
        }
        if(fileArray.length == 0){
            setting.remove(KEY_FILES);
            controller.setProblem("Please select at least one file");
        }else{
            setting.put(KEY_FILES, fileArray);
            controller.setProblem(null);
        }
    }
}
