package epos.model.matrix;

import static org.junit.Assert.assertEquals;

import epos.model.matrix.qnodes.DistanceMatrixQNode;

import org.junit.Test;

public class DistanceMatrixModelTest {
	/**
	 * Without this flag N matches A and R matches G (see gapAndDissimilarityFlags). Every other
	 * case sets it.
	 */
	private static final int STRICT = 0x20;

	private static double d(int flags, boolean protein, String... seqs) {
		String[] names = new String[seqs.length];
		for (int i = 0; i < names.length; i++)
			names[i] = "s" + i;
		// Only the first two sequences are compared. The others change base frequencies and
		// complete deletion columns.
		return new DistanceMatrixModel(seqs, names, 1.0F, protein, flags).getDistance(0, 1);
	}

	/**
	 * ACGTACGTAC / GCGTACGTTC: site 0 a transition, site 8 a transversion: P = Q = 0.1, p = 0.2.
	 * Pair frequencies A .2 C .3 G .25 T .25; with AAAAAAAAAA added A 14/30 C 6/30 G 5/30 T 5/30.
	 * none 0.2; JC -3/4 ln(1 - 4/3 p) = 0.2326162; K2P -1/2 ln(1-2P-Q) - 1/4 ln(1-2Q) = 0.2341234;
	 * F81 B = 1 - sum(pi^2): pair B = .745, -B ln(1 - p/B) = 0.2328858, full set B = .686667, 0.2363984;
	 * F84 A = piC piT/piY + piA piG/piR = .2474747, B = piC piT + piA piG = .125, C = piR piY = .2475,
	 * -2A ln(1 - P/2A - (A-B)Q/2AC) + 2(A-B-C) ln(1 - Q/2C) = 0.2343960.
	 */
	@Test
	public void nucleotideCorrections() {
		String s1 = "ACGTACGTAC", s2 = "GCGTACGTTC", s3 = "AAAAAAAAAA";
		// In the order of the comment above: none, JC, K2P, F81 on the pair's frequencies, 4 with
		// 16 on all three sequences' frequencies, and F84.
		int[] codes = { 0, 2, 1, 4, 20, 8 };
		double[] expected = { 0.2, 0.2326162, 0.2341234, 0.2328858, 0.2363984, 0.2343960 };
		for (int c = 0; c < codes.length; c++)
			assertEquals("code " + codes[c], expected[c], d(codes[c] | STRICT, false, s1, s2, s3), 1e-7);
	}

	/**
	 * One difference in 10: JC with 20 states -19/20 ln(1 - 20/19 p) = 0.1056644; Kimura 1983
	 * -ln(1 - p - 0.2 p^2) = 0.1075852; F84 has no transitions in protein and is F81 of the pair.
	 */
	@Test
	public void proteinCorrections() {
		String s1 = "ACDEFGHIKL", s2 = "ACDEFGHIKM";
		assertEquals(0.1056644, d(2 | STRICT, true, s1, s2), 1e-7);
		assertEquals(0.1075852, d(1 | STRICT, true, s1, s2), 1e-7);
		// Protein has no transitions, so code 8 must equal code 4 exactly.
		assertEquals(d(4 | STRICT, true, s1, s2), d(8 | STRICT, true, s1, s2), 0);
	}

	/**
	 * --ACGTACGT / AAACG-ACTT (/ AAAC-TACGT): terminal gaps at 0, 1, internal gaps at 5 (pair) and 4
	 * (third), a substitution at 8. Gaps kept: 4/10; terminal out: 2/8; internal pairwise out: 3/9;
	 * complete deletion (columns 4, 5 out): 3/8; complete deletion and terminal out: 1/6.
	 * Relaxed: N matches A and R matches G, leaving 1/10 of the strict 3/10.
	 */
	@Test
	public void gapAndDissimilarityFlags() {
		String s1 = "--ACGTACGT", s2 = "AAACG-ACTT", s3 = "AAAC-TACGT";
		// Paired with expected in the order of the comment above: gaps kept, terminal out,
		// internal pairwise out, complete deletion, and both.
		int[] flags = { 0, 0x80, 0x40, 0x100, 0x180 };
		double[] expected = { 0.4, 0.25, 1 / 3.0, 0.375, 1 / 6.0 };
		for (int f = 0; f < flags.length; f++)
			assertEquals("flags " + flags[f], expected[f], d(flags[f] | STRICT, false, s1, s2, s3), 1e-12);
		assertEquals(0.3, d(STRICT, false, "ACGTNRACGT", "ACGTAGACGA"), 1e-12);
		assertEquals(0.1, d(0, false, "ACGTNRACGT", "ACGTAGACGA"), 1e-12);
	}

	/** p = 1 is beyond every correction's limit: Infinity; no compared site left: NaN. */
	@Test
	public void saturatedAndEmptyPairs() {
		assertEquals(1.0, d(STRICT, false, "AAAA", "CCCC"), 0);
		for (int code : new int[] { 1, 2, 4, 20, 8 })
			assertEquals("code " + code, Double.POSITIVE_INFINITY, d(code | STRICT, false, "AAAA", "CCCC"), 0);
		assertEquals(Double.POSITIVE_INFINITY, d(2 | STRICT, true, "AAAA", "CCCC"), 0);
		// With terminal gaps out no column is left to compare, so p is 0/0.
		assertEquals(Double.NaN, d(0x80 | STRICT, false, "--AA", "AA--"), 0);
	}

	/** The project format writes getData and reads it back through setData. */
	@Test
	public void nodeDataRoundTrip() {
		DistanceMatrixQNode node = new DistanceMatrixQNode();
		node.setDistanceMatrixModel(new DistanceMatrixModel(new String[] { "ACGT", "ACGA", "TTTT" },
				new String[] { "a b", "c", "d" }, 1.0F, false, 2 | STRICT));
		DistanceMatrixQNode read = new DistanceMatrixQNode();
		read.setData(node.getData());
		DistanceMatrixModel m = read.getDistanceMatrixModel();
		assertEquals("a b", m.getNames()[0]);
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				assertEquals(node.getDistanceMatrixModel().getDistance(i, j), m.getDistance(i, j), 0);
	}
}
