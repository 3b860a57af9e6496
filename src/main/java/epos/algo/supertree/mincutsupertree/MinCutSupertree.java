package epos.algo.supertree.mincutsupertree;

import epos.model.graph.DefaultEdge;
import epos.model.graph.EdgeFactory;
import epos.model.graph.EdgeType;
import epos.model.graph.FixedIndexList;
import epos.model.graph.SimpleGraph;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;
import epos.model.tree.multitree.MultiNode;
import epos.model.tree.multitree.MultiTree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: The Mincut-Supertree-algorithm constructs a multiedges-trees from the misse resolved trees and uses this for building the supertree
 */
public class MinCutSupertree {
    public static final String TREE_WEIGHT = "treeweight";
    private boolean DEBUG = false;
    private boolean first = true;
    private Map configMap;
    private Tree[] trees;
    private ArrayList<MultiNode> allLeaves;
    private Tree sTree = null;
    private TreeNode sRoot;
    private SimpleGraph<SimpleVertex, SimpleEdge> graph;
    private MultiTree multi = new MultiTree();
    private MultiTree multiCopy;
    private double allTreesWeight;


    private void init_sTree() {
        sTree = new Tree();
        sRoot = new TreeNode();
        sTree.addVertex(sRoot);
        sTree.setRoot(sRoot);
    }

    /**
     * Create MultiTree from trees and build supertrees
     * @param trees Tree[]
     * @param configMap Map
     */
    public MinCutSupertree(Tree[] trees, Map configMap) {
        this.trees = trees;
        this.configMap = configMap;

        setTreeWeights();
        for (Tree tree : trees) {
            allTreesWeight += getTreeWeight(tree);
        }


        multi.initFromTrees(trees, TREE_WEIGHT);

        init_sTree();
        buildStree(multi,sRoot);
    }

    /**
     * set treeWeight to average value (=1.0)
     * TODO number of branches as weight - properties in config
     */
    private void setTreeWeights() {
        for (Tree tree : trees) {
            tree.setProperty(TREE_WEIGHT, 1d);
        }
    }

    /**
     * print all labels of allLeaves - Node (MultiTree)
     */
    private void printAllLeaves() {
        System.out.println("allLeaves : \n");
        for (int i = 0; i < allLeaves.size(); i++) {
            System.out.println(allLeaves.get(i).toString());
        }
    }

