package epos.qnode.io;

import epos.algo.RunQNode;
import epos.io.Importer;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a project file written by QNodeExporter and adds the project to the workspace.
 * <p>
 * The format: {@code <project name="..">} holds {@code <node id=".." class=".." name="..">}
 * elements, nested as in the workspace. A node has its data text in {@code <data>} and its links
 * as {@code <link ref="id"/>}; a run also has the attribute algoID, its algorithm output in
 * {@code <output>} and its sources as {@code <source ref="id"/>}. References to nodes that are not
 * in the file are dropped.
 */
public class ProjectImporter implements Importer<SProjectQNode> {

	public SProjectQNode[] importData(File file) throws Exception {
		// Closed in finally, also when parsing throws.
		InputStream in = new FileInputStream(file);
		try {
			return importData(in);
		} finally {
			in.close();
		}
	}

	/** All nodes are built before the workspace is touched, so a broken file adds nothing. */
	public SProjectQNode[] importData(InputStream in) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		if (!root.getTagName().equals("project"))
			throw new IllegalArgumentException("Not a project file");
		SProjectQNode project = new SProjectQNode();
		project.setName(root.getAttribute("name"));
		// Keys are the id attributes as written; a repeated id keeps the later node.
		Map<String, QNode> byId = new HashMap<String, QNode>();
		// parallel lists, in document order: each node, its parent and its element
		List<QNode> nodes = new ArrayList<QNode>();
		List<QNode> parents = new ArrayList<QNode>();
		List<Element> elements = new ArrayList<Element>();
		read(root, project, byId, nodes, parents, elements);
		// Sources are resolved after all nodes are read, so a run may name a node that comes later
		// in the file.
		for (int i = 0; i < nodes.size(); i++) {
			if (nodes.get(i) instanceof RunQNode)
				((RunQNode) nodes.get(i)).setSources(refs(elements.get(i), "source", byId));
		}

		Workspace w = WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace();
		// began is false when the caller has a transaction open, and that caller then commits
		// everything.
		boolean began = w.beginTransaction();
		w.persist(project);
		// addProject persists again, which JPA allows for a managed entity, and fires ADDED.
		w.addProject(project);
		for (int i = 0; i < nodes.size(); i++) {
			// Nodes are in document order, so each parent is persisted before its children.
			w.persist(nodes.get(i));
			parents.get(i).addChild(nodes.get(i));
		}
		for (int i = 0; i < nodes.size(); i++) {
			// Links come last, once every node is managed; each direction listed in the file is
			// added separately.
			for (QNode l : refs(elements.get(i), "link", byId))
				nodes.get(i).addLink(l);
		}
		if (began)
			w.endTransaction();
		return new SProjectQNode[] { project };
	}

	private void read(Element parent, QNode parentNode, Map<String, QNode> byId, List<QNode> nodes, List<QNode> parents, List<Element> elements) throws Exception {
		for (Element e : children(parent, "node")) {
			// The class must be a QNode subclass with a no-argument constructor; otherwise this
			// throws before the workspace is touched.
			QNode n = Class.forName(e.getAttribute("class")).asSubclass(QNode.class).getDeclaredConstructor().newInstance();
			n.setName(e.getAttribute("name"));
			// With several data elements, the last one wins.
			for (Element d : children(e, "data"))
				n.setData(d.getTextContent());
			if (n instanceof RunQNode) {
				((RunQNode) n).setAlgoID(e.hasAttribute("algoID") ? e.getAttribute("algoID") : null);
				for (Element o : children(e, "output"))
					((RunQNode) n).setAlgorithmOutput(o.getTextContent());
			}
			byId.put(e.getAttribute("id"), n);
			nodes.add(n);
			parents.add(parentNode);
			elements.add(e);
			// Pre-order, so a node enters the lists before its descendants.
			read(e, n, byId, nodes, parents, elements);
		}
	}

	private static List<QNode> refs(Element e, String tag, Map<String, QNode> byId) {
		List<QNode> ret = new ArrayList<QNode>();
		for (Element r : children(e, tag)) {
			QNode n = byId.get(r.getAttribute("ref"));
			if (n != null)
				ret.add(n);
		}
		return ret;
	}

	private static List<Element> children(Element e, String tag) {
		List<Element> ret = new ArrayList<Element>();
		// Only direct children count, so a nested node's data and links stay with that node.
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element && ((Element) c).getTagName().equals(tag))
				ret.add((Element) c);
		}
		return ret;
	}

	public Class<SProjectQNode> getOutputType() {
		return SProjectQNode.class;
	}
}
