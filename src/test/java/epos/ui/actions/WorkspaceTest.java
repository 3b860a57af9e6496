/*
 * Tests the workspace the way the UI actions use it: creating projects through the New Project
 * wizard result, renaming and deleting in transactions, keeping those changes across a restart of
 * the qnode plugin, and limiting a transaction to the thread that opened it. Other tests set a
 * selection and check which node actions are enabled, and check the table selection controller.
 * They also check how program output is routed into log4j, the log view's line limit, and how the
 * workspace list and tree views follow changes. All Swing work runs on the event thread through
 * edt. Storage tests each open their own temporary folder through the shared manager, and ws()
 * returns the workspace of the folder opened last.
 */
package epos.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import epos.Epos;
import epos.algo.RunQNode;
import epos.model.sequence.AlignmentQNode;
import epos.model.tree.qnodes.STreeQNode;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.EposUI;
import epos.ui.QNodeAction;
import epos.ui.QNodeActionManager;
import epos.ui.SelectionManager;
import epos.ui.util.JLog4JPanel;
import epos.ui.view.workspaceview.listview.WorkspaceList;
import epos.ui.view.workspaceview.treeview.WorkspaceTree;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.spi.wizard.ResultProgressHandle;

/** New Project, Rename and Delete on a real workspace folder, its transactions, and the node actions. */
public class WorkspaceTest {
	@BeforeClass
	public static void boot() throws Exception {
		Epos.startPlugins();
		// should the UI plugin build its window, it takes a workspace of its own
		System.setProperty("epos.workspace.dir", Files.createTempDirectory("ws").toFile().getPath());
		// the UI plugin builds it now, not while a test has its own workspace open
		QNodeActionManager.getInstance(epos.ui.UIManager.class);
		// Waiting for an empty task lets whatever the UI plugin queued on the event thread finish
		// before the first test.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	private static Workspace ws() {
		return WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
	}

	private static Workspace open(File dir) {
		WorkspaceManager.getInstance(WorkspaceManager.class).setWorkspaceDir(dir);
		return ws();
	}

	/** Runs the New Project wizard result; returns the project, or the failure message. */
	private static Object newProject(String name) {
		// Holds either the created project or the failure message, so callers cast or compare as
		// needed.
		final Object[] out = new Object[1];
		Map<String, Object> settings = new HashMap<String, Object>();
		settings.put("name", name);
		new ProjectProgress().start(settings, new ResultProgressHandle() {
			public void setProgress(String d, int c, int t) {
			}

			public void setBusy(String d) {
			}

			public void finished(Object result) {
				out[0] = result;
			}

			public void failed(String message, boolean back) {
				out[0] = message;
			}
		});
		return out[0];
	}

	private static List<String> names(List<? extends QNode> nodes) {
		List<String> l = new ArrayList<String>();
		for (QNode n : nodes)
			l.add(n.getName());
		return l;
	}

	@Test
	public void projectsRenameAndDeleteAreKeptAcrossARestart() throws Exception {
		File dir = Files.createTempDirectory("ws").toFile();
		Workspace w = open(dir);
		SProjectQNode a = (SProjectQNode) newProject("  Alpha ");
		SProjectQNode b = (SProjectQNode) newProject("Beta");
		// A name of only a space gives the empty-name message, so the name is judged after
		// trimming.
		assertEquals("Unable to create a Project with an empty name", newProject(" "));
		// a tree of Alpha is the input of a run in Beta, its result linked back to the tree
		STreeQNode t = new STreeQNode();
		t.setData("(a,b);");
		w.beginTransaction();
		w.persist(t);
		a.addChild(t);
		w.endTransaction();
		RunQNode run = new RunQNode();
		// A changeable list is passed because deleting t later empties the run's sources.
		run.setSources(new ArrayList<QNode>(Arrays.asList((QNode) t)));
		w.beginTransaction();
		w.persist(run);
		b.addChild(run);
		w.endTransaction();
		STreeQNode result = new STreeQNode();
		result.setName("result");
		run.addResult(new Object[] { result });
		// The result's link to t shows up on t as a resolved link.
		assertEquals(Arrays.asList(result), t.getResolvedLinks());

		// as RenameAction and DeleteAction do
		w.beginTransaction();
		a.setName("Gamma");
		w.endTransaction();
		// Ends the transaction only if this caller began it, as the delete helper below does.
		boolean r = w.beginTransaction();
		w.remove(t);
		if (r)
			w.endTransaction();
		// Deleting t removes it from the result's links and from the run's sources.
		assertEquals(0, result.getResolvedLinks().size());
		assertEquals(0, run.getSources().size());

		// restart: the plugin stops, and a new manager opens the same folder
		Epos.startPlugins().deactivatePlugin("epos.qnode");
		w = open(dir);
		// The rename and the project order were stored, and Gamma, formerly Alpha, has no children
		// left after t's deletion.
		assertEquals(Arrays.asList("Gamma", "Beta"), names(w.getProjects()));
		SProjectQNode b2 = w.getProjects().get(1);
		assertEquals(0, w.getProjects().get(0).childCount());
		RunQNode run2 = (RunQNode) b2.getChildren().get(0);
		assertEquals(Arrays.asList("result"), names(run2.getChildren()));
		assertEquals(0, run2.getSources().size());
		// Looking up the old id finds the reloaded node, so ids are kept across the restart.
		assertEquals(run2.getChildren().get(0), w.getQNodeByID(result.getId()));

		// a deleted project takes its nodes along
		r = w.beginTransaction();
		w.remove(b2);
		if (r)
			w.endTransaction();
		Epos.startPlugins().deactivatePlugin("epos.qnode");
		w = open(dir);
		assertEquals(Arrays.asList("Gamma"), names(w.getProjects()));
		// The result was a child of the run inside the deleted project, and it is gone from
		// storage too.
		assertEquals(null, w.getQNodeByID(result.getId()));
	}

