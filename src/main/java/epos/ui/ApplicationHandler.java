/*
 * Callbacks for the application's quit, about and preferences actions.
 */
package epos.ui;

public abstract class ApplicationHandler {


    public abstract void handleQuit();

    public abstract void handleAbout();

    public abstract void handlePreferences();

}
