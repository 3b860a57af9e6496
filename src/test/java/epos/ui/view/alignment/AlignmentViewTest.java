package epos.ui.view.alignment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import epos.ui.view.qnodes.QNodeViewFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The alignment content, and the view, its tools, rulers and colour schemes through the real manifests. */
public class AlignmentViewTest {

	@BeforeClass
	public static void plugins() {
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
		assertArrayEquals(new String[] {"AC-GT", "ACG-T", "A-CGT"}, c.getSequences(false, true, -1));
		assertArrayEquals(new String[] {"--AT--", "-TATA-", "GTAT--"}, c.getSequences(true, false, -1));
		assertArrayEquals(new String[] {"AT", "AT", "AT"}, c.getSequences(true, true, -1));
		// only the gaps of row 1 decide
		assertArrayEquals(new String[] {"-AC-T-", "TACGTA", "TA-CT-"}, c.getSequences(true, true, 1));

		assertEquals(1.0, c.getConsensusValue(0, 2), 1e-9);
		assertEquals(-1.0, c.getConsensusValue(0, 4), 1e-9);
		assertEquals(1 / 3.0, c.getConsensusValue(1, 4), 1e-9);
		assertEquals(Arrays.asList("C"), c.getDistribution(3).get(2 / 3.0));
		assertEquals(1, c.getDistribution(0).size());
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
		assertEquals(1, factories.size());
		assertTrue(factories.get(0) instanceof AlignmentViewFactory);
		for (QNodeViewFactory f : vm.getViewFactoriesFor(SProjectQNode.class))
			assertTrue(!(f instanceof AlignmentViewFactory));

		Set<Class<?>> tools = new HashSet<Class<?>>();
		for (Tool t : vm.getAvaliableToolsFor(AlignmentView.class, AlignmentContent.class))
			tools.add(t.getClass());
		assertEquals(new HashSet<Class<?>>(Arrays.asList(RulerTool.class, CellSizeTool.class, ConsensusTool.class,
				SchemeManager.class, LinkTool.class, DistanceTool.class)), tools);
	}

	@Test
	public void rulersAndSchemesFromManifest() throws Exception {
		Set<Class<?>> rulers = new HashSet<Class<?>>();
		for (Object r : ClassExtensionFactory.createAll("epos.model.sequence@ruler"))
			rulers.add(r.getClass());
		assertEquals(new HashSet<Class<?>>(Arrays.asList(ConsensusRuler.class, LogoRuler.class)), rulers);

		SchemeManager schemes = SchemeManager.getInstance();
		int named = Epos.startPlugins().getRegistry().getExtensionPoint("epos.model.sequence@colorScheme").getAvailableExtensions().size();
		assertEquals(named, schemes.size());
		assertTrue(schemes.contains("Consensus Colors"));
		// the most special scheme comes first
		assertEquals("DNA Nucleotides", schemes.get(SequenceQNode.Type.DNA).getName());
		assertEquals("RNA Nucleotides", schemes.get(SequenceQNode.Type.RNA).getName());
		assertEquals("Protein Side Chains", schemes.get(SequenceQNode.Type.PROTEIN).getName());
		// the logo ruler and the cells need a colour for every residue, gaps and unknown letters
		for (ColorScheme s : schemes) {
			for (String r : "ACGTUacgtu-*?JRNDQEHILKMFPSWYV".split(""))
				assertNotNull(s.getName() + " " + r, s.getColor(r));
			assertNotNull(s.getForeground());
		}
	}
}
