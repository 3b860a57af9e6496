/*
 * Holds one ordering constraint between two leaf pairs; ConstraintBuilder puts the pair whose
 * lowest common ancestor lies strictly lower on the left. Leaves are compared by their toString
 * text.
 */
package epos.algo.supertree.build;

import epos.model.tree.TreeNode;

public class Constraint {

    /**
     * Stays -1 until setTreeIndex is called.
     */
    private int treeIndex = -1;
    private TreeNode leftFirst;
    private TreeNode leftSecond;
    private TreeNode rightFirst;
    private TreeNode rightSecond;
    private TreeNode[] leftSide;
    private TreeNode[] rightSide;

    public Constraint(TreeNode leftFirst, TreeNode leftSecond, TreeNode rightFirst, TreeNode rightSecond) {
        leftSide = new TreeNode[2];
        rightSide = new TreeNode[2];
        this.leftFirst = leftFirst;
        this.leftSecond = leftSecond;
        this.rightFirst = rightFirst;
        this.rightSecond = rightSecond;
    }

    /**
     * Each call refills and returns the same two-element array, so every caller sees the current
     * left pair in one shared array.
     */
    public TreeNode[] getLeftSide() {
        leftSide[0] = leftFirst;
        leftSide[1] = leftSecond;
        return leftSide;
    }

    public TreeNode[] getRightSide() {
        rightSide[0] = rightFirst;
        rightSide[1] = rightSecond;
        return rightSide;
    }

    /**
     * True when each given node matches, by label, either right-side node; both may match the same
     * one, so (c,c) against right side (c,d) gives true.
     */
    public boolean compareToRight(TreeNode right0, TreeNode right1) {
        if(!(nodeComparator(right0, rightFirst) || nodeComparator(right0, rightSecond))) {
            return false;
        } else if(!(nodeComparator(right1, rightFirst) || nodeComparator(right1, rightSecond))) {
            return false;
        }

        return true;
    }

    private boolean nodeComparator(TreeNode n1, TreeNode n2) {
        if(n1.toString().compareTo(n2.toString()) == 0) {
            return true;
        } else return false;
    }

    public void printConstraint() {
        System.out.println("(" + leftFirst.toString() + "," + leftSecond.toString() + ") < (" + rightFirst.toString() + "," + rightSecond.toString() + ")");
    }

    public int getTreeIndex() {
        return treeIndex;
    }

    public void setTreeIndex(int treeIndex) {
        this.treeIndex = treeIndex;
    }

}
