package epos.qnode.io;

import epos.model.sequence.AlignmentQNode;

import java.io.File;
import java.nio.file.Files;

/**
 * Reads a FASTA file into one alignment node, named after the file.
 */
public class FastaImporter extends QNodeImporter<AlignmentQNode> {

	public FastaImporter() {
		super(AlignmentQNode.class);
	}

	public AlignmentQNode[] importData(File file) throws Exception {
		AlignmentQNode node = new AlignmentQNode();
		// Files.readString decodes UTF-8 and throws on bytes that are not UTF-8; setData throws on
		// malformed FASTA.
		node.setData(Files.readString(file.toPath()));
		node.setName(baseName(file));
		return new AlignmentQNode[] { node };
	}
}