    /**
     * Main part of the MinCut-Algorithm
     * compute mincuts - and recursive the supertree
     *
     * @param multi MultiTree
     * @param sroot TreeNode
     */
    private void buildStree(MultiTree multi, TreeNode sroot) {

        // allLeaves is a field and is rebuilt on every recursive call, so after construction it
        // holds only the leaves of the last subtree visited.
        allLeaves = new ArrayList<>();

        // A leaf here is a labelled node with no children; unlabelled childless nodes are skipped,
        // so they never reach the graph.
        for (MultiNode node : multi.vertices()) {
            if (node.outdegree() == 0) {
                if (node.getLabel() != null) {
                    allLeaves.add(node);
                }
            }
        }

        // With zero leaves the default branch runs and builds an empty graph, so callers rely on
        // each component keeping at least one labelled leaf.
        switch (allLeaves.size()) {

            case 1:
                //only one leaf -> avoid problems in creating graphe
                // set sroot label to be one leaf

                sroot.setLabel(allLeaves.get(0).getLabel());
                break;

            // Each remaining leaf becomes a direct child of sroot, giving a cherry with no cut
            // computation.
            case 2:
                //if only two leaves -> avoid problems in creating graphe
                // create two nodes in stree

                for (MultiNode node : multi.vertices()) {
                    if (node.outdegree() == 0) {
                        if (node.getLabel() != null) {
                            TreeNode child = new TreeNode();
                            child.setLabel(node.getLabel());
                            sTree.addVertex(child);
                            sTree.addEdge(sroot, child);
                            System.out.println("mit edge nach " + sroot.getLabel());
                        }
                    }
                }
                break;

            default:

                //create graphe
                createGraphSt(multi);

                // Connectivity is checked before cutting: a disconnected graph already splits into
                // its components without any mincut.
                NaiveInspectorPro pro = new NaiveInspectorPro(graph);
                boolean connected = pro.isConnected();

                if (connected) {
                    // Merging runs before the cut, so vertices joined by an edge present in every
                    // tree (weight equal to allTreesWeight) are treated as one vertex and can
                    // never be separated.
                    createGraphEtMax(graph);

                    //create Mincuts
                    StoerWagnerMinCut newCut = new StoerWagnerMinCut(graph);
                    HashSet<StoerWagnerCut> cuts = (HashSet<StoerWagnerCut>) newCut.getAllMinCut();

                    //calculate cuts
                    for (StoerWagnerCut cut : cuts) {
                        HashSet<Integer> fixedInteger = cut.getFixedints();

                        // Every minimum cut found is applied in turn, so the graph may split into
                        // more than two components.
                        deleteCutEdges(graph, fixedInteger);
                    }
                    // inspect the graph again after the cut edges were removed
                    pro = new NaiveInspectorPro(graph);
                }

                // ConnectedComponents removes every vertex from graph as it goes, so graph is
                // empty afterwards and must not be reused.
                pro.ConnectedComponents(graph);
                List<ArrayList> connectedComponents = pro.getConnectedComponents();

                ArrayList temp = new ArrayList<ArrayList>();
                temp.addAll(connectedComponents);


                // One child subtree is built per component: each pass copies multi and strips out
                // the leaves of all other components.
                for (int i = 0; i < connectedComponents.size(); i++) {
                    //Anzahl der zu erzeugenden Baeume=Anzahl der CC ==> mache Kopie von Multitree so oft wie noetig

                    multiCopy = multi.copy();

                    ArrayList aktComp = (ArrayList) temp.get(i);
                    // The current component is taken out of temp so the inner loop only visits the
                    // other components, and it is reinserted at the same index afterwards so later
                    // indices still line up.
                    temp.remove(i);
                    //for anderen CC loesche die Knoten im nun zu bearbeitenden Baum

                    for (int j = 0; j < temp.size(); j++) {

                        ArrayList l = (ArrayList) temp.get(j);
                        for (Iterator<SimpleVertex> vertexIterator = l.iterator(); vertexIterator.hasNext(); ) {

                            SimpleVertex simpleVertex = vertexIterator.next();

                            ArrayList<MultiNode> multiIndex = simpleVertex.getNodes();
                            for (MultiNode multiNode : multiIndex) {
                                // Removal goes by node index, which assumes copy() keeps the index
                                // of every node.
                                removeVertexInMulti(multiCopy.getVertex(multiNode.getIndex()));
                            }

                        }

                    }
                    TreeNode act = new TreeNode();
                    sTree.addVertex(act);
                    sTree.addEdge(sroot, act);
                    // multiCopy is a field that the recursive call overwrites, so it must not be read
                    // after this call within the loop.
                    buildStree(multiCopy, act);

                    temp.add(i, aktComp);
                }
                break;
        }
    }

    /**
     * remove vertex from MultiTree
     * @param vertex MultiNode
     */
    private void removeVertexInMulti(MultiNode vertex) {
        // Parents are gathered for every edge type before removal, because a node can hang from a
        // different parent in each source tree.
        ArrayList<MultiNode> parents = new ArrayList<>();
        for (EdgeType g : multiCopy.getEdgeTypes()) {
            if (vertex.getParent(g) != null) {
                parents.add(vertex.getParent(g));
            }
        }

        multiCopy.removeVertex(vertex);

        for (MultiNode parent : parents) {
            // if a parent is a inner node and has no child anymore delete parent - oderlei ist es ein inneren leaf? dann nicht loeschen
            if (parent.outdegree() == 0 && parent.getLabel() == null) {
                removeVertexInMulti(parent);
            }
        }
    }

