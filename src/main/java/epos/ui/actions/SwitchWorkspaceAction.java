/*
 * Lets the user pick a workspace directory through the workspace wizard, starting in the user's
 * home directory, creates it if missing, and stores its absolute path in the preferences for the
 * next start. The running session keeps its workspace, as the message tells the user.
 */
package epos.ui.actions;

import epos.ui.Constants;
import epos.ui.WorkspaceWizard;
import epos.ui.util.PPAction;
import epos.ui.util.ResourceManager;
import epos.ui.util.preferences.PreferenceHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

public class SwitchWorkspaceAction extends PPAction {

    public SwitchWorkspaceAction() {
        super();
        putValue(SMALL_ICON, ResourceManager.getIcon("/icons/move_16x16.gif"));
    }

    public void actionPerformed(ActionEvent e) {
        // The event source is cast to Component to parent the wizard and the message dialog.
        File f = WorkspaceWizard.showWorkspaceWizard((Component) e.getSource(), new File(System
                .getProperty("user.home")));
        String path = null;
        if (f != null) {
            path = f.getAbsolutePath();
        }

        // A null path means no directory was chosen, and nothing changes.
        if (path != null) {
            if (!f.exists()) {
                f.mkdirs();
            }
            JOptionPane.showMessageDialog((Component) e.getSource(),
                    "Please restart Epos to switch to the new Workspace.");
            PreferenceHandler.getInstance().put(Constants.PREF_WORKSPACELOCATION, path);
        }
    }

}
