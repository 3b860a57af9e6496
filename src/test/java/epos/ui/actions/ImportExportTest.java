/*
 * Tests the data and project import and export jobs against a real workspace that the class setup
 * opens once, in a fresh temporary folder. Each test fills a settings map with the keys a wizard
 * result reads and runs the result through a handle that records its outcome. It then compares the
 * returned summary lines, one per file. Nodes are stored through the project and add helpers
 * inside workspace transactions. Round-trip tests write into the per-test temporary folder, import
 * the file back, and compare the trees as text through describe. The workspace is static and
 * shared, so projects pile up across tests, and counts are taken relative to a value read just
 * before.
 */
package epos.ui.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import epos.Epos;
import epos.algo.RunQNode;
import epos.io.Exporter;
import epos.io.ExporterDescription;
import epos.io.IOManager;
import epos.io.Importer;
import epos.io.ImporterDescription;
import epos.model.matrix.DistanceMatrixModel;
import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.model.sequence.AlignmentQNode;
import epos.model.sequence.SequenceQNode;
import epos.model.tree.qnodes.STreeQNode;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.qnode.io.ProjectImporter;
import epos.qnode.io.QNodeExporter;
import epos.qnode.io.QNodeImporter;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;

import org.java.plugin.registry.Extension;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.WizardPage;

/** The import and export jobs through the wizard results, with a real workspace. */
public class ImportExportTest {
	/**
	 * Gives each test its own folder for input and output files, and removes it after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private static Workspace w;

	@BeforeClass
	public static void openWorkspace() throws Exception {
		// Starts the plugin system, which supplies the importer list and extension registry that
		// the tests read.
		Epos.startPlugins();
		File dir = Files.createTempDirectory("ws").toFile();
		// The directory is set before the workspace is fetched, so the tests work in the empty
		// temporary folder.
		WorkspaceManager.getInstance(WorkspaceManager.class).setWorkspaceDir(dir);
		w = WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
	}

	/** Runs a wizard result and returns the lines of its summary, or the failure message. */
	private static String[] run(DeferredWizardResult result, Map<String, Object> settings) throws Exception {
		// The anonymous handle writes the outcome into this one-element array, because a local
		// captured by an inner class cannot be reassigned.
		final Object[] out = new Object[1];
		// out[0] is read as soon as start returns, so this helper only sees results that report
		// before returning.
		result.start(settings, new ResultProgressHandle() {
			public void setProgress(String d, int c, int t) {}
			public void setBusy(String d) {}
			// Only the first finished value is kept, while failed overwrites whatever is there.
			public void finished(Object r) { if (out[0] == null) out[0] = r; }
			public void failed(String m, boolean b) { out[0] = new String[] { "failed: " + m }; }
		});
		// A failure is already a one-line String array, "failed: " plus the message.
		if (out[0] instanceof String[])
			return (String[]) out[0];
		// Otherwise the summary object is read by reflection. Its field named content holds either
		// a String array or a single String, and a single String is wrapped into a one-element
		// array.
		Field f = out[0].getClass().getDeclaredField("content");
		f.setAccessible(true);
		Object c = f.get(out[0]);
		return c instanceof String[] ? (String[]) c : new String[] { (String) c };
	}

	/**
	 * Returns the first element that is an instance of c, so list order decides when there are
	 * several matches. No match fails the test with the list in the message.
	 */
	private static <T> T first(List<?> list, Class<T> c) {
		for (Object o : list)
			if (c.isInstance(o))
				return c.cast(o);
		throw new AssertionError("no " + c.getName() + " in " + list);
	}

	/**
	 * Writes the text to a new file in the temporary folder. newFile fails if the name was already
	 * used in this test.
	 */
	private File file(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		Files.writeString(f.toPath(), text);
		return f;
	}

	/**
	 * The transaction is ended only if this call began it, so the helper also works inside a
	 * transaction a caller already holds.
	 */
	private static SProjectQNode project(String name) {
		boolean began = w.beginTransaction();
		SProjectQNode p = new SProjectQNode();
		p.setName(name);
		w.persist(p);
		w.addProject(p);
		if (began)
			w.endTransaction();
		return p;
	}

	/**
	 * Every node is persisted before it is attached, all in one transaction that is ended
	 * unconditionally.
	 */
	private static void add(QNode parent, QNode... nodes) {
		w.beginTransaction();
		for (QNode n : nodes) {
			w.persist(n);
			parent.addChild(n);
		}
		w.endTransaction();
	}

