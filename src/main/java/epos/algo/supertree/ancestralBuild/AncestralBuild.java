/*
 * Builds one tree from several input trees using two linked graphs. The descendancy graph has
 * DNodes with directed parent-child arcs and undirected sibling edges, and the component graph has
 * one CNode per label, joined by BLUE edges. initialize builds both graphs and the starting set
 * S_0 of nodes with no incoming arc and no sibling edge. descendant then recurses: it deletes a
 * set, turns the linked component edges RED, splits off components whose BLUE link breaks, and
 * builds a child for each. Comp and S are parallel lists indexed by component number numC.
 */
package epos.algo.supertree.ancestralBuild;

import epos.model.graph.EdgeType;
import epos.model.graph.SimpleGraph;
import epos.model.graph.Vertex;
import epos.model.graph.methods.NaiveTypedInspector;
import epos.model.graph.methods.TypedConnectivityInspector;
import epos.model.graph.methods.TypedDFS;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AncestralBuild {

	private final static boolean DEBUG = false;
	/**
	 * Only BLUE edges count for connectivity, because cedges holds BLUE alone; an edge turned RED
	 * has already been tested for a split.
	 */
	public final static EdgeType BLUE = new EdgeType("Blue", false);
	public final static EdgeType RED = new EdgeType("Red", false);

	protected final static EdgeType[] cedges = { BLUE };

	/**
	 * Comp.get(k) holds the CNodes of component k and S.get(k) the disconnected DNodes still to be
	 * deleted for it. Both lists gain one entry per split, so their indices stay aligned.
	 */
	protected List<List<CNode>> Comp;
	protected List<List<DNode>> S;

	protected SimpleGraph<DNode, DEdge> dGraph;
	protected SimpleGraph<CNode, CEdge> cGraph;
	protected TypedConnectivityInspector inspector;

	protected Tree[] inputTrees;
	/**
	 * DNodes are numbered from 0 upward via ++lastUsedID and CNodes via lastCNodeindex++;
	 * initialize resets both for each build.
	 */
	protected int lastUsedID = -1;
	protected int lastCNodeindex = 0;
	protected AncStatus status;

	protected Tree result;

	public AncestralBuild() {
    }

	public AncestralBuild(AncStatus status) {
		this.status = status;
    }

	public void setInput(Object[] trees) throws ClassCastException {
		inputTrees = (Tree[]) trees;
    }

	/**
	 * The order matters: the node map must exist before the two graph builders look nodes up in
	 * it, and the inspector is made only once the component graph is complete. Component 0 starts
	 * with every CNode.
	 */
	protected void initialize() {
		Comp = new ArrayList<>();
		S = new ArrayList<>();

		lastUsedID = -1;
		lastCNodeindex = 0;

		dGraph = new SimpleGraph<>();
		dGraph.addEdgeFactory(new DEdgeFactory());
		dGraph.addEdgeFactory(new DEdgeFactory(EdgeType.DIRECTED));

		cGraph = new SimpleGraph<>();
		cGraph.addEdgeFactory(new CEdgeFactory(AncestralBuild.BLUE));
		cGraph.addEdgeFactory(new CEdgeFactory(AncestralBuild.RED));

		HashMap<Object, DNode> nodeMap = createLabelsAndNodes();
		createDescandencyGraph(nodeMap);
		createComponentGraph(nodeMap);

		inspector = new NaiveTypedInspector(cGraph);

		List<CNode> Comp_0 = new ArrayList<>();
		for (CNode node : cGraph.vertices())
			Comp_0.add(node);
		Comp.add(Comp_0);
		S.add(new ArrayList<>());
		List<DNode> S_0 = S.get(0);

		findS(dGraph.vertices(), S_0);
	}

	/**
	 * Rebuilds everything from inputTrees on each call. Returns null if no input is set, or if
	 * some recursive step meets a set with no disconnected node, which is reported as
	 * incompatible.
	 */
	public Tree getResult() {
		if (inputTrees == null) return null;
		initialize();
		result = new Tree();
		TreeNode root = descendant(dGraph, cGraph, 0);
		if (root != null) result.setRoot(root);
		else result = null;
		if (result == null) status("Tree set is not compatible!");
		else status("Tree created.");
		return result;
    }

	@SuppressWarnings("unchecked")
	public TreeNode descendant(SimpleGraph descGraph, SimpleGraph compGraph, int num) {
		List<DNode> S_i = S.get(num);

		status("Construct tree for set " + num);

		String label = "";
		for (DNode node : S_i) {
			if (node.mrca_left == null) label += node.getLabel() + " ";
		}
		label = label.trim();

		TreeNode treenode = new TreeNode();
		result.addVertex(treenode);

		if (label.length() > 0) treenode.setLabel(label);

		// An empty set means no node can be removed, so no split can happen and the build fails.
		if (S_i == null || S_i.size() == 0) {
			// no disconnected node left in this set
			status("Faild, set " + num + " can not be cutted.");
			return null;
		} else if (Comp.get(num).size() == 1) {
			status("Tree node created : " + Comp.get(num).get(0).getLabel());
			treenode.setLabel(Comp.get(num).get(0).getLabel());
			return treenode;
		}

		List<DNode> S_i_1 = new ArrayList<>();
		List<CEdge> redeges = findRedEdges(S_i, S_i_1);

		// Nodes freed by deleting S_i become the next set of this same component, which the final
		// call on num consumes.
		S.set(num, S_i_1);

		List<Integer> u = new ArrayList<>();
		// u receives the indices of the newly split components, in the order they were found.
		List<List<CNode>> subComp = findBlueComponents(redeges, u);
		cutDescendancyGraph(subComp);

		// for each sub component from comp
		for (Integer ncount : u) {
			if (!(Comp.get(ncount).size() > 0)) continue;

			TreeNode node = descendant(dGraph, cGraph, ncount);

			if (node == null) return null;
			result.addEdge(treenode, node);
		}

		// finally run for comp set again
		if (Comp.get(num).size() > 0) {
			TreeNode node = descendant(dGraph, cGraph, num);
			if (node == null) return null;
			else result.addEdge(treenode, node);
		}
		return treenode;
	}

	/**
	 * Each RED edge that leads from a split-off node into another component is removed from the
	 * component graph and from its sibling edge's list. When that list becomes empty, the sibling
	 * edge is also deleted from the descendancy graph, and each end left disconnected joins the
	 * set of its component. lcompNodes stores the two CNodes of edge k at positions 2k and 2k+1,
	 * which is why i advances by two.
	 */
	protected void cutDescendancyGraph(List<List<CNode>> subComp) {
		ArrayList<CEdge> delInC = new ArrayList<>();
		ArrayList<CNode> lcompNodes = new ArrayList<>();

		for (List<CNode> subNodes : subComp) {
			for (CNode node : subNodes) {
				Iterator<CEdge> c = node.edges(RED).iterator();

				while (c.hasNext()) {
					CEdge cedge = c.next();
					CNode opposite = cedge.getOpposit(node);
					if (node.numC != opposite.numC) {
						delInC.add(cedge);
						lcompNodes.add(node);
						lcompNodes.add(opposite);
					}
				}
			}
		}

		int i = 0;
		for (CEdge edge : delInC) {
			cGraph.removeEdge(edge);
			DEdge corresponding = edge.getCorrespondingEdge();
			corresponding.removeSiblingEdgeinCGraph(edge);
			if (corresponding.siblingSize() == 0) {
				CNode c = lcompNodes.get(i);
				CNode d = lcompNodes.get(i + 1);
				dGraph.removeEdge(corresponding);

				DNode m = corresponding.getSource();
				if (isDisconnected(m)) {
					// An mrca node has no cNode, so it joins the component of mrca_left if that
					// CNode is one end of the edge, and otherwise the component of mrca_right.
					CNode s = null;
					if (m.cNode != null) s = m.cNode;
					else if (m.mrca_left.cNode.equals(c) || m.mrca_left.cNode.equals(d)) s = m.mrca_left.cNode;
					else s = m.mrca_right.cNode;

					List<DNode> Sc_s = null;
					// findBlueComponents adds a set to S with every component, so the set of s
					// is always there.
					if (S.size() > s.numC) Sc_s = S.get(s.numC);
					if (Sc_s == null) {
						Sc_s = new ArrayList<>();
						S.add(Sc_s);
					}
					Sc_s.add(m);
				}

				m = corresponding.getTarget();
				if (isDisconnected(m)) {
					List<DNode> Sc_s = null;
					CNode s = null;
					if (m.cNode != null) s = m.cNode;
					else if (m.mrca_left.cNode.equals(c) || m.mrca_left.cNode.equals(d)) s = m.mrca_left.cNode;
					else s = m.mrca_right.cNode;

					if (S.size() > s.numC) Sc_s = S.get(s.numC);
					if (Sc_s == null) {
						Sc_s = new ArrayList<>();
						S.add(Sc_s);
					}
					Sc_s.add(m);
				}
			}
			i += 2;
		}
	}

	/**
	 * Each candidate edge is turned RED; if its ends are then no longer BLUE-connected, the
	 * smaller BLUE side moves to a new component index. Two DFS walks advance in step, so the
	 * first to run out marks the smaller side without a full walk of the larger. With sides of 2
	 * and 5 nodes, both lists stop at 2 and the source side is taken; on a tie the source side is
	 * also taken.
	 */
	protected List<List<CNode>> findBlueComponents(List<CEdge> redeges, List<Integer> u) {
		ArrayList<List<CNode>> subComp = new ArrayList<>();

		for (CEdge cedge : redeges) {
			CNode cSource = cedge.getSource();
			CNode cTarget = cedge.getTarget();
			// An edge that is already RED, for example one listed twice, is not tested again.
			if (!colorRed(cedge)) continue; 

			if (inspector.isConnected(cSource, cTarget, cedges)) continue;
			status("Component split found between " + cSource + "-" + cTarget);
			List<CNode> c1 = new ArrayList<>();
			List<CNode> c2 = new ArrayList<>();

			Iterator<CNode> in1 = new TypedDFS(cGraph, cedges).iterator(cSource);
			Iterator<CNode> in2 = new TypedDFS(cGraph, cedges).iterator(cTarget);
			while (in1.hasNext() && in2.hasNext()) {
				c1.add(in1.next());
				c2.add(in2.next());
			}

			List<CNode> rnode = null;
			int s = -1;
			if (!in1.hasNext()) {
				rnode = c1;
				s = cSource.numC;
			} else {
				rnode = c2;
				s = cTarget.numC;
			}
			// The new component takes the next free index, and an empty S entry is added so Comp
			// and S keep the same length.
			int numC = Comp.size();
			List<CNode> Comp_s = Comp.get(s);
			for (CNode node : rnode) {
				Comp_s.remove(node);
				node.numC = numC;
			}

			Comp.add(rnode);
			S.add(new ArrayList<>());

			subComp.add(rnode);
			u.add(numC);
		}
		return subComp;
	}

	/**
	 * Works in three passes over S_i. First it deletes every outgoing arc of each node and
	 * collects the children left disconnected into S_i_1. Next it removes each labelled node's
	 * CNode from its component and drops all its BLUE and RED edges, updating the inspector to
	 * match. Last it gathers the component edges linked to each node's sibling edges as the
	 * candidates for RED.
	 */
	protected List<CEdge> findRedEdges(List<DNode> S_i, List<DNode> S_i_1) {
		Iterator<DNode> di = S_i.iterator();
		while (di.hasNext()) {
			DNode ditem = di.next();
			status("Delete disconnected node " + ditem);
			// Arc targets are copied first so the node's edge collection is not changed while it
			// is being iterated.
			ArrayList<Vertex> removeNodes = new ArrayList<>();
			Iterator<DNode> nodes = ditem.edgeNodes(EdgeType.DIRECTED).iterator();
			while (nodes.hasNext()) {
				removeNodes.add(nodes.next());
			}
			for (Vertex vertex : removeNodes) {
				dGraph.removeEdge(ditem, (DNode) vertex, EdgeType.DIRECTED);
				if (isDisconnected(vertex)) S_i_1.add((DNode) vertex);
			}
		}

		for (DNode ditem : S_i) {
			if (ditem.mrca_left == null) {
				CNode cNode = ditem.cNode;
				Comp.get(cNode.numC).remove(cNode);

				ArrayList<CNode> removeNodes = new ArrayList<>();
				Iterator<CNode> nodes = cNode.edgeNodes(BLUE).iterator();
				while (nodes.hasNext()) {
					removeNodes.add(nodes.next());
				}
				for (CNode vertex : removeNodes) {
					cGraph.removeEdge(cNode, vertex, BLUE);
					inspector.delete(cNode, vertex, AncestralBuild.BLUE);
				}

				removeNodes.clear();
				nodes = cNode.edgeNodes(RED).iterator();
				while (nodes.hasNext()) {
					removeNodes.add(nodes.next());
				}
				for (CNode vertex : removeNodes) {
					cGraph.removeEdge(cNode, vertex, RED);
					inspector.delete(cNode, vertex, AncestralBuild.RED);
				}
			}
		}
		List<CEdge> redeges = new ArrayList<>();
		for (DNode node : S_i) {
			List<DEdge> sibs = node.getSiblingEdges();
			if (sibs == null) continue;

			for (DEdge edge : sibs) {
				for (CEdge sibCedge : edge.getSiblingEdgesinCGraph()) {
					redeges.add(sibCedge);
				}
			}
		}
		return redeges;
	}

	/**
	 * The first pass adds one BLUE edge between each labelled node and its nearest labelled
	 * ancestor, skipping pairs that are already joined. The second pass adds, for each sibling
	 * edge, BLUE edges between the CNodes of its ends, where an mrca end stands for both its left
	 * and right nodes. An edge between two mrca nodes thus gives up to four component edges, each
	 * repeated creationCounter times and linked back to that sibling edge.
	 */
	protected void createComponentGraph(Map<Object, DNode> nodeMap) {
		status("Create component graph");

		// initialize all componente and add all blue edges
		for (int i = 0; i < inputTrees.length; i++) {
			for (TreeNode node : inputTrees[i].getRoot().depthFirstIterator()) {
				if (node.getLabel() == null) continue;

				DNode dnode = nodeMap.get(node.getLabel());

				CNode source = dnode.cNode;
				TreeNode parent = checkParent(node);
				if (parent == null) continue;

				dnode = nodeMap.get(parent.getLabel());
				CNode target = dnode.cNode;

				if (cGraph.containsEdge(source, target)) continue;

				cGraph.addEdge(source, target, BLUE);
			}
		}
		Iterator<DNode> vertexIt = dGraph.vertices().iterator();
		while (vertexIt.hasNext()) {
			DNode dnode = vertexIt.next();
			List<DEdge> sibEdges = dnode.getSiblingEdges();
			if (sibEdges == null) continue;

			Iterator<DEdge> sibEges = sibEdges.iterator();
			while (sibEges.hasNext()) {
				DEdge sibEdge = sibEges.next();
				DNode source = sibEdge.getSource();
				DNode target = sibEdge.getTarget();

				CNode a = null;
				CNode a1 = null;
				CNode b = null;
				CNode b1 = null;
				if (source.mrca_left != null) {
					a = source.mrca_left.cNode;
					a1 = source.mrca_right.cNode;
				} else a = source.cNode;
				if (target.mrca_left != null) {
					b = target.mrca_left.cNode;
					b1 = target.mrca_right.cNode;
				} else b = target.cNode;

				// The loop counts creationCounter down to zero, so it no longer holds the
				// occurrence count afterwards.
				while (sibEdge.creationCounter > 0) {
					addTypeIIEdge(sibEdge, a, b);
					if (b1 != null) addTypeIIEdge(sibEdge, a, b1);
					if (a1 != null) {
						addTypeIIEdge(sibEdge, a1, b);
						if (b1 != null) addTypeIIEdge(sibEdge, a1, b1);
					}
					sibEdge.creationCounter--;
				}
			}
		}
	}

	protected void addTypeIIEdge(DEdge sibEdge, CNode source, CNode target) {
		CEdge edge = cGraph.addEdge(source, target, AncestralBuild.BLUE);
		edge.setCorrespondingEdge(sibEdge);
		sibEdge.addSiblingEdgeinCGraph(edge);
	}

	protected void createDescandencyGraph(Map<Object, DNode> nodeMap) {
		status("Create descendancy graph");
		for (int i = 0; i < inputTrees.length; i++)
			appendNodeInDGraph(inputTrees[i].getRoot(), i, nodeMap);
	}

	/**
	 * Recursively adds one directed parent-to-child arc per pair, and one shared undirected
	 * sibling edge per pair of children, recorded on the parent. Labelled nodes are looked up by
	 * label and unlabelled ones by the TreeNode itself, so equal labels in different trees map to
	 * one DNode.
	 */
	private void appendNodeInDGraph(TreeNode treenode, int num, Map<Object, DNode> nodeMap) {
		DNode first = nodeMap.get((treenode.getLabel() == null ? treenode : treenode.getLabel()));
		List<DNode> sibNodes = new ArrayList<>(treenode.childCount());

		for (TreeNode nextNode : treenode.children()) {
			DNode next = nodeMap.get((nextNode.getLabel() == null ? nextNode : nextNode.getLabel()));
			if (!first.cotainsArc(next)) dGraph.addEdge(first, next, EdgeType.DIRECTED);

			if (sibNodes.size() > 0) {
				for (DNode dNode : sibNodes) {
					DEdge edge = first.getSiblingEdge(next, dNode);
					// One undirected edge is kept per sibling pair and parent, and creationCounter
					// counts how often it occurs.
					if (edge == null) edge = dGraph.addEdge(next, dNode);

					first.addSiblingEdge(edge);
					edge.creationCounter += 1;
				}
			}
			sibNodes.add(next);
			appendNodeInDGraph(nextNode, num, nodeMap);
		}
	}

	@SuppressWarnings("unchecked")
	protected HashMap<Object, DNode> createLabelsAndNodes() {
		HashMap<Object, DNode> nodeMap = new HashMap<>();
		for (int j = 0; j < inputTrees.length; j++) {
			Iterator<TreeNode> it = inputTrees[j].vertices().iterator();
			while (it.hasNext()) {
				TreeNode item = it.next();

				if (nodeMap.containsKey((item.getLabel() == null ? item : item.getLabel()))) continue;

				DNode node = createDNode(item, j, nodeMap);
				nodeMap.put((item.getLabel() == null ? item : item.getLabel()), node);
			}
		}

		return nodeMap;
	}

	protected void findS(Iterable<DNode> nodes, List<DNode> S_i) {
		for (DNode dnode : nodes) {
			if (isDisconnected(dnode)) S_i.add(dnode);
		}
	}

	/**
	 * A labelled node gets a DNode and a matching CNode, added to both graphs. An unlabelled node
	 * becomes an mrca DNode with no CNode, defined by the nodes reached by following first
	 * children and last children downward; for ((a,b),c) the root pairs a with c. Those end nodes
	 * are created on demand, and n, the tree index, goes into the mrca name.
	 */
	protected DNode createDNode(TreeNode treenode, int n, HashMap<Object, DNode> nodeMap) {
		DNode mrca = null;

		DNode node = nodeMap.get((treenode.getLabel() == null ? treenode : treenode.getLabel()));
		if (node != null) return node;

		if (treenode.getLabel() == null) {

			TreeNode first = getFirstLeftLabel(treenode);
			TreeNode last = getFirstRightLabel(treenode);

			String name = "mrca_" + n + "(" + first + "," + last + ")";

			DNode firstDNode = nodeMap.get(first.getLabel());
			if (firstDNode == null) firstDNode = createDNode(first, n, nodeMap);
			DNode lastDNode = nodeMap.get(last.getLabel());
			if (lastDNode == null) lastDNode = createDNode(last, n, nodeMap);

			mrca = new DNode(name, ++lastUsedID, firstDNode, lastDNode);
			dGraph.addVertex(mrca);
			nodeMap.put(treenode, mrca);
			return mrca;
		} else {
			DNode dnode = new DNode(treenode.getLabel(), ++lastUsedID);
			CNode cNode = createCNode(dnode);
			dnode.cNode = cNode;
			dGraph.addVertex(dnode);
			cGraph.addVertex(cNode);
			nodeMap.put(treenode.getLabel(), dnode);
			return dnode;
		}
	}

	/**
	 * Descends through first children until it reaches a labelled node or a leaf;
	 * getFirstRightLabel does the same through last children.
	 */
	protected TreeNode getFirstLeftLabel(TreeNode treenode) {
		if (treenode.getLabel() == null && !treenode.isLeaf()) {
			return getFirstLeftLabel(treenode.getChildAt(0));
		}
		return treenode;
	}

	protected TreeNode getFirstRightLabel(TreeNode treenode) {
		if (treenode.getLabel() == null && !treenode.isLeaf()) {
			return getFirstRightLabel(treenode.getChildAt(treenode.childCount() - 1));
		}
		return treenode;
	}

	protected CNode createCNode(DNode dnode) {
		return new CNode(dnode.getLabel(), lastCNodeindex++);
	}

	/**
	 * A node is disconnected when it has no incoming arc and no undirected sibling edge left.
	 */
	protected boolean isDisconnected(Vertex dnode) {
		return dnode.indegree() == 0 && dnode.degree(EdgeType.UNDIRECTED) == 0;
    }

	/**
	 * The edge is removed and re-added around the type change so the graph holds it under RED.
	 * Returns false if the edge was already RED.
	 */
	protected boolean colorRed(CEdge cedge) {
		if (cedge.getType().equals(RED)) return false;
		else {
			cGraph.removeEdge(cedge);
			cedge.setType(RED);
			cGraph.addEdge(cedge);
			return true;
		}
	}

	/**
	 * Climbs past unlabelled ancestors to the nearest labelled one, returning null at the root or
	 * when none exists.
	 */
	protected TreeNode checkParent(TreeNode item) {
		if (item == null) return null;
		if (item.getParent() == null) return null;

		TreeNode parent = item.getParent();
		if (parent.getLabel() == null) return checkParent(parent);
		return parent;
    }

	/**
	 * Events carry -1 as the percentage, and nothing is sent when no AncStatus was given.
	 */
	protected void status(String text) {
		if (status != null) status.createStatusEvent(text, -1);
	}
}
