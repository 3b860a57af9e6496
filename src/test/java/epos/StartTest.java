/*
 * Boots the program the way its start does, but without the main window, and checks that plugin
 * manifests, managers, the menu bar and the docking desktop fit together. The class set-up
 * launches a headless application, drains the event queue, starts the plugins and points the
 * workspace at a fresh temporary folder. Both tests rely on that shared state, whose plugin
 * manager is held in a static field. Swing work runs inside EventQueue.invokeAndWait, which
 * rethrows a failure from the event thread so JUnit still sees it. Results leave those lambdas
 * through small arrays.
 */
package epos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vlsolutions.swing.docking.DockableState;
import com.vlsolutions.swing.docking.DockingConstants;
import com.vlsolutions.swing.docking.DockingDesktop;
import com.vlsolutions.swing.docking.DockingUtilities;
import com.vlsolutions.swing.docking.TabbedDockableContainer;

import de.unijena.bioinf.commons.plugin.ManagerPlugin;

import epos.model.sequence.AlignmentQNode;
import epos.model.sequence.SequenceQNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.UIManager;
import epos.ui.actions.ShowViewAction;
import epos.ui.docking.DockViewManager;
import epos.ui.docking.STreeDockable;
import epos.ui.menu.MenuManager;
import epos.ui.view.ViewManager;

import java.awt.Component;
import java.awt.EventQueue;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.java.plugin.PluginManager;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.PluginDescriptor;
import org.java.plugin.registry.PluginRegistry;
import org.jdesktop.application.Application;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start as the program joins it: manifests, managers, menu bar and docked views. Needs a
 * display (the actions read the menu shortcut key); the UI plugin itself is not activated, as it
 * shows the main window.
 */
public class StartTest {

	/**
	 * The manager returned by the first startPlugins call, kept so the test can compare it with a
	 * second call's result.
	 */
	private static PluginManager pm;

	/** The program's application class without its startup, which would show the main window. */
	public static class Headless extends Epos {
		@Override
		protected void startup() {
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// Launch queues the application's creation and startup on the event thread, so the next
		// line waits for that work.
		Application.launch(Headless.class, new String[0]);
		// An empty task queued behind launch's work returns only after that work has run.
		EventQueue.invokeAndWait(() -> {});
		pm = Epos.startPlugins();
		// A new temporary folder keeps the projects this test adds out of any existing workspace.
		WorkspaceManager.getInstance(WorkspaceManager.class).setWorkspaceDir(Files.createTempDirectory("ws").toFile());
	}

	@Test
	public void pluginsManagersMenusAndViewsJoin() throws Exception {
		PluginRegistry reg = pm.getRegistry();
		List<String> ids = new ArrayList<String>();
		for (PluginDescriptor d : reg.getPluginDescriptors()) {
			ids.add(d.getId());
			// a parameter whose type does not match its definition makes the extension invalid
			for (Extension e : d.getExtensions())
				assertTrue(e.getUniqueId(), e.isValid());
		}
		// The check uses containsAll rather than equality, so further plugins on the class path do
		// not fail it.
		assertTrue(ids.toString(), ids.containsAll(Arrays.asList("epos.algo", "epos.jobs", "epos.ui", "epos.ui.view",
				"epos.ui.util", "epos.qnode", "epos.io", "epos.model.sequence")));
		for (String point : new String[] { "epos.algo@Algorithm", "epos.jobs@JobRunner", "epos.ui@MenuNode", "epos.ui@QNodeAction",
				"epos.ui.view@QNodeView", "epos.ui.view@View", "epos.ui.view@Tool", "epos.model.sequence@ruler",
				"epos.model.sequence@colorScheme" })
			assertNotNull(point, reg.getExtensionPoint(point));
		// Asserts identity: a second startPlugins call hands back the manager already started, not
		// a new one.
		assertTrue(pm == Epos.startPlugins());

		// a manager starts its sub-managers
		ViewManager.getInstance(ViewManager.class);
		// Only ViewManager was asked for, so an active DockViewManager plugin shows that the
		// sub-manager was started through it.
		for (PluginDescriptor d : reg.getPluginDescriptors())
			if (DockViewManager.class.getName().equals(d.getPluginClassName()))
				assertTrue(pm.isPluginActivated(d));
		// every manager but the UI's starts, and getInstance gives the started instance
		for (PluginDescriptor d : reg.getPluginDescriptors()) {
			// Descriptors without a plugin class have no manager object to look up.
			if (d.getPluginClassName() == null || d.getPluginClassName().equals(UIManager.class.getName()))
				continue;
			ManagerPlugin m = ManagerPlugin.getInstance((Class<ManagerPlugin>) Class.forName(d.getPluginClassName()));
			assertTrue(d.getId(), m.isActive());
			// The singleton that getInstance hands out must be the very object the plugin manager
			// activated.
			assertTrue(m == pm.getPlugin(d.getId()));
		}

		// Slots for the menu bar, the docking desktop and the View menu, filled on the event
		// thread and read after invokeAndWait returns.
		final Object[] result = new Object[3];
		EventQueue.invokeAndWait(() -> {
			MenuManager mm = MenuManager.getInstance(MenuManager.class);
			result[0] = mm.createMenu();
			DockViewManager dvm = DockViewManager.getInstance(DockViewManager.class);
			result[1] = dvm.getDesktop();
			// The View menu is handed to the dock manager before it is read back, so the items
			// checked below are the ones for the docked views.
			dvm.setMenu(mm.getMenuByName("View"));
			result[2] = mm.getMenuByName("View");
		});
		JMenuBar bar = (JMenuBar) result[0];
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < bar.getMenuCount(); i++)
			menus.add(bar.getMenu(i).getText());
		assertEquals(Arrays.asList("File", "Edit", "View", "Tools", "Help"), menus);
		assertEquals(Arrays.asList("New Project...", "Import Data...", "Import Project...", "Export Data...", "Export Project...",
				"Switch Workspace", "Quit"), items(bar.getMenu(0)));
		assertEquals(Arrays.asList("Demo Project"), items(bar.getMenu(4)));

