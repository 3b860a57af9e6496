package epos.model.matrix;

/**
 * Pairwise distances between aligned sequences of equal length.
 * <p>
 * The low bits choose the correction of the observed difference p = differences / compared sites:
 * 0 none (p itself); 1 Kimura 2-parameter from transitions P and transversions Q (protein: Kimura
 * 1983, -ln(1 - p - 0.2p^2)); 2 Jukes-Cantor with 4 states (protein: 20); 4 F81 with the residue
 * frequencies of the pair's compared sites; 20 (16|4) F81 with the frequencies of all sequences;
 * 8 F84 with the frequencies of the pair (F81 of the pair for protein, which has no transitions, and
 * where the frequencies allow no transition).
 * <p>
 * Flags: 0x20 strict: codes are compared as written; without it an ambiguity code (N, R, Y, ...;
 * X, B, Z, J for protein; ?) matches every residue it stands for. 0x80: sites where either sequence
 * of the pair has a terminal gap are left out. 0x40: sites where either has an internal gap are left
 * out. 0x100: sites where any sequence has an internal gap are left out for all pairs. A gap that is
 * not left out counts as a difference (a transversion) against a residue; a site where both have a
 * gap is always left out.
 * <p>
 * Where the correction's logarithm has no positive argument (p at or beyond its limit) the distance
 * is Infinity; a pair without any compared site has NaN. Every distance is multiplied by the scale.
 * <p>
 * The text form is the size on the first line, then one line per sequence: the name and its row of
 * distances, separated by tabs.
 */
public class DistanceMatrixModel {
	/**
	 * correct checks the model bits in the order Kimura, Jukes-Cantor, F84, F81, and the first one
	 * set wins. FULL_SET changes only which frequencies are used.
	 */
	private static final int KIMURA = 1, JUKES_CANTOR = 2, F81 = 4, F84 = 8, FULL_SET = 16, STRICT = 0x20,
			INTERNAL_PAIRWISE = 0x40, TERMINAL = 0x80, INTERNAL_COMPLETE = 0x100;
	/**
	 * A state's bit is its position in the alphabet, e.g. DNA A=1, C=2, G=4, T=8.
	 */
	private static final String DNA = "ACGT", PROTEIN = "ACDEFGHIKLMNPQRSTVWY";
	/** Bit masks of the residues of A, C, G, T: purines and pyrimidines. */
	private static final int PURINES = 1 | 4, PYRIMIDINES = 2 | 8;

	private final String[] names;
	private final double[][] distances;

