/*
 * Drives the compute path the way the algorithm dialog does, without showing it: the wizard's
 * pages for a chosen method, the data page's validation, ComputeProgress starting the job, and the
 * run node that collects the supertree. The class set-up launches a headless application whose
 * task service runs the jobs, starts the plugins and opens a temporary workspace that all tests
 * share. Wizard internals are reached by reflection: WizardPage's static current field must hold
 * the settings map while pages are made, and is cleared again in finally. compute() polls until
 * the job writes its output, then rereads the run from the workspace.
 */
package epos.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import epos.Epos;
import epos.algo.Algorithm;
import epos.algo.AlgorithmDescription;
import epos.algo.AlgorithmManager;
import epos.algo.RunQNode;
import epos.algo.annotations.Input;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;
import epos.model.tree.qnodes.STreeQNode;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.util.Property;
import epos.ui.util.PropertyProvider;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.java.plugin.ObjectFactory;
import org.java.plugin.PluginManager;
import org.java.plugin.PluginManager.PluginLocation;
import org.java.plugin.standard.StandardPluginLocation;
import org.jdesktop.application.Application;
import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardController;
import org.netbeans.spi.wizard.WizardPage;

/** The compute job: wizard pages and result as the wizard fills them, the job through JobManager. */
public class ComputeTest {
	/**
	 * Shared by all tests; each project() call adds another project to this workspace.
	 */
	private static Workspace w;
	private static AlgorithmManager am;

	@BeforeClass
	public static void start() throws Exception {
		// jobs run in the task service of the launched application; launched here without a window
		Application.launch(Headless.class, new String[0]);
		// Waits until the work that launch queued on the event thread has run.
		EventQueue.invokeAndWait(() -> {});
		Epos.startPlugins();
		WorkspaceManager.getInstance(WorkspaceManager.class).setWorkspaceDir(Files.createTempDirectory("ws").toFile());
		w = WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
		am = AlgorithmManager.getInstance(AlgorithmManager.class);
	}

	/** The program's application class without its startup, which would show the main window. */
	public static class Headless extends Epos {
		@Override
		protected void startup() {
		}
	}

	@Test
	public void manifestsDescribeTheFourAlgorithms() {
		Set<String> names = new TreeSet<String>();
		for (AlgorithmDescription d : am.getAlgorithmDescriptions()) {
			names.add(d.getName());
			// Each description declares a single input type, the tree node class.
			assertEquals(Arrays.asList(STreeQNode.class.getName()), d.getInputTypes());
		}
		assertEquals("[AncestralBuild, Build, MinCut Supertree, RankedTree]", names.toString());
		for (Algorithm a : am.getAlgorithms()) {
			assertNotNull(am.getAlgorithmDescription(a));
			// The description reference must name a resource on the class path, the page with the
			// algorithm's details.
			assertNotNull(a + " details page", am.getClass().getResource(am.getAlgorithmDescriptionReference(a)));
			assertEquals(Arrays.asList(STreeQNode.class), Arrays.asList(am.getAlgorithmInputTypes(a)));
		}
	}

	@Test
	public void anAlgorithmWithoutDescriptionHasNone() throws Exception {
		// a manager of its own, on a manifest whose one algorithm leaves out the optional description
		URL manifest = ComputeTest.class.getResource("/epos/algo/algorithm-without-description.xml");
		// A plugin manager separate from the one startPlugins built. It publishes only the test
		// manifest, with the manifest's folder as the context URL for relative paths.
		PluginManager pm = ObjectFactory.newInstance().createManager();
		pm.publishPlugins(new PluginLocation[] { new StandardPluginLocation(new URL(manifest, "."), manifest) });
		try {
			AlgorithmManager own = (AlgorithmManager) pm.getPlugin("epos.algo");
			Algorithm a = own.getAlgorithms().get(0);
			assertEquals("Build", own.getAlgorithmName(a));
			assertNull(own.getAlgorithmDescription(a));
		} finally {
			// Shutdown runs in finally, so the extra manager is stopped even when an assertion
			// fails.
			pm.shutdown();
		}
	}

	@Test
	public void eachAlgorithmComputesASupertreeAsJob() throws Exception {
		// Two compatible trees, with clusters {a,b} and {c,d}, which each method must combine into
		// one tree over a to e.
		SProjectQNode p = project("((a,b),c);", "((c,d),e);");
		for (Algorithm a : am.getAlgorithms()) {
			String name = am.getAlgorithmName(a);
			RunQNode run = compute(p, a);
			assertEquals(name, 1, run.childCount());
			// Reread by id from the workspace rather than taken from the run node's child list.
			STreeQNode st = (STreeQNode) w.getQNodeByID(run.getChildren().get(0).getId());
			assertEquals(name, "[[a, b, c, d, e], [a, b], [c, d]]", clusters(st.getTree()).toString());
			// The supertree links to the source trees, and the first source links back to it.
			assertTrue(name, st.getResolvedLinks().containsAll(run.getSources()));
			assertTrue(name, run.getSources().get(0).getResolvedLinks().contains(st));
		}
	}