	/** Class, name, data, run fields, links and children; links and sources by name. */
	private static String describe(QNode n) {
		// Two trees give equal text only when classes, names, data, run fields, link lists and
		// children all match in order. Each child adds its own nested braces through recursion.
		StringBuilder b = new StringBuilder(n.getClass().getSimpleName() + " " + n.getName() + " [" + n.getData() + "]");
		if (n instanceof RunQNode) {
			RunQNode r = (RunQNode) n;
			b.append(" algo=" + r.getAlgoID() + " out=" + r.getAlgorithmOutput() + " sources=" + r.getSources());
		}
		b.append(" links=" + n.getResolvedLinks() + " {");
		for (QNode c : n.getChildren())
			b.append(describe(c)).append(", ");
		return b.append("}").toString();
	}

	/**
	 * Record a spans two lines, so an import must join them: "ACGT-A" plus "CG" gives "ACGT-ACG",
	 * the same length of 8 as b.
	 */
	private static final String FASTA = ">a\nACGT-A\nCG\n>b\nACGTTACG\n";

	@Test
	public void importData() throws Exception {
		List<Importer> offered = IOManager.getInstance(IOManager.class).getImporter(File.class, QNode.class);
		// Exactly three importers from File to QNode are expected, and each must have a described
		// name.
		assertEquals(3, offered.size());
		for (Importer i : offered)
			assertNotNull(IOManager.getInstance(IOManager.class).getImporterDescription(i).getName());
		Importer newick = first(offered, epos.qnode.io.NewickImporter.class);
		SProjectQNode p = project("imports");
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("project", p);
		m.put("importerSelection", newick);
		// bad.nwk lacks its closing parenthesis and semicolon. Its error line shows that one
		// failing file does not stop the files after it.
		m.put("files", new File[] { file("two.nwk", "((A,B),C);\n((A,C),D);\n"), file("bad.nwk", "((A,B),C"),
				file("one.tre", "(X,(Y,Z));") });
		// One summary line per file, in the order the files were given.
		assertArrayEquals(new String[] { "two.nwk - imported 2 data sets", "bad.nwk - Error while importing data sets",
				"one.tre - imported 1 data sets" }, run(new ImporterWizard.ImportProgress(), m));

		m.put("importerSelection", first(offered, epos.qnode.io.FastaImporter.class));
		// bad.fasta begins with a sequence line before any header.
		m.put("files", new File[] { file("aln.fasta", FASTA), file("bad.fasta", "ACGT\n>a\nACGT\n") });
		assertArrayEquals(new String[] { "aln.fasta - imported 1 data sets", "bad.fasta - Error while importing data sets" },
				run(new ImporterWizard.ImportProgress(), m));

		// Failed files add nothing. The two trees of two.nwk become "two 1" and "two 2", while the
		// single trees of one.tre and aln.fasta take the plain base name.
		assertEquals("[two 1, two 2, one, aln]", p.getChildren().toString());
		// Child 1 is the second tree of two.nwk.
		assertEquals("((A,C),D);", ((STreeQNode) p.getChildren().get(1)).getTree().toNewick());
		AlignmentQNode a = (AlignmentQNode) p.getChildren().get(3);
		assertArrayEquals(new String[] { "a", "b" }, a.getNames());
		assertArrayEquals(new String[] { "ACGT-ACG", "ACGTTACG" }, a.getSequences());
		assertEquals(SequenceQNode.Type.DNA, a.getType());
		// A nonzero id is taken as the sign that the imported node was stored.
		assertTrue(a.getId() != 0);
	}

	/** A node the workspace cannot store fails its file, and the import leaves no transaction open. */
	@Test
	public void aNodeThatCannotBeStoredLeavesNoTransactionOpen() throws Exception {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("project", project("unstored"));
		// The importer returns an anonymous QNode subclass, which the test expects the workspace
		// to refuse to store.
		m.put("importerSelection", new QNodeImporter<QNode>(QNode.class) {
			public QNode[] importData(File file) {
				return new QNode[] { new QNode() {
				} };
			}
		});
		m.put("files", new File[] { file("node.txt", "x") });
		assertArrayEquals(new String[] { "node.txt - Error while importing data sets" }, run(new ImporterWizard.ImportProgress(), m));
		// In the helpers, beginTransaction returns true when this caller opened a transaction.
		// True here therefore shows the failed import closed its own.
		assertTrue(w.beginTransaction());
		w.endTransaction();
	}

