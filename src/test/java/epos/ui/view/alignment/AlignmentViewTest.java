/*
 * Tests the alignment view plugin in several parts. One part checks the sequence content of an
 * alignment node: trimming, gap-column removal and consensus values. Others check a link list
 * model, the views and tools that the view manager offers from the plugin manifests, and a tool
 * plugin published at run time. The rest cover floating containers, the table model's removal of
 * characters, and the rulers and colour schemes. The manager and extension lookups here only work
 * after the plugins have been started once, before any test.
 */
package epos.ui.view.alignment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.unijena.bioinf.commons.plugin.ClassExtensionFactory;
import de.unijena.bioinf.commons.plugin.ManagerPlugin;

import epos.Epos;
import epos.model.matrix.ui.DistanceTool;
import epos.model.sequence.AlignmentQNode;
import epos.model.sequence.SequenceQNode;
import epos.qnode.SProjectQNode;
import epos.ui.qnodes.LinkListModel;
import epos.ui.qnodes.LinkTool;
import epos.ui.view.ViewManager;
import epos.ui.view.ppane.Tool;
import epos.ui.view.ppane.floating.FloatingContainer;
import epos.ui.view.ppane.floating.FloatingPane;
import epos.ui.view.qnodes.QNodeViewFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.java.plugin.PluginManager;
import org.java.plugin.standard.StandardPluginLocation;
import org.junit.BeforeClass;
import org.junit.Test;

/** The alignment content, and the view, its tools, rulers and colour schemes through the real manifests. */
public class AlignmentViewTest {

	@BeforeClass
	public static void plugins() {
		// The ViewManager lookup and ClassExtensionFactory go through the started plugins, so this
		// runs once before every test in the class.
		Epos.startPlugins();
	}

	@Test
	public void contentFromNode() {
		AlignmentQNode node = new AlignmentQNode();
		// terminal gaps: row 0 at 0,1,7,8; row 1 at 0,8; row 2 (padded) at 7,8; internal: 4, 5, 3
		node.setAlignment(new String[] {"a", "b", "c"}, new String[] {"--AC-GT--", "-TACG-TA-", "GTA-CGT"}, SequenceQNode.Type.DNA);
		AlignmentContent c = new AlignmentContent(node);
		assertArrayEquals(new String[] {"a", "b", "c"}, c.getNames());
		assertEquals(SequenceQNode.Type.DNA, c.getType());
		assertEquals(9, c.getLength());
		assertArrayEquals(new String[] {"--AC-GT--", "-TACG-TA-", "GTA-CGT--"}, c.getSequences(false, false, -1));
		// With the second flag, every column where some row has a terminal gap is cut (0, 1, 7,
		// 8). That leaves columns 2 to 6, for example "AC-GT" from row 0.
		assertArrayEquals(new String[] {"AC-GT", "ACG-T", "A-CGT"}, c.getSequences(false, true, -1));
		// With the first flag, every column where some row has an internal gap is cut (3, 4, 5),
		// and terminal gap columns stay. So "--AC-GT--" becomes "--AT--".
		assertArrayEquals(new String[] {"--AT--", "-TATA-", "GTAT--"}, c.getSequences(true, false, -1));
		assertArrayEquals(new String[] {"AT", "AT", "AT"}, c.getSequences(true, true, -1));
		// only the gaps of row 1 decide
		assertArrayEquals(new String[] {"-AC-T-", "TACGTA", "TA-CT-"}, c.getSequences(true, true, 1));

		// The first index is the row and the second the column. Column 2 is A in all three rows,
		// which gives 1.0.
		assertEquals(1.0, c.getConsensusValue(0, 2), 1e-9);
		// Row 0 has a gap in column 4, and a gap gives -1.
		assertEquals(-1.0, c.getConsensusValue(0, 4), 1e-9);
		// Column 4 holds '-', 'G' and 'C', so the G of row 1 is shared by 1 of the 3 rows.
		assertEquals(1 / 3.0, c.getConsensusValue(1, 4), 1e-9);
		// The distribution maps a fraction to the letters with that fraction. Column 3 holds C, C
		// and '-', so C has 2/3.
		assertEquals(Arrays.asList("C"), c.getDistribution(3).get(2 / 3.0));
		// Column 0 holds '-', '-' and 'G'. One entry means the gaps do not get an entry of their
		// own.
		assertEquals(1, c.getDistribution(0).size());
		// Column 9 is one past the last column.
		assertNull(c.getDistribution(9));
	}

