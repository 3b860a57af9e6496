/*
 * Builds the main UI panel in four steps: platform plugins, preferences, a checked workspace
 * directory, then the docking desktop and menu bar. Each step reports a status fraction to
 * listeners. The workspace directory also holds the temp data folder and the log file. The panel
 * is a lazily created singleton, and stdout and stderr can be rerouted into the logger.
 */
package epos.ui;

import de.unijena.bioinf.commons.utils.OperatingSystemChecker;

import epos.Epos;
import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;
import epos.algo.status.StatusProvider;
import epos.qnode.WorkspaceManager;
import epos.qnode.io.TempFileHandler;
import epos.ui.docking.DockViewManager;
import epos.ui.menu.MenuManager;
import epos.ui.util.preferences.PreferenceHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.java.plugin.PluginLifecycleException;

/**
 *
 * This class is the central entry point for the graphical interface.
 * It looks for a valid workspace location, connects all GUI-Components
 * to the qnode-core and sets up the GUI.
 *
 * Additionally it is a StatusProvider that can be used to show
 * the current loading status and progress.
 *
 *
 */
public class EposUI extends JPanel implements StatusProvider {

    public static boolean DELEGATE_STDSTREAMS = false;

    /**
     * Also the target of the rerouted standard streams in initStreams.
     */
    protected static Logger log = Logger.getLogger(EposUI.class);

    /**
     * Created on the first getInstance call.
     */
    private static EposUI instance;

    /**
     * The order matters: the workspace needs preferences, and the GUI needs a loaded workspace.
     */
    protected EposUI() {
        super(new BorderLayout());
        // The fractions 0.1, 0.3, 0.8 and 1 mark how far startup has got.
        setStatus(0.1d, "Initialize Resources...");
        initResources();
        setStatus(0.3d, "Initialize Preferences...");
        initPreferences();
        setStatus(0.8d, "Initialize Workspace...");
        initWorkspace();
        setStatus(1d, "Initialize GUI...");
        initGUI();
    }

    /**
     * This methods initializes all static resources or system-relevant settings
     *
     */
    protected void initResources() {
        //handle PlugIns
        if (OperatingSystemChecker.isMacOSX()) {
            try {
                // Only on macOS; a failure is logged and startup continues.
                UIManager.getInstance(UIManager.class).getManager().activatePlugin("epos.ui.macos");
            } catch (PluginLifecycleException e) {
                log.error("Failed loading Mac OSX ApplicationHandler", e);
            }
        }
    }

    protected void initPreferences() {
        PreferenceHandler.getInstance();
    }