	/** A row whose description has no icon or text shows none, not those of the row painted before. */
	@Test
	public void selectionRowsShowOnlyTheirOwnIconAndText() throws Exception {
		IOManager io = IOManager.getInstance(IOManager.class);
		// The first connected importer extension only serves to construct description objects;
		// their icon and text are overridden below.
		Extension ext = Epos.startPlugins().getRegistry().getExtensionPoint("epos.io", "Importer").getConnectedExtensions().iterator().next();
		List<Importer> importers = io.getImporter(File.class, QNode.class);
		Importer newick = first(importers, epos.qnode.io.NewickImporter.class), fasta = first(importers, epos.qnode.io.FastaImporter.class);
		SelectImporterPanel ip = new SelectImporterPanel();
		ip.descriptions.put(newick, io.getImporterDescription(newick));
		ip.descriptions.put(fasta, new ImporterDescription(ext) {
			public String getIcon() { return null; }
			public String getDescription() { return null; }
		});
		SelectImporterPanel.ImporterCellRenderer ir = ip.new ImporterCellRenderer(ip);
		JList list = new JList(new Object[] { newick, fasta });
		// Newick is rendered first so its icon is set on the renderer's label. Rendering the fasta
		// row next must then clear it rather than keep it.
		ir.getListCellRendererComponent(list, newick, 0, false, false);
		assertNotNull(ir.icon.getIcon());
		ir.getListCellRendererComponent(list, fasta, 1, false, false);
		assertNull(ir.icon.getIcon());
		assertEquals("", ir.description.getText());

		// The offered exporter and a freshly built QNodeExporter are distinct keys in the
		// description map.
		Exporter project = first(io.getExporterFor(QNode.class), QNodeExporter.class), bare = new QNodeExporter();
		SelectExporterPanel ep = new SelectExporterPanel();
		ep.descriptions.put(project, io.getExporterDescription(project));
		ep.descriptions.put(bare, new ExporterDescription(ext) {
			public String getIcon() { return null; }
			public String getDescription() { return null; }
		});
		SelectExporterPanel.ExporterCellRenderer er = ep.new ExporterCellRenderer(ep);
		er.getListCellRendererComponent(list, project, 0, false, false);
		assertNotNull(er.icon.getIcon());
		er.getListCellRendererComponent(list, bare, 1, false, false);
		assertNull(er.icon.getIcon());
		assertEquals("", er.description.getText());
	}

	/** The Export Data page made before an exporter was chosen shows only the data selection once one is. */
	@Test
	public void dataPageShowsOnlyTheSelectionOnceAnExporterIsChosen() throws Exception {
		Map<Object, Object> settings = new HashMap<Object, Object>();
		// The page reads its settings from WizardPage's static field current. The test sets that
		// field by reflection to build the page outside a wizard, and resets it in finally so
		// later tests do not see this map.
		Field current = WizardPage.class.getDeclaredField("current");
		current.setAccessible(true);
		current.set(null, settings);
		try {
			ExporterWizard.MultiDataSelectionPage page = new ExporterWizard().new MultiDataSelectionPage(settings);
			// With no exporter chosen, the first component is a label.
			assertTrue(page.getComponent(0) instanceof JLabel);
			settings.put("exporterSelection", new QNodeExporter());
			// recycle rebuilds the page from the settings, after which only the component named
			// dataSelection remains.
			page.recycle();
			assertEquals(1, page.getComponentCount());
			assertEquals("dataSelection", page.getComponent(0).getName());
		} finally {
			current.set(null, null);
		}
	}

