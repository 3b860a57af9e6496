/*
 * Quit closes the UI when one exists, and About opens a new About window each time.
 */
package epos.ui;

public class EposApplicationHandler extends ApplicationHandler {

    public void handleQuit() {

		EposUI ui = UIManager.getInstance(UIManager.class).getEposUI();
		// UIManager here is the application's manager in this package, not the Swing one.
		if(ui!=null)
			ui.close();
	}

	public void handleAbout() {
		new About().setVisible(true);
	}

	public void handlePreferences() {

	}


}
