package com.lorsatia.c_e.c_a.layout;

import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.resources.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class PathSet {
	public static final int NONE = -1;
	
	public final List<PartKey> items = new ArrayList<>();
	public final Map<Integer, Integer> counts = new HashMap<>();
	
	/** The span which owns this set */
	public PartKey owner = null;
	
	/** The level at which the owning span exists. */
	public int level = NONE;
	
	public void addItem(PartKey t) {
		items.add(t);
	}
	
	public void appendShifted(int shift, PathSet src) {
		for (PartKey k : src.items) {
			items.add(k.prepend(shift));
		}
	}
	
	public void appendWithCount(int shift, int parentKeyId, PathSet src, ComparisonConfig comparisonConfig) {
		counts.computeIfAbsent(parentKeyId, pair -> 0);
		counts.computeIfPresent(parentKeyId, (pair, count) -> count + 1);
		int matchNumber = counts.get(parentKeyId);
		
		for (PartKey k : src.items) {
			// A parent id seen more than once passes its occurrence count on
			if (matchNumber > 1) {
				items.add(k.advance(shift, counts.get(parentKeyId), comparisonConfig));
			} else {
				items.add(k.prepend(shift));
			}
		}
	}
	
	public static PathSet create(PageIndex in) {
		PathSet r = new PathSet();
		// 'owner' references the parent span.
		r.owner = in.source.head;
		r.level = in.source.index;
		r.initFrom(in);
		return r;
	}

	private void initFrom(PageIndex in) {
		final int level = in.source.index;
		
		// The source's children are always included.
		items.addAll(in.source.children);
		
		for (PartKey k : removeDisabled(in.keyIndex, in.pages).keySet()) {
			items.add(k.prepend(level));
		}
	}
	
	public static PathSet createWith(PageIndex in, ComparisonConfig comparisonConfig) {
		PathSet r = new PathSet();
		// 'owner' references the parent span.
		r.owner = in.source.head;
		r.level = in.source.index;
		r.initFromWith(in, comparisonConfig);
		return r;
	}

	private void initFromWith(PageIndex in, ComparisonConfig comparisonConfig) {
		final int level = in.source.index;
		// The source's children are always included.
		items.addAll(in.source.children);
		
		Set<PartKey> visited = new HashSet<>(in.keyIndex.keySet().size());
		// normalized key -> number of indexed variants to add
		Map<PartKey,Integer> index = new HashMap<>();
		
		// All tallies are recorded before any indexed keys are added to visited.
		for (Map.Entry<PartKey, Set<Integer>> entry : removeDisabled(in.keyIndex, in.pages).entrySet()) {
			PartKey target = entry.getKey().normalize();
			PartKey t = target.prepend(level);
			index.computeIfAbsent(target, pk -> 0);
			if (visited.contains(t)) {
				index.put(target, index.get(target) + entry.getValue().size());
			} else {
				assert(index.get(target) == 0);
				visited.add(t);
				index.put(target, entry.getValue().size() - 1);
			}
		}

		for (Map.Entry<PartKey, Integer> entry : index.entrySet()) {
			PartKey target = entry.getKey();
			for (int i = 1; i <= entry.getValue(); i += 1) {
				visited.add(target.terminate(level, i, comparisonConfig));
			}
		}

		items.addAll(visited);
	}
	
	private static Set<Integer> enabledKeys(Map<Integer, SpanInfo> infoMap) {
		return infoMap.entrySet().stream()
			.filter(pair -> pair.getValue().enabled)
			.map(pair -> pair.getKey())
			.collect(Collectors.toSet());
	}
	
	/**
	 * Removes the ids of enabled entries from each index set, dropping sets that end up empty.
	 */
	private static Map<PartKey,Set<Integer>> removeDisabled(Map<PartKey,Set<Integer>> index, Map<Integer, SpanInfo> infoMap) {
		Set<Integer> enabled = enabledKeys(infoMap);
		if (enabled.isEmpty()) {
			return index;
		}
		
		return index.entrySet().stream()
			.map(pair -> {
				Set<Integer> val = new HashSet<>(pair.getValue());
				val.removeAll(enabled);
				return new Pair<>(pair.getKey(), val);
			})
			.filter(v -> !v.value.isEmpty())
			.collect(Collectors.toMap(pair -> pair.key, pair -> pair.value));
	}

	public boolean hasOwner() {
		return this.owner != null;
	}

	public void clear() {
		this.items.clear();
	}

	@Override
	public String toString() {
		return strings[1] + items + (owner == null? "" : strings[3] + owner ) + "";
	}

	public String describe(int depth, ComparisonConfig config) {
		StringBuilder r = new StringBuilder();
		String indent = ReportWriter.indent(depth);
		r.append(indent + strings[0]);
		r.append(indent + strings[5] + (owner == null? "" : strings[3] + owner ) + "\n");
		r.append(indent + strings[2]);
		for (PartKey t : items) {
			r.append(indent + strings[4] + describeItem(t, config) + "\n");
		}
		r.append(indent + "}\n");
		return r.toString();
	}

	private static String describeItem(PartKey t, ComparisonConfig config) {
		return config != null ? t.describe(config.textOptions, config.xmlOptions, config.stringPool) : t.toString();
	}
	
	
	private static final String[] strings;
	static {
		String[] decrypted = new String[6];
		int stringIndex = 0;
		
		String decryptionBuffer = "\u00d0\u0004y\u001c\u00b0\u00fb\u001f\u00a0M~\u0011\u0097\u00be\u0004\u00e6E}\u0015\u0097\u00f6\u0018\u00a9Ev~\u0007\u00d0\u0004y\u001c\u00b0\u00fb\u001f\u0009\u00a0Ed\u0000\u0086\u00f3\u0018\u00bao\u0008\u00a0\nz\u001a\u0086\u00ecQ\u00a0";
		
		int buflen = decryptionBuffer.length();
		int segStart = -1;
		char segLength = '\u0019';
		
		outer: while(true) {
			int key = 142;
			segStart += 1;
			String segment = decryptionBuffer.substring(segStart, segStart + segLength);
			// -1 while reading the first buffer, 0 while reading the second
			int phase = -1;
			
			while(true) {
				String value = decrypt(key, toCharBuffer(segment));
				switch(phase) {
					case 0: {
						decrypted[stringIndex] = value;
						stringIndex += 1;
						segStart += segLength;
						if(segStart < buflen) {
							segLength = decryptionBuffer.charAt(segStart);
							break;
						}
						strings = decrypted;
						break outer;
					}
					default: {
						decrypted[stringIndex] = value;
						stringIndex += 1;
						segStart += segLength;
						if(segStart < buflen) {
							segLength = decryptionBuffer.charAt(segStart);
							continue outer;
						}
						decryptionBuffer = "\u00e9\u000c\u0008\u00e9\u000c+J\u00c4\u00b2P\u00f3";
						buflen = decryptionBuffer.length();
						segLength = '\u0002';
						segStart = -1;
						break;
					}
				}
				key = 199;
				segStart += 1;
				segment = decryptionBuffer.substring(segStart, segStart + segLength);
				phase = 0;
			}
		}
	}
	
	private static char[] toCharBuffer(String str) {
		char[] chars = str.toCharArray();
		
		if(chars.length < 2) {
			chars[0] ^= '\u00e5';
		}
		return chars;
	}
	
	private static String decrypt(int key, char[] sample) {
		int runlength = sample.length;
		char[] src = sample;
		int pos = key;
		int buf = 0;
		while(runlength > buf) {
			int check = '\u00e5';
			switch(buf % 7) {
				case 0 : check = '\u000e';
				break;
				case 1 : check = '\u00eb';
				break;
				case 2 : check = '\u0083';
				break;
				case 3 : check = '\u00fa';
				break;
				case 4 : check = '\u006d';
				break;
				case 5 : check = '\u0010';
				break;
				default: break;
			}
			
			src[buf] = (char) (src[buf] ^ (pos ^ check));
			buf += 1;
		}
		
		return new String(src).intern();
	}
}
