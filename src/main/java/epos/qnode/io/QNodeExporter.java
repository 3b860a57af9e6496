package epos.qnode.io;

import epos.algo.RunQNode;
import epos.io.Exporter;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a project, or an array of nodes with their children as a project named after the file,
 * to a project file (the format is described at ProjectImporter). Base of the exporters offered
 * for QNodes.
 */
public class QNodeExporter implements Exporter<Object> {

	/**
	 * Exports QNodes; exportData also takes a project node, and anything else must be a QNode
	 * array.
	 */
	public Class[] getInputType() {
		return new Class[] { QNode.class };
	}

	public void exportData(Object data, File target) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("project");
		doc.appendChild(root);
		List<QNode> nodes;
		if (data instanceof SProjectQNode) {
			root.setAttribute("name", ((SProjectQNode) data).getName());
			nodes = ((SProjectQNode) data).getChildren();
		} else {
			root.setAttribute("name", QNodeImporter.baseName(target));
			// Data that is neither a project nor a QNode array fails this cast.
			List<QNode> chosen = Arrays.asList((QNode[]) data);
			nodes = new ArrayList<QNode>();
			// a node chosen together with one of its ancestors is written inside it
			for (QNode n : chosen) {
				QNode a = n.getParent();
				// Choosing A and its grandchild C without the parent B still drops C from the top
				// level, because the walk reaches A. contains is linear, so the whole check grows
				// with the square of the selection size.
				while (a != null && !chosen.contains(a))
					a = a.getParent();
				// Only nodes with no chosen ancestor become top-level entries, and they keep the
				// selection order.
				if (a == null)
					nodes.add(n);
			}
		}
		for (QNode n : nodes)
			write(n, root);
		// The document is indented and written straight to the target file.
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.transform(new DOMSource(doc), new StreamResult(target));
	}

	/** Ids are the workspace ids, so links to nodes that are not written point nowhere. */
	private void write(QNode n, Element parent) {
		Document doc = parent.getOwnerDocument();
		Element e = doc.createElement("node");
		parent.appendChild(e);
		e.setAttribute("id", Long.toString(n.getId()));
		e.setAttribute("class", n.getClass().getName());
		e.setAttribute("name", n.getName());
		// A null value leaves out its attribute or element, so a missing element stands for null.
		if (n.getData() != null)
			e.appendChild(doc.createElement("data")).setTextContent(n.getData());
		if (n instanceof RunQNode) {
			RunQNode run = (RunQNode) n;
			if (run.getAlgoID() != null)
				e.setAttribute("algoID", run.getAlgoID());
			if (run.getAlgorithmOutput() != null)
				e.appendChild(doc.createElement("output")).setTextContent(run.getAlgorithmOutput());
			if (run.getSources() != null)
				refs(e, "source", run.getSources());
		}
		if (n.getResolvedLinks() != null)
			refs(e, "link", n.getResolvedLinks());
		// Children go last and recursively, so the file nests as deep as the tree.
		for (QNode c : n.getChildren())
			write(c, e);
	}

	/**
	 * One empty element per node, carrying only its id as ref, in list order.
	 */
	private void refs(Element e, String tag, List<QNode> nodes) {
		for (QNode n : nodes)
			((Element) e.appendChild(e.getOwnerDocument().createElement(tag))).setAttribute("ref", Long.toString(n.getId()));
	}
}