	@Test
	public void aTransactionIsEndedOnlyByTheThreadAndCallerThatBeganIt() throws Exception {
		final Workspace w = open(Files.createTempDirectory("ws").toFile());
		// True shows the test thread opened this transaction.
		assertTrue(w.beginTransaction());
		// the nested caller finds the transaction open and leaves it so
		assertEquals("Nested", newProject("Nested").toString());
		final List<Object> seen = new ArrayList<Object>();
		// The job's beginTransaction blocks while the test thread holds the transaction. The job
		// is still alive after 500 ms, which shows it waits.
		Thread job = new Thread() {
			public void run() {
				boolean began = w.beginTransaction();
				seen.add(began);
				seen.add(names(w.getProjects()).contains("Nested"));
				w.endTransaction();
			}
		};
		job.start();
		job.join(500);
		assertTrue("another thread waits for the open transaction", job.isAlive());
		// Ending on the owning thread releases the job. The job then reports that it began its own
		// transaction and sees Nested committed.
		w.endTransaction();
		job.join(5000);
		assertEquals(Arrays.asList((Object) true, true), seen);
		// ending with none open, as the callers that ignore beginTransaction may, does nothing
		w.endTransaction();
		// True again shows the extra end left nothing open.
		assertTrue(w.beginTransaction());
		w.endTransaction();
	}

	/** Selects the nodes as the workspace views do; returns the enabled node actions. */
	private static String enabled(QNode... nodes) {
		// The enabled states are read right after the selection is set, and the TreeSet orders the
		// class names so the string is fixed.
		SelectionManager.getInstance().setSelectedNodes(nodes);
		TreeSet<String> s = new TreeSet<String>();
		for (QNodeAction a : QNodeActionManager.getInstance(QNodeActionManager.class).getActions())
			if (a.isEnabled())
				s.add(a.getClass().getSimpleName());
		return s.toString();
	}

	@Test
	public void actionsFollowTheSelection() {
		SProjectQNode p = new SProjectQNode();
		STreeQNode t1 = new STreeQNode(), t2 = new STreeQNode();
		// These actions are enabled for every selection in this test.
		String wsItems = "ComputeAction, CreateProjectAction, DeleteAction, ExportDataAction, ImportDataAction";
		// RenameAction appears only for the single-node selections; two trees or a project with a
		// tree drop it.
		assertEquals("[" + wsItems + ", RenameAction]", enabled(p));
		assertEquals("[" + wsItems + "]", enabled(t1, t2));
		assertEquals("[" + wsItems + "]", enabled(p, t1));
		// only a node that a view opens enables the open actions
		assertEquals("[" + wsItems.replace("DeleteAction", "DefaultOpenAction, DeleteAction") + ", OpenViewAction, RenameAction]",
				enabled(new AlignmentQNode()));
	}

	@Test
	public void aTableSelectionGivesTheNodesOfItsSelectedRows() {
		STreeQNode t1 = new STreeQNode(), t2 = new STreeQNode(), t3 = new STreeQNode();
		t1.setName("t1");
		t2.setName("t2");
		t3.setName("t3");
		// The first column holds the nodes, and selected rows are mapped to their nodes. Adding
		// row 0 to row 1 gives t1 then t2, in row order.
		DefaultTableModel table = new DefaultTableModel(new Object[][] { { t1, "a" }, { t2, "b" }, { t3, "c" } }, new Object[] { "Node", "Name" });
		DefaultListSelectionModel rows = new DefaultListSelectionModel();
		SelectionManager.getInstance().addController(rows, table);
		rows.setSelectionInterval(1, 1);
		assertEquals(Arrays.asList(t2), Arrays.asList(SelectionManager.getInstance().getSelectedNodes()));
		rows.addSelectionInterval(0, 0);
		assertEquals(Arrays.asList(t1, t2), Arrays.asList(SelectionManager.getInstance().getSelectedNodes()));
		rows.clearSelection();
		assertEquals(0, SelectionManager.getInstance().getSelectedNodes().length);
		// Detached so that this table's rows do not affect later tests.
		SelectionManager.getInstance().removeController(rows);
	}

