/*
 * Finds the longest contiguous run of nodes that match between two sequences, using a
 * dynamic-programming table kept as two rolling rows of run lengths. compare uses the NodeMatcher
 * set beforehand through setComparator. diffInto creates a differ, sets each sequence's offset and
 * saved index, runs compare, and copies a nonzero result into a ChangeCounts.
 */
package com.lorsatia.core2;

/**
 * Differ that finds the single longest run of matching nodes by filling a table of
 * match lengths row by row.
 */

public class TableDiffer implements Differ {
	private NodeMatcher comparator;
	void setComparator(NodeMatcher comparator) {
		this.comparator = comparator;
	}

	/**
	 * Name of this differ.
	 * @see Differ#getName
	 */
	private static final String description = unmask(38, toChars("\u00e3:\u0091q\u00ca|\u00a8\u00de=\u0095x\u00dd|\u00e4\u00db4\u009dz\u00ca/\u00b8\u00978\u009cp\u00c23\u00a2\u0097)\u0086s\u0086"));
	@Override
	public String getName() {
		return description;
	}

	/**
	 * Find single longest sequence of common nodes in conSeq series and return DiffCounts
	 * @see Differ#compare
	 */
	@Override
	public DiffCounts compare(Sequence2 series1, Sequence2 series2) {
		DiffCounts diffs = new DiffCounts();
		int bestSeq1i = 0;
		int bestSeq1j = 0;
		int bestSeq1min = 0;
		int offset1 = series1.getStart();
		int offset2 = series2.getStart();
		int length1 = series1.getIndex();
		int length2 = series2.getIndex();
		int temp = 0;
		// Only two rows are kept: prevSeq2 holds run lengths for row i-1, and curSeq2 is filled
		// for row i; with an empty series2 both arrays are empty and every result field stays
		// zero.
		int[] prevSeq2 = new int[length2];
		int[] curSeq2 = new int[length2];

		for (int i = 0; i < length1; i++) {
			for (int j = 0; j < length2; j++) {
				// isEqualAt is passed one-based positions, hence i + 1 and j + 1.
				final boolean matches = series1.isEqualAt(series1, i + 1,
						series2, j + 1, comparator);
				if (!matches) {
					curSeq2[j] = 0;
				} else {
					if ((i == 0) || (j == 0)) {
						curSeq2[j] = 1;
					} else {
						// Extends the run that ends at the diagonal neighbour; for example,
						// series1 A B C against series2 B C D gives 1 at (1,0), then 2 at (2,1).
						curSeq2[j] = prevSeq2[j - 1] + 1;
					}
					// Strict > keeps the first-found run on ties; in the example, length 2 gives
					// starts 1 + offset1 and 0 + offset2.
					if (curSeq2[j] > bestSeq1min) {
						bestSeq1min = curSeq2[j];
						bestSeq1i = i - bestSeq1min + 1 + offset1;
						bestSeq1j = j - bestSeq1min + 1 + offset2;
					}
				}
			}
			// The old row becomes scratch space; each of its cells is rewritten on the next row,
			// so stale values never carry over.
			int[] swap = prevSeq2;
			prevSeq2 = curSeq2;
			curSeq2 = swap;
		}
		// Added receives the run's start in series1 and removed its start in series2, both shifted
		// by that series' start.
		diffs.setAdded(bestSeq1i);
		diffs.setRemoved(bestSeq1j);
		diffs.setSame(bestSeq1min);
		return diffs;
	}

	static ChangeCounts diffInto(Sequence2 aSeries, int aEnd, Sequence2 bSeries, int bEnd, NodeMatcher nodeMatcher, ChangeCounts changeCounts) {
		TableDiffer diffy = new TableDiffer();
		diffy.setComparator(nodeMatcher);
		if (aEnd > 0) {
			aSeries.setOffset(aEnd);
			aSeries.setSavedIndex(aSeries.getLength());
		}
		else {
			aSeries.setOffset(0);
			aSeries.setSavedIndex(-1);
		}
		if (bEnd > 0) {
			bSeries.setOffset(bEnd);
			bSeries.setSavedIndex(bSeries.getLength());
		}
		else {
			bSeries.setOffset(0);
			bSeries.setSavedIndex(-1);
		}
		DiffCounts diffy_diffs = diffy.compare(aSeries, bSeries);
		int common = diffy_diffs.getSame();
		// When no common run is found, changeCounts is returned unchanged.
		if (common>0) {
			changeCounts.setChanged(common);
			changeCounts.setLeft(diffy_diffs.getAdded());
			changeCounts.setRight(diffy_diffs.getRemoved());
		}
		return changeCounts;
	}

	private static char[] toChars(final String str) {
		final char[] value = str.toCharArray();
		if (value.length < 2) {
			value[0] ^= '\352';
		}
		return value;
	}

	/**
	 * XORs each char with key ^ a mask picked by its position modulo 7; toChars alters only
	 * single-char input.
	 */
	private static String unmask(final int key, final char[] value) {
		for (int i = 0; i < value.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: {
					mask = 145;
					break;
				}
				case 1: {
					mask = 125;
					break;
				}
				case 2: {
					mask = 213;
					break;
				}
				case 3: {
					mask = 59;
					break;
				}
				case 4: {
					mask = 137;
					break;
				}
				case 5: {
					mask = 122;
					break;
				}
				default: {
					mask = 234;
					break;
				}
			}
			value[i] = (char)(value[i] ^ (key ^ mask));
		}
		return new String(value).intern();
	}
	
}
