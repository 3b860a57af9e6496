/*
 * Runs the min-cut supertree construction as a configurable algorithm that reports status.
 * setInput unwraps each source tree from its node, keeping the input order, and setConfiguration
 * stores the map. run passes both to a MinCutSupertree and keeps its tree. getResult then wraps
 * that tree in a node named "MinCut Supertree". The calls must come in that order, and getResult
 * gives null until a run has produced a tree.
 */
package epos.algo.supertree.mincutsupertree;

import epos.algo.Algorithm;
import epos.algo.Configurable;
import epos.algo.annotations.Input;
import epos.algo.annotations.Output;
import epos.algo.status.StatusChangeSupport;
import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;
import epos.algo.status.StatusProvider;
import epos.model.tree.Tree;
import epos.model.tree.qnodes.STreeQNode;

import java.util.Map;

/**
 * Description: MinCutSupertree Algorithm
 */
public class MinCutSupertreeAlgorithm implements Algorithm, Configurable, StatusProvider {


    private Tree[] trees;
    private Map configMap;
    /**
     * Registering listeners and firing events are both handed to this helper.
     */
    private StatusChangeSupport helper = new StatusChangeSupport(this);

    private Tree result;

    @Override
    public void run() throws Exception {
        // With no input, run returns at once and result keeps its earlier value, which is null if
        // no run has finished.
        if (trees == null) {
            return;
        }

        // The constructor does all the work: it weights each tree, builds the multi-tree and
        // recursively builds the supertree.
        MinCutSupertree algorithm = new MinCutSupertree(trees, configMap);

        result = algorithm.getStree();

    }

    @Output
    public STreeQNode getResult() {
        if (result == null) {
            return null;
        }
        STreeQNode tree = new STreeQNode();
        tree.setName("MinCut Supertree");
        tree.setTree(result);
        return tree;
    }

    @Input(name = "Source trees", description = "Select source trees", minSize = 2, maxSize = Integer.MAX_VALUE)
    public void setInput(STreeQNode[] input) {
        if (input == null) {
            trees = null;
            return;
        }
        trees = new Tree[input.length];
        for (int i = 0; i < input.length; i++) {
            trees[i] = input[i].getTree();
        }
    }

    @Override
    public void setConfiguration(Map config) {
        this.configMap = config;

    }

    @Override
    public void addStatusChangedListener(StatusChangedListener listener) {
        helper.addStatusChangedListener(listener);
    }

    @Override
    public void fireStatusChangedEvent(StatusChangedEvent sce) {
        helper.fireStatusChangedEvent(sce);
    }

    @Override
    public void removeStatusChangedListener(StatusChangedListener listener) {
        helper.removeStatusChangedListener(listener);
    }
}
