/*
 * Builds one rooted supertree from several input trees by recursively splitting the set of leaves
 * into blocks. The constructor gathers one leaf node per distinct label and all ordering
 * constraints from ConstraintBuilder, and getTree then runs Build from a fresh root: each call
 * splits its leaves with ruleOne and ruleTwo, keeps for each block only the constraints lying
 * fully inside it, and recurses under a new child node. Leaves are told apart only by their
 * toString text, through nodeComparator. When a leaf set cannot be split, sTree is set to null and
 * getTree returns null to mark the input trees as incompatible.
 */
package epos.algo.supertree.build;

import epos.model.tree.Tree;
import epos.model.tree.TreeNode;

import java.util.Iterator;
import java.util.Vector;

public class BuildOrig {

    protected Tree[] trees;

    private Vector allCons;
    private Vector main_cons[];
    private Tree sTree;

    private TreeNode root;
    private Vector allLeaves;

    int aufruf = 1;




    /**
     * Precondition: trees holds at least one tree, since getAllNodes reads the leaves of trees[0].
     * The root is placed in sTree here, but it gets no children until getTree runs Build.
     */
    public BuildOrig(Tree[] trees) {
        this.allCons = new Vector();
        this.sTree = new Tree();
        this.root = new TreeNode();
        this.allLeaves = new Vector();

        this.trees = trees;
        getAllNodes();
        buildConstraints();
        sTree.addVertex(root);
        sTree.setRoot(root);

    }

    /**
     * allCons takes the Constraint objects of all input trees, tree by tree.
     */
    private void buildConstraints() {
        ConstraintBuilder cb = new ConstraintBuilder(trees);
        allCons.addAll(cb.getConstraints());

    }

    /**
     * verticesLabel holds the leaf nodes still to be placed below vertex, cons the constraints
     * among them. Worked case for one tree ((a,b),c): the constraints are (a,b)<(a,c) and
     * (a,b)<(b,c), ruleOne gives blocks {a,b} and {c}, ruleTwo leaves them, so the root gets two
     * children; {a,b} has no constraint inside it and gets leaves a and b, while the node for {c}
     * becomes leaf c.
     */
    private void Build(Vector verticesLabel, Vector cons, TreeNode vertex) {


        if(verticesLabel.size() == 1) {

            // A single leaf needs no extra node: the vertex itself becomes the leaf by taking its
            // label.
            Object vertLabel = verticesLabel.elementAt(0);
            vertex.setLabel(vertLabel.toString());

        } else if (verticesLabel.size() > 1 && cons.size() == 0) {

            // With no constraints left the leaves are unordered, so each leaf object is hung
            // directly under vertex.
            for(int i=0; i<verticesLabel.size(); i++) {
                TreeNode node = (TreeNode) verticesLabel.elementAt(i);
                node.setLabel(node.toString());

                sTree.addVertex(node);
                sTree.addEdge(vertex, node);
            }

        } else {


            Vector verticesLabelsPart = ruleOne(verticesLabel, cons);
            Vector verticesLabelPartRuleTwo = ruleTwo(verticesLabelsPart, cons);


            // Example: trees ((a,b),c) and ((a,c),b) make both (a,b) and (a,c) left sides, so
            // ruleOne puts a, b and c into one block and no split exists.
            if(verticesLabelPartRuleTwo.size() == 1) {

                // only one block left: the input trees are not compatible
                sTree = null;

            } else {

                // Once a block turned out incompatible (sTree is null), the other blocks are skipped.
                for (int i=0; i<verticesLabelPartRuleTwo.size() && sTree != null; i++) {

                    Vector labelPart = (Vector)verticesLabelPartRuleTwo.elementAt(i);


                    // Only constraints whose four nodes all lie in this block are passed down; the
                    // rest cannot shape its subtree.
                    Vector germaneCons = findGermaneConstraints(labelPart, cons);
                    TreeNode node = new TreeNode();

                    sTree.addVertex(node);
                    sTree.addEdge(vertex, node);

                    Build(labelPart, germaneCons, node);
                }
            }
        }
    }

