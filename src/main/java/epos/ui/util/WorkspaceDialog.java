/*
 * Lets the user choose a workspace directory in a modal Swing dialog and reports whether the
 * choice was confirmed. showDialog builds the components on first use through createDialog, then
 * blocks while the dialog is visible. The Ok button runs isInputOk, which checks the typed path,
 * can create it, and stores it in file before closing the dialog. Callers test the returned code
 * and then read getselectedFile.
 */
package epos.ui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class WorkspaceDialog {

	public final static int RETURN_OK = 0;

	public final static int RETURN_CANCEL = 1;

	protected JDialog dialog;

	protected JTextField ffield;

	protected JComboBox mSelection;

	protected JSpinner wSpinner;

	protected JSpinner hSpinner;

	/**
	 * Stays RETURN_CANCEL unless Ok is pressed with input that passes isInputOk, so Cancel and
	 * closing the window both report a cancel.
	 */
	protected int returnValue = RETURN_CANCEL;

	/**
	 * Holds the constructor's path until Ok is first pressed. From then on it holds the last typed
	 * path, whether or not that path passed the checks.
	 */
	protected File file;

	protected Component parent;

	public WorkspaceDialog(Component parent, String file) {
		this.parent = parent;
		// With a null path the text field starts at the user.home directory instead.
		if (file != null)
			this.file = new File(file);
	}

	/**
	 * Creates the gui for the dialog
	 * 
	 * 
	 */
	protected void createDialog() {
		// main panel
		JPanel jp = new JPanel(new BorderLayout());
		// buttom panel with ok and Cancle buttons
		JPanel buttomPanel = new JPanel();
		// Panel for Buttoms
		JPanel buttomPane = new JPanel(new GridLayout(1, 2, 5, 5));
		JButton b = new JButton("Ok");
		b.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// On rejected input the dialog stays open so the user can correct the path after
				// the error message.
				if (isInputOk()) {
					returnValue = RETURN_OK;
					// Disposing ends the blocking setVisible call in showDialog, which then
					// returns returnValue.
					dialog.dispose();
				}
			}
		});
		buttomPane.add(b);
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				returnValue = RETURN_CANCEL;
				dialog.dispose();
			}
		});
		buttomPane.add(b);
		buttomPanel.add(buttomPane);
		jp.add(buttomPanel, BorderLayout.SOUTH);
		// middle panel with label, text field and browse button
		JPanel mainPane = new JPanel(new GridBagLayout());
		jp.add(mainPane, BorderLayout.CENTER);
		// Labelborders
		Border emptyBorder = new EmptyBorder(new Insets(0, 0, 0, 20));
		Border emptyBorder2 = new EmptyBorder(new Insets(0, 20, 0, 10));
		// JLabel
		JLabel jl;
		// static dimension for text boxes
		Dimension textFieldDim = new Dimension(240, 20);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(10, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		//
		jl = new JLabel("Select a workspace Directory");
		jl.setBorder(emptyBorder);
		mainPane.add(jl, c);
		// Testfields
		ffield = new JTextField((file == null) ? System
				.getProperty("user.home") : file.getAbsolutePath());
		ffield.setPreferredSize(textFieldDim);
		//
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The text field spans three columns with all the extra width. The Browse button sits in
		// column 4 at its natural size.
		c.gridwidth = 3;
		mainPane.add(ffield, c);
		// Button for File Chooser
		b = new JButton("Browse...");
		b.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The chooser opens at whatever path is typed, and its result overwrites the field
				// without being validated here.
				JFileChooser fileChooser = new JFileChooser(ffield.getText());
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (fileChooser.showDialog(dialog, "Select") == JFileChooser.APPROVE_OPTION) {
					ffield.setText(fileChooser.getSelectedFile()
							.getAbsolutePath());
				}
			}
		});
		c.gridx = 4;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.gridwidth = 1;
		mainPane.add(b, c);
		// create dialog
		dialog = new JDialog(getFrameForComponent(parent), "Select Workspce",
				true);
		dialog.setContentPane(jp);
		// Closing from the window frame disposes without touching returnValue, so showDialog
		// returns RETURN_CANCEL.
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.pack();
	}

	/**
	 * Checks if the Input is ok and shows a message if not
	 * 
	 * @return true if the selected path is a writable directory
	 */
	protected boolean isInputOk() {
		// Trimming makes a field of only spaces count as empty.
		String path = ffield.getText().trim();
		if (path.length() == 0) {
			JOptionPane.showMessageDialog(dialog, "Please select a File.",
					"No File selected", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// file is replaced before any check, so a rejected path is still kept here.
		file = new File(path);
	
		// mkdirs also creates missing parent directories. If it fails, the message goes only to
		// standard output and the dialog stays open.
		if (!file.exists()) {
			if (JOptionPane
					.showConfirmDialog(
							dialog,
							file.getAbsolutePath()
									+ " does not exists.\n Do you want me to create it ?",
							"Create Directory ?", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
				return false;
			}
			System.out.println("Creating directory...");
			if (!file.mkdirs()) {
				System.out.println("Faild to create Workspace directory");
				return false;
			}
		}
		// Writability is checked before the directory test. A read-only plain file therefore gets
		// "Can not write", not "No Directory".
		if (file.exists() && !file.canWrite()) {
			JOptionPane.showMessageDialog(dialog,
					"Can not write to selected directory!", "Can not write",
					JOptionPane.ERROR_MESSAGE);
		
			return false;
		}
		if (file.exists() && !file.isDirectory()) {
			JOptionPane.showMessageDialog(dialog,
					"Please select a Directory!", "No Directory",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Shows the modal dialog, creating it on first use.
	 * 
	 * @return RETURN_OK or RETURN_CANCEL
	 */
	public int showDialog() {
		if (dialog == null)
			createDialog();
		// Resetting on each call keeps an Ok from an earlier showing from being reported for a
		// later cancelled one.
		returnValue = RETURN_CANCEL;
		// The dialog is modal, so this call blocks until an Ok, Cancel or window close disposes
		// it.
		dialog.setVisible(true);
		
		return returnValue;
	}

	public File getselectedFile() {
		return file;
	}
	
	public int getSelectedWidth() {
		return ((Integer) wSpinner.getValue()).intValue();
	}

	public int getSelectedHeight() {
		return ((Integer) hSpinner.getValue()).intValue();
	}	

	public String getSelectedMethod() {
		return (String) mSelection.getSelectedItem();
	}	

	/**
	 * Finds the parent Frame of a component
	 * 
	 * @param component
	 *            the component to find the parents frame
	 * @return the first parent frame which is a parent of component
	 */
	private static final Frame getFrameForComponent(Component component) {
		if (component instanceof Frame)
			return (Frame) component;
		// Returns null when no Frame is among the ancestors. The JDialog constructor accepts a
		// null owner.
		return (Frame) SwingUtilities.getAncestorOfClass(Frame.class,
				component);
	}
}
