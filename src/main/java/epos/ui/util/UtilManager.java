package epos.ui.util;

import de.unijena.bioinf.commons.plugin.ManagerPlugin;

/**
 * Plugin class of "epos.ui.util"; its plugin class loader serves the shared icons and images.
 */
public class UtilManager extends ManagerPlugin {

	/**
	 * Empty: starting and stopping this plugin does no work of its own.
	 */
	@Override
	protected void startManager() throws Exception {
	}

	@Override
	protected void stopManager() throws Exception {
	}
}
