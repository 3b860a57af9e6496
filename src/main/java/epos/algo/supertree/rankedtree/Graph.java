package epos.algo.supertree.rankedtree;

import java.util.Set;
import java.util.TreeSet;

/**
 * Klasse dient zur effizienten Verwaltung und Ueberpruefung der Konnektivitaet von Graphen
 * zusammenhaengende Komponenten und Knotenzahl sind nachtraeglich abrufbar.
 *
 */

public class Graph
{
    //Graph
    private int numVertices;
    private int[][] adj;

    private boolean graphChanged;
    private TreeSet connComps; 
    private SetComp setComp;

    /**
     *
     * @param n Anzahl der Knoten im Graph
     */
    Graph(int n)
    { 
	numVertices = n;
	// Vertices are numbered 1..n, so row and column 0 stay unused and the matrix has n+1 entries
	// per side.
	adj = new int[n+1][n+1];
	setComp = new SetComp();
	// Components are ordered by SetComp, so two components with the same size and the same members
	// count as one entry.
	connComps = new TreeSet(setComp);
	graphChanged = true;
    }

    /**
     *
     * @return Anzahl der Knoten im Graph
     */
    public int numVertices()
    { 
	return numVertices;
    }

/**
 * adds edge (from, to) to graph 
 * @param from
 * @param to
 * @return true (false) if edge was/wasn't added to graph
 */
	public boolean addEdge(int from, int to)
    {
	boolean added = false;
	// Vertices outside 1..numVertices are ignored silently and false is returned, with no
	// exception.
	if ((from >= 1) && (from <= numVertices) 
	    && (to >= 1) && (to <= numVertices)) 
	{
	    // A repeated edge returns false and leaves graphChanged unchanged, so cached components
	    // stay valid.
	    if (adj[from][to] == 0) 
	    {
		// Both directions are set together, so the matrix stays symmetric and the graph
		// undirected.
		adj[from][to] = adj[to][from] = 1;
		graphChanged = true;
		added = true;
	    }
	}
	return added;
    }
	/**
	* checks if edge (from, to) exists in graph
	* @param from
	* @param to
	* @return true (false) if edge exists (doesn't exist)
	*/
	public boolean existsEdge(int from, int to)
	{
	boolean exists = false; 
	if ((from >= 1) && (from <= numVertices) 
	    && (to >= 1) && (to <= numVertices))
		{
	    	exists = (adj[from][to] == 1);
		}
	return exists;
	}
    /**
     *
     * @param from
     * @param to
     * @return true (false) if edge was/wasn't removed from graph
     */
	public boolean removeEdge(int from, int to)
	{
	boolean removed = false;
	if ((from >= 1) && (from <= numVertices) 
		&& (to >= 1) && (to <= numVertices)) 
		{
	    	if (adj[from][to] == 1) 
	    	{
				adj[from][to] = adj[to][from] = 0;
				graphChanged = true;
				removed = true;
			}
		}
	return removed;
	}

    /**
     * deletes all edges from Graph
     */
    public void clearEdges()
{
	for (int i=1; i<=numVertices; i++)
		{
	    	for (int j=1; j<=numVertices; j++) 
	    	{
	    		// Each pair is cleared twice because of the symmetric write, which is redundant
	    		// but harmless.
	    		adj[i][j] = adj[j][i] = 0;
	    	}
		}
    graphChanged = true;
	}
    
    /**
     *
     * @param verticeSet Menge der Knoten deren Subgraph erzeugt werden soll
     * @return inducedSubgraph Subgraph des Graphen mit gegebenen Knoten
     */
	public Graph inducedSubgraph(Set verticeSet)
{
	Graph inducedSubgraph;
	int numSubVertices;
	int i, j, from, to;
	Object[] setArray;

	numSubVertices = verticeSet.size();
	//Subgraph generation
	inducedSubgraph = new Graph(numSubVertices);
	// Subgraph vertex i stands for setArray[i-1]. The order follows the iteration order of the
	// set, so for a TreeSet of Integers it is ascending.
	setArray = verticeSet.toArray();
	for (i=1; i<=numSubVertices; i++) 
	{
		from = (Integer)setArray[i-1];
	for (j=i+1; j<=numSubVertices; j++)
		{
		to = (Integer)setArray[j-1];
		// Pairs with an out-of-range original vertex keep no edge in the subgraph, so such
		// vertices end up isolated there.
		if ((from>=1) && (from<=numVertices) && (to>=1) && (to<=numVertices)) 
		{
			inducedSubgraph.adj[i][j] = inducedSubgraph.adj[j][i] = adj[from][to];
		}
		}
	}
	return inducedSubgraph;
	}


    /** 
     * Method prints adjazenz matrix of graph
     */ 
     public void print() {
	 int i,j;
	 
	 for (i=1; i<=numVertices; i++) {
	     for (j=1; j<=numVertices; j++) {
		System.out.print (adj[i][j]+" ");
	     }
	     System.out.println ();
	}
    }
     
    /**
     *
     * @return true (false) if graph is/is not connected
     */
    public boolean isConnected()
{
	boolean connected = false; 
	// Components are recomputed only after an edge change; otherwise the cached connComps is
	// reused.
	if (graphChanged) 
	{
	connectedComponents();
	}
	// An empty graph (n = 0) has zero components and is therefore reported as not connected.
	if (connComps.size() == 1) { connected = true; }
	return connected;
	}

    /**
     *
     * @return analysisComps TreeSet mit Mengen von Knoten denen jeweils eine zusammenhaengende Komp. des Graphen entspricht
     */
	public TreeSet connectedComponents()
{
	TreeSet analysisComps=null;
	int[] visited;
	if (graphChanged)
	{
		// The cache is rebuilt from scratch. Vertex i starts a new depth-first search only if no
		// earlier search reached it.
		connComps.clear();
		analysisComps=null;
		visited = new int[numVertices+1];
		for (int i=1; i<=numVertices; i++) {
			if (visited[i] == 0) 
			{
				analysisComps = new TreeSet();
				visitVertex(i, visited, analysisComps);
			}
			// Later visited vertices add the same set object again, which the sorted set ignores
			// as a duplicate.
			connComps.add(analysisComps);
		}
	}
	// A fresh set is returned, so callers cannot change the cached collection, although the
	// component sets inside are shared.
	TreeSet retComps = new TreeSet(setComp);
	retComps.addAll(connComps);
	graphChanged = false;
    return retComps;
	}

	
    /**
     * Hilfsmethode von connectedComponents
     * Methode, die einen noch nicht besuchten Knoten der Tiefe nach
     * durchsucht und diesen in eine Menge der zusammenhaengenden Knoten des
     * Graphen setzt
     * @param node
     * @param visited
     * @param analysisComps
     */
    private void visitVertex(int node,int[] visited,Set analysisComps) {
    int i;
	    
    // Methode, die einen noch nicht besuchten Knoten der Tiefe nach durchsucht und
    // die  Knoten zur
    // Komponente der unzusammenhaengenden einfuegt   
    visited[node] = 1;
    analysisComps.add(new Integer(node)); 
    // Nachfolger durchsuchen
    for(i=1;i<=numVertices;i++) {
        // The recursion goes as deep as the largest component, so very large components can
        // overflow the stack.
        if ((adj[node][i] == 1) && (visited[i] == 0)) {
            visitVertex(i,visited,analysisComps); 
        }
    }
    }
}
