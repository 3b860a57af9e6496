/*
 * Holds an alignment whose stored form is its FASTA text, with the sequence type kept by enum
 * name. Names and sequences are transient arrays, filled by parse when set from text, or on first
 * request after the node is loaded. setAlignment goes the other way and builds the text from the
 * arrays.
 */
package epos.model.sequence;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.Transient;

/**
 * An alignment, kept as FASTA text; names and sequences are rebuilt from it when needed.
 */
@Entity
public class AlignmentQNode extends SequenceQNode {
	@Lob
	private String fasta;
	@Enumerated(EnumType.STRING)
	private SequenceQNode.Type seqType;
	@Transient
	private transient String[] names;
	@Transient
	private transient String[] sequences;

	public AlignmentQNode() {
	}

	public String getData() {
		return fasta;
	}

	/**
	 * Reads FASTA text and guesses the type from the residues; throws IllegalArgumentException on
	 * malformed text.
	 */
	public void setData(String data) {
		// Parsing comes first and sets names only once it succeeds, so malformed text throws
		// before fasta or seqType change.
		parse(data);
		fasta = data;
		seqType = guessType(sequences);
	}

	/** PROTEIN if a letter is no nucleotide code, else RNA if there is a U, else DNA. */
	private static SequenceQNode.Type guessType(String[] sequences) {
		SequenceQNode.Type type = SequenceQNode.Type.DNA;
		for (String s : sequences) {
			for (char c : s.toUpperCase().toCharArray()) {
				// Case is ignored and non-letters such as '-' are skipped. For example, "ACGU"
				// becomes RNA when it reaches U, and "ACGE" returns PROTEIN at E.
				if (Character.isLetter(c) && "ACGTUNRYKMSWBDHV".indexOf(c) < 0)
					return SequenceQNode.Type.PROTEIN;
				if (c == 'U')
					type = SequenceQNode.Type.RNA;
			}
		}
		return type;
	}

	/**
	 * Pairs entries by index, so sequences needs at least as many entries as names; extra
	 * sequences are dropped from the text. The arrays are kept as given, not copied.
	 */
	public void setAlignment(String[] names, String[] sequences, SequenceQNode.Type type) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < names.length; i++)
			b.append('>').append(names[i]).append('\n').append(sequences[i]).append('\n');
		fasta = b.toString();
		this.names = names;
		this.sequences = sequences;
		seqType = type;
	}

	public String[] getNames() {
		if (names == null && fasta != null)
			parse(fasta);
		return names;
	}

	public String[] getSequences() {
		if (sequences == null && fasta != null)
			parse(fasta);
		return sequences;
	}

	public SequenceQNode.Type getType() {
		return seqType;
	}

	private void parse(String text) {
		List<String> n = new ArrayList<String>();
		List<StringBuilder> s = new ArrayList<StringBuilder>();
		// Splits on any line break and skips blank lines. Residue lines lose their whitespace and
		// join the last header's sequence, so a sequence may wrap over several lines.
		for (String line : text.split("\\R")) {
			line = line.trim();
			if (line.startsWith(">")) {
				n.add(line.substring(1).trim());
				s.add(new StringBuilder());
			} else if (line.length() > 0) {
				if (s.isEmpty())
					throw new IllegalArgumentException("FASTA text must start with a '>' line");
				s.get(s.size() - 1).append(line.replaceAll("\\s", ""));
			}
		}
		if (n.isEmpty())
			throw new IllegalArgumentException("No sequence found");
		String[] seqs = new String[s.size()];
		for (int i = 0; i < seqs.length; i++)
			seqs[i] = s.get(i).toString();
		names = n.toArray(new String[n.size()]);
		sequences = seqs;
	}
}