    /**
     * delete edges based on positive MinCuts
     * @param graph SimpleGraph<SimpleVertex, SimpleEdge>
     * @param fixedInteger HashSet<Integer>
     * @return the graph without the cut edges
     */
    private SimpleGraph<SimpleVertex, SimpleEdge> deleteCutEdges(SimpleGraph<SimpleVertex, SimpleEdge> graph,
                                                                 HashSet<Integer> fixedInteger) {
        // Given one side of a cut as vertex indices, every edge between that side and the rest of
        // the graph is removed.
        HashSet<SimpleVertex> DeleteVertices = new HashSet<SimpleVertex>();
        HashSet<SimpleVertex> nodesVertices = new HashSet<SimpleVertex>();
        HashSet<Integer> nodesIndices = new HashSet<Integer>();
        Iterator iter = graph.getNodes().iterator();
        while (iter.hasNext()) {
            SimpleVertex v = (SimpleVertex) iter.next();
            nodesIndices.add(v.getIndex());
        }
        nodesIndices.removeAll(fixedInteger);
        for (Integer integer : nodesIndices) {
            nodesVertices.add(graph.getVertex(integer));
        }

        for (Integer integer : fixedInteger) {
            DeleteVertices.add(graph.getVertex(integer));
        }

        for (SimpleVertex vertA : DeleteVertices) {
            for (SimpleVertex vertB : nodesVertices) {
                if (graph.getEdge(vertA, vertB) != null) {
                }
                // removeEdge is called for every pair, including pairs with no edge between them.
                graph.removeEdge(vertA, vertB);
            }
        }
        return graph;
    }

    /**
     * create Graph for the given multiTree
     * @param multi MultiTree
     */
    private void createGraphSt(MultiTree multi) {

        //create Graph
        graph = new SimpleGraph<>();
        graph.addEdgeFactory(new MinCutEdgeFactory());

        // - ADD VERTICES - 1st: //add leaves to graph

        for (MultiNode multinode : multi.vertices()) {
            if (multinode.outdegree() == 0) {
                if (multinode.getLabel() != null) {
                    SimpleVertex v = new SimpleVertex(multinode);
                    graph.addVertex(v);
                }
            }
        }

        // 2nd: for each set connect all pairs of vertices if LCA != root

        // for each tree(-type) get a pairs of leaves
        int noTrees = trees.length;

        // how to get the pairs for each tree? from multitrees - get all leaves for each edge-type
        MultiNode[] roots = new MultiNode[noTrees];
        EdgeType[] treeEdges = multi.getEdgeTypes();
        ArrayList<MultiNode>[] leaves = new ArrayList[noTrees];

        // init lists
        for (int i = 0; i < leaves.length; i++) {
            leaves[i] = new ArrayList<>();
        }

        // for each EdgeType: get the root and the leaves
        int i = 0;

        // This assumes getEdgeTypes() yields one type per tree and in the same order as trees,
        // because index i is used to match trees[treeNo] below.
        for (EdgeType type : treeEdges) {
            for (MultiNode node : multi.vertices(type)) {
                if (node.indegree() == 0) {
                    roots[i] = node;
                } else if (node.outdegree() == 0) {
                    leaves[i].add(node);
                }
            }
            // A root left with one child by the pruning splits nothing; the tree restricted to the
            // remaining leaves is rooted at the first node below that branches.
            while (roots[i] != null && roots[i].outdegree() == 1) roots[i] = roots[i].edgeNodes(type).iterator().next();
            i++;
        }

        // for each tree-type:
        for (int treeNo = 0; treeNo < trees.length; treeNo++) {
            // get pairs of its leaves
            ArrayList<MultiNode[]> pairs = getPairs(leaves[treeNo]);

            // find lca of the pair (isTwin)
            EdgeType currentEdgeType = treeEdges[treeNo];
            for (MultiNode[] pair : pairs) {
                //if lca != root -> add an edge between the corresponding vertices
                if (multi.getLCAFromPair(pair[0], pair[1], currentEdgeType) != roots[treeNo]) {
                    // get the corresponding vertices:
                    FixedIndexList<SimpleVertex> fil = graph.getNodes();
                    SimpleVertex ver0 = null;
                    SimpleVertex ver1 = null;
                    // i is reused as a loop counter here; it is no longer needed once roots and
                    // leaves are filled.
                    for (i = 0; i < fil.size(); i++) {
                        SimpleVertex curr = fil.get(i);
                        if (curr.getNode() == pair[0]) ver0 = curr;
                        else if (curr.getNode() == pair[1]) ver1 = curr;

                    }
                    //add edges
                    if (graph.containsEdge(ver0, ver1)) {
                        // One edge per leaf pair gathers every tree that supports it, so the edge
                        // weight is the summed weight of those trees.
                        SimpleEdge currEdge = graph.getEdge(ver0, ver1);
                        currEdge.addTreeToList(trees[treeNo]);
                    } else {
                        graph.addEdge(ver0, ver1);
                        graph.getEdge(ver0, ver1).addTreeToList(trees[treeNo]);
                    }
                }
            }
        }
    }

