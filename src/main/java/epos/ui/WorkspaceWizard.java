/*
 * Shows a one-page wizard that asks for a workspace directory and returns the chosen File, or null
 * when the wizard yields nothing. A text field holds the path. A Browse button opens a directory
 * chooser that starts at the typed path and writes the choice back into the field. The page's
 * validation checks the field for an empty path and for write access. The page and a Result
 * producer are combined into a Wizard, and the wizard's return value is cast to File.
 */
package epos.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPage;

public class WorkspaceWizard {
	
	/**
	 * Static, so the last browsed directory persists across calls; it is set both from the typed
	 * text and from the chooser.
	 */
	private static File selectedFile = null;

	private static String text = "<html>Select a Workspace directory.<br>" +
	"The Directory is used to store imported data<br>and " +
	"configuration information as well as<br>computational results.<br>"+
	"</html>";
	
	public static File showWorkspaceWizard(final Component parent, File file){
		CellConstraints cc = new CellConstraints();
		final JTextField fileField = new JTextField();
		fileField.setName("File");
		// A non-null file prefills the field with its absolute path.
		if(file != null) fileField.setText(file.getAbsolutePath());
		WizardPage page1  = new WizardPage("Step 1","Select Workspace"){
			protected String validateContents(Component component, Object event){
				File f = new File(fileField.getText());
				// Checks run in this order: empty path (only when validating the field or the
				// whole page), existing but unwritable path, then a missing path whose parent is
				// absent or unwritable. For example, a new name under a writable folder passes
				// because it can be created there; null means valid.
				if(f == null || ((component == fileField || component == null) && fileField.getText().trim().length() == 0)) return "Select a Directory";
				else if(f.exists() && !f.canWrite()) return "Can not write to selected Directory";
				else if(!f.exists() && (f.getParentFile() == null || !f.getParentFile().canWrite())) return "Can not write to selected location"; 
				else return null;
			}
		};
		page1.setPreferredSize(new Dimension(300,200));
		
		JButton choose = new JButton("Browse...");
		choose.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				JFileChooser chooseFile = new JFileChooser();
				chooseFile.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if(fileField.getText() != null && fileField.getText().length() > 0){
					// The path already typed is where the chooser starts.
					selectedFile = new File(fileField.getText());
					chooseFile.setSelectedFile(selectedFile);
					chooseFile.setCurrentDirectory(selectedFile);					
				}
				chooseFile.setMultiSelectionEnabled(false);
				// Cancelling leaves the field as it was.
				if(chooseFile.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return;
				// An approved dialog with no selection keeps the previous selectedFile, which is
				// then shown in the field.
				if(chooseFile.getSelectedFile() != null) selectedFile = chooseFile.getSelectedFile();
				if(selectedFile != null) fileField.setText(selectedFile.getAbsolutePath());
			}
			
		});
		// Column 1 grows to the available width and column 2 fits the button; row 1 grows for the
		// text, and row 2 holds the field and the button.
		page1.setLayout(new FormLayout("f:d:g, p", "t:p:g, p"));
		page1.add(new JLabel(text), cc.xyw(1,1,2));
		page1.add(fileField, cc.xy(1,2));
		page1.add(choose, cc.xy(2,2));
		Result result = new Result();
		Wizard wizard = WizardPage.createWizard(new WizardPage[]{page1}, result);
		// Whatever the wizard returns on finish is cast to File; a null result gives a null
		// return.
		Object o = WizardDisplayer.showWizard(wizard);
		if(o == null) return null;
		else return (File)o;
	}
}
