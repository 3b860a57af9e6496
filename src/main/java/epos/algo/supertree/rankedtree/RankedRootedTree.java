package epos.algo.supertree.rankedtree;

import epos.model.graph.methods.DFS;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;

import java.util.Iterator;
import java.util.Vector;

public class RankedRootedTree extends Tree
 {
     
    public RankedRootedTree()
    {
         
    }
    
    
    
    /**
     * For every node in depth-first order whose partition holds all given nodes, a new child
     * carrying the nodes as its partition is attached, so several children may be added.
     */
    public void hangIn(Vector nodes)
    { 
		Iterator it = (new DFS(this)).iterator( getRoot() );
		while(it.hasNext())
		{		    
			RankedTreeNode node=(RankedTreeNode)it.next();
			
			
	    	
	    	 //unterbäume daraufhin untersuchen, in welchem alle mittels nodes verbundenen elemente vorkommen
	    	 // hang in!
	    	
	    		    	
	    	 Vector v=node.getRankedPartition();
	    	 int counter=0;//zählt wieviele elemente des übergebenen vektors in eine partition vorkommen
	    	 boolean check=false;
	    	 for(int i=0;i<nodes.size();i++)
	    	 {
	    	    for(int o=0;o<v.size();o++)
	    		{
	    		    // Matches are counted per pair, so one node that matches several partition
	    		    // entries by its text raises the counter more than once.
	    		    check=nodeComparator((TreeNode)(nodes.elementAt(i)),(TreeNode)(v.elementAt(o)));	 	
	    			if(check==true)
	    		 	   counter++;
	    	 	}
	    	 }
			
	    	 
	    	 if(counter==nodes.size())
	    		{
	    	    	
	    		 RankedTreeNode child=new RankedTreeNode();
	    		 addVertex(child);
	    		 child.setRankedPartition(nodes);
	    		 addEdge(node, child );
	    		}
	    	 
	    
		}
    }
     
    /**
     * vergleicht zwei knoten auf gleichheit
     * @param a
     * @param b
     */
    private boolean nodeComparator(TreeNode a,TreeNode b)
    {
    	// Nodes count as equal when their toString texts are identical.
    	if(a.toString().compareTo(b.toString())==0)
    		return true;
    	return false;
    }
    

    /**
     * hol aus dem baum den knoten raus, der die übergebene partition definiert 
     * @param nodes
     */
    public RankedTreeNode getNodeByPartition(Vector nodes)
    { 
		Iterator it = (new DFS(this)).iterator( getRoot() );
		int c=0;
		while(it.hasNext())
		{		    
			c++;
			RankedTreeNode node=(RankedTreeNode)it.next();
			
	    	
	    	 //unterbäume daraufhin untersuchen, in welchem alle mittels nodes verbundenen elemente vorkommen
	    	
	    		    	
	    	 Vector v=node.getRankedPartition();
	    	 int counter=0;//zählt wieviele elemente des übergebenen vektors in eine partition vorkommen
	    	 boolean check=false;
	    	 // Only partitions of the same size are compared, and each given node is counted at
	    	 // most once because the inner loop ends at its first match.
	    	 if(nodes.size()==v.size()){
		    	 for(int i=0;i<nodes.size();i++)
		    	 {
		    	    for(int o=0;o<v.size();o++)
		    		{
		    		    check=nodeComparator((TreeNode)(nodes.elementAt(i)),(TreeNode)(v.elementAt(o)));	 	
		    			if(check==true)
		    			{
		    		 	   counter++;
				 	   
		    		 	   o=v.size();
		    			}
		    	 	}
		    	 }
	    	 }
	    	 if(counter==nodes.size())
	    		{
	    		    System.out.println("korrekte node gef");
	    		 // Returns the first node in depth-first order whose partition matches, or null if
	    		 // none does.
	    		 return node;
	    		}
	    	 
	    
		}
		return null;
    }
    
   

}