    /**
     * optimise the Graph for large amount of identical taxa-sets
     * @param graph SimpleGraph
     */
    private void createGraphEtMax(SimpleGraph graph) {

        // Merges the two endpoints of each edge supported by every tree into one vertex and moves
        // their remaining edges onto it.
        FixedIndexList<SimpleVertex> vertices = (FixedIndexList) graph.vertices();

        ArrayList <SimpleEdge>edgeList = new ArrayList<>();
        for (SimpleVertex v : vertices) {
            for (Iterator e = v.edges(); e.hasNext(); ) {
                SimpleEdge ed = (SimpleEdge) e.next();
                edgeList.add(ed);

            }
        }
        // Duplicate edges with the same source and target are dropped; an edge can appear twice
        // because it is listed from both of its endpoints.
        for (int b = 0; b < edgeList.size() - 1; b++) {
          SimpleVertex aktSource = edgeList.get(b).getSource();
          SimpleVertex aktTarget = edgeList.get(b).getTarget();
          for (int c = b + 1; c < edgeList.size(); c++) {
         SimpleVertex actSource2 = edgeList.get(c).getSource();
         SimpleVertex actTarget2 = edgeList.get(c).getTarget();
         if(aktSource==actSource2&&aktTarget==actTarget2){
             edgeList.remove(c);
         }
          }

        }
        ArrayList <SimpleEdge>edgeList2 = new ArrayList<>();
        for (SimpleEdge e : edgeList) {
       // With every tree weight set to 1.0, an edge qualifies when all n trees support it, for
       // example weight 3.0 with three trees.
       if(e.getEdgeWeight()==allTreesWeight){
       edgeList2.add(e);
       }
        }


        for (SimpleEdge e : edgeList2) {

            // An edge that an earlier merge removed (it shared an end with that edge) is skipped.
            if (graph.getEdge(e.getSource(), e.getTarget()) != e) continue;
            SimpleVertex source = e.getSource();
            SimpleVertex target = e.getTarget();
            SimpleVertex vnew= new SimpleVertex(source.getNode());
            vnew.addMultiNode(target.getNode());
            //add new Vertex
            graph.addVertex(vnew);
            //delete old edge
            graph.removeEdge(e);
            //get all edges from source
            Set<SimpleVertex> sourceNeighbor = new HashSet<>();
            for (Iterator k = source.edges(); k.hasNext(); ) {
                SimpleEdge edge1 = (SimpleEdge) k.next();
                sourceNeighbor.add(edge1.getOpposit(source));
            }
            //get all edges from target
            Set<SimpleVertex> targetNeighbor = new HashSet<>();
            for (Iterator k = target.edges(); k.hasNext(); ) {
                SimpleEdge edge2 = (SimpleEdge) k.next();
                targetNeighbor.add(edge2.getOpposit(target));
            }
            Set<SimpleVertex> bothDirection = new HashSet<>(sourceNeighbor);
            bothDirection.retainAll(targetNeighbor);
            //hinzufuegen einer Kante zwischen dem vnew und den von ihm reproduzierten Nachbarn
            for (SimpleVertex neighbor : bothDirection) {
                SimpleEdge fromSource=(SimpleEdge) graph.getEdge(source,neighbor);
                SimpleEdge fromTarget=(SimpleEdge) graph.getEdge(target,neighbor);
                ArrayList<Tree> sourceTrees=fromSource.getTreeList();
                Set<Tree> set1=new HashSet<>();
                for (Tree t : sourceTrees) {
                    set1.add(t);
                }
                ArrayList<Tree> targetTrees=fromTarget.getTreeList();
                Set<Tree> set2=new HashSet<>();
                for (Tree t : targetTrees) {
                    set2.add(t);
                }
                Set<Tree> union=new HashSet<>(set1);
                union.addAll(set2);
                ArrayList<Tree> newList=new ArrayList<>();
                for (Tree t : union) {
                 newList.add(t);
                }
                graph.addEdge(vnew,neighbor);
                ((SimpleEdge) graph.getEdge(vnew,neighbor)).setTreeList(newList);
                //delete two edges
                graph.removeEdge(fromSource);
                graph.removeEdge(fromTarget);
            }
            //leave edges from source, but not from target
            Set<SimpleVertex> onlySource = new HashSet<>(sourceNeighbor);
            onlySource.removeAll(targetNeighbor);

            // When the source has no neighbours of its own left, it is removed straight away.
            if(onlySource.size()==0){
                graph.removeVertex(source);
            }else{
                for (SimpleVertex neighbor : onlySource) {
                    //create new Edges, delete Edges to source
                    ArrayList<Tree> treeList = ((SimpleEdge) graph.getEdge(neighbor,source)).getTreeList();
                    graph.removeEdge(neighbor, source);
                    graph.addEdge(neighbor,vnew);
                    ((SimpleEdge) graph.getEdge(neighbor,vnew)).setTreeList(treeList);
                }
                graph.removeVertex(source);
            }
            //leave edges from target, but not from source
            Set<SimpleVertex> onlyTarget = new HashSet<>(targetNeighbor);
            onlyTarget.removeAll(sourceNeighbor);
            if(onlyTarget.size()==0){
                graph.removeVertex(target);
            }else{
                for (SimpleVertex neighbor : onlyTarget) {
                    //create new Edges, delete Edges to target
                    ArrayList<Tree> treeList = ((SimpleEdge) graph.getEdge(neighbor,target)).getTreeList();
                    graph.removeEdge(neighbor, target);
                    graph.addEdge(neighbor,vnew);
                    ((SimpleEdge) graph.getEdge(neighbor,vnew)).setTreeList(treeList);
                }
                graph.removeVertex(target);
            }

        }
        //TODO vereinigen der Kanten
        //TODO delete Kante mit source vnew alter vertex
    }

