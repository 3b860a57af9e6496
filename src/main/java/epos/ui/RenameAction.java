/*
 * Asks for a new name for the action's QNode in a modal dialog filled with the current name, and
 * applies it inside a workspace transaction when Ok is chosen.
 */
package epos.ui;

import epos.qnode.Workspace;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class RenameAction extends QNodeAction{

	@Override
	public void actionPerformed(ActionEvent e) {
		JTextField tf = new JTextField(10);
		
		tf.setText(this.getQNode().getName());
		Object[] message = {"Enter a name.", tf};

		Object[] option = { "Ok","Cancel" };
		JOptionPane optionPane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION, null, option, option[0]);

		JDialog d = optionPane.createDialog(null, "Set name");

		d.setVisible(true);
		// setVisible blocks until the modal dialog closes; closing it without a button leaves a
		// value other than "Ok", so nothing changes.
		Object selection = optionPane.getValue();
		if ("Ok".equals(selection)) {
			// get Workspace
			Workspace workspace = getQNode().getWorksapce();
			workspace.beginTransaction();
			
			getQNode().setName(tf.getText());
			
			workspace.endTransaction();
		}
		
	}

}
