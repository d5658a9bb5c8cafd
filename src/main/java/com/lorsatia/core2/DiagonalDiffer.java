package com.lorsatia.core2;

/**
 * Differ that finds the single longest run of matching nodes by extending matches
 * along the diagonals of the comparison grid, one step further on each pass.
 */

public class DiagonalDiffer implements Differ {
	private Sequence2 as, bs;
	private int aLength = 0;
	private int bLength = 0;
	private int bestIStart = 0;
	private int bestJStart = 0;
	private int bestResult = 0;
	private int cost = 0;
	private NodeMatcher comparator;
	private static final String[] STRINGS;

	// Unpacks the masked strings: each chunk is preceded by its length
	static {
		String[] strings = new String[2];
		int count = 0;
		String packed = "\u00f6uk\u00aay\u000b\u00c2\u00db}&\u00aep\u001c\u008b\u00c6mg\u00aah\u001c\u00cf\u0095ic\u00abm\u001c\u00c5\u00d6\u007fu\u00fa\u007f\u0018\u00dd\u00d0:h\u00b58\u000b\u00ce\u00c6oj\u00ae\u000f\u00f1sg\u00bdw\u0017\u00ca\u00d9:b\u00b3~\u001f\u00ce\u00c7";
		int length = packed.length();
		char chunk = '.';
		int pos = -1;
		while (true) {
			pos++;
			strings[count++] = unmask(246, toChars(packed.substring(pos, pos + chunk)));
			if ((pos += chunk) >= length) {
				break;
			}
			chunk = packed.charAt(pos);
		}
		STRINGS = strings;
	}
	
	void setComparator(NodeMatcher comparator) {
		this.comparator = comparator;
	}

	/**
	 * Name of this differ.
	 * @see Differ#getName
	 */
	@Override
	public String getName() {
		return STRINGS[1];
	}

	/**
	 * Find single longest sequence of common nodes in conSeq series and return DiffCounts
	 * @see Differ#compare
	 */
	@Override
	public DiffCounts compare(Sequence2 as, Sequence2 bs) {
		this.as = as;
		this.bs = bs;
		aLength = as.getIndex();
		bLength = bs.getIndex();
		if (aLength > bLength) {
			DiffCounts dc = compare(bs, as);
			if (dc == null) {
				throw new RuntimeException(STRINGS[0]);
			}
			int removed = dc.getRemoved();
			int added = dc.getAdded();
			dc.setAdded(removed);
			dc.setRemoved(added);
			return dc;
		}
		cost = 0;
		int double_repeat_count = aLength + bLength + 1;
		int[] array = new int[double_repeat_count];
		for (int i = 0; i < array.length; i++)
			array[i] = -1;
		int k, d, x;
		int reverse_max = bLength - aLength;
		DiffCounts dc = null;
		try {
			inc: for (d = 0; d < aLength; ++d) {
				for (k = -d; k <= reverse_max - 1; k += 1) {
					x = max(array[k + aLength - 1] + 1, array[k + aLength + 1]);
					array[k + aLength] = extendMatch(k, x);
				}
				for (k = reverse_max + d; k >= reverse_max + 1; k--) {
					x = max(array[k + aLength - 1] + 1, array[k + aLength + 1]);
					array[k + aLength] = extendMatch(k, x);
				}
				x = max(array[reverse_max + aLength - 1] + 1, array[reverse_max + aLength + 1]);
				array[reverse_max + aLength] = extendMatch(reverse_max, x);
				if (array[reverse_max + aLength] == bLength)
					break inc;
			}
			if (d >= aLength) {
				bestIStart = bestJStart = bestResult = 0;
			}
			dc = new DiffCounts();
			dc.setAdded((this.as.toIndex(bestIStart)));
			dc.setRemoved((this.bs.toIndex(bestJStart)));
			dc.setSame(bestResult);
			return dc;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private int extendMatch(int tmpk, int tmpx) throws Exception {
		int i = tmpx - tmpk;
		int j = tmpx;
		int countMatch = 0;
		while (i < aLength && j < bLength && matchesAt(i + 1, j + 1)) {
			i += 1;
			j += 1;
			countMatch += 1;
		}
		synchronized (this) {
			if (countMatch > bestResult) {
				bestIStart = i - countMatch + 1;
				bestJStart = j - countMatch + 1;
				bestResult = countMatch;
			}
		}
		return j;
	}

	private static int max(int i, int j) {
		if (j > i)
			return j;
		return i;
	}

	private boolean matchesAt(int i, int j) {
		boolean matches = as.isEqualAt(as, i, bs, j, comparator);
		cost++;
		return matches;
	}

	static ChangeCounts diffInto(Sequence2 aSeries, int aEnd, Sequence2 bSeries, int bEnd, NodeMatcher nodeMatcher, ChangeCounts changeCounts) {
		DiagonalDiffer diffy = new DiagonalDiffer();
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
			value[0] ^= ']';
		}
		return value;
	}

	private static String unmask(final int key, final char[] value) {
		for (int i = 0; i < value.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: {
					mask = 67;
					break;
				}
				case 1: {
					mask = 236;
					break;
				}
				case 2: {
					mask = 240;
					break;
				}
				case 3: {
					mask = 44;
					break;
				}
				case 4: {
					mask = 238;
					break;
				}
				case 5: {
					mask = 143;
					break;
				}
				default: {
					mask = 93;
					break;
				}
			}
			value[i] = (char)(value[i] ^ (key ^ mask));
		}
		return new String(value).intern();
	}
}
