package epos.algo.supertree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import epos.algo.status.StatusChangedListener;
import epos.algo.status.StatusProvider;
import epos.algo.supertree.ancestralBuild.AncestralBuildAlgorithm;
import epos.algo.supertree.build.BuildAlgorithm;
import epos.algo.supertree.mincutsupertree.MinCutSupertreeAlgorithm;
import epos.algo.supertree.mincutsupertree.SimpleVertex;
import epos.algo.supertree.mincutsupertree.StoerWagnerMinCut;
import epos.model.graph.SimpleGraph;
import epos.algo.supertree.rankedtree.RankedTreeAlgorithm;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;
import epos.model.tree.multitree.MultiNode;
import epos.model.tree.qnodes.STreeQNode;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** The four supertree algorithms as the program runs them: setInput with STreeQNodes, run, the output getter. */
public class SupertreeAlgorithmsTest {
	/** e is in no constraint (it only sits in a star); the second tree restricted to a,b,c keeps a one-child root. */
	private static final String[] NESTED = { "((a,b),c);", "((b,c),d);", "(c,d,e);" };
	/**
	 * Build, RankedTree and MinCut all give these clusters. a,b and a,b,c come from the first tree
	 * and keep the triplets ab|c and bc|d. e only joins at the root.
	 */
	private static final Set<String> NESTED_CLUSTERS = set("ab", "abc", "abcde");
	/** The pair a,b is a cherry under a different parent in each of the first two trees. */
	private static final String[] CHERRY = { "((a,b),c);", "((d,(a,b)),c);", "((c,e),d);" };
	/** Each pair conflicts: a,d against b,d; b,d against a,b,c; d,e against e,f. */
	private static final String[][] INCOMPATIBLE = { { "((d,a),c,b);", "(a,(d,b));" }, { "((c,a),(b,d));", "(d,(b,a,c));" },
			{ "((c,a),f,(d,e));", "((f,e),d,(b,c));" } };

	/**
	 * Each tree goes in the way the project format stores it: an STreeQNode that holds the Newick
	 * text given to setData.
	 */
	static STreeQNode[] nodes(String... newick) {
		STreeQNode[] nodes = new STreeQNode[newick.length];
		for (int i = 0; i < newick.length; i++) {
			nodes[i] = new STreeQNode();
			nodes[i].setData(newick[i]);
		}
		return nodes;
	}

	static Set<String> set(String... s) {
		return new HashSet<String>(Arrays.asList(s));
	}

	/** The leaf labels below each inner node, sorted and joined. */
	static Set<String> clusters(STreeQNode result) {
		Tree t = result.getTree();
		Set<String> clusters = new HashSet<String>();
		for (TreeNode n : t.getRoot().depthFirstIterator()) {
			if (n.isLeaf())
				continue;
			Set<String> labels = new TreeSet<String>();
			for (TreeNode leaf : n.getPartition().getLeavesArray())
				labels.add(leaf.getLabel());
			// The TreeSet sorts the labels, so the tree's child order cannot change the string.
			// The root always adds the cluster of all taxa.
			clusters.add(String.join("", labels));
		}
		return clusters;
	}

	/** Status messages the algorithm sent while running; they are delivered on the event thread. */
	static List<String> messages(StatusProvider algorithm, Runnable run) throws Exception {
		List<String> messages = new ArrayList<String>();
		StatusChangedListener l = e -> messages.add(e.getMessage());
		algorithm.addStatusChangedListener(l);
		run.run();
		// The empty task is queued behind the status events, so they have all been delivered
		// before this returns. This must not be called on the event thread itself.
		EventQueue.invokeAndWait(() -> {});
		return messages;
	}

	@Test
	public void ancestralBuild() throws Exception {
		AncestralBuildAlgorithm a = new AncestralBuildAlgorithm();
		a.setInput(Arrays.asList(nodes(CHERRY)));
		a.run();
		// a,b stays a cluster even though its parent differs between the first two trees. d joins
		// it below the root.
		assertEquals(set("ab", "abd", "ce", "abcde"), clusters(a.getSupertree()));
	}

	@Test
	public void ancestralBuildRejectsMissingOrIncompatibleInput() throws Exception {
		AncestralBuildAlgorithm missing = new AncestralBuildAlgorithm();
		AncestralBuildAlgorithm incompatible = new AncestralBuildAlgorithm();
		// These trees conflict. AncestralBuild ends them with the same exception and message as a
		// run with no input at all.
		incompatible.setInput(Arrays.asList(nodes("((c,a),(e,(b,d)),f);", "(a,((b,e),d),(f,c));")));
		for (AncestralBuildAlgorithm a : Arrays.asList(missing, incompatible))
			try {
				a.run();
				fail();
			} catch (RuntimeException e) {
				assertEquals("No input data specified", e.getMessage());
			}
	}

	@Test
	public void build() throws Exception {
		BuildAlgorithm b = new BuildAlgorithm();
		b.setInput(nodes(NESTED));
		b.run();
		assertEquals(NESTED_CLUSTERS, clusters(b.getResult()));
	}

	@Test
	public void minCut() throws Exception {
		// the second input conflicts (c,d against a,b,c,e); a, b and e are joined in every tree
		String[][] inputs = { NESTED, { "((e,a,b),(d,c));", "((c,(e,a,b)),d);" } };
		List<Set<String>> expected = Arrays.asList(NESTED_CLUSTERS, set("abe", "abce", "abcde"));
		for (int i = 0; i < inputs.length; i++) {
			MinCutSupertreeAlgorithm m = new MinCutSupertreeAlgorithm();
			m.setInput(nodes(inputs[i]));
			m.run();
			assertEquals(expected.get(i), clusters(m.getResult()));
		}
	}

	@Test
	public void minCutOfTheSameGraphAgain() {
		// three taxa no tree joins: each cut is 0, however often it is asked for
		SimpleGraph g = new SimpleGraph();
		for (String label : Arrays.asList("a", "b", "c")) {
			MultiNode n = new MultiNode();
			n.setLabel(label);
			g.addVertex(new SimpleVertex(n));
		}
		StoerWagnerMinCut cut = new StoerWagnerMinCut(g);
		assertEquals(0, cut.getMinCut().getWeight(), 0);
		// A second call must give the same cut, so asking for the cut must not use up the graph.
		assertEquals(0, cut.getMinCut().getWeight(), 0);
		assertEquals(1, cut.getAllMinCut().size());
	}

	@Test
	public void rankedTree() throws Exception {
		RankedTreeAlgorithm r = new RankedTreeAlgorithm();
		r.setInput(nodes(NESTED));
		r.run();
		assertEquals(NESTED_CLUSTERS, clusters(r.getResult()));
	}

	@Test
	public void incompatibleTreesAreReported() throws Exception {
		for (String[] trees : INCOMPATIBLE) {
			BuildAlgorithm b = new BuildAlgorithm();
			b.setInput(nodes(trees));
			// Exactly one message is expected. After it the result node is still there but holds
			// no tree.
			assertEquals(Arrays.asList("Input trees are not compatible !"), messages(b, () -> run(b)));
			assertNull(b.getResult().getTree());

			RankedTreeAlgorithm r = new RankedTreeAlgorithm();
			r.setInput(nodes(trees));
			assertEquals(Arrays.asList("Input trees are not compatible !"), messages(r, () -> run(r)));
			assertNull(r.getResult().getTree());
		}
	}

	/**
	 * Wraps the checked exception so the run fits a Runnable.
	 */
	private static void run(epos.algo.Algorithm a) {
		try {
			a.run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
