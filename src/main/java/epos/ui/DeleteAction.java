/*
 * Deletes the selected nodes from the workspace after a Yes/No confirmation, removing each node in
 * its own transaction.
 */
package epos.ui;

import epos.qnode.QNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class DeleteAction extends QNodeAction {

    public DeleteAction() {
        super();
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
    }

    @Override
	public void actionPerformed(ActionEvent e) {
		QNode[] nodes = getQNodes();
		// With no selection, no dialog is shown.
		if(nodes==null || nodes.length==0)
            return;

		Object[] msg = {"Do you really want to delete this Node?."};
        Object[] options = {"Yes", "No"};
        JOptionPane op = new JOptionPane(msg,
        				JOptionPane.QUESTION_MESSAGE,
				        JOptionPane.YES_NO_OPTION,null,
				        options,
				        options[0]);

		JDialog dialog = op.createDialog(null, "Remove Node");
		// The dialog is modal, so this blocks until the user answers or closes it.
		dialog.setVisible(true);

		// the value is null when the dialog is closed without choosing an option
		if("Yes".equals(op.getValue())) {
            Workspace ws = ((WorkspaceManager) WorkspaceManager.getInstance(WorkspaceManager.class)).getWorkspace();
			for(int i=0; i<nodes.length; i++) {
				QNode node = nodes[i];
				// endTransaction is called only when beginTransaction returned true, so a false
				// return leaves the transaction state as it was.
				boolean transactionStarted = ws.beginTransaction();
				ws.remove(node);
				if(transactionStarted)
					ws.endTransaction();
			}

		}
	}

}