	@Test
	public void programOutputGoesToTheLogOnce() {
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getLogger(EposUI.class).addAppender(appender);
		System.out.println("out line");
		System.err.println("err line");
		Logger.getLogger(EposUI.class).removeAppender(appender);
		// One INFO line for standard output and one ERROR line for standard error show that each
		// line reaches the EposUI logger exactly once. \R matches any line break.
		assertTrue(log.toString(), log.toString().matches("INFO - out line\\RERROR - err line\\R"));
	}

	@Test
	public void theLogViewKeepsTheLastThousandLines() throws Exception {
		final JLog4JPanel[] panel = new JLog4JPanel[1];
		edt(() -> panel[0] = new JLog4JPanel());
		// The panel's appender is moved off the root logger onto a non-additive logger, so only
		// these 1500 lines reach it.
		Logger.getRootLogger().removeAppender(panel[0].getAppender());
		Logger log = Logger.getLogger("logview");
		log.setAdditivity(false);
		log.addAppender(panel[0].getAppender());
		for (int i = 0; i < 1500; i++)
			log.info("line " + i);
		log.removeAppender(panel[0].getAppender());
		final String[] text = new String[1];
		edt(() -> text[0] = ((JTextArea) ((JScrollPane) panel[0].getComponent(0)).getViewport().getView()).getText());
		String[] lines = text[0].split("\n");
		assertEquals(999, lines.length);
		assertTrue(lines[0], lines[0].endsWith(" - line 501"));
		assertTrue(lines[998], lines[998].endsWith(" - line 1499"));
	}

	/** Runs on the event thread after the changes queued there so far. */
	private static void edt(Runnable r) throws Exception {
		// invokeAndWait also passes on an assertion failure raised inside r, wrapped in an
		// InvocationTargetException, so the test still fails.
		SwingUtilities.invokeAndWait(r);
	}

	private static void delete(Workspace w, QNode n) {
		// The transaction is ended only if this caller began it.
		boolean r = w.beginTransaction();
		w.remove(n);
		if (r)
			w.endTransaction();
	}

	/** A tree named t, stored in the project. */
	private static STreeQNode addTree(Workspace w, SProjectQNode p) {
		STreeQNode t = new STreeQNode();
		t.setName("t");
		w.beginTransaction();
		w.persist(t);
		p.addChild(t);
		w.endTransaction();
		return t;
	}

	@Test
	public void enterAfterASingleClickGoesIntoTheProject() throws Exception {
		final Workspace w = open(Files.createTempDirectory("ws").toFile());
		SProjectQNode p = (SProjectQNode) newProject("P");
		STreeQNode t = addTree(w, p);
		edt(() -> {
			// A new list starts at the workspace, with project P at index 0.
			WorkspaceList list = new WorkspaceList(w);
			list.setSelectedIndex(0);
			// a single click acts on nothing; ENTER then goes into the selected project
			list.mousePressed(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
			assertEquals(p, list.getModel().getElementAt(0));
			// ENTER goes into P. The list then shows an entry at index 0 above P's contents, the
			// same one printed as -1 in the next test, and t at index 1.
			list.getActionMap().get("enter").actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "enter"));
			assertEquals(2, list.getModel().getSize());
			assertEquals(t, list.getModel().getElementAt(1));
		});
	}

	@Test
	public void theWorkspaceViewsFollowEveryChange() throws Exception {
		final Workspace w = open(Files.createTempDirectory("ws").toFile());
		final Object[] views = new Object[2];
		edt(() -> {
			// Both views are built on the event thread before any change, so they must pick up the
			// later changes from the workspace.
			views[0] = new WorkspaceTree(w);
			views[1] = new WorkspaceList(w);
		});
		final WorkspaceTree tree = (WorkspaceTree) views[0];
		final WorkspaceList list = (WorkspaceList) views[1];
		SProjectQNode p = (SProjectQNode) newProject("P");
		STreeQNode t = addTree(w, p);
		edt(() -> {
			// The tree shows one project row, and expanding it adds t as row 1.
			assertEquals(1, tree.getRowCount());
			tree.expandRow(0);
			assertEquals("t", tree.getPathForRow(1).getLastPathComponent().toString());
			list.setRoot(p);
			assertEquals("[-1, t]", Arrays.asList(list.getModel().getElementAt(0), list.getModel().getElementAt(1)).toString());
			list.setSelectedIndex(1);
		});
		delete(w, t);
		edt(() -> {
			assertEquals(1, tree.getRowCount());
			// Only the entry above the contents remains in the list.
			assertEquals(1, list.getModel().getSize());
			// the deleted node is no longer selected, so no action acts on it
			assertEquals(0, SelectionManager.getInstance().getSelectedNodes().length);
		});
		delete(w, p);
		edt(() -> {
			assertEquals(0, tree.getRowCount());
			// Deleting the list's root project sends the list back to the workspace.
			assertEquals(w, list.getRoot());
		});
	}
}
