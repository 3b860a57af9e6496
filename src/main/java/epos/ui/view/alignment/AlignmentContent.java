package epos.ui.view.alignment;

import epos.model.sequence.AlignmentQNode;
import epos.model.sequence.SequenceQNode;
import epos.ui.qnodes.QNodeContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The alignment of an AlignmentQNode as the alignment view shows it.
 */
public class AlignmentContent extends QNodeContent<AlignmentQNode> {

    /**
     * Only '-' counts as a gap in the checks below.
     */
    private static final char GAP = '-';

    private final AlignmentQNode node;
    private final AlignmentTableModel model;

    public AlignmentContent(AlignmentQNode node) {
        this.node = node;
        String[] sequences = node.getSequences();
        char[][] rows = new char[sequences.length][];
        for (int i = 0; i < rows.length; i++) {
            // Rows keep their own lengths here; the model is built from them as they are.
            rows[i] = sequences[i].toCharArray();
        }
        model = new AlignmentTableModel(rows, node.getNames());
    }

    public AlignmentQNode getNode() {
        return node;
    }

    public String[] getNames() {
        return model.getNames();
    }

    public SequenceQNode.Type getType() {
        return node.getType();
    }

    /**
     * Number of columns, the length of the longest sequence.
     */
    public int getLength() {
        return model.getLength();
    }

    public int getSequenceCount() {
        return model.getSequenceCount();
    }

    public int getSequenceLength(int sequence) {
        return model.getLengthOfSequence(sequence);
    }

    /**
     * A position outside the alignment reads as a gap (the view asks for the cells around the
     * visible ones).
     */
    public char getCharAt(int sequence, int position) {
        // Negative row indices are answered here; every other position goes to the model.
        return sequence < 0 ? GAP : model.getCharAt(sequence, position);
    }

    /**
     * The share of sequences having the same residue as this sequence at this position (case
     * ignored), or -1 where this sequence has a gap.
     */
    public double getConsensusValue(int sequence, int position) {
        char c = Character.toUpperCase(getCharAt(sequence, position));
        if (c == GAP) return -1;
        int same = 0;
        for (int i = 0; i < getSequenceCount(); i++) {
            if (Character.toUpperCase(getCharAt(i, position)) == c) same++;
        }
        // Gapped rows count in the divisor: a column A, a, A, - gives 3/4 = 0.75 for row 0.
        return (double) same / getSequenceCount();
    }

    /**
     * The residues of a column by their share of all sequences (gaps left out, case ignored), or
     * null for a position outside the alignment.
     */
    public TreeMap<Double, List<String>> getDistribution(int column) {
        if (column < 0 || column >= getLength()) return null;
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (int i = 0; i < getSequenceCount(); i++) {
            char c = Character.toUpperCase(getCharAt(i, column));
            // Counts are by upper-case letter, so 'a' and 'A' add to the same entry.
            if (c != GAP) counts.merge(String.valueOf(c), 1, Integer::sum);
        }
        TreeMap<Double, List<String>> distribution = new TreeMap<Double, List<String>>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            // Residues with an equal share go under one key: A, C, A, C, - over 5 rows gives
            // {0.4=[A, C]}, with the list in hash order.
            distribution.computeIfAbsent((double) e.getValue() / getSequenceCount(), k -> new ArrayList<String>()).add(e.getKey());
        }
        return distribution;
    }

    /**
     * The rows padded with gaps to the alignment length. Excluded gaps take their whole column
     * out, so the rows stay aligned. A terminal gap lies before the first or after the last
     * residue of its row; every other gap is internal.
     *
     * @param reference -1 lets the gaps of every row decide, a row index only those of that row
     */
    public String[] getSequences(boolean excludeInternalGaps, boolean excludeTerminalGaps, int reference) {
        int length = getLength();
        boolean[] drop = new boolean[length];
        for (int s = 0; s < getSequenceCount(); s++) {
            // With a reference row, only that row's gaps mark columns, but every row is still
            // output.
            if (reference >= 0 && s != reference) continue;
            int first = 0, last = length - 1;
            while (first < length && getCharAt(s, first) == GAP) first++;
            while (last >= 0 && getCharAt(s, last) == GAP) last--;
            for (int c = 0; c < length; c++) {
                // For a row "--AC-G--", first = 2 and last = 5: columns 0, 1, 6 and 7 are terminal
                // gaps, and column 4 is internal.
                if (getCharAt(s, c) == GAP && (c < first || c > last ? excludeTerminalGaps : excludeInternalGaps)) drop[c] = true;
            }
        }
        String[] sequences = new String[getSequenceCount()];
        for (int s = 0; s < sequences.length; s++) {
            StringBuilder b = new StringBuilder(length);
            for (int c = 0; c < length; c++) {
                // A dropped column is left out of every row, even rows holding a residue there.
                if (!drop[c]) b.append(getCharAt(s, c));
            }
            sequences[s] = b.toString();
        }
        return sequences;
    }
}