		// the View menu lists the docked views, checked while shown; a click hides, the next shows
		final JMenu view = (JMenu) result[2];
		assertEquals(Arrays.asList("Workspace", "Workspace List", "Jobs", "Log"), items(view));
		// Index 2 is Jobs, in the order asserted just above.
		final JMenuItem jobs = view.getItem(2);
		final Component desktop = (Component) result[1];
		EventQueue.invokeAndWait(() -> {
			assertTrue(jobs.isSelected());
			// A desktop of another type yields -1, so the count assertion fails instead of a cast.
			int shown = desktop instanceof com.vlsolutions.swing.docking.DockingDesktop
					? ((com.vlsolutions.swing.docking.DockingDesktop) desktop).getDockables().length : -1;
			assertEquals(4, shown);
			jobs.doClick();
			assertFalse(jobs.isSelected());
			// After the click the Jobs view is still among the desktop's dockables, but in the
			// closed state, which docked leaves out.
			assertEquals(3, docked(desktop));
			jobs.doClick();
			assertTrue(jobs.isSelected());
			assertEquals(4, docked(desktop));
		});

		// a node view that is opened, or opened again, comes to the front
		Workspace w = WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
		SProjectQNode p = new SProjectQNode();
		final AlignmentQNode[] a = { new AlignmentQNode(), new AlignmentQNode() };
		w.beginTransaction();
		w.addProject(p);
		for (AlignmentQNode n : a) {
			n.setAlignment(new String[] { "x" }, new String[] { "AC" }, SequenceQNode.Type.DNA);
			p.addChild(n);
		}
		w.endTransaction();
		EventQueue.invokeAndWait(() -> {
			// Opening 0, then 1, then 0 again checks a first opening, a second view, and reopening
			// the first after the second came to the front.
			for (int i : new int[] { 0, 1, 0 }) {
				String key = ViewManager.getInstance(ViewManager.class).openViewFor(a[i]).getKeyID();
				assertEquals(key, inFront(desktop, key));
			}
		});
	}

	/** Show View docks a view again that floats, is hidden or was closed. */
	@Test
	public void showViewDocksTheViewAgain() throws Exception {
		final List<String> states = new ArrayList<String>();
		EventQueue.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			DockingDesktop desktop = new DockingDesktop();
			frame.getContentPane().add(desktop);
			STreeDockable one = new STreeDockable(new JLabel("one"), null, "one", "One");
			STreeDockable two = new STreeDockable(new JLabel("two"), null, "two", "Two");
			desktop.addDockable(one);
			// Two views are split side by side; only the second is taken out of the docked state
			// and shown again.
			desktop.split(one, two, DockingConstants.SPLIT_RIGHT);
			frame.setSize(400, 300);
			frame.setVisible(true);
			ShowViewAction show = new ShowViewAction(two, desktop);
			// Each of the three blocks takes the view out of the docked state a different way
			// (floating, auto-hide, closed), then runs the action with a null event.
			desktop.setFloating(two, true);
			show.actionPerformed(null);
			states.add(String.valueOf(desktop.getDockableState(two).isDocked()));
			desktop.setAutoHide(two, true);
			show.actionPerformed(null);
			states.add(String.valueOf(desktop.getDockableState(two).isDocked()));
			desktop.close(two);
			show.actionPerformed(null);
			states.add(String.valueOf(desktop.getDockableState(two).isDocked()));
			frame.dispose();
		});
		assertEquals(Arrays.asList("true", "true", "true"), states);
	}

	/** The key of the view in front of the tab area that holds the view with this key. */
	private static String inFront(Component desktop, String key) {
		// Finds the view by key on the desktop. A view not inside a tab container counts as its
		// own front view, and an unknown key gives null.
		for (DockableState s : ((DockingDesktop) desktop).getDockables()) {
			if (s.getDockable().getDockKey().getKey().equals(key)) {
				TabbedDockableContainer tabs = DockingUtilities.findTabbedDockableContainer(s.getDockable());
				return tabs == null ? key : tabs.getSelectedDockable().getDockKey().getKey();
			}
		}
		return null;
	}

	/**
	 * Counts the dockables the desktop still tracks that are not closed.
	 */
	private static int docked(Component desktop) {
		int n = 0;
		for (com.vlsolutions.swing.docking.DockableState s : ((com.vlsolutions.swing.docking.DockingDesktop) desktop).getDockables())
			if (!s.isClosed())
				n++;
		return n;
	}

	/**
	 * Casts each menu component to JMenuItem, so a separator in the menu would make this throw.
	 */
	private static List<String> items(JMenu menu) {
		List<String> texts = new ArrayList<String>();
		for (Component c : menu.getMenuComponents())
			texts.add(((JMenuItem) c).getText());
		return texts;
	}
}