	@Test
	public void linkListFollowsTheNodesLinks() throws Exception {
		AlignmentQNode node = new AlignmentQNode(), other = new AlignmentQNode();
		other.setName("other");
		node.addLink(other);
		JList list = new JList(new LinkListModel(node));
		list.setSelectedIndex(0);
		assertEquals(other, list.getSelectedValue());
		// every link goes, then the node changes
		node.getResolvedLinks().clear();
		node.setName("node");
		// Two empty round trips to the event thread let the model's queued updates run, including
		// one that queues another.
		for (int i = 0; i < 2; i++)
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		assertEquals(0, list.getModel().getSize());
		// the list is told, so no row of the gone link stays selected
		assertTrue(list.isSelectionEmpty());
	}

	@Test
	public void viewAndToolsFromManifests() {
		ViewManager vm = ManagerPlugin.getInstance(ViewManager.class);
		List<QNodeViewFactory> factories = vm.getViewFactoriesFor(AlignmentQNode.class);
		// Exactly one factory is expected, so a second view for alignment nodes in any manifest
		// fails this test.
		assertEquals(1, factories.size());
		assertTrue(factories.get(0) instanceof AlignmentViewFactory);
		for (QNodeViewFactory f : vm.getViewFactoriesFor(SProjectQNode.class))
			assertTrue(!(f instanceof AlignmentViewFactory));

		Set<Class<?>> tools = new HashSet<Class<?>>();
		for (Tool t : vm.getAvaliableToolsFor(AlignmentView.class, AlignmentContent.class))
			tools.add(t.getClass());
		// The set must match exactly, so a tool added to or removed from the manifests changes
		// this expectation.
		assertEquals(new HashSet<Class<?>>(Arrays.asList(RulerTool.class, CellSizeTool.class, ConsensusTool.class,
				SchemeManager.class, LinkTool.class, DistanceTool.class)), tools);
	}

	/**
	 * An empty subclass that serves as the target view of the plugin tool below.
	 */
	public static class Wide extends AlignmentView {
	}

	/**
	 * A subclass of the target view, used to check that the tool also reaches views below its
	 * target.
	 */
	public static class Wider extends Wide {
	}

	private static Set<String> toolNames(Class<? extends AlignmentView> viewClass) {
		Set<String> names = new HashSet<String>();
		for (Tool t : ManagerPlugin.getInstance(ViewManager.class).getAvaliableToolsFor(viewClass, AlignmentContent.class))
			names.add(t.getClass().getName());
		return names;
	}

