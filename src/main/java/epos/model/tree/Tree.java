package epos.model.tree;

import epos.model.graph.DefaultEdge;
import epos.model.graph.DefaultEdgeFactory;
import epos.model.graph.EdgeType;
import epos.model.graph.SimpleGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A rooted tree: arcs run from parent to child, and an arc's weight is the branch length. Read
 * and written as Newick text.
 */
public class Tree extends SimpleGraph<TreeNode, DefaultEdge<TreeNode>> {
	private TreeNode root;
	private String name;
	private final Map<String, Object> properties = new HashMap<String, Object>();

	public Tree() {
		// Arcs are directed, which TreeNode.children and getParent rely on to tell parent from
		// child.
		addEdgeFactory(new DefaultEdgeFactory<TreeNode>(EdgeType.DIRECTED));
	}

	public TreeNode getRoot() {
		return root;
	}

	public void setRoot(TreeNode root) {
		this.root = root;
	}

	/** Number of leaves below the root. */
	public int getNumTaxa() {
		// Walks the whole tree on every call.
		return root == null ? 0 : root.getPartition().getLeavesArray().length;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	/** The property value, or null if it is not set. */
	public Object getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * Reads one or more trees, each ending with ';'. Labels may be quoted with ' (a doubled ' inside
	 * stands for one), [comments] are skipped, and a branch length after ':' becomes the weight of
	 * the arc to the node.
	 *
	 * @throws IllegalArgumentException if the text is not Newick
	 */
	public static List<Tree> fromNewick(String text) {
		return new NewickReader(text).trees();
	}

	/** The tree as Newick text ending with ';'; non-zero branch lengths are written. */
	public String toNewick() {
		StringBuilder sb = new StringBuilder();
		if (root != null)
			write(root, sb);
		return sb.append(';').toString();
	}

	private void write(TreeNode n, StringBuilder sb) {
		List<TreeNode> children = n.children();
		for (int i = 0; i < children.size(); i++) {
			// '(' comes before the first child and ',' separates the rest, so root c with leaves a
			// and b gives "(a:1,b)c".
			sb.append(i == 0 ? '(' : ',');
			write(children.get(i), sb);
			double length = getEdge(n, children.get(i)).getWeight();
			if (length != 0)
				sb.append(':').append(length);
		}
		if (!children.isEmpty())
			sb.append(')');
		String label = n.getLabel();
		if (label != null)
			sb.append(label.matches("[^\\s()\\[\\]':;,]+") ? label : "'" + label.replace("'", "''") + "'");
	}

	private static class NewickReader {
		private final String s;
		private int pos;

		NewickReader(String s) {
			this.s = s;
		}

		List<Tree> trees() {
			List<Tree> trees = new ArrayList<Tree>();
			while (peek() != 0) {
				Tree t = new Tree();
				// A length after the root is read and dropped, because the root has no arc to
				// carry it.
				t.setRoot(node(t));
				if (peek() == ':') {
					pos++;
					length();
				}
				expect(';');
				trees.add(t);
			}
			if (trees.isEmpty())
				throw error("no tree found");
			return trees;
		}

		private TreeNode node(Tree t) {
			TreeNode n = new TreeNode();
			t.addVertex(n);
			if (peek() == '(') {
				// The first pass skips '(' and later passes skip ',', so "(,)" gives two
				// unlabelled leaves.
				do {
					pos++;
					TreeNode child = node(t);
					DefaultEdge<TreeNode> e = t.addEdge(n, child);
					if (peek() == ':') {
						pos++;
						e.setWeight(length());
					}
				} while (peek() == ',');
				expect(')');
			}
			n.setLabel(label());
			return n;
		}

		private String label() {
			peek();
			StringBuilder sb = new StringBuilder();
			// Example: 'it''s' reads as it's. A doubled quote continues the label, and a single
			// one ends it.
			if (pos < s.length() && s.charAt(pos) == '\'') {
				while (true) {
					int end = s.indexOf('\'', pos + 1);
					if (end < 0)
						throw error("unterminated quoted label");
					sb.append(s, pos + 1, end);
					pos = end + 1;
					if (pos >= s.length() || s.charAt(pos) != '\'')
						return sb.toString();
					sb.append('\'');
				}
			}
			while (pos < s.length() && "()[]':;,".indexOf(s.charAt(pos)) < 0 && !Character.isWhitespace(s.charAt(pos)))
				sb.append(s.charAt(pos++));
			return sb.length() == 0 ? null : sb.toString();
		}

		private double length() {
			// A missing length makes label() return null; parseDouble rejects that, and it is
			// reported as malformed text.
			String l = label();
			try {
				return Double.parseDouble(l);
			} catch (RuntimeException e) {
				throw error("branch length expected");
			}
		}

		private void expect(char c) {
			if (peek() != c)
				throw error("'" + c + "' expected");
			pos++;
		}

		/** Skips blanks and comments; returns the next character, or 0 at the end. */
		private char peek() {
			while (pos < s.length()) {
				if (Character.isWhitespace(s.charAt(pos)))
					pos++;
				else if (s.charAt(pos) == '[') {
					pos = s.indexOf(']', pos);
					// pos is moved to the end before the error is built, so the message gives the
					// text length.
					if (pos < 0) {
						pos = s.length();
						throw error("unterminated comment");
					}
					pos++;
				} else
					return s.charAt(pos);
			}
			return 0;
		}

		private IllegalArgumentException error(String message) {
			return new IllegalArgumentException("Malformed Newick text: " + message + " at position " + pos);
		}
	}
}
