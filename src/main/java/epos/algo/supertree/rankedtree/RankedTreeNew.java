package epos.algo.supertree.rankedtree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Dies ist eine einzige grosse Methode, die sich aufgrund der oft gleichen 
 * Variablen anbietet.
 * Die Klasse arbeitet grundsaetzlich mit dem Graphen aus der Klasse Graph.
 * Berechnet werden zusammenhaengende Komponenten des Graphen, die im Laufe des
 * Dekompositionsverfahrens dynamisch veraendert werden, bis am Ende ein
 * Supertree berechnet wird,
 * welcher unter der Verwendung von Networks moeglicherweise nicht eindeutig ist
 */
public class RankedTreeNew
{
    // for storing the trees, namens etc
    private int numSpecies;
    /**
     * Holds one shared Integer per index from 0 to numSpecies, so boxing is not repeated.
     */
    private Integer[] number; // idx -> Integer
    private HashSet pairs; // pairs
    private TreeSet hierarchy;
    private TreeMap rank;

    private SetComp setComp;
    private HashMap labelIndex;
    private String[] indexLabel;

    private boolean predsChanged;
    private boolean compatible;
    private RankedRootedTree  sTree;
    /**
     * Konstruktor fuer RankedTree 
     * @param labelIndex Namensindex von Nachfolgerpaaren zur anschaulichen Ausgabe des RankedTree
     */
    public RankedTreeNew (HashSet pairs, int numSpecies, String[] indexLabel, HashMap labelIndex)
    {
        this.pairs = pairs;
        this.numSpecies   = numSpecies;
        this.indexLabel   = indexLabel;
        this.labelIndex   = labelIndex;
        this.setComp      = new SetComp ();
        this.hierarchy    = new TreeSet (setComp);
        this.rank         = new TreeMap (setComp);

        // Index 0 is created but unused, since species are numbered from 1.
        this.number = new Integer [this.numSpecies+1];
        for (int i=0; i<=this.numSpecies; i++) {
            number[i] = new Integer(i);
        }
        this.compatible = true;
        this.predsChanged = true;
        constructTree ();
    }

    /**
     * Die Klasse RankedTree beinhaltet einen zentralen Algorithmus, der zu 
     * einer Gruppe von Quellbaeumen einen Supertree generiert,
     * welcher unter der Verwendung von Networks moeglicherweise nicht eindeutig
     * ist
     */
    public boolean constructTree () {
    	// With unchanged predicates the tree built before is kept.
    	if ( ! predsChanged ) return compatible;
    	sTree = new RankedRootedTree ();
    	int rankNo=1;
    	compatible = false;  
    	Graph graph = new Graph (numSpecies);
    	TreeSet cClusters;
    	TreeSet partition;
    	TreeSet clusters;
    	RankedTreeNode node;
    	Iterator it;
    	Iterator it1;
    	ArrayList quadruple;
    	TreeSet clust;
    	TreeSet tSet;
    	String rankLabel;
    	Integer firstElement;

    	partition = new TreeSet (setComp);
    	clusters = new TreeSet ();
    	for (int i=1; i<=numSpecies; i++) {
    		clusters.add (number[i]);
    	}
    	partition.add (clusters);
    	hierarchy.clear ();
    	rank.clear ();
    	hierarchy.add (clusters);
    	// Each round splits the current clusters further; it stops when every species is on its
    	// own or when no cluster can be split.
    	while ( partition.size () < numSpecies ) {
    		graph.clearEdges ();
    		it = pairs.iterator ();
    		while ( it.hasNext () ) {
    			quadruple = (ArrayList) it.next ();
    			it1 = partition.iterator ();
    			while ( it1.hasNext () ) {
    				clust = (TreeSet) it1.next ();
    				// A quadruple (a,b,c,d) means lca(a,b) lies below lca(c,d): while a cluster still
    				// holds c and d, a and b must stay together, so the edge a-b is added.
    				if ( clust.contains (quadruple.get (2)) && clust.contains (quadruple.get (3)) ) {
    					graph.addEdge ((Integer) quadruple.get (0), (Integer) quadruple.get(1));
    				}
    			}
    		}
    		compatible = false;
    		it1 = partition.iterator ();
    		while ( it1.hasNext () ) {
    			clust = (TreeSet) it1.next ();
    			// The run goes on only if at least one cluster falls apart in the graph restricted
    			// to that cluster.
    			if ( ! graph.inducedSubgraph (clust).isConnected () ) {
                    compatible = true;
                    break;
    			}
    		}
    		if ( !compatible ) {
    			hierarchy.clear ();
    			rank.clear ();
    			break;
    		}
    		clusters = graph.connectedComponents ();
    		it = clusters.iterator ();
    		while ( it.hasNext () ) {
    			// Each component is added once, because the hierarchy set drops equal members
    			// under SetComp.
    			hierarchy.add (it.next ());
    		}
    		it1 = partition.iterator ();
    		while ( it1.hasNext () ) {
    			tSet = (TreeSet) it1.next ();
    			// Clusters that survive this round unchanged get no node yet; they receive one in
    			// a later round or as leaves.
    			if ( ! clusters.contains (tSet) ) {
    				node = new RankedTreeNode ();
    				it = tSet.iterator ();
    				rankLabel = "";
    				while ( it.hasNext () ) {
    					rankLabel += indexLabel[((Integer) it.next ()).intValue()];
    				}
    				node.setLabel (rankLabel);
    				node.setRank (rankNo);
    				rank.put (tSet, node);
    			}
    		}
    		// The components become the partition for the next round, and rankNo gives the depth
    		// at which each cluster was split.
    		partition = clusters;
    		rankNo++;
    	}
    	if ( compatible ) {
    		it = hierarchy.iterator ();
    		// SetComp sorts by size first, so the first numSpecies entries of the hierarchy are
    		// the singleton species, each turned into a rank-0 leaf.
    		for (int i=1; i<=numSpecies; i++) {
    			tSet = (TreeSet) it.next ();
    			node = new RankedTreeNode ();
    			sTree.addVertex (node);
    			firstElement = (Integer) tSet.first ();
    			node.setLabel (indexLabel[firstElement.intValue ()]);
    			node.setRank (0);
    			rank.put (tSet, node);
    		}
    		it = hierarchy.iterator ();
    		while ( it.hasNext () ) {
    			cClusters = (TreeSet) it.next ();
    			// tailSet starts at the cluster itself, which is skipped, and the first larger
    			// superset found is taken as the parent.
    			it1 = hierarchy.tailSet (cClusters).iterator ();
    			it1.next ();
    			while ( it1.hasNext () ) {
    				tSet = (TreeSet) it1.next ();
    				if ( tSet.containsAll (cClusters) ) {
    					RankedTreeNode nodeA = (RankedTreeNode) rank.get (cClusters);
    					RankedTreeNode nodeB = (RankedTreeNode) rank.get (tSet);
    					sTree.addVertex (nodeA);
    					sTree.addVertex (nodeB);
    					sTree.addEdge (nodeB, nodeA);
    					break;
    				}
    			}
    		}
    		// The largest cluster, holding all species, sorts last and becomes the root.
    		node = (RankedTreeNode) rank.get (hierarchy.last ());
    		sTree.setRoot (node);
        }
    	predsChanged = false;
    	return compatible;
    }
    public RankedRootedTree getSTree () {
    	if (compatible) {
    		return sTree;
    	} else {
    		return null;
    	}
    }
}
