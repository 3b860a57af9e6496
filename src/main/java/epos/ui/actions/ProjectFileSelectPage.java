/*
 * Wizard page that collects input files through an open dialog and publishes them as a File array
 * under the wizard key "files". A list data listener republishes the array on every change.
 * validateContents requires at least one file and enables Remove only while an entry is selected.
 * Add and Remove both edit the shared DefaultListModel, which feeds the list display as well as
 * valueFrom.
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

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.netbeans.spi.wizard.WizardPage;

class ProjectFileSelectPage extends WizardPage {
	
	JList files;
	DefaultListModel fileModel;
	JButton add;
	JButton remove;
	
	public ProjectFileSelectPage() {
		super("Select Files");
		init();
	}
	
	private void init() {
		fileModel = new DefaultListModel();
		files = new JList(fileModel);
		files.setName("files");
		// Any add, removal or change republishes the full array; for example, adding two files to
		// a list of one publishes a three-element File array.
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
		JLabel info = new JLabel("<html>Select files to import.</html>");
		
		add = new JButton("Add...");
		add.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				File[] f = FileDialogs.showOpenDialog(ProjectFileSelectPage.this);
				// A null or empty dialog result adds nothing, and files already listed are
				// skipped, so the list holds no duplicates.
				if (f != null && f.length > 0) {
					for (File file : f) {
						if (!fileModel.contains(file)) {
							fileModel.addElement(file);
						}
					}
				}
				
			}
		});
		remove = new JButton("Remove");
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Removes every selected file; each removal fires intervalRemoved and republishes
				// the array.
				Object objects[] = files.getSelectedValues();
				if (objects != null && objects.length > 0) {
					for (Object o : objects) {
						fileModel.removeElement(o);
					}
				}
			}
		});
		setLayout(new FormLayout("2dlu, f:p:g,p,p,2dlu", "2dlu, p, 2dlu, f:p:g, 2dlu, p, 2dlu"));
		CellConstraints cc = new CellConstraints();
		add(info, cc.xyw(2,2,3));
		add(new JScrollPane(files),cc.xyw(2,4,3));
		add(add, cc.xy(3,6));
		add(remove, cc.xy(4,6));
		setPreferredSize(new Dimension(450,300));
	}
	
	protected void checkforUpdate() {
		putWizardData(files.getName(), valueFrom(files));
	}
	
	
	@Override
	protected String validateContents(Component component, Object settings) {
		// With an empty list, Remove is disabled and focus moves to Add.
		if (fileModel.getSize() <= 0) {
			remove.setEnabled(false);
			add.requestFocusInWindow();
			return "Please add at least one file";
		} else {
			if (files.getSelectedIndex() == -1) {
				remove.setEnabled(false);
			} else {
				remove.setEnabled(true);
			}
			return null;
		} 
	}

	@Override
	protected Object valueFrom(Component component) {
		if (component != this.files) {
			return super.valueFrom(component);
		} else {
			// Copies the model into the array in list order.
			File[] f = new File[fileModel.size()];
			for (int i = 0; i < f.length; i++) {
				f[i] = (File)fileModel.get(i);
			}
			return f;
		}
	}
	

}
