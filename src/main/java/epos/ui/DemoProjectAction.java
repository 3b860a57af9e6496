/*
 * Imports the demo project bundled on the classpath, showing a message dialog when it is missing
 * or when the import throws.
 */
package epos.ui;

import epos.qnode.io.ProjectImporter;
import epos.ui.util.PPAction;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.JOptionPane;

public class DemoProjectAction extends PPAction {

    public void actionPerformed(ActionEvent e) {
        URL url = getClass().getResource("/demo_project.xml");
        if(url!=null) {
			ProjectImporter importer = new ProjectImporter();
			try {
				importer.importData(url.openStream());
			} catch (Exception e2) {
                JOptionPane.showMessageDialog(null, "Error while importing demo project");
			}
        } else {
            JOptionPane.showMessageDialog(null, "No demo project found.");
        }
    }
}
