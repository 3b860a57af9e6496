/*
 * A graph vertex that stands for one or more multi-tree leaves. It starts with a single leaf and
 * takes that leaf's label. When two vertices are merged in MinCutSupertree, the new vertex also
 * gets the second vertex's leaf, so it stands for both.
 */
package epos.algo.supertree.mincutsupertree;

import epos.model.graph.DefaultVertex;
import epos.model.tree.multitree.MultiNode;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Description: Simple vertex in graph for MinCut-Algorithm
 */
public class SimpleVertex extends DefaultVertex<SimpleVertex, MinCutSupertree.SimpleEdge> {

    ArrayList<MultiNode> multiNodeLeaves = new ArrayList<MultiNode>();
    HashSet<Integer> fixedInts_old = new HashSet<Integer>();


    public SimpleVertex(MultiNode leaf) {
        multiNodeLeaves.add(leaf);
        setLabel(leaf.getLabel());
    }

    /**
     * Gives the leaf added last, so after a merge this is the added leaf, not the one passed to
     * the constructor.
     */
    public MultiNode getNode() {
        return multiNodeLeaves.get(multiNodeLeaves.size() - 1);
    }

    public ArrayList<MultiNode> getNodes() {
        return multiNodeLeaves;
    }

    public void addMultiNode(MultiNode node) {
        multiNodeLeaves.add(node);
    }

    public String getName() {
        String name=" ";
        for (MultiNode node : multiNodeLeaves) {
            name=name+node.getLabel();
        }


        return name;
    }

}
