/*
 * Checks the graph model the supertree code builds on: typed and parallel edges, directed arcs,
 * vertex indices that survive removal, walks limited to edge types, and Newick reading and
 * writing. Each graph comes from graph(), which registers edge factories for two plain types and
 * the directed type before it adds the vertices.
 */
package epos.model.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import epos.model.graph.methods.DFS;
import epos.model.graph.methods.NaiveTypedInspector;
import epos.model.graph.methods.TypedDFS;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** The graph and tree rules the supertree algorithms rest on. */
public class GraphModelTest {
	/**
	 * An untyped addEdge yields BLUE, the first factory that graph() adds, as
	 * parallelAndTypedEdges asserts.
	 */
	static final EdgeType BLUE = new EdgeType("blue", false);
	static final EdgeType RED = new EdgeType("red", false);

	static class V extends DefaultVertex<V, DefaultEdge<V>> {
		V(String label) {
			super(label);
		}
	}

	static SimpleGraph<V, DefaultEdge<V>> graph(V... vertices) {
		SimpleGraph<V, DefaultEdge<V>> g = new SimpleGraph<V, DefaultEdge<V>>();
		g.addEdgeFactory(new DefaultEdgeFactory<V>(BLUE));
		g.addEdgeFactory(new DefaultEdgeFactory<V>(RED));
		g.addEdgeFactory(new DefaultEdgeFactory<V>(EdgeType.DIRECTED));
		for (V v : vertices)
			g.addVertex(v);
		return g;
	}

	static String walk(Iterator<V> it) {
		StringBuilder sb = new StringBuilder();
		while (it.hasNext())
			sb.append(it.next().getLabel());
		return sb.toString();
	}

	@Test
	public void parallelAndTypedEdges() {
		V a = new V("a"), b = new V("b");
		SimpleGraph<V, DefaultEdge<V>> g = graph(a, b);
		// Both edges join a and b with type BLUE, so the graph keeps parallel edges and b's BLUE
		// degree is 2.
		DefaultEdge<V> e1 = g.addEdge(a, b), e2 = g.addEdge(a, b, BLUE);
		assertNotSame(e1, e2);
		assertEquals(BLUE, e1.getType());
		assertEquals(2, b.degree(BLUE));
		g.removeEdge(e1);
		assertSame(e2, g.getEdge(b, a));
		// No RED edge joins a and b, so removing one by that type leaves the BLUE edge in place.
		g.removeEdge(a, b, RED);
		assertTrue(g.containsEdge(a, b));

		// A directed arc from a to b counts only toward b's indegree, and edgeNodes follows it
		// from a alone.
		DefaultEdge<V> arc = g.addEdge(a, b, EdgeType.DIRECTED);
		assertEquals(1, b.indegree());
		assertEquals(0, a.indegree());
		assertEquals(Arrays.asList(b), list(a.edgeNodes(EdgeType.DIRECTED)));
		assertEquals(Arrays.asList(), list(b.edgeNodes(EdgeType.DIRECTED)));
		g.removeEdge(e2);
		// With the undirected edge gone, only the arc from a to b is left: it is found from a to b
		// but not from b to a.
		assertNull(g.getEdge(b, a));
		assertSame(arc, g.getEdge(a, b));
	}

	@Test
	public void indicesAreKeptAfterRemoval() {
		V a = new V("a"), b = new V("b"), c = new V("c");
		SimpleGraph<V, DefaultEdge<V>> g = graph(a, b, c);
		g.addEdge(a, b);
		// Adding b a second time does not grow the graph: after one removal the count is 2 of the
		// 3 vertices.
		g.addVertex(b);
		g.removeVertex(b);
		assertSame(c, g.getVertex(2));
		assertNull(g.getVertex(1));
		assertEquals(2, g.vertexCount());
		assertEquals(0, a.degree(BLUE));
		assertEquals("ac", walk(((FixedIndexList<V>) g.vertices()).iterator()));

		// a copy placed at the original's index, as the min-cut copies its graph
		V copy = new V("c'");
		// The copy takes c's index 2, so the new graph places it at 2, and a later vertex d gets
		// index 3, after the highest index in use.
		copy.setIndex(c.getIndex());
		SimpleGraph<V, DefaultEdge<V>> h = graph(copy);
		assertSame(copy, h.getVertex(2));
		V d = new V("d");
		h.addVertex(d);
		assertEquals(3, d.getIndex());
	}

	@Test
	public void typedWalksFollowOnlyTheirTypes() {
		V a = new V("a"), b = new V("b"), c = new V("c"), d = new V("d");
		SimpleGraph<V, DefaultEdge<V>> g = graph(a, b, c, d);
		g.addEdge(a, b, BLUE);
		DefaultEdge<V> bc = g.addEdge(b, c, BLUE);
		g.addEdge(c, d, RED);
		g.addEdge(d, a, EdgeType.DIRECTED);
		assertEquals("abcd", walk(new DFS<V>(g).iterator(a)));
		assertEquals("abc", walk(new TypedDFS<V>(g, new EdgeType[] { BLUE }).iterator(a)));
		EdgeType[] redAndArcs = { RED, EdgeType.DIRECTED };
		// From c the walk takes the red edge c–d, then the arc from d to a. From a no red edge and
		// no outgoing arc leads on, so that walk stops at a.
		assertEquals("cda", walk(new TypedDFS<V>(g, redAndArcs).iterator(c)));
		assertEquals("a", walk(new TypedDFS<V>(g, redAndArcs).iterator(a)));

		// the inspector answers from the graph as it is now, also for changes it was not told of
		NaiveTypedInspector<V> inspector = new NaiveTypedInspector<V>(g);
		assertTrue(inspector.isConnected(a, c, new EdgeType[] { BLUE }));
		g.removeEdge(bc);
		g.addEdge(b, c, RED);
		// The inspector, made before the change, sees that a and c are no longer joined by BLUE
		// edges.
		assertFalse(inspector.isConnected(a, c, new EdgeType[] { BLUE }));
	}

	@Test
	public void newick() {
		// Two trees in one text, with a branch length, a quoted label with a space, an inner label
		// x, a space before the semicolon and a bracketed comment between the trees. Writing the
		// first tree back drops the space.
		String text = "((a:1.5,'b c')x,(d,e)) ;\n[comment] (f,g);";
		List<Tree> trees = Tree.fromNewick(text);
		assertEquals(2, trees.size());
		Tree t = trees.get(0);
		assertEquals("((a:1.5,'b c')x,(d,e));", t.toNewick());
		assertEquals(4, t.getNumTaxa());
		TreeNode x = t.getRoot().getChildAt(0);
		assertEquals("x", x.toString());
		assertSame(t.getRoot(), x.getParent());
		assertEquals("b c", x.getChildAt(1).getLabel());
		assertEquals("(f,g);", trees.get(1).toNewick());

		for (String bad : new String[] { "", "(a,b)", "((a,b);", "(a,b));", "(a b);", "('a,b);", "(a:x,b);" })
			try {
				Tree.fromNewick(bad);
				fail(bad);
			} catch (IllegalArgumentException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("Malformed Newick"));
			}
	}

	static <T> List<T> list(Iterable<T> it) {
		List<T> l = new ArrayList<T>();
		for (T t : it)
			l.add(t);
		return l;
	}
}
