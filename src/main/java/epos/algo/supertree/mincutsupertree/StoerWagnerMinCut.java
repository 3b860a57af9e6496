/*
 * Computes a minimum weighted cut of an undirected graph with the Stoer-Wagner method and also
 * collects further cuts of the same weight. The input graph is copied into a working graph of
 * ContractedVertex nodes, each carrying the original vertex indices it stands for. Every run
 * contracts this copy, so it is rebuilt before each run. Each phase orders vertices through a
 * BinaryHeap keyed on negated connection weight, merges the last two vertices and records the
 * weight at the last one as a candidate cut. getAllMinCut removes each edge in turn and tests
 * whether a cut of the global minimum weight results.
 */
package epos.algo.supertree.mincutsupertree;

import epos.model.graph.DefaultEdge;
import epos.model.graph.DefaultEdgeFactory;
import epos.model.graph.DefaultVertex;
import epos.model.graph.EdgeType;
import epos.model.graph.FixedIndexList;
import epos.model.graph.SimpleGraph;
import epos.model.graph.Vertex;
import epos.model.graph.methods.DFS;
import epos.model.tree.multitree.MultiNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class StoerWagnerMinCut
{
	private boolean DEBUG = false;
	protected SimpleGraph inputGraph;
	/**
	 * Working copy that every phase shrinks by contraction; all private methods share it, so
	 * convertInitialGraph must run again before each new search.
	 */
	protected SimpleGraph<ContractedVertex,DefaultEdge<ContractedVertex>> copiedInputGraph;

	public  StoerWagnerMinCut(SimpleGraph inputgraph)
	{
		inputGraph = inputgraph; 
		// Builds the working copy once, but getMinCut and getAllMinCut rebuild it anyway before
		// use.
		init();
	}

	/**
	 * Leaves inputGraph null; it has to be set before getMinCut or getAllMinCut is called, since
	 * both read it right away.
	 */
	public  StoerWagnerMinCut()
	{	}

	private void init()
	{
		convertInitialGraph(inputGraph);
	}

	class V extends DefaultVertex {
		public V(String name) {
			super(name);
		}
	}

	/**
	 * Node of the working graph that may stand for several merged input vertices. fixedInts holds
	 * their original indices and describes one side of a cut. weight is the heap key during a
	 * phase, and cutWeight is set on the vertex a phase returns.
	 */
	class ContractedVertex extends DefaultVertex<ContractedVertex, DefaultEdge<ContractedVertex>> implements Comparable<ContractedVertex> {

		/**
		 * Holds only the two vertices merged directly into this one, not their own parts.
		 */
		ArrayList<ContractedVertex> list = new ArrayList<ContractedVertex>();  
		/**
		 * Heap key during a phase, stored negated: a connection of strength w to the grown set is
		 * kept as -w.
		 */
		double weight = 0;
		String name = "";
		HashSet<Integer> fixedInts = new HashSet<Integer>();
		double cutWeight = 0;

		protected void addContractedVertex(ContractedVertex gv){
			list.add(gv);
		}

		protected double getWeight(){
			return weight;
		}

		protected void setWeight(double weight){
			this.weight = weight;
		}

		protected void addName(String n){
			name += n;
		}

		protected String getName(){
			return name;
		}

		/**
		 * Orders by ascending weight, so with negated keys deleteMin yields the most strongly
		 * connected vertex; keys -5 and -2 give the -5 vertex first.
		 */
		public int compareTo(ContractedVertex that)
		{ if(this.getWeight() < that.getWeight())
			return -1;
		if(that.getWeight() < this.getWeight())
			return +1;
		return 0;
		}

		protected double getCutWeight(){
			return cutWeight;
		}
		protected void setCutWeight(double cw){
			cutWeight = cw;
		}
		protected ArrayList<ContractedVertex> getList(){
			return list;
		}

		protected void addFixedInt(int f)
		{ 
			fixedInts.add(f);
		}
		protected HashSet getFixedInts()
		{
			return fixedInts;
		}
	}

	
	private void printcopiedGraph()
	{
		System.out.println(" cpoied graph ++++++++++++++ am anfang \n");
		for(Iterator iterator = copiedInputGraph.getNodes().iterator(); iterator.hasNext();)
		{
			ContractedVertex node = (ContractedVertex)iterator.next();
			System.out.println(  node.getName() + "--------" + node.getIndex());
		}
		System.out.println(" \n\n\n");
	}

	private void printinputGraph()
	{
		System.out.println(" input graph ++++++++++++++ am anfang \n");	
		for(Iterator iterator = inputGraph.getNodes().iterator(); iterator.hasNext();)
		{
			SimpleVertex node = (SimpleVertex)iterator.next();
			ArrayList multi_field_nodes = node.getNodes();
			String label = "";
			for(MultiNode multiNode: (ArrayList<MultiNode>)multi_field_nodes)
			{
				label += multiNode.getLabel();
				label += " ";
			}
			System.out.println(  label + " ---- " + node.getIndex());
		}
	
	}
	@SuppressWarnings("unchecked")
	private void printg()
	{
		for(ContractedVertex node:copiedInputGraph.vertices())
		{
			System.out.println(node.getName() + "--------" );

			Iterator it_e = node.edges();
			while(it_e.hasNext())
			{
				DefaultEdge e = (DefaultEdge)it_e.next();
				ContractedVertex opp = (ContractedVertex)e.getOpposit(node);
				System.out.println("opp: " + opp.getName() + "\n" );
			}
		}
		System.out.println(" \n\n\n");
	}
	

	@SuppressWarnings("unchecked")
	private void convertInitialGraph(SimpleGraph inputgraph)
	{
		copiedInputGraph = new SimpleGraph();
		EdgeType eType = new EdgeType(" ", false);
		DefaultEdgeFactory edgeFactory = new DefaultEdgeFactory(eType);
		copiedInputGraph.addEdgeFactory(edgeFactory);	

		for(Iterator it = inputgraph.vertices().iterator(); it.hasNext();)
		{
			SimpleVertex vertex =(SimpleVertex)it.next();
			// The index serves both as a lookup key into the copy and as the vertex's fixed int,
			// so it must not be negative.
			if(vertex.getIndex() < 0)
				throw new RuntimeException ("Negative index for vertex !");
			int index = vertex.getIndex(); 
			ContractedVertex newcv = new ContractedVertex();
			newcv.addName(vertex.getName());
			newcv.setIndex(index);
			copiedInputGraph.addVertex(newcv);
			// Each fresh copy starts with only its own index, e.g. input vertex 3 gets fixedInts
			// {3}.
			newcv.addFixedInt(index);
		}


		FixedIndexList vertices = (FixedIndexList)inputgraph.vertices();

		// An undirected edge shows up from both of its endpoints, so before the deduplication
		// below this list can hold it more than once.
		ArrayList<MinCutSupertree.SimpleEdge> edges_with_doubles = new ArrayList<MinCutSupertree.SimpleEdge>();
		for(Iterator it = vertices.iterator(); it.hasNext();)
		{
			SimpleVertex source_node = (SimpleVertex)it.next();
			Iterator it_e = source_node.edges();
			while(it_e.hasNext())
			{
				edges_with_doubles.add((MinCutSupertree.SimpleEdge)it_e.next());
			}
		}

		// drop repeated entries with the same source and target
		for(int i = 0; i < (edges_with_doubles.size()-1); i++)
		{
			// Entries are compared by vertex identity, so the same source and target pair is kept
			// only once.
			SimpleVertex v1 = edges_with_doubles.get(i).getSource();
			SimpleVertex v2 = edges_with_doubles.get(i).getTarget();
			for(int j = i + 1; j < edges_with_doubles.size(); j++)
			{ 
				SimpleVertex v3 = edges_with_doubles.get(j).getSource();
				SimpleVertex v4 = edges_with_doubles.get(j).getTarget();
				if( (v1 ==v3) && (v2==v4) )
					edges_with_doubles.remove(j);
			}
		}


		for(MinCutSupertree.SimpleEdge s_edge: edges_with_doubles)
		{
			double w = s_edge.getEdgeWeight();
			SimpleVertex s_n = s_edge.getSource();
			SimpleVertex t_n = s_edge.getTarget();
			int s_index = s_n.getIndex();
			int t_index = t_n.getIndex();
			// Endpoints are found in the copy by their original index, so the new edge joins the
			// copies rather than the input vertices.
			DefaultEdge edge = copiedInputGraph.addEdge(copiedInputGraph.getVertex(s_index), copiedInputGraph.getVertex(t_index));
			edge.setWeight(w);

		}

	}

	/**
	 * Rebuilds the copy first, because an earlier run leaves it contracted down to one vertex.
	 */
	public StoerWagnerCut getMinCut()
	{
		convertInitialGraph(inputGraph);
		return StoerWagnerCut_impl();
	}

	/**
	 * Starts from the Stoer-Wagner cut and then removes each distinct edge of a fresh copy, one at
	 * a time. A removed edge whose loss disconnects the graph is a cut on its own. Otherwise a new
	 * run on the reduced graph is checked against the minimum weight. The returned set always
	 * holds the first cut.
	 */
	public Collection getAllMinCut()
	{
		Set minCutsSet = new HashSet<StoerWagnerCut>();

		StoerWagnerCut stoer_cut = getMinCut();

		minCutsSet.add(stoer_cut);
		double minCut_weight = stoer_cut.getWeight();
		HashSet stoer_fixed_ints = stoer_cut.getFixedints();

		// This copy only serves to list the distinct edges; the loop below rebuilds the graph for
		// each edge it tests.
		convertInitialGraph(inputGraph);
		@SuppressWarnings("unchecked")
		FixedIndexList vertices = (FixedIndexList)copiedInputGraph.vertices();
		ArrayList<DefaultEdge> edges_with_doubles = new ArrayList<DefaultEdge>();
		for(Iterator it =  vertices.iterator(); it.hasNext();)
		{
			ContractedVertex source_node = (ContractedVertex)it.next();
			Iterator it_e = source_node.edges();
			while(it_e.hasNext())
			{
				edges_with_doubles.add((DefaultEdge)it_e.next());
			}
		}

		// drop repeated entries with the same source and target
		for(int i = 0; i < (edges_with_doubles.size()-1); i++)
		{
			Vertex v1 = edges_with_doubles.get(i).getSource();
			Vertex v2 = edges_with_doubles.get(i).getTarget();

			for(int j = i + 1; j < edges_with_doubles.size(); j++)
			{ 
				Vertex v3 = edges_with_doubles.get(j).getSource();
				Vertex v4 = edges_with_doubles.get(j).getTarget();

				if( (v1 ==v3) && (v2==v4) )
					edges_with_doubles.remove(j);
			}
		}

		for(Iterator it =  edges_with_doubles.iterator(); it.hasNext();)
		{
			// Rebuilt on every pass so that each test removes exactly one edge from the unreduced
			// graph.
			convertInitialGraph(inputGraph);
			DefaultEdge copied_edge = null;
			DefaultEdge ueberschuessige_e = (DefaultEdge)it.next();

			// The listed edge belongs to an older copy, so its endpoint indices are used to locate
			// the matching edge in the new one.
			copied_edge =copiedInputGraph.getEdge(copiedInputGraph.
					getVertex(((ContractedVertex)ueberschuessige_e.getSource()).getIndex()),copiedInputGraph.
					getVertex(((ContractedVertex)ueberschuessige_e.getTarget()).getIndex()));

			// The weight is read before removal, since it is needed after the edge has left the
			// graph.
			double copied_edgeweight = copied_edge.getWeight();

	    	int edge_s = ((ContractedVertex)copied_edge.getSource()).getIndex();
	    	int edge_t = ((ContractedVertex)copied_edge.getTarget()).getIndex();
	    	copiedInputGraph.removeEdge(edge_s, edge_t);


      			DFS dfs_algo = new DFS(copiedInputGraph);

      			// If DFS from one endpoint reaches fewer vertices than the graph holds, the
      			// removed edge was a bridge.
      			Set reachable = new HashSet();
      				{
      					Iterator it_group =  dfs_algo.iterator(copied_edge.getSource() );
      					while(it_group.hasNext())
      				{
      						reachable.add(it_group.next());
  						}
      			}

  			// removing the edge disconnected the graph
  			if(reachable.size() != copiedInputGraph.vertexCount())
      			{
      			// A bridge whose weight equals the minimum is a minimum cut by itself; bridges of
      			// any other weight are skipped.
      			if(copied_edgeweight == minCut_weight)
      			{

      				Set elements_Group_s = new HashSet();
      				Set fixed_ints_group_s = new HashSet();
      				Set fixed_ints_group_t = new HashSet();

      				{
      					Iterator it_group =  dfs_algo.iterator(copied_edge.getSource() );
      					while(it_group.hasNext())
      					{
  							ContractedVertex gv = (ContractedVertex) it_group.next();
  								elements_Group_s.add(gv);
  							fixed_ints_group_s.add(gv.getIndex());
  						}
      				}

      				{
      					Iterator it_group = dfs_algo.iterator(copied_edge.getTarget());
      					while(it_group.hasNext())
  						{
  							ContractedVertex gv = (ContractedVertex)it_group.next();
 							fixed_ints_group_t.add(gv.getIndex());
  						}

  				}

      				boolean equals_s = false;
      				boolean equals_t = false;
      				// The new cut is dropped if either of its sides equals the side found by
      				// Stoer-Wagner, because that is the same cut seen from either end.
      				if( (stoer_fixed_ints.size() == fixed_ints_group_s.size())&& (stoer_fixed_ints.containsAll(fixed_ints_group_s)) )
      					equals_s = true;
      				if( (stoer_fixed_ints.size() == fixed_ints_group_t.size())&&(stoer_fixed_ints.containsAll(fixed_ints_group_t)) )
      					equals_t = true;
      				if(equals_s || equals_t)
      				{
      				}
	    					else
	    					{
      						// The source side becomes the new cut's vertex, and the bridge weight
      						// becomes its cut weight.
      						ContractedVertex new_stoer_wagner_gv = new ContractedVertex();

      						for(Iterator it_elements_s = elements_Group_s.iterator(); it_elements_s.hasNext();)
	    						{
      							ContractedVertex gv = (ContractedVertex)it_elements_s.next();
      							new_stoer_wagner_gv.addContractedVertex(gv);
      							new_stoer_wagner_gv.addName(gv.getName());
      							new_stoer_wagner_gv.addFixedInt(gv.getIndex());
	    						}
      						new_stoer_wagner_gv.setCutWeight(copied_edgeweight);
	    					minCutsSet.add(new StoerWagnerCut(new_stoer_wagner_gv));
	    				}
	    			}
	    			else
      					continue;
	    		}
	    		else
	    		{
	    			// The edge was not a bridge, so Stoer-Wagner runs on the graph without it. If
	    			// that cut plus the removed weight equals the minimum, the edge crosses a
	    			// minimum cut. For example, with minimum 5, removed edge 2 and reduced cut 3,
	    			// 3 + 2 = 5 and the cut is kept.
	    			StoerWagnerCut stoer_cut_nonbigraph = StoerWagnerCut_impl();
	    			if( (stoer_cut_nonbigraph.getWeight() + copied_edge.getWeight()) == minCut_weight)
	    			{
	    				boolean identisch = false;
	    				// The reduced cut is added only if no cut already in the set has the same
	    				// index set.
	    				for(Iterator it_ca_mi_set = minCutsSet.iterator(); it_ca_mi_set.hasNext();)
	    				{
	    					StoerWagnerCut c = (StoerWagnerCut)it_ca_mi_set.next();
	    					if(c.compareToOtherCut(stoer_cut_nonbigraph))
	    						identisch = true;
  						}

  				if(identisch == false)
      					minCutsSet.add(stoer_cut_nonbigraph);

  			}

	    		}	    		
	    	}
	    	return minCutsSet;
	    }

	@SuppressWarnings("unchecked")
	private StoerWagnerCut StoerWagnerCut_impl()
	{
		ContractedVertex newcut = null;
		ContractedVertex savemincut = null;

		while(copiedInputGraph.vertexCount() > 1)
		{
			ContractedVertex cut = null;

			// Any vertex can start a phase; the first one the iteration yields is taken.
			for(Iterator iterator=copiedInputGraph.vertices().iterator();iterator.hasNext();)
			{
				ContractedVertex node = (ContractedVertex)iterator.next();
				cut = node;
				break;				
			}

			newcut = minimumCutPhase(cut);

			if(savemincut == null || savemincut.getCutWeight() >= newcut.getCutWeight())
				savemincut= newcut;
		}
		return new StoerWagnerCut(savemincut);
	}
	@SuppressWarnings("unchecked")
	private ContractedVertex minimumCutPhase(ContractedVertex start_vertex)
	{
		Set verticesSet = new HashSet<ContractedVertex>();
		for(ContractedVertex node:copiedInputGraph.vertices())
		{
			verticesSet.add(node);
		}
		verticesSet.remove(start_vertex);
		for(Iterator it=verticesSet.iterator();it.hasNext();)
		{
			ContractedVertex node = (ContractedVertex)it.next();

			DefaultEdge edge_for_Weight =copiedInputGraph.getEdge(node, start_vertex);
			if(edge_for_Weight != null){
				// Negated so that the min-heap puts the heaviest connection first; vertices not
				// adjacent to the start get key 0.
				node.setWeight(-edge_for_Weight.getWeight());
			}
			else{
				node.setWeight(0);
			}
		}

		ContractedVertex[] vertices_array = (ContractedVertex[])verticesSet.toArray(new ContractedVertex[verticesSet.size()]);


		int count = 1;
		ContractedVertex saveminCut = null;
		ContractedVertex ground_vertex = start_vertex;
		int verticesArrayLength = vertices_array.length;

		BinaryHeap<ContractedVertex> Q = new BinaryHeap<ContractedVertex>(vertices_array);
		// Runs once for each vertex other than the start, which empties the heap.
		while(count <  verticesArrayLength + 1)
		{
			// On the first pass saveminCut is still null, so ground_vertex stays the start vertex.
			if(saveminCut != null)
				ground_vertex = saveminCut;
			saveminCut = Q.deleteMin();
			count++;
			verticesSet.remove(saveminCut);

			ContractedVertex[] vertices_array1 =  (ContractedVertex[]) verticesSet.toArray(new ContractedVertex[verticesSet.size()]);
			// verticesSet tracks the vertices not yet extracted, and only these are offered to
			// updateHeap.
			Q = updateHeap(copiedInputGraph, vertices_array1, Q, saveminCut);
		}

		return combineST(ground_vertex,saveminCut, copiedInputGraph);
    }

	/**
	 * For each remaining vertex adjacent to the one just extracted, passes the negated edge weight
	 * to decreaseKey. It returns the same heap instance.
	 */
	private BinaryHeap<ContractedVertex> updateHeap(SimpleGraph graph, ContractedVertex[] vertices_array,BinaryHeap<ContractedVertex> Q, ContractedVertex saveminCut)
	{
		for(ContractedVertex node: vertices_array)
		{
			if(graph.containsEdge(saveminCut, node))
				Q.decreaseKey(node, (-graph.getEdge(saveminCut, node).getWeight()));
		}
		return Q;
	}

	@SuppressWarnings("unchecked")
	private ContractedVertex combineST(ContractedVertex s, ContractedVertex t,SimpleGraph graph)
	{

		ContractedVertex addedVertex = new ContractedVertex();
		addedVertex.addContractedVertex(s);
		addedVertex.addContractedVertex(t);
		addedVertex.addName(s.getName());
		addedVertex.addName(t.getName());

		for(Integer i: (HashSet<Integer>)s.getFixedInts())
			addedVertex.addFixedInt(i);
		for(Integer i: (HashSet<Integer>)t.getFixedInts())
			addedVertex.addFixedInt(i);

		graph.addVertex(addedVertex);

		Iterator it_e = s.edges();
		while(it_e.hasNext())
		{
			DefaultEdge e = (DefaultEdge)it_e.next();
			ContractedVertex opposite = (ContractedVertex)e.getOpposit(s);

			// The s-t edge disappears inside the merged vertex, so it is not copied.
			if(opposite == t)
				continue;

			// Edges from s and t to a shared neighbour become one summed edge, e.g. s-x of 2 and
			// t-x of 3 give one edge of 5.
			DefaultEdge oppToAddverteces =(DefaultEdge)graph.getEdge(addedVertex, opposite);
			if(oppToAddverteces !=null){
				double w_sum = oppToAddverteces.getWeight() + e.getWeight();
				oppToAddverteces.setWeight(w_sum);
			}
			else
			{
				graph.addEdge(addedVertex, opposite);
				graph.getEdge(addedVertex, opposite).setWeight(e.getWeight());
			}
		}

		it_e = t.edges();

		// the cut of the phase is the total weight of all edges at t
		double weight_setzen = 0;
		while(it_e.hasNext())
		{
			DefaultEdge e = (DefaultEdge)it_e.next();
			// The weight is summed before the check for s, so the s-t edge counts toward t's cut.
			weight_setzen += e.getWeight();
			ContractedVertex opposite = (ContractedVertex)e.getOpposit(t);
			if(opposite == s)
				continue;
			DefaultEdge oppToAddverteces =(DefaultEdge)graph.getEdge(addedVertex, opposite);

			if(oppToAddverteces != null){
				double w_sum = oppToAddverteces.getWeight() + e.getWeight();
				oppToAddverteces.setWeight(w_sum);
			}
			else
			{
				graph.addEdge(addedVertex, opposite);
				graph.getEdge(addedVertex, opposite).setWeight(e.getWeight());
			}	    	
		}

	// After removal t is detached from the graph but keeps fixedInts, which describe one side of
	// the phase's cut.
	graph.removeVertex(s);
	graph.removeVertex(t);
	t.setCutWeight(weight_setzen);
	return t;
   }


	public void testDFS()
	{
		SimpleGraph test_graph = new SimpleGraph();
		test_graph.addEdgeFactory(new DefaultEdgeFactory(EdgeType.DIRECTED));
		ContractedVertex a = new ContractedVertex();
		a.addName("a");
		ContractedVertex b = new ContractedVertex();
		b.addName("b");
		ContractedVertex c = new ContractedVertex();
		c.addName("c");
		test_graph.addVertex(a);
		test_graph.addVertex(b);
		test_graph.addVertex(c);
		test_graph.addEdge(a, b);
		test_graph.addEdge(b,c);


		DFS test_gr = new DFS(test_graph);
		Iterator it_test = test_gr.iterator(a);
		while(it_test.hasNext())
		{
			ContractedVertex gv = (ContractedVertex)it_test.next();
		}
		test_graph.removeEdge(a.getIndex(),b.getIndex());
		test_gr = new DFS(test_graph);
		it_test = test_gr.iterator(a);
		while(it_test.hasNext())
		{
			ContractedVertex gv = (ContractedVertex)it_test.next();
		}

	}

}
