package epos.algo.supertree.mincutsupertree;

import epos.model.graph.FixedIndexList;
import epos.model.graph.Graph;
import epos.model.graph.methods.DFS;
import epos.model.graph.methods.NaivInspector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** Gerade wachsende connected components, dadurch mehrfachzugriff
 *
 */
public class NaiveInspectorPro extends NaivInspector {


    /**
     * Copy of the vertex set taken at construction; later changes to the graph are not reflected,
     * so the inspector must be rebuilt after edits.
     */
    private Set<SimpleVertex> allVertices = new HashSet<SimpleVertex>();

    /**
     * number of the vertices
     */
    private int numberVertices;
    /**
     * list of all vertices in the graph
     */
    private FixedIndexList<SimpleVertex> nodes = new FixedIndexList<SimpleVertex>();
    /**
     * connected components
     */
    private List<ArrayList> connectedComponents = new ArrayList<ArrayList>();


    public NaiveInspectorPro(Graph g) {
        super(g);
        init();
    }

    private void init() {
        //get all nodes to a list
        nodes = (FixedIndexList) g.vertices();
        for (SimpleVertex a : nodes) {
            allVertices.add(a);
        }
        //set the number of all vertices
        this.numberVertices = allVertices.size();
    }

    /**
     * prueft ob der graph zusammenhaengend ist
     * @return true wenn graph zusammenhaengend, sonst false
     */
    public boolean isConnected() {
        //DFS mit selektiertem startknoten
        DFS dfs = new DFS(g);
        // Assumes the graph has at least one vertex; an empty graph fails at get(0).
        Iterator iter = dfs.iterator(nodes.get(0));
        Set<SimpleVertex> vis = new HashSet<SimpleVertex>();

        //reports next vertex for (pre-)iteration, add to set vis
        while (iter.hasNext()) {
            vis.add((SimpleVertex) iter.next());
        }
        //if all vertices reachable return true
        if (vis.size() == numberVertices) {
            return true;
        }
        return false;
    }


    /**
     * loest ein Bestandteil des Graphen heraus, loesche die Knoten mit ihren Kanten
     * und starte die Suche neu
     *
     * @param graph
     */
    public void ConnectedComponents(Graph graph) {
        //zweiter traversierrer auf graph
        DFS dfs = new DFS(graph);
        //selektiere irgendeinen startknoten(source) in our case first

        FixedIndexList<SimpleVertex> allVertices = (FixedIndexList) graph.vertices();
        Iterator iter1 = allVertices.iterator();
        SimpleVertex start = null;
        if (iter1.hasNext()) {
            start = (SimpleVertex) iter1.next();
        }

        Iterator iter = dfs.iterator(start);
        Set<SimpleVertex> vis = new HashSet<SimpleVertex>();
        List<SimpleVertex> comp = new ArrayList<SimpleVertex>();
        while (iter.hasNext()) {
            SimpleVertex currentNode = (SimpleVertex) iter.next();
            currentNode.getNode();
            vis.add(currentNode);
            comp.add(currentNode);
        }
        connectedComponents.add((ArrayList) comp);


        for (SimpleVertex aktNode : vis) {
            graph.removeVertex(aktNode);

        }


        if (graph.vertexCount() > 0) {
            ConnectedComponents(graph);
        }

    }

    public List<ArrayList> getConnectedComponents() {
        return connectedComponents;
    }
}
