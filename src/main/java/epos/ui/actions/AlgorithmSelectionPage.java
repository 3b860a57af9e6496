/*
 * A wizard page that lists algorithms for single selection and reports the chosen Algorithm as the
 * value of the list named "algorithm". Selecting an entry enables a Details button when the
 * manager has a description reference for it, and tells the wizard that input changed. Details
 * opens a dialog showing the referenced document. When a displayer was given, double-clicking an
 * entry moves the wizard to the next page.
 */
package epos.ui.actions;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.algo.Algorithm;
import epos.algo.AlgorithmManager;
import epos.ui.util.WizardUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.api.wizard.displayer.WizardDisplayerImpl;
import org.netbeans.spi.wizard.WizardPage;

public class AlgorithmSelectionPage extends WizardPage{
	/**
	 * Named "algorithm"; valueFrom returns its selected Algorithm, so that name is the settings
	 * key AlgorithmDialog reads.
	 */
	protected JList methodList;
	/**
	 * Disabled in init and enabled only while the selected algorithm has a description reference.
	 */
	protected AbstractAction moreAction = new AbstractAction("Details"){

		public void actionPerformed(ActionEvent e) {
			Algorithm a = (Algorithm)methodList.getSelectedValue();
			if(a == null) return;
			showMore(a);
			
		}
		
	};
	/**
	 * May be null, and then double-clicking does nothing.
	 */
	private WizardDisplayerImpl display;
	
	public AlgorithmSelectionPage(WizardDisplayerImpl display){
		super("Method","Select a method");
		this.display = display;
		init();
	}
	
	protected void showMore(Algorithm a){
		String descref = AlgorithmManager.getInstance(AlgorithmManager.class).getAlgorithmDescriptionReference(a);
		URL url = null;
		if(descref != null){
			// Resolved as a class-path resource relative to the manager's class, so a path without
			// a leading slash is looked up in that class's package.
			url = AlgorithmManager.getInstance(AlgorithmManager.class).getClass().getResource(descref);
		}
		JEditorPane descPane = null;
		try {
			// If loading fails, descPane stays null and the dialog shows only the heading and the
			// Close button.
			descPane = new JEditorPane(url);
		} catch (IOException e) {
		}
		JPanel descPanel = new JPanel();
		descPanel.setLayout(new FormLayout("2dlu,f:d:g,2dlu", "2dlu,p,4dlu,f:d:g,4dlu,p,2dlu"));
		CellConstraints cc = new CellConstraints();
		descPanel.add(new JLabel("Extended Description"), cc.xy(2,2));
		if(descPane != null) descPanel.add(new JScrollPane(descPane),cc.xy(2, 4));
		// The owner is the nearest enclosing JDialog, found by walking up from this page.
		final JDialog dialog = new JDialog((JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, this), "Algorithm Details");
		final JButton close = new JButton("Close");
		close.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
				
			}
			
		});
		ButtonBarBuilder bbb = new ButtonBarBuilder();
		// The glue pushes Close to the right edge of the bar.
		bbb.addGlue();
		bbb.addGriddedButtons(new JButton[]{close});
		descPanel.add(bbb.getPanel(), cc.xy(2,6));
		descPanel.setPreferredSize(new Dimension(600,400));
		dialog.setContentPane(descPanel);
		dialog.setLocationByPlatform(true);
		dialog.pack();
		dialog.setVisible(true);
		
		
	}
	
	protected void init(){
		CellConstraints cc = new CellConstraints();
		JLabel description = new JLabel("<html>Select the Method you want to use.</html>");
		moreAction.setEnabled(false);
		methodList = new AlgorithmList();
		methodList.setName("algorithm");
		methodList.setCellRenderer(new AlgorithmListCellRenderer());
		methodList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		methodList.addListSelectionListener(new ListSelectionListener(){

			public void valueChanged(ListSelectionEvent e) {
				// With nothing selected (index -1), the Details state is left as it was.
				if(methodList.getSelectedIndex() != -1){
					String descref = AlgorithmManager.getInstance(AlgorithmManager.class).getAlgorithmDescriptionReference((Algorithm)methodList.getSelectedValue());
					if( descref!= null) moreAction.setEnabled(true);
					else moreAction.setEnabled(false);
				}
				addNotify();
				// Reports the change to the wizard so the page is validated again and the list
				// value is reread.
				userInputReceived(methodList, e);
			}
			
		});
		methodList.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				// Reacts only to double clicks, and only when a displayer was given.
				if(e.getClickCount() == 2 && display != null){
					int index = methodList.locationToIndex(e.getPoint());
					// an empty list has no index to open
					if(index == -1) return;
					Object item = methodList.getModel().getElementAt(index);
					if(item == null) return;
					methodList.ensureIndexIsVisible(index);
					WizardUtils.gotoNextPage(display);
				}
			}
		});
		JButton more = new JButton(moreAction);
		// Columns are margin, a growing column, a preferred-width column for the button, and
		// margin. The text and the list span both content columns, and Details sits under the list
		// on the right.
		setLayout(new FormLayout("4dlu, f:d:g,p, 4dlu", "4dlu,p,10dlu,f:d:g,4dlu,p,4dlu"));
		add(description, cc.xyw(2, 2, 2));
		add(new JScrollPane(methodList), cc.xyw(2, 4, 2));
		add(more, cc.xy(3,6));
		setPreferredSize(new Dimension(450,300));
	}



	@Override
	protected String validateContents(Component component, Object event) {
		// Runs for the whole page (component null) or for the list; an empty selection blocks
		// moving on.
		if(component == null || component == methodList){
			if(methodList.getSelectedIndex() == -1) return "Please select a method";
			else return null;
		}
		else return null;
	}
	@Override
	protected Object valueFrom(Component c) {
		// Any other component falls back to the default value lookup.
		if (c == methodList) {
			return methodList.getSelectedValue();
		}
		return super.valueFrom(c);
	}
}
