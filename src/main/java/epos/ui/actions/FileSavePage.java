/*
 * Wizard page where the user names one target file, either typed or picked in a save dialog. The
 * text field is named KEY_FILE, so valueFrom turns its text into a one-element File array stored
 * under that key, which the export progress classes read. validateContents requires an existing,
 * writable parent directory and, for an existing file, write permission.
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.ui.util.FileDialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.netbeans.spi.wizard.WizardPage;

/** Page which takes one file to save */
public class FileSavePage extends WizardPage{
	
	public static final String KEY_FILE = "singelFileSelection";
	
	JTextField fileField;
	JButton save;
	

	/** Creates wizard page for file selection */
	public FileSavePage() {
		super("Save File");
		init();
		
	}

	private void init() {
		fileField = new JTextField();
		// The field's name is the key under which its value goes into the wizard data map.
		fileField.setName(KEY_FILE);
		JLabel descriptionLabel = new JLabel("<html>Save file to the selected location.</html>");
		save = new JButton("Browse...");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A cancelled dialog returns null and leaves the field unchanged.
				File f = FileDialogs.showSaveDialog(FileSavePage.this);
				if(f !=null){
					fileField.setText(f.getAbsolutePath());
				}
				
			}
		});
		
		//Set the layout
		setLayout(new FormLayout("2dlu, f:p:g, 4dlu, p, 2dlu", "2dlu, f:p, 10dlu, d, 2dlu"));
		// Column 2 grows with the page; the label spans columns 2 to 4, while the field and the
		// button share row 4.
		CellConstraints cc = new CellConstraints();
		this.add(descriptionLabel, cc.xyw(2,2, 3));
		this.add(fileField, cc.xy(2,4));
		this.add(save, cc.xy(4,4));
		
		
		// Set the preferred size of the page
        setPreferredSize( new Dimension(450, 300) );
		
	}

	
	protected void checkforUpdate() {
		putWizardData(fileField.getName(), valueFrom(fileField));
	}
	
	protected String validateContents(Component c, Object o) {
		String errorMessage = null;
		// Example: an empty field gives a File with no parent, so "Please select a valid
		// directory" is shown; "/tmp/out" passes when /tmp exists and is writable.
		File test = new File(fileField.getText());
		File parent = test.getParentFile();
		if(test == null){
			return "Please select a directory and choose a file name";
		}
		else if(parent == null || !parent.exists()){
			return "Please select a valid directory";
		} else if(!parent.canWrite()) {
			return "Can't write on the selected directory";
		}
		if(test.exists() && !test.canWrite()){
			return "Can't write on the selected file";
		}
		if(!test.getName().endsWith(".xml")){
			test = new File(test.getAbsolutePath()+".xml");
		}
		
		return errorMessage;
	}
	
	protected Object valueFrom(Component component) {
		if (component != fileField) {
			return super.valueFrom(component);
		}
		// An array is returned because the progress classes cast the entry to File[].
		File[] files = new File[1] ;
		files[0] = new File(fileField.getText());
        return files;
    }

}