    /**
     * compute all Pairs of a given list of MultiVertexes
     * @param leaves ArrayList<MultiNode>
     * @return ArrayList<MultiNode[]>
     */
    private ArrayList<MultiNode[]> getPairs(ArrayList<MultiNode> leaves) {
        ArrayList<MultiNode[]> pairs = new ArrayList<>();

        for (int i = 0; i < leaves.size() - 1; i++) {
            MultiNode node1 = leaves.get(i);
            for (int j = i + 1; j < leaves.size(); j++) {
                MultiNode node2 = leaves.get(j);
                MultiNode[] pair = new MultiNode[2];
                pair[0] = node1;
                pair[1] = node2;
                pairs.add(pair);
            }
        }

        return pairs;
    }

    /**
     * print all Vertex in graph
     */
    private void printGraph() {

        Iterator iter = graph.getNodes().iterator();

        while (iter.hasNext()) {
            SimpleVertex ver = (SimpleVertex) iter.next();
            String multi = "";
            ArrayList<MultiNode> nodes = ver.getNodes();
            for (MultiNode node : nodes) {
                multi = multi + node.getLabel();
                multi = multi + " ";
            }

            for (Iterator e = ver.edges(); e.hasNext(); ) {
                SimpleEdge useedge = (SimpleEdge) e.next();
                SimpleVertex neighbor = useedge.getOpposit(ver);
                String multi1 = "";
                ArrayList<MultiNode> nodes1 = neighbor.getNodes();
                for (MultiNode node : nodes1) {
                    multi1 = multi1 + node.getLabel();
                    multi1 = multi1 + " ";
                }
                String names = "";
                ArrayList<Tree> trees2 = useedge.getTreeList();
                for (Tree tree : trees2) {
                    names = names + tree.getName();
                }
            }
        }

    }

