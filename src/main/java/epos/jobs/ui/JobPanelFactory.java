/*
 * Builds the jobs view: a border-layout panel with a scrollable task table in its center, created
 * once and reused.
 */
package epos.jobs.ui;

import epos.ui.view.ViewFactory;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class JobPanelFactory implements ViewFactory {

	protected JPanel jobPanel;
	protected JButton stopButton, cancelButton;
	protected TaskTable table;
	protected JPopupMenu popup;
	
	
	
	@Override
	public JComponent createView() {

		// The panel is built lazily, so every caller of createView receives the same component
		// instance and shares its table and buttons.
		if (jobPanel == null) createPanel();
		
		return jobPanel;
	}

	
	private void createPanel(){
		initComponents();
		jobPanel = new JPanel(new BorderLayout());
		
		jobPanel.add(buildTable(), BorderLayout.CENTER);
		
		popup = new JPopupMenu();
	}
	
	private void initComponents(){
		stopButton = new JButton("Stop");
		cancelButton = new JButton("Cancel");
	}
	
	private JComponent buildButtonBar(){
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(stopButton);
		return bar;
	}
	
	private JComponent buildTable(){
		
		// The table reads its rows from the application's task monitor.
		table = new TaskTable();
		return new JScrollPane(table);
		
	}
	
}