    // Joins the left-side pairs of the constraints into blocks; nodes of the
    // right sides that are in no block yet get a block of their own.
    private Vector ruleOne(Vector verticesLabel, Vector cons) {

        Vector verticesLabelPartList = new Vector();
        boolean scErheben = true;
        boolean scVonVertexEnthalten = true;
        boolean spAnBlockHaengen = true;
        boolean spEnthalten = false;

        TreeNode[] scTest;
        TreeNode[] spTest;


        // The queue starts with every vertex of this call, so a vertex that is in no left-side
        // pair still ends up in a singleton block.
        Vector allNodesInConstr = new Vector(verticesLabel);
        Iterator it = cons.iterator();

        while(it.hasNext()) {

            Constraint constr = (Constraint)it.next();

            scTest = constr.getLeftSide();
            spTest = constr.getRightSide();

            allNodesInConstr.add(spTest[0]);
            allNodesInConstr.add(spTest[1]);

            scVonVertexEnthalten = true;
            spAnBlockHaengen = true;
            spEnthalten = false;

            // The first constraint has no blocks to join yet, so its left pair simply opens the
            // first block.
            if (scErheben) {

                Vector vp = new Vector();

                vp.add(scTest[0]);
                vp.add(scTest[1]);
                verticesLabelPartList.add(vp);
                scErheben = false;

            } else {
                Vector block = checkIfNodeInBlocks(scTest[0], verticesLabelPartList);
                if(block == null) {
                    scVonVertexEnthalten = false;
                } else {
                    // A pair whose nodes lie in two blocks joins them, so no node is in two blocks.
                    Vector other = checkIfNodeInBlocks(scTest[1], verticesLabelPartList);
                    if(other == null) {
                        block.add(scTest[1]);
                    } else if(other != block) {
                        block.addAll(other);
                        verticesLabelPartList.remove(other);
                    }
                    scVonVertexEnthalten = true;
                }

                // Reached only when left[0] has no block: left[1]'s block then takes left[0], and
                // if neither node has a block the pair opens a new one below.
                if(!scVonVertexEnthalten) {

                    block = checkIfNodeInBlocks(scTest[1], verticesLabelPartList);
                    if(block == null) {
                        spAnBlockHaengen = false;
                    } else {
                        if(!checkIfNodeInBlock(scTest[0], block)) block.add(scTest[0]);
                    }

                }


                // spEnthalten is false on every pass, so a new block is made exactly when neither
                // left node was found in any existing block.
                if(!spEnthalten && !scVonVertexEnthalten && !spAnBlockHaengen) {

                    Vector vp = new Vector();
                    vp.add(scTest[0]);
                    vp.add(scTest[1]);

                    verticesLabelPartList.add(vp);
                }
            }
        }

        int count = 1;
        Iterator nodeIterator = allNodesInConstr.iterator();


        // All vertices, then the right-side nodes of each constraint, are queued and may repeat.
        // Once a node has its own block, later copies are found there and not added again.
        while(nodeIterator.hasNext()) {
            // count reaches the block count only when the inner loop ran to the end without a
            // match; a match stops the loop with count below that size.
            count = 0;
            boolean testSuccess = true;
            TreeNode node = (TreeNode)nodeIterator.next();


            Iterator it2 = verticesLabelPartList.iterator();


            while(it2.hasNext() && testSuccess) {

                Vector vec = (Vector)it2.next();
                if(checkIfNodeInBlock(node, vec)) {
                    testSuccess = false;
                } else {
                    count++;
                }
            }
            if(count == verticesLabelPartList.size()) {

                Vector newVP = new Vector();
                newVP.add(node);

                verticesLabelPartList.add(newVP);

            }
        }

        return verticesLabelPartList;
    }

    /**
     * Returns the first block holding a node with the same label as node, or null. ruleOne only
     * merges blocks or opens them for unplaced nodes, so its blocks stay disjoint.
     */
    private Vector checkIfNodeInBlocks(TreeNode node, Vector blocks) {

        boolean test = true;
        Iterator vecsIterator = blocks.iterator();
        int count = 0;

        while(vecsIterator.hasNext() && test) {
            Vector vec = (Vector)vecsIterator.next();

            for(int i = 0; i< vec.size(); i++) {

                if(nodeComparator(node, (TreeNode)vec.elementAt(i))) {

                    if(vec.size() == 0) {
                    }

                    return vec;
                }
            }
        }
        return null;
    }

