/*
 * Plugin manager for the user interface: on start it loads the UI properties, routes the standard
 * streams into the log and queues display of the EposUI singleton. It names QNodeActionManager and
 * MenuManager as its sub-managers and creates the application handler on first request.
 */
package epos.ui;

import de.unijena.bioinf.commons.plugin.ManagerPlugin;

import epos.Epos;
import epos.ui.menu.MenuManager;
import epos.ui.util.ResourceManager;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class UIManager extends ManagerPlugin {

	protected Class[] subs = new Class[] { QNodeActionManager.class,
			MenuManager.class, };

	protected Logger log = Logger.getLogger(UIManager.class);

	protected ApplicationHandler applicationHandler;

	@Override
	protected void startManager() throws Exception {
		log.info("Starting User Interface");
		// Loaded before the UI is queued, so resource lookups made while building it can find
		// these entries.
		ResourceManager.addProperties(getClass().getResource("/ui.properties"));
		// What the program writes to System.out and System.err goes into the log from here on.
		EposUI.initStreams();
		// Display is queued on the Swing event dispatch thread, so startManager returns before any
		// window is built.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				showUI();
			}

		});
	}

	@Override
	protected void stopManager() throws Exception {
		log.info("Stopping UI");
	}

	public Class[] getSubManager() {
		return subs;
	}

	public ApplicationHandler getApplicationHandler() {
		if (applicationHandler == null)
			applicationHandler = new EposApplicationHandler();
		return applicationHandler;
	}

	public EposUI getEposUI() {
		return EposUI.getInstance();

	}

	public void showUI() {
		Epos.getEpos().show(getEposUI());
	}

}
