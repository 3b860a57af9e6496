/*
 * Wizard page that collects target files picked through a save dialog and publishes them to the
 * wizard data under "files" as a File array. Every add, remove or change in the list model calls
 * checkforUpdate, so the wizard data is refreshed on each edit. validateContents blocks progress
 * while the list is empty.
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

class MultiFileSavePage extends WizardPage {
	
	JList files;
	DefaultListModel fileModel;
	JButton save;
	
	public MultiFileSavePage() {
		super("Save File");
		init();
	}
	
	private void init() {
		fileModel = new DefaultListModel();
		files = new JList(fileModel);
		files.setName("files");
		// The list's name "files" becomes the wizard data key used in checkforUpdate.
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
		JLabel info = new JLabel("<html>Save file to the selected location.</html>");
		
		save = new JButton("Save as...");
		save.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				File file = FileDialogs.showSaveDialog(MultiFileSavePage.this);
				// A cancelled dialog returns null and adds nothing; a file already listed (by
				// File.equals) is not added twice.
				if (file != null && !fileModel.contains(file)) {
					fileModel.addElement(file);
				}
			}
		});
		setLayout(new FormLayout("2dlu, f:p:g,p,p,2dlu", "2dlu, p, 2dlu, f:p:g, 2dlu, p, 2dlu"));
		CellConstraints cc = new CellConstraints();
		add(info, cc.xyw(2,2,3));
		add(new JScrollPane(files),cc.xyw(2,4,3));
		add(save, cc.xy(4,6));
		setPreferredSize(new Dimension(450,300));
	}
	
	/**
	 * Writes the whole list as a File array on each change, replacing the previous value.
	 */
	protected void checkforUpdate() {
		putWizardData(files.getName(), valueFrom(files));
	}
	
	
	@Override
	protected String validateContents(Component component, Object settings) {
		if (fileModel.getSize() <= 0) {
			save.requestFocusInWindow();
			return "Please choose a folder";
		} else {
			// The save button is enabled only while no entry is selected.
			if (files.getSelectedIndex() == -1) {
				save.setEnabled(true);
			} else {
				save.setEnabled(false);
			}
			return null;
		} 
	}

	@Override
	protected Object valueFrom(Component component) {
		// Only the files list is turned into a File array, in list order; other components use the
		// default value mapping.
		if (component != this.files) {
			return super.valueFrom(component);
		} else {
			File[] f = new File[fileModel.size()];
			for (int i = 0; i < f.length; i++) {
				f[i] = (File)fileModel.get(i);
			}
			return f;
		}
	}
	
}