	public DistanceMatrixModel(String[] seqs, String[] names, float scale, boolean protein, int flags) {
		// names needs one entry per sequence, because size and toText take the count from names.
		this.names = names;
		// Every sequence must be at least as long as the first. A shorter one throws
		// ArrayIndexOutOfBoundsException, and a longer one is cut at that length.
		int n = seqs.length;
		int[][] codes = new int[n][];
		boolean[][] terminal = new boolean[n][];
		for (int s = 0; s < n; s++) {
			codes[s] = encode(seqs[s], protein);
			terminal[s] = terminalGaps(codes[s]);
		}
		// No sequences gives an empty matrix.
		int length = n == 0 ? 0 : codes[0].length;
		boolean[] deleted = new boolean[length];
		// Complete deletion: a column goes for every pair if any sequence has an internal gap
		// there, and this is decided before any pair is compared.
		if ((flags & INTERNAL_COMPLETE) != 0)
			for (int s = 0; s < n; s++)
				for (int k = 0; k < length; k++)
					deleted[k] |= codes[s][k] == 0 && !terminal[s][k];
		int states = protein ? 20 : 4;
		double[] allFreq = null;
		// Counted once over all sequences and shared by every pair. Only residues that stand for a
		// single state are counted.
		if ((flags & FULL_SET) != 0) {
			allFreq = new double[states];
			for (int s = 0; s < n; s++)
				for (int k = 0; k < length; k++)
					count(allFreq, codes[s][k]);
		}
		// The diagonal stays 0. Each pair is computed once and mirrored.
		distances = new double[n][n];
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++) {
				double[] freq = new double[states];
				int sites = 0, ts = 0, tv = 0;
				for (int k = 0; k < length; k++) {
					int a = codes[i][k], b = codes[j][k];
					// A column where both sequences have a gap never counts, whatever the flags.
					if (deleted[k] || (a == 0 && b == 0))
						continue;
					// One site can be both terminal and internal when one sequence has a terminal
					// gap and the other an internal gap.
					boolean term = (a == 0 && terminal[i][k]) || (b == 0 && terminal[j][k]);
					boolean internal = (a == 0 && !terminal[i][k]) || (b == 0 && !terminal[j][k]);
					if ((term && (flags & TERMINAL) != 0) || (internal && (flags & INTERNAL_PAIRWISE) != 0))
						continue;
					// From here the site is compared, and the residues of both sequences go into
					// the pair's frequencies.
					sites++;
					count(freq, a);
					count(freq, b);
					// A gap against a residue is a difference, counted as a transversion.
					if (a == 0 || b == 0)
						tv++;
					else if ((flags & STRICT) != 0 ? a != b : (a & b) == 0) {
						// Outside strict mode, codes that share a state match, e.g. R (A|G = 5)
						// against A (1). Two DNA residues that differ are a transition when both
						// fall within the purines or both within the pyrimidines, e.g. A|G = 5 has
						// no bit outside PURINES.
						if (!protein && (((a | b) & ~PURINES) == 0 || ((a | b) & ~PYRIMIDINES) == 0))
							ts++;
						else
							tv++;
					}
				}
				// FULL_SET frequencies replace those of the pair.
				double d = correct(flags, protein, sites, ts, tv, allFreq != null ? allFreq : freq);
				// The scale is applied after the correction, so NaN and Infinity pass through
				// unchanged, except that a scale of 0 turns Infinity into NaN.
				distances[i][j] = distances[j][i] = d * scale;
			}
	}

	private DistanceMatrixModel(String[] names, double[][] distances) {
		this.names = names;
		this.distances = distances;
	}

	/**
	 * No compared site gives NaN, and no difference gives 0 under every model. Only then is a
	 * correction applied.
	 */
	private static double correct(int flags, boolean protein, int sites, int ts, int tv, double[] freq) {
		if (sites == 0)
			return Double.NaN;
		// Example: 10 sites with 2 transitions and 1 transversion give p = 0.3, P = 0.2 and Q =
		// 0.1.
		double p = (ts + tv) / (double) sites, P = ts / (double) sites, Q = tv / (double) sites;
		if (p == 0)
			return 0;
		if ((flags & KIMURA) != 0) {
			if (protein)
				return -log(1 - p - 0.2 * p * p);
			// With P = 0.2 and Q = 0.1: -0.5 ln 0.5 - 0.25 ln 0.8 ≈ 0.347 + 0.056 = 0.402.
			return -0.5 * log(1 - 2 * P - Q) - 0.25 * log(1 - 2 * Q);
		}
		if ((flags & JUKES_CANTOR) != 0) {
			// b is the limit of p. Example: p = 0.3 with b = 0.75 gives -0.75 ln 0.6 ≈ 0.383, and
			// p >= b gives Infinity.
			double b = protein ? 19.0 / 20 : 3.0 / 4;
			return -b * log(1 - p / b);
		}
		double sum = 0;
		for (double f : freq)
			sum += f;
		// When no single-state residue was counted, sum is 0 and every pi is NaN, so F81 and F84
		// give NaN.
		double[] pi = new double[freq.length];
		for (int r = 0; r < pi.length; r++)
			pi[r] = freq[r] / sum;
		if ((flags & F84) != 0 && !protein) {
			// pi in the order A, C, G, T
			double piR = pi[0] + pi[2], piY = pi[1] + pi[3];
			double A = pi[1] * pi[3] / piY + pi[0] * pi[2] / piR, B = pi[1] * pi[3] + pi[0] * pi[2], C = piR * piY;
			// where no transition can occur (A = 0) or purines or pyrimidines are missing (C = 0), F84 is F81
			if (A > 0 && C > 0)
				return -2 * A * log(1 - P / (2 * A) - (A - B) * Q / (2 * A * C)) + 2 * (A - B - C) * log(1 - Q / (2 * C));
		}
		if ((flags & (F81 | F84)) != 0) {
			// B is 1 minus the sum of the squared frequencies. Equal DNA frequencies give 1 - 4/16
			// = 0.75, the Jukes-Cantor value.
			double B = 1;
			for (double x : pi)
				B -= x * x;
			return -B * log(1 - p / B);
		}
		// With no model bit set, the distance is the uncorrected p.
		return p;
	}

	/** The natural logarithm; minus Infinity where the argument is not positive (saturation). */
	private static double log(double x) {
		return x > 0 ? Math.log(x) : Double.NEGATIVE_INFINITY;
	}

	/** Counts a residue that stands for exactly one state. */
	private static void count(double[] freq, int code) {
		// code & (code - 1) clears the lowest bit, so the result is 0 only for a single bit.
		// Example: 4 counts at index 2, while 5 (A|G) is skipped.
		if (code != 0 && (code & (code - 1)) == 0)
			freq[Integer.numberOfTrailingZeros(code)]++;
	}

	/** One bit per state a character stands for; 0 for a gap. */
	private static int[] encode(String seq, boolean protein) {
		int[] codes = new int[seq.length()];
		for (int k = 0; k < codes.length; k++) {
			char c = Character.toUpperCase(seq.charAt(k));
			// Case is ignored, and U reads as T for DNA only.
			int state = (protein ? PROTEIN : DNA).indexOf(c == 'U' && !protein ? 'T' : c);
			// '-' and '.' are gaps. Any other character outside the alphabet is taken as an
			// ambiguity code.
			if (c == '-' || c == '.')
				codes[k] = 0;
			else if (state >= 0)
				codes[k] = 1 << state;
			else
				codes[k] = protein ? ambiguousProtein(c) : ambiguousDNA(c);
		}
		return codes;
	}

	/**
	 * Any character not listed here, N and ? among them, stands for all four bases.
	 */
	private static int ambiguousDNA(char c) {
		String bases;
		switch (c) {
		case 'R': bases = "AG"; break;
		case 'Y': bases = "CT"; break;
		case 'S': bases = "CG"; break;
		case 'W': bases = "AT"; break;
		case 'K': bases = "GT"; break;
		case 'M': bases = "AC"; break;
		case 'B': bases = "CGT"; break;
		case 'D': bases = "AGT"; break;
		case 'H': bases = "ACT"; break;
		case 'V': bases = "ACG"; break;
		default: bases = DNA;
		}
		return mask(bases, DNA);
	}

	/**
	 * Any character not listed here, X among them, stands for all 20 residues.
	 */
	private static int ambiguousProtein(char c) {
		switch (c) {
		case 'B': return mask("DN", PROTEIN);
		case 'Z': return mask("EQ", PROTEIN);
		case 'J': return mask("IL", PROTEIN);
		default: return mask(PROTEIN, PROTEIN);
		}
	}

	/**
	 * Every residue must occur in the alphabet.
	 */
	private static int mask(String residues, String alphabet) {
		int m = 0;
		for (char r : residues.toCharArray())
			m |= 1 << alphabet.indexOf(r);
		return m;
	}

	/** Marks the leading and trailing runs of gaps. */
	private static boolean[] terminalGaps(int[] codes) {
		boolean[] terminal = new boolean[codes.length];
		// Example: "-AC--" marks indexes 0, 3 and 4. An all-gap sequence is terminal throughout.
		for (int k = 0; k < codes.length && codes[k] == 0; k++)
			terminal[k] = true;
		for (int k = codes.length - 1; k >= 0 && codes[k] == 0; k--)
			terminal[k] = true;
		return terminal;
	}

	public String[] getNames() {
		return names;
	}

	public int size() {
		return names.length;
	}

	public double getDistance(int i, int j) {
		return distances[i][j];
	}

	/**
	 * Names must hold no tab or line break, or fromText splits them wrongly. NaN and Infinity are
	 * written as words that parseDouble reads back.
	 */
	public String toText() {
		StringBuilder b = new StringBuilder().append(size()).append('\n');
		for (int i = 0; i < size(); i++) {
			b.append(names[i]);
			for (double d : distances[i])
				b.append('\t').append(d);
			b.append('\n');
		}
		return b.toString();
	}

	/**
	 * Reads the text form.
	 * 
	 * @throws IllegalArgumentException if the text is not a square matrix of numbers
	 */
	public static DistanceMatrixModel fromText(String text) {
		// trim drops blank lines at either end. Both \n and \r\n line breaks are accepted.
		String[] lines = text.trim().split("\r?\n");
		try {
			int n = Integer.parseInt(lines[0].trim());
			if (lines.length != n + 1)
				throw new IllegalArgumentException("Expected " + n + " rows of distances");
			String[] names = new String[n];
			double[][] distances = new double[n][n];
			for (int i = 0; i < n; i++) {
				String[] fields = lines[i + 1].split("\t");
				if (fields.length != n + 1)
					throw new IllegalArgumentException("Row " + (i + 1) + " does not hold " + n + " distances");
				names[i] = fields[0];
				for (int j = 0; j < n; j++)
					distances[i][j] = Double.parseDouble(fields[j + 1]);
			}
			return new DistanceMatrixModel(names, distances);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Not a distance matrix: " + e.getMessage());
		}
	}
}