	@Test
	public void incompatibleTreesGiveTheAlgorithmsMessage() throws Exception {
		SProjectQNode p = project("((a,b),c);", "((a,c),b);");
		for (Algorithm a : am.getAlgorithms()) {
			String name = am.getAlgorithmName(a);
			String out = compute(p, a).getAlgorithmOutput();
			// Only the messages of Build, RankedTree and AncestralBuild are compared; for any
			// other name nothing is asserted about the output.
			if (name.equals("Build") || name.equals("RankedTree"))
				assertEquals(name, "Input trees are not compatible !\n", out);
			else if (name.equals("AncestralBuild"))
				assertTrue(out, out.endsWith("Tree set is not compatible!\nNo input data specified\n"));
		}
	}

	/** Two methods with settings: the second one chosen gets its own input pages, not the first one's. */
	@Test
	public void anotherMethodWithSettingsGetsItsOwnPages() throws Exception {
		Map<Object, Object> settings = new HashMap<Object, Object>();
		settings.put(SelectProjectPanel.KEY_PROJECT, project("((a,b),c);"));
		// Reflection puts the settings into WizardPage's static current field, where pages made
		// now look up their settings. finally clears it so later tests start without it.
		Field current = WizardPage.class.getDeclaredField("current");
		current.setAccessible(true);
		current.set(null, settings);
		try {
			AlgorithmDialog dialog = new AlgorithmDialog(null, null);
			settings.put("algorithm", new OneInput());
			// The step count for a method with one input; a second input must add exactly one
			// step, not repeat the first method's pages.
			int one = steps(dialog.getWizardForStep("Method", settings), settings).size();
			settings.put("algorithm", new TwoInputs());
			assertEquals(one + 1, steps(dialog.getWizardForStep("Method", settings), settings).size());
		} finally {
			current.set(null, null);
		}
	}

	/** The steps of the wizard for these settings, as the wizard dialog makes them. */
	private static List<?> steps(Wizard wizard, Map<Object, Object> settings) throws Exception {
		// Wizard's steps(Map) is reached by reflection with access checks turned off, giving the
		// steps that the dialog would show.
		Method steps = Wizard.class.getDeclaredMethod("steps", Map.class);
		steps.setAccessible(true);
		return (List<?>) steps.invoke(wizard, settings);
	}

	/** A method with one setting and one input. */
	public static class OneInput implements Algorithm {
		@Property
		int depth;

		@Input(name = "Tree", type = STreeQNode.class)
		public void setTree(STreeQNode t) {
		}

		public void run() {
		}
	}

	/** A method with one setting and two inputs. */
	public static class TwoInputs extends OneInput {
		/**
		 * Inherits depth and setTree, and adds a second setting and a second input.
		 */
		@Property
		int width;

		@Input(name = "Other tree", type = STreeQNode.class)
		public void setOther(STreeQNode t) {
		}
	}

	/** An algorithm with settings: two fields alike but for their names, and settings two providers deep. */
	@PropertyProvider(provider = "getOuter")
	public static class Configurable implements Algorithm {
		/**
		 * first and second differ only in their names, so each must get its own row; the page test
		 * expects both on one page.
		 */
		@Property private String first;
		@Property private String second;
		private Outer outer = new Outer();
		public void run() {}
		public String getFirst() { return first; }
		public void setFirst(String s) { first = s; }
		public String getSecond() { return second; }
		public void setSecond(String s) { second = s; }
		/**
		 * The provider method named in the annotation: it hands out the Outer object, whose
		 * settings form the next page.
		 */
		public Outer getOuter() { return outer; }
	}

	/**
	 * Outer names getInner as its provider, which makes Inner's settings the third level.
	 */
	@PropertyProvider(provider = "getInner")
	public static class Outer {
		@Property private String depth;
		private Inner inner = new Inner();
		public String getDepth() { return depth; }
		public void setDepth(String s) { depth = s; }
		public Inner getInner() { return inner; }
	}

	public static class Inner {
		@Property private String size;
		public String getSize() { return size; }
		public void setSize(String s) { size = s; }
	}