    /** test Mincut
     * edges w=1: (1,3) (3,4) (4,5)
     *
     */
    public void testMincut() {
        System.out.println(" \n\n\n\n\n\n\n\n\n starte testMincut ");

        MultiNode one = new MultiNode();
        one.setLabel("1");
        SimpleVertex oneSv = new SimpleVertex(one);

        MultiNode three = new MultiNode();
        three.setLabel("3");
        SimpleVertex threeSv = new SimpleVertex(three);

        MultiNode four = new MultiNode();
        four.setLabel("4");
        SimpleVertex fourSv = new SimpleVertex(four);

        MultiNode five = new MultiNode();
        five.setLabel("5");
        SimpleVertex fiveSv = new SimpleVertex(five);


        SimpleGraph<SimpleVertex, SimpleEdge> testgraph = new SimpleGraph<>();
        //create Graph
        testgraph.addEdgeFactory(new MinCutEdgeFactory());
        testgraph.addVertex(oneSv);
        testgraph.addVertex(threeSv);
        testgraph.addVertex(fourSv);
        testgraph.addVertex(fiveSv);

        testgraph.addEdge(oneSv, threeSv);
        testgraph.getEdge(oneSv, threeSv).setWeight(1.0);

        testgraph.addEdge(threeSv, fourSv);
        testgraph.getEdge(threeSv, fourSv).setWeight(1.0);

        testgraph.addEdge(fourSv, fiveSv);
        testgraph.getEdge(fourSv, fiveSv).setWeight(1.0);

        StoerWagnerMinCut newCut = new StoerWagnerMinCut(testgraph);


        Set<StoerWagnerCut> setWagnCuts = (Set<StoerWagnerCut>) newCut.getAllMinCut();
        System.out.println("cutter  is fettig  --------------------------------");

        Iterator t = setWagnCuts.iterator();

        while (t.hasNext()) {
            System.out.println("im cut iterator , next - ");
            (    (StoerWagnerCut) t.next()).printCut();

        }


    }

    /**
     * get the supertree for the given trees
     * @return Tree
     */
    public Tree getStree() {
        return sTree;
    }

    /**
     * returns the treeweight
     * @param tree Tree
     * @return double
     */
    protected double getTreeWeight(Tree tree) {
        double treeWeight = 0;

        Object property = tree.getProperty(TREE_WEIGHT);

        if (property != null) {
            treeWeight = (Double) property;
        }

        return treeWeight;
    }

    /**
     * create a new Edge
     */
    class SimpleEdge extends DefaultEdge<SimpleVertex> {

        private ArrayList<Tree> treeList = new ArrayList<>();


        public SimpleEdge(EdgeType type, SimpleVertex source,
                          SimpleVertex target) {
            super(type, source, target);

        }


        protected ArrayList<Tree> getTreeList() {
            return treeList;
        }

        public void setTreeList(ArrayList<Tree> newList) {
            this.treeList=newList;
        }

        protected void addTreeToList(Tree tree) {

            treeList.add(tree);

        }

        protected void removeTreeFromList(Tree tree) {

            treeList.remove(tree);
        }


        /**
         * The sum of the weights of the supporting trees; a tree listed twice is counted twice.
         */
        protected double getEdgeWeight() {
            double edgeweight = 0.0;
            for (Tree t : treeList) {
                edgeweight = edgeweight + getTreeWeight(t);
            }
            return edgeweight;
        }
    }

    /**
     * create new Edge for the graph
     */
    class MinCutEdgeFactory implements EdgeFactory<SimpleEdge, SimpleVertex> {

        EdgeType t = EdgeType.UNDIRECTED;

        public EdgeType getEdgeType() {
            return t;
        }

        @Override
        public SimpleEdge createEdge(SimpleVertex source, SimpleVertex target) {
            return new SimpleEdge(getEdgeType(), source, target);
        }
    }
}
