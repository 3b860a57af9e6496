/*
 * Derives the ordering constraints of every input tree and a numeric index for every leaf label.
 * For each tree, calculateConstraints lists all leaf pairs in depth-first order, and
 * compareNodePairs turns every two pairs whose lowest common ancestors are strictly nested into a
 * Constraint, stored per tree in main_cons. translateConstraints then gives labels indices from 1
 * upward in order of first use and records each constraint as an index quadruple in the set P;
 * labels in no constraint get the remaining indices at the end of the constructor. All of this
 * runs in the constructor, so the getters are ready once it returns.
 */
package epos.algo.supertree.build;

import epos.model.tree.Tree;
import epos.model.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class ConstraintBuilder {

    private Tree[] inputTrees;
    private Vector cons;
    private Vector[] main_cons;
    private int con_counter = 0;
    private HashMap labelIndex;
    private String[] indexLabel;
    private HashSet P;
    private Integer[] number;
    private int numLabels;
    private int numSpecies;
    private boolean predsChanged;

    public ConstraintBuilder(Tree [] inputTrees) {
        this.inputTrees = inputTrees;

        // numSpecies counts distinct labels across all trees, while getNumLeaves adds up each
        // tree's taxa; two trees of three taxa sharing two labels give 4 species and 6 leaves.
        this.numSpecies = calculateNumSpecies(inputTrees);
        System.out.println("NUMBER SPECIES = " + numSpecies + " und NUMBER LEAVES = " + getNumLeaves(inputTrees));
        this.labelIndex = new HashMap(numSpecies);
        // Index 0 stays unused in indexLabel and number, so indices run from 1 to numSpecies and
        // both arrays need numSpecies+1 slots.
        this.indexLabel = new String[numSpecies+1];
        this.P = new HashSet();
        this.numLabels = 0;
        this.number = new Integer[numSpecies+1];
        for (int i=0; i<=numSpecies; i++) {
            number[i] = new Integer(i);
        }
        this.predsChanged = true;

        calculateConstraints();
        translateConstraints();

        // Labels that occur in no constraint get the remaining indices, so every species has one.
        for (int i=0; i<inputTrees.length; i++) {
            TreeNode[] leaves = inputTrees[i].getRoot().getPartition().getLeavesArray();
            for (int j=0; j<leaves.length; j++) {
                if (!labelIndex.containsKey(leaves[j].toString())) {
                    numLabels++;
                    indexLabel[numLabels] = leaves[j].toString();
                    labelIndex.put(leaves[j].toString(), number[numLabels]);
                }
            }
        }
    }

    private int calculateNumSpecies(Tree[] inputTrees) {

        HashSet allLeaves = new HashSet();
        for(int i=0; i<inputTrees.length; i++) {
            TreeNode[] nodesArray = inputTrees[i].getRoot().getPartition().getLeavesArray();
            for(int j=0; j<nodesArray.length; j++) {

                allLeaves.add(nodesArray[j].toString());
            }
        }

        numSpecies = allLeaves.size();
        return numSpecies;

    }

    private int getNumLeaves(Tree[] trees) {
        int n = 0;
        for(int i = 0; i < trees.length; i++) {
            n+=trees[i].getNumTaxa();
        }
        return n;
    }
    private void calculateConstraints() {

        main_cons = new Vector[inputTrees.length];

        for(int i=0; i<inputTrees.length;i++) {
            TreeNode root = inputTrees[i].getRoot();
            ArrayList leafList = new ArrayList();

            for(TreeNode v : root.depthFirstIterator()){
                if(v.isLeaf()) {
                    leafList.add(v);
                }
            }

            TreeNode[] leaves = new TreeNode[leafList.size()];
            leafList.toArray(leaves);
            Vector VectorNodePairs = new Vector();
            // Every unordered leaf pair once, so n leaves give n(n-1)/2 pairs; 10 leaves give 45
            // pairs, and compareNodePairs then tests 990 pairs of pairs.
            for(int z=0; z<leaves.length-1; z++) {
                TreeNode node = leaves[z];
                for(int z2=z+1; z2<leaves.length; z2++) {
                    TreeNode dplNode = leaves[z2];
                    TreeNode[] CurrNodePair = new TreeNode[2];
                    CurrNodePair[0] = node;
                    CurrNodePair[1] = dplNode;
                    VectorNodePairs.add(CurrNodePair);
                }
            }

            compareNodePairs(VectorNodePairs);

        }

    }

    private void compareNodePairs(Vector VectorNodePairs) {

        // cons is replaced on each call and con_counter advances once per tree, so main_cons[i]
        // holds the constraints of tree i.
        cons = new Vector();


        for(int q=0; q<VectorNodePairs.size(); q++) {


            TreeNode[] nodeSCleft = (TreeNode[])VectorNodePairs.elementAt(q);

            for(int q2 = q+1; q2<VectorNodePairs.size(); q2++) {


                TreeNode[] nodeSCright = (TreeNode[])VectorNodePairs.elementAt(q2);

                TreeNode nodeSCleft0 = nodeSCleft[0];
                TreeNode nodeSCleft1 = nodeSCleft[1];

                TreeNode nodeSCright0 = nodeSCright[0];
                TreeNode nodeSCright1 = nodeSCright[1];

                // The pair whose lowest common ancestor lies strictly below the other's becomes the
                // left side; pairs whose ancestors are not nested give no constraint.
                TreeNode lcaLeft = lca(nodeSCleft0, nodeSCleft1);
                TreeNode lcaRight = lca(nodeSCright0, nodeSCright1);
                // Example in ((a,b),c): lca(a,b) is the inner node below lca(a,c), the root,
                // giving (a,b)<(a,c); pairs (a,c) and (b,c) share the root, and isBelow of a node
                // against itself is false, so they give none.
                if (isBelow(lcaLeft, lcaRight)) cons.add(new Constraint(nodeSCleft0, nodeSCleft1, nodeSCright0, nodeSCright1));
                else if (isBelow(lcaRight, lcaLeft)) cons.add(new Constraint(nodeSCright0, nodeSCright1, nodeSCleft0, nodeSCleft1));
            }

        }

        main_cons[con_counter] = cons;
        con_counter++;

    }

    /**
     * Collects a and all its ancestors, then climbs from b to the first node in that set; a and b
     * must belong to one tree.
     */
    private TreeNode lca(TreeNode a, TreeNode b) {
        HashSet above = new HashSet();
        for (TreeNode n = a; n != null; n = n.getParent()) above.add(n);
        TreeNode n = b;
        while (!above.contains(n)) n = n.getParent();
        return n;
    }

    /**
     * Compares by identity and starts at node's parent, so a node is never below itself.
     */
    private boolean isBelow(TreeNode node, TreeNode ancestor) {
        for (TreeNode n = node.getParent(); n != null; n = n.getParent()) if (n == ancestor) return true;
        return false;
    }

    /**
     * The Constraint objects of all input trees, tree by tree.
     */
    public Vector getConstraints() {
        // A new Vector concatenating the per-tree vectors in tree order, so adding to it leaves
        // main_cons unchanged.
        Vector all = new Vector();
        for (int i=0; i<main_cons.length; i++) all.addAll(main_cons[i]);
        return all;
    }

    public void printConstraints() {
        System.out.println("in print --------");
        System.out.println("Current precedence constraints:");
        Iterator it = P.iterator();
        while (it.hasNext()) {
            ArrayList l = (ArrayList) it.next();
            // Each quadruple is mapped back to labels through indexLabel and printed as left pair
            // then right pair.
            System.out.println("  (" + indexLabel[((Integer) l.get(0)).intValue()] + ","
                    + indexLabel[((Integer) l.get(1)).intValue()] + ","
                    + indexLabel[((Integer) l.get(2)).intValue()] + ","
                    + indexLabel[((Integer) l.get(3)).intValue()] + ")");
        }
        System.out.println();
    }

    /**
     * A label not yet indexed takes the next free index while fewer than numSpecies are used;
     * otherwise the quadruple is dropped and false is returned. P holds ArrayLists compared by
     * content, so a quadruple found in several trees is stored once.
     */
    private boolean addPrecedence(String[] labels) {

        boolean res = true;
        int[] ind = new int[4];



        for (int i=0; i<4; i++) {
            if (labelIndex.containsKey(labels[i])) {
                ind[i] = ((Integer) labelIndex.get(labels[i])).intValue();
            } else {
                if (numLabels < numSpecies) {
                    numLabels++;
                    ind[i] = numLabels;
                    indexLabel[numLabels] = labels[i];
                    labelIndex.put(labels[i], number[numLabels]);
                }
                else {
                    res = false;
                    break;
                }
            }
        }

        if (res) {

            ArrayList l = new ArrayList(4);
            l.add(number[ind[0]]);
            l.add(number[ind[1]]);
            l.add(number[ind[2]]);
            l.add(number[ind[3]]);

            if (P.add(l)) predsChanged = true;
        }

        return res;

    }

    private void translateConstraints() {


        // Labels are indexed in order of first use, reading left[0], left[1], right[0], right[1]
        // of each constraint, tree by tree; a first constraint (a,b)<(a,c) gives a=1, b=2, c=3.
        for (int i=0; i<main_cons.length; i++) {
            Vector cons = main_cons[i];
            for(int i2=0; i2<cons.size(); i2++) {
                String[] labels = new String[4];
                Constraint const_elem = (Constraint)cons.elementAt(i2);
                TreeNode[] sc = const_elem.getLeftSide();
                TreeNode[] sp = const_elem.getRightSide();

                labels[0] = sc[0].toString();
                labels[1] = sc[1].toString();
                labels[2] = sp[0].toString();
                labels[3] = sp[1].toString();

                addPrecedence(labels);
            }
        }



    }

    public HashSet getP() {
        return P;
    }

    public int getNumSpecies() {
        return numSpecies;
    }

    public String[] getIndexLabel() {
        return indexLabel;
    }

    public HashMap getLabelIndex() {
        return labelIndex;
    }

}