	/** Export Project, then Import Project of the file gives the same project; a broken file adds nothing. */
	@Test
	public void projectRoundTrip() throws Exception {
		SProjectQNode p = project("round trip");
		STreeQNode t1 = new STreeQNode(), t2 = new STreeQNode();
		t1.setData("((A,B),C);");
		t1.setName("t1");
		t2.setData("((B,C),D);");
		t2.setName("t2");
		AlignmentQNode a = new AlignmentQNode();
		a.setData(">x\nMKVLA\n>y\nMKILA\n");
		a.setName("protein");
		RunQNode run = new RunQNode();
		run.setName("run");
		run.setAlgoID("epos.algo.SomeAlgorithm");
		// The output text holds characters that are special in XML, so the describe comparison
		// shows they survive the file.
		run.setAlgorithmOutput("log <&> text");
		run.setSources(Arrays.<QNode>asList(t1, t2));
		add(p, t1, t2, a, run);
		STreeQNode result = new STreeQNode();
		result.setData("(((A,B),C),D);");
		result.setName("supertree");
		// The result is added after the run is stored. A check below shows it comes back linked to
		// t1 and t2.
		run.addResult(new Object[] { result });
		DistanceMatrixQNode matrix = new DistanceMatrixQNode();
		matrix.setDistanceMatrixModel(new DistanceMatrixModel(a.getSequences(), a.getNames(), 1.0F, true, 0));
		matrix.setName("matrix");
		add(p, matrix);
		// The alignment and the matrix are linked in both directions.
		a.addLink(matrix);
		matrix.addLink(a);

		File f = new File(tmp.getRoot(), "project.xml");
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("project", p);
		// Export Project takes its target from FileSavePage.KEY_FILE. Its first summary line is
		// the file followed by the status in brackets.
		m.put(FileSavePage.KEY_FILE, new File[] { f });
		assertEquals(f + " [Exportet successfully]", run(new ExportProjectProgress(), m)[0]);

		// Projects accumulate in the shared workspace, so the count is read just before the
		// import.
		int before = w.getProjects().size();
		m.clear();
		// broken.xml is well-formed XML, but its node names java.lang.String as its class. It must
		// fail without adding a project.
		m.put("files", new File[] { f, file("broken.xml", "<project name=\"x\"><node class=\"java.lang.String\"/></project>") });
		assertArrayEquals(new String[] { "project.xml - imported 1 data sets", "broken.xml - Error while importing data sets" },
				run(new ImportProjectProgress(), m));
		assertEquals(before + 1, w.getProjects().size());
		// The imported copy is appended after the existing projects, so it sits at index before.
		SProjectQNode copy = w.getProjects().get(before);
		// The identity checks show the import built new objects instead of reusing the exported
		// ones.
		assertTrue(copy != p && copy.getChildren().get(0) != t1);
		// describe prints links and sources by name, so equal text shows the copy's references
		// point at nodes with the same names.
		assertEquals(describe(p), describe(copy));
		assertTrue(describe(copy).contains("supertree [(((A,B),C),D);] links=[t1, t2]"));
		assertEquals(SequenceQNode.Type.PROTEIN, ((AlignmentQNode) copy.getChildren().get(2)).getType());
	}

	@Test
	public void demoProject() throws Exception {
		// Imports the bundled demo project from the classpath; the next line checks it was added
		// to the workspace.
		SProjectQNode p = new ProjectImporter().importData(getClass().getResourceAsStream("/demo_project.xml"))[0];
		assertTrue(w.getProjects().contains(p));
		List<QNode> nodes = p.getChildren();
		// The demo is expected to hold four trees followed by one alignment of six sequences, the
		// sixth 40 characters long.
		assertEquals(5, nodes.size());
		for (int i = 0; i < 4; i++)
			assertNotNull(((STreeQNode) nodes.get(i)).getTree());
		AlignmentQNode a = (AlignmentQNode) nodes.get(4);
		assertEquals(6, a.getNames().length);
		assertEquals(40, a.getSequences()[5].length());
		assertEquals(SequenceQNode.Type.DNA, a.getType());
	}

	/** Export Data writes the chosen nodes, each with its children, as a project named after the file. */
	@Test
	public void exportData() throws Exception {
		SProjectQNode p = project("export");
		STreeQNode t = new STreeQNode();
		t.setData("(A,(B,C));");
		t.setName("tree");
		AlignmentQNode a = new AlignmentQNode();
		a.setData(FASTA);
		a.setName("aln");
		STreeQNode other = new STreeQNode();
		other.setData("(A,B);");
		other.setName("not chosen");
		add(p, t, a, other);
		STreeQNode child = new STreeQNode();
		child.setData("(B,C);");
		child.setName("child");
		// child hangs under t, not directly under the project.
		add(t, child);

		List<Exporter> offered = IOManager.getInstance(IOManager.class).getExporterFor(QNode.class);
		File f = new File(tmp.getRoot(), "chosen.xml");
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("exporterSelection", first(offered, epos.qnode.io.QNodeExporter.class));
		// These keys are the ones the export result reads, spelled as they stand.
		m.put("singelFileSelection", new File[] { f });
		// child is chosen too, but t already carries it. The file therefore holds tree and aln at
		// the top with child under tree, and "not chosen" is left out.
		m.put("multiselectionpage_data", new QNode[] { child, t, a });
		assertEquals(f + " [Exportet successfully]", run(new ExporterWizard.ExportProgress(), m)[0]);
		SProjectQNode back = new ProjectImporter().importData(f)[0];
		// The file's project takes the file's base name, so chosen.xml gives "chosen".
		assertEquals("chosen", back.getName());
		assertEquals("[tree, aln]", back.getChildren().toString());
		assertEquals("[child]", back.getChildren().get(0).getChildren().toString());
		assertEquals(FASTA, back.getChildren().get(1).getData());

		// a chosen project comes back inside the file's project, not also at the top
		m.put("multiselectionpage_data", new QNode[] { p });
		// The same file is overwritten, this time holding p.
		run(new ExporterWizard.ExportProgress(), m);
		int before = w.getProjects().size();
		new ProjectImporter().importData(f);
		// Only one project is added: the file's own, with p inside it.
		assertEquals(before + 1, w.getProjects().size());
	}
}
