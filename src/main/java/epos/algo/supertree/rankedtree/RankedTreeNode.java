/*
 * Tree node that also carries an integer rank and a vector of nodes standing for its partition.
 */
package epos.algo.supertree.rankedtree;

import epos.model.tree.TreeNode;

import java.util.Vector;

public class RankedTreeNode extends TreeNode
{
    protected int rank;
    /**
     * Starts as an empty vector; setRankedPartition stores the caller's vector reference rather
     * than a copy.
     */
    protected Vector rankedPartition=new Vector();
    
    public void setRank(int rank)
    {
        this.rank=rank;
    }
    
    public int getRank()
    {
        return rank;
    }
    
    public Vector getRankedPartition() {
        return rankedPartition;
    }
    
    public void setRankedPartition(Vector rankedPartition) {
        this.rankedPartition = rankedPartition;
    }
}