	@Test
	public void eachSettingOfTheMethodGetsItsRowOnItsPage() throws Exception {
		Map<Object, Object> settings = new HashMap<Object, Object>();
		settings.put("algorithm", new Configurable());
		Wizard wizard = new AlgorithmDialog(null, null).getWizardForStep("method", settings);
		// the settings pages as the wizard dialog makes them, with the names of their editors
		Method panel = Class.forName("org.netbeans.spi.wizard.Wizard$Step").getDeclaredMethod("panel", WizardController.class, Map.class);
		panel.setAccessible(true);
		List<List<String>> pages = new ArrayList<List<String>>();
		for (Object step : steps(wizard, settings)) {
			Object page = panel.invoke(step, null, settings);
			// WizardPage steps are skipped, so only the generated settings panels are compared, by
			// the names of their editors.
			if (page instanceof WizardPage)
				continue;
			List<String> names = new ArrayList<String>();
			for (Component c : ((Container) page).getComponents())
				if (c.getName() != null)
					names.add(c.getName());
			pages.add(names);
		}
		// One page per level: Configurable's two fields, then Outer's depth, then Inner's size.
		assertEquals("[[first, second], [depth], [size]]", pages.toString());
	}

	private static SProjectQNode project(String... newicks) {
		SProjectQNode p = new SProjectQNode();
		p.setName("project");
		w.beginTransaction();
		w.addProject(p);
		for (String n : newicks) {
			STreeQNode t = new STreeQNode();
			t.setName(n);
			t.setData(n);
			// Each tree is persisted before it is added to the project, inside one transaction
			// with the project itself.
			w.persist(t);
			p.addChild(t);
		}
		w.endTransaction();
		return p;
	}

	/** Fills the data page and the settings as the wizard does, runs ComputeProgress and waits for the job. */
	private static RunQNode compute(SProjectQNode p, Algorithm a) throws Exception {
		Map<Object, Object> settings = new HashMap<Object, Object>();
		settings.put(SelectProjectPanel.KEY_PROJECT, p);
		settings.put("algorithm", a);
		// the settings of the wizard being shown, which the pages are made in
		Field current = WizardPage.class.getDeclaredField("current");
		current.setAccessible(true);
		current.set(null, settings);
		try {
			// the method page: a chosen method gets its pages, deselecting it builds none
			AlgorithmDialog dialog = new AlgorithmDialog(null, null);
			// With a method chosen the step builds a wizard; without one it returns null.
			assertNotNull(dialog.getWizardForStep("method", settings));
			settings.remove("algorithm");
			assertNull(dialog.getWizardForStep("method", settings));
			settings.put("algorithm", a);
			DataSelectionPage page = new DataSelectionPage("Data-0", a, am.getInputMethods(a)[0]);
			MultiTypeDataSelection sel = (MultiTypeDataSelection) page.getComponent(0);
			// Nothing is chosen yet, so the page asks for at least 2 data sets.
			assertEquals("Too few data sets selected. (Min 2)", page.validateContents(null, null));
			for (QNode t : p.getChildren()) {
				if (t instanceof STreeQNode) {
					// Selects each tree in the workspace list and presses add, one tree at a time.
					sel.workspaceList.setSelectedValue(t, false);
					sel.add.actionPerformed(null);
				}
			}
			// null means the page accepts its contents.
			assertNull(page.validateContents(null, null));
		} finally {
			current.set(null, null);
		}
		// The run's name, set as the name page would set it.
		settings.put(NameSelectionPage.KEY_NAME, "run " + am.getAlgorithmName(a));

		final String[] end = new String[1];
		new ComputeProgress().start(settings, new ResultProgressHandle() {
			public void setProgress(String d, int c, int t) {}
			public void setBusy(String d) {}
			public void finished(Object r) { end[0] = "finished"; }
			public void failed(String m, boolean b) { end[0] = m; }
		});
		// start must have reported finished before it returned; a failure would leave its message
		// here.
		assertEquals("finished", end[0]);
		// The run node is the project's last child, with both trees as its sources.
		RunQNode run = (RunQNode) p.getChildren().get(p.childCount() - 1);
		assertEquals(2, run.getSources().size());
		// The job ends on another thread, so this polls every 20 ms until the run has output and
		// fails after 20 s.
		for (long t = System.currentTimeMillis(); run.getAlgorithmOutput() == null; Thread.sleep(20))
			assertTrue("job did not end", System.currentTimeMillis() - t < 20000);
		return (RunQNode) w.getQNodeByID(run.getId());
	}

	/** The leaf sets below the inner nodes, sorted. */
	private static Set<String> clusters(Tree t) {
		// Each inner node's leaves become a sorted set's string, such as "[a, b]", gathered into a
		// sorted set of such strings.
		Set<String> s = new TreeSet<String>();
		for (TreeNode n : t.getRoot().depthFirstIterator()) {
			if (n.isLeaf())
				continue;
			Set<String> c = new TreeSet<String>();
			for (TreeNode l : n.getPartition().getLeavesArray())
				c.add(l.getLabel());
			s.add(c.toString());
		}
		return s;
	}
}