	@Test
	public void aPluginToolForAViewClassOnly() throws Exception {
		// a plugin of its own whose library holds the tool class; the tool names only a target view
		File dir = Files.createTempDirectory("plugin").toFile();
		File src = new File(dir, "PluginTool.java"), classes = new File(dir, "classes"), manifest = new File(dir, "plugin.xml");
		// The class is in the default package and exists only in the temporary directory, so only
		// the plugin's class loader can load it. For that reason the checks compare class names,
		// not classes.
		Files.write(src.toPath(), "public class PluginTool extends epos.ui.view.alignment.CellSizeTool {}".getBytes());
		classes.mkdir();
		// The compiler returns 0 on success. Without a JDK, getSystemJavaCompiler gives null and
		// the test fails here.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"), "-d",
				classes.getPath(), src.getPath()));
		Files.write(manifest.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE plugin PUBLIC \"-//JPF//Java Plug-in Manifest 1.0\" "
				+ "\"http://jpf.sourceforge.net/plugin_1_0.dtd\">\n<plugin id=\"test.tool\" version=\"1.0\">"
				+ "<requires><import plugin-id=\"epos.ui.view\"/></requires>"
				+ "<runtime><library id=\"code\" path=\"classes/\" type=\"code\"/></runtime>"
				+ "<extension plugin-id=\"epos.ui.view\" point-id=\"Tool\" id=\"PluginTool\"><parameter id=\"toolClass\" value=\"PluginTool\"/>"
				+ "<parameter id=\"targetView\" value=\"" + Wide.class.getName() + "\"/></extension></plugin>").getBytes());
		PluginManager pm = Epos.startPlugins();
		pm.publishPlugins(new PluginManager.PluginLocation[] { new StandardPluginLocation(dir.toURI().toURL(), manifest.toURI().toURL()) });
		try {
			// offered for a subclass of its view, made through the plugin's class loader
			assertTrue(toolNames(Wider.class).contains("PluginTool"));
			assertTrue(toolNames(Wide.class).contains("PluginTool"));
			// not for the superclass of its view
			assertFalse(toolNames(AlignmentView.class).contains("PluginTool"));
		} finally {
			// Unregistering restores the manifests' own tool set, which viewAndToolsFromManifests
			// compares exactly.
			pm.getRegistry().unregister(new String[] { "test.tool" });
		}
	}

	@Test
	public void floatingContainersKeepLayersOfTheirOwnAndAllClose() {
		FloatingPane pane = new FloatingPane();
		FloatingContainer[] c = new FloatingContainer[4];
		for (int i = 0; i < 3; i++)
			pane.addFloatingContainer(c[i] = new FloatingContainer("c" + i, new JLabel()));
		pane.closeFloatingContainer(c[0]);
		// After c0 is closed, c3 is added. The three open containers must still end up with three
		// different layers.
		pane.addFloatingContainer(c[3] = new FloatingContainer("c3", new JLabel()));
		// Three distinct values mean that no two open containers share a layer.
		assertEquals(3, new HashSet<Integer>(Arrays.asList(c[1].getLayer(), c[2].getLayer(), c[3].getLayer())).size());

		// without a close listener the containers are removed directly
		pane.setCloseListener(null);
		pane.closeAllFloatingContainers();
		assertEquals(0, pane.getFloatingContainer().size());
		for (int i = 1; i < 4; i++)
			assertNull(c[i].getParent());
	}

	@Test
	public void removingACharacterAtTheEndOfARow() {
		AlignmentTableModel m = new AlignmentTableModel(new char[][] { "ACG".toCharArray(), "T".toCharArray() }, new String[] { "a", "b" });
		// Removing G from "ACG" leaves 2 characters. The alignment length follows the longest row,
		// since row 1 holds only 1.
		m.remove(0, 2);
		assertEquals(2, m.getLengthOfSequence(0));
		assertEquals(2, m.getLength());
		m.remove(0, 0);
		// Row 0 now holds only C, and reading column 1 gives a gap.
		assertEquals("C-", "" + m.getCharAt(0, 0) + m.getCharAt(0, 1));
		m.remove(1, 0);
		// Removing the only character of a row leaves it empty.
		assertEquals(0, m.getLengthOfSequence(1));
	}

	@Test
	public void rulersAndSchemesFromManifest() throws Exception {
		Set<Class<?>> rulers = new HashSet<Class<?>>();
		for (Object r : ClassExtensionFactory.createAll("epos.model.sequence@ruler"))
			rulers.add(r.getClass());
		// Exactly these two rulers are expected from the ruler extension point.
		assertEquals(new HashSet<Class<?>>(Arrays.asList(ConsensusRuler.class, LogoRuler.class)), rulers);

		SchemeManager schemes = SchemeManager.getInstance();
		// The scheme count must equal the number of colorScheme extensions.
		int named = Epos.startPlugins().getRegistry().getExtensionPoint("epos.model.sequence@colorScheme").getAvailableExtensions().size();
		assertEquals(named, schemes.size());
		assertTrue(schemes.contains("Consensus Colors"));
		// an index is held while it is below the size
		assertTrue(schemes.contains(0));
		assertTrue(schemes.contains(named - 1));
		assertFalse(schemes.contains(named));
		// the most special scheme comes first
		assertEquals("DNA Nucleotides", schemes.get(SequenceQNode.Type.DNA).getName());
		assertEquals("RNA Nucleotides", schemes.get(SequenceQNode.Type.RNA).getName());
		assertEquals("Protein Side Chains", schemes.get(SequenceQNode.Type.PROTEIN).getName());
		// the logo ruler and the cells need a colour for every residue, gaps and unknown letters
		for (ColorScheme s : schemes) {
			// split("") gives one-letter strings, so each residue, the gap and the symbols '*',
			// '?' and 'J' are looked up one at a time.
			for (String r : "ACGTUacgtu-*?JRNDQEHILKMFPSWYV".split(""))
				assertNotNull(s.getName() + " " + r, s.getColor(r));
			assertNotNull(s.getForeground());
		}
	}
}
