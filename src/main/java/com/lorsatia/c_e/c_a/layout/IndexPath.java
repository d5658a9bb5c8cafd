package com.lorsatia.c_e.c_a.layout;

import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core2.StringTable;
import com.lorsatia.timing.ReflectiveClock;

import java.util.Arrays;

public final class IndexPath {
	public final int[] values;
	public final boolean checked, trailing;
	
	public IndexPath(int[] values, boolean checked, boolean trailing) {
		this.values = values;
		this.checked = checked;
		this.trailing = trailing;
	}
	
	public int getLast() {
		if (!checked) {
			throw new RuntimeException(strings[5]);
		}
		if (trailing) {
			return values[values.length - 2];
		} else {
			return values[values.length - 1];
		}
	}
	
	/** Whether the path is checked, has exactly two entries and its second entry is the given value. */
	public boolean matches(int value) {
		if (!checked) {
			return false;
		}
		
		if (values.length != 2) {
			return false;
		}
		
		return values[1] == value;
	}
	
	public IndexPath withoutLast() {
		if (!trailing) {
			return this;
		}
		
		int[] newVals = new int[values.length - 1];
		System.arraycopy(values, 0, newVals, 0, values.length - 1);
		return new IndexPath(newVals, checked, false);
	}

	public static int lookupPair(ComparisonConfig config, int elementId, int attributeId) {
		String elementText = config.textOptions.get(elementId);
		String attributeText = config.xmlOptions.get(attributeId);
		return config.textOptions.add(elementText + "[@" + strings[0] + strings[3] + attributeText + strings[8]);
	}
	
	public static int lookupSingle(ComparisonConfig config, int elementId, int valueId) {
		String elementText = config.textOptions.get(elementId);
		String text = config.stringPool.get(valueId);
		return config.textOptions.add(elementText + strings[4] + text + strings[8]);
	}

	public long sizeInBytes() {
		return ReflectiveClock.read(values) + ReflectiveClock.read(this);
	}
	
	@Override
	public String toString() {
		return strings[6] + Arrays.toString(values) + strings[1] + checked + strings[2] + trailing + ")";
	}
	
	public String render(StringTable elementIndex, StringTable attributeIndex) {
		if (values.length == 0) {
			return "";
		}
		
		StringBuilder r = new StringBuilder();
		if (trailing) {
			for (int i = 0; i < values.length - 2 ; i += 1) {
				r.append(elementIndex.get(values[i]) + "/");
			}
			r.append(checked?"@" +  attributeIndex.get(values[values.length - 2]): elementIndex.get(values[values.length - 2]));
			r.append(strings[7] + (values[values.length - 1] + 1) + "]");
		} else {
			for (int i = 0; i < values.length - 1 ; i += 1) {
				r.append(elementIndex.get(values[i]) + "/");
			}
			r.append(checked?"@" + attributeIndex.get(values[values.length - 1]): elementIndex.get(values[values.length - 1]));
		}
		return r.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (checked ? 1231 : 1237);
		result = prime * result + (trailing ? 1231 : 1237);
		result = prime * result + Arrays.hashCode(values);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		IndexPath other = (IndexPath) obj;
		if (checked != other.checked)
			return false;
		if (trailing != other.trailing)
			return false;
		if (!Arrays.equals(values, other.values))
			return false;
		return true;
	}
	
	
	private static final String[] strings;
	static {
		String[] decrypted = new String[9];
		int stringIndex = 0;
		
		String decryptionBuffer = "\u00a8\u00c8j\u008f\u00d6\\\u00aa\u00fc\u00d7i\u008c\u0088\n\u00ea\u00a1\u00d3\u007f\u008f\u00cf\u0007\u00ab\u00b0\u00cfs\u00d4\u00c8\u0015\u00aa\u00a4\u00c5r\u0097\u008b\u0000\u00ea\u00a1\u00cd{\u009f\u008b\u0002\u00e0\u00bf\u00d4\u007f\u00d6\u00d0W\u00f8\u00b8\u00c5g\n\u00ff\u0080}\u0093\u00c3\u0005\u00ee\u00b6\u00c4#\u000b\u00ff\u0080j\u0089\u00c7\u000f\u00e9\u00ba\u00cey\u00c6\u0002\u00ee\u0087\u0004\u0088\u008e#\u00dc";
		
		int buflen = decryptionBuffer.length();
		int segStart = -1;
		char segLength = '4';
		
		outer: while(true) {
			int key = 94;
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
						decryptionBuffer = "f$\u008fvc\u00ea\u0013\u00160\u0095}+\u00e6\u0003] \u009f0\n\u007f+\u009f{;\u00d3\u0001B-\u00d3\u0001\u00b6\u0002\u0011\u0018";
						buflen = decryptionBuffer.length();
						segLength = '\u0012';
						segStart = -1;
						break;
					}
				}
				key = 187;
				segStart += 1;
				segment = decryptionBuffer.substring(segStart, segStart + segLength);
				phase = 0;
			}
		}
	}
	
	private static char[] toCharBuffer(String str) {
		char[] chars = str.toCharArray();
		
		if(chars.length < 2) {
			chars[0] ^= '\u00db';
		}
		return chars;
	}
	
	private static String decrypt(int key, char[] sample) {
		int runlength = sample.length;
		char[] src = sample;
		int pos = key;
		int buf = 0;
		while(runlength > buf) {
			int check = '\u00db';
			switch(buf % 7) {
				case 0 : check = '\u008d';
				break;
				case 1 : check = '\u00fe';
				break;
				case 2 : check = '\u0040';
				break;
				case 3 : check = '\u00a5';
				break;
				case 4 : check = '\u00f8';
				break;
				case 5 : check = '\u0038';
				break;
				default: break;
			}
			
			src[buf] = (char) (src[buf] ^ (pos ^ check));
			buf += 1;
		}
		
		return new String(src).intern();
	}
}