    protected void initWorkspace() {
        String workspaceLocation = null;
        boolean valid = false;
        // The epos.workspace.dir system property takes precedence over the stored preference.
        if (System.getProperty("epos.workspace.dir") != null) {
            workspaceLocation = System.getProperty("epos.workspace.dir");
        }
        else if (PreferenceHandler.getInstance().get(Constants.PREF_WORKSPACELOCATION, null) != null) {
            workspaceLocation = PreferenceHandler.getInstance().get(Constants.PREF_WORKSPACELOCATION, null);
        }
        if (workspaceLocation != null) {
            File file = new File(workspaceLocation);
            // The directory must exist and be writable, otherwise the wizard is shown.
            if (file.canWrite() && file.isDirectory() && file.exists()) {
                valid = true;
            } else {
                valid = false;
            }
        }
        if (workspaceLocation == null || !valid) {
            // Offers .epos-workspace in the user's home directory as the default choice.
            File ws = WorkspaceWizard.showWorkspaceWizard(this, new File(System.getProperty("user.home"), ".epos-workspace"));
            workspaceLocation = (ws != null) ? ws.getAbsolutePath() : null;
            if (workspaceLocation == null) {
                log.fatal("Could not load workspace, quiting...");
                // A null result from the wizard, meaning the user chose no workspace, ends the
                // application.
                Epos.getEpos().exit();
            }
        }
        WorkspaceManager.getInstance(WorkspaceManager.class).setWorkspaceDir(new File(workspaceLocation));
        // Storing the chosen path means the next start skips the wizard if the directory is still
        // valid.
        PreferenceHandler.getInstance().put(Constants.PREF_WORKSPACELOCATION, workspaceLocation);
        // Temp files go to the data folder inside the workspace.
        TempFileHandler.setTempDir(new File(workspaceLocation + File.separator + "data"));

        // init File Logger
        try {
            // The false flag overwrites Epos.log in the workspace on each start instead of
            // appending.
            FileAppender fap = new FileAppender(new PatternLayout("%d [%t] %-5p %c %m%n"), workspaceLocation + File.separator + "Epos.log", false);
            Logger.getRootLogger().addAppender(fap);
            log.info("Started FileLogger");
        } catch (IOException e1) {
            System.err.println("Error while writing log file");
        }

        //test workspace
        try {
            // Loads the workspace once so a failure shows up here, before the GUI is built.
            WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this,
                    "<html><body>An error occured while loading the Workspace<br>Please make shure that no other Epos instance is running! </body></html>",
                    "Error while loading Workspace",
                    JOptionPane.ERROR_MESSAGE);
            // Exits with status 1 after the user has seen the error dialog.
            System.exit(1);
        }
    }

    protected void initGUI() {
        setBorder(BorderFactory.createEmptyBorder());
        // The docking desktop fills the panel's center.
        Component c = DockViewManager.getInstance(DockViewManager.class).getDesktop();
        this.add(c, BorderLayout.CENTER);
        initMenu();
        setPreferredSize(new Dimension(800, 600));
    }

    protected void initMenu() {
        MenuManager menuManager = MenuManager.getInstance(MenuManager.class);
        JMenuBar menuBar = menuManager.createMenu();
        JMenu menu = menuManager.getMenuByName("View");
        if (menu != null) {
            // The View menu is handed to DockViewManager; without it the error is logged and the
            // menu bar is still installed.
            DockViewManager.getInstance(DockViewManager.class).setMenu(menu);
        } else {
            log.error("Unable to find \"View\" menu");
        }


        // On macOS the first File item with the text Quit is removed; on other platforms an About
        // item is appended to Help.
        if (OperatingSystemChecker.isMacOSX()) {
            JMenu fileMenu = menuManager.getMenuByName("File");
            JMenuItem q = null;
            for (Component c : fileMenu.getMenuComponents()) {
                if (c instanceof JMenuItem && ((JMenuItem) c).getText() != null) {
                    if (((JMenuItem) c).getText().equals("Quit")) {
                        q = (JMenuItem) c;
                        break;
                    }
                }
            }
            if (q != null) {
                fileMenu.remove(q);
            }
        } else {
            JMenu helpMenu = menuManager.getMenuByName("Help");
            JMenuItem aboutItem = new JMenuItem("About");
            aboutItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    new About().setVisible(true);
                }
            });
            helpMenu.add(aboutItem);
        }
        // Requires the main frame to exist before the UI is built.
        Epos.getEpos().getMainFrame().setJMenuBar(menuBar);
    }

    public void close() {
        Epos.getEpos().exit();
    }

    // StatusProvider-Implementation
    public void addStatusChangedListener(StatusChangedListener listener) {
        // Listeners are kept in the listenerList inherited from JComponent, created here if
        // absent.
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.add(StatusChangedListener.class, listener);
    }

    public void removeStatusChangedListener(StatusChangedListener listener) {
        if (listenerList == null) {
            return;
        }
        listenerList.remove(StatusChangedListener.class, listener);
    }

    public void fireStatusChangedEvent(StatusChangedEvent evt) {
        if (listenerList == null) {
            return;
        }
        Object[] listeners = listenerList.getListenerList();
        // The list holds class-and-listener pairs, so it steps by two from the end and notifies
        // the newest listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == StatusChangedListener.class && evt != null) {
                // Skips a listener that is itself the event source, so a provider never notifies
                // itself.
                if (!evt.getSource().equals(listeners[i + 1])) {
                    ((StatusChangedListener) listeners[i + 1]).updateStatus(evt);
                }
            }
        }
    }

    /**
     * With no listener list this returns without building an event.
     */
    public void setStatus(final double percentage, String message) {
        if (listenerList == null) {
            return;
        }
        final StatusChangedEvent evt = new StatusChangedEvent(this);
        evt.setMessage(message);
        evt.setPercentage(percentage);
        // Delivery runs later on the Swing event thread, so listeners may update components
        // directly.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireStatusChangedEvent(evt);
            }
        });

    }
    //-----------------------------------

    protected static void initStreams() {
        // Standard output goes to the logger at INFO, and standard error at ERROR, while still
        // wrapping the original streams.
        PrintStream out = new PrintStream(new FilteredStream(System.out, EposUI.log, FilteredStream.Level.INFO));
        PrintStream error = new PrintStream(new FilteredStream(System.err, EposUI.log, FilteredStream.Level.ERROR));
        System.setOut(out);
        System.setErr(error);
    }

    public static EposUI getInstance() {
        // The first call runs the whole startup sequence, including any wizard and exit.
        if (instance == null)
            instance = new EposUI();
        return instance;
    }


}