    private boolean checkIfNodeInBlock(TreeNode node, Vector vec) {

        for(int i=0; i<vec.size(); i++) {
            TreeNode elem = (TreeNode)vec.elementAt(i);

            if(nodeComparator(node, elem)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Nodes are equal when their toString texts match, so leaves of different input trees that
     * carry one label stand for the same leaf.
     */
    private boolean nodeComparator(TreeNode n1, TreeNode n2) {

        if(n1.toString().compareTo(n2.toString()) == 0) {
            return true;
        } else return false;
    }


    // Merges the block of a constraint's right side into the block of its left side
    // when both sides are not already in the same block.
    private Vector ruleTwo(Vector leavesList, Vector cons) {

        // A single pass in constraint order: merges change leavesList in place, and each
        // constraint is checked against the blocks as they stand at its turn.
        Iterator it = cons.iterator();
        boolean test = true;
        int i = 0;

        while(it.hasNext() && test) {

            Constraint constr = (Constraint)it.next();

            TreeNode[] sp = constr.getRightSide();
            TreeNode[] sc = constr.getLeftSide();


            Vector vecSp = checkIfSideIsIn(sp, leavesList);

            if(vecSp != null) {


                boolean checkInOneBlockFor = checkIfSideIsInOneBlock(sc, vecSp);

                if(!checkInOneBlockFor) {


                    // ruleOne placed both left nodes of every constraint in one block and merges
                    // only grow blocks, so a block holding the whole left side is found here.
                    Vector vecSc = checkIfSideIsIn(sc, leavesList);

                    Vector newVec = new Vector();
                    Iterator itvecsc = vecSc.iterator();
                    while(itvecsc.hasNext()) {
                        newVec.add(itvecsc.next());
                    }

                    // The merged block is a new vector: the left block's nodes followed by the
                    // right side's block.
                    newVec.addAll(vecSp);
                    leavesList.remove(vecSp);

                    leavesList.remove(vecSc);
                    leavesList.add(newVec);

                }
            }
        }

        return leavesList;
    }

    // Returns the first block that contains both nodes of the given side.
    private Vector checkIfSideIsIn(TreeNode[] sides , Vector leavesList) {
        Iterator it = leavesList.iterator();

        boolean test = true;
        TreeNode side0 = sides[0];
        TreeNode side1 = sides[1];
        boolean sc0 = false;
        boolean sc1 = false;
        int i = 0;

        // sc0 is reset for each block, so both nodes have to be found within the same block for it
        // to be returned.
        while(it.hasNext() && test) {

            Vector vec = (Vector)it.next();
            sc0 = false;
            for(int i2=0; i2<vec.size(); i2++) {

                if(nodeComparator(side0, (TreeNode)vec.elementAt(i2))) {
                    sc0 = true;
                }

                if(sc0) {
                    for(int i3=0; i3<vec.size(); i3++) {
                        if(nodeComparator(side1, (TreeNode)vec.elementAt(i3))) {
                            sc1 = true;
                            test = false;
                            return vec;
                        }
                    }
                }

            }

        }

        return null;
    }

    /**
     * True when both nodes of sides match some element of blockVec; the second node is searched
     * only once the first is found, and an empty block gives false.
     */
    private boolean checkIfSideIsInOneBlock(TreeNode[] sides, Vector blockVec) {

        TreeNode nodeSide0 = sides[0];
        TreeNode nodeSide1 = sides[1];
        boolean test = false;
        boolean sc0 = false;
        boolean sc1 = false;

        for(int i=0; i<blockVec.size(); i++) {

            if(nodeComparator(nodeSide0, (TreeNode)blockVec.elementAt(i))) sc0 = true;;

            if(sc0 == true) {
                for(int i2 = 0; i2 < blockVec.size(); i2++) {
                    if(nodeComparator(nodeSide1, (TreeNode)blockVec.elementAt(i2))) sc1 = true;;
                }
            }

            if(sc0 && sc1) {

                return true;
            }

        }

        return false;
    }


    /**
     * Keeps, in their original order, the constraints whose two left and two right nodes all match
     * members of labelPart; the checks run in sequence and the rest are skipped after the first
     * miss.
     */
    private Vector findGermaneConstraints(Vector labelPart, Vector cons) {

        Vector germaneConstraints = new Vector();
        Iterator it = cons.iterator();

        while(it.hasNext()) {
            boolean scd0b = false;
            boolean scd1b = false;
            boolean dp0b = false;
            boolean dp1b = false;

            Constraint constr = (Constraint)it.next();

            TreeNode[] sc = constr.getLeftSide();
            TreeNode[] sp = constr.getRightSide();

            TreeNode sc0 = sc[0];
            TreeNode sc1 = sc[1];

            TreeNode sp0 = sp[0];
            TreeNode sp1 = sp[1];


            if(checkIfNodeInBlock(sc0, labelPart)) {
                scd0b = true;
            }

            if(scd0b == true) {
                if(checkIfNodeInBlock(sc1, labelPart)) {
                    scd1b = true;
                }
            }

            if(scd1b == true) {
                if(checkIfNodeInBlock(sp0, labelPart)) {
                    dp0b = true;
                }
            }

            if(dp0b == true) {
                if(checkIfNodeInBlock(sp1, labelPart)) {
                    dp1b = true;
                }
            }

            if(dp1b == true) {
                germaneConstraints.add(constr);
            }
        }

        return germaneConstraints;
    }

    /**
     * Fills allLeaves with one node per distinct label: every leaf of the first tree, then each
     * leaf of a later tree whose label is not present yet. Example: leaves a,b,c followed by a,d
     * add only d from the second tree.
     */
    private void getAllNodes() {

        TreeNode[] nodeList = null;

        for(int i=0; i<trees[0].getRoot().getPartition().getLeavesArray().length; i++) {

            nodeList = trees[0].getRoot().getPartition().getLeavesArray();

            allLeaves.add(nodeList[i]);
        }

        for(int i2=1; i2<trees.length; i2++) {

            nodeList = trees[i2].getRoot().getPartition().getLeavesArray();

            boolean test = true;

            for(int j=0; j<nodeList.length; j++) {
                for(int k=0; k<allLeaves.size(); k++) {

                    // On a match k jumps past the end so the loop ends with test true; otherwise
                    // test ends false after the last comparison, and only then is the leaf added.
                    if(nodeComparator(nodeList[j], (TreeNode)allLeaves.elementAt(k))) {
                        test = true;
                        k = allLeaves.size();
                    } else {
                        test = false;
                    }
                }
                if(!test) {
                    allLeaves.add(nodeList[j]);
                }

            }

        }
    }

    /**
     * Runs the whole construction from root with all leaves and constraints each time it is
     * called; returns null when the trees proved incompatible.
     */
    public Tree getTree() {
        Build(allLeaves, allCons, root);
        return sTree;
    }

}
