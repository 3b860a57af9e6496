package epos.qnode.io;

import epos.model.tree.Tree;
import epos.model.tree.qnodes.STreeQNode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Reads the trees of a Newick file, one node per tree, named after the file.
 */
public class NewickImporter extends QNodeImporter<STreeQNode> {

	public NewickImporter() {
		super(STreeQNode.class);
	}

	public STreeQNode[] importData(File file) throws Exception {
		List<Tree> trees = Tree.fromNewick(Files.readString(file.toPath()));
		STreeQNode[] nodes = new STreeQNode[trees.size()];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = new STreeQNode();
			nodes[i].setTree(trees.get(i));
			// Example for base name x: one tree is named x, while three trees are named x 1, x 2
			// and x 3.
			nodes[i].setName(nodes.length == 1 ? baseName(file) : baseName(file) + " " + (i + 1));
		}
		return nodes;
	}
}
