package com.lorsatia.core2;

    /**
     * Kind of difference found for a component. Each kind has a label and
     * tells whether it is flagged.
     */
public class DiffMarker  {
    public static final DiffMarker ADDED;
    public static final DiffMarker REMOVED;
    public static final DiffMarker MODIFIED;
    public static final DiffMarker UNCHANGED;
    private final String label;
    private final boolean flagged;
    
    private DiffMarker(String newLabel, boolean flag) {
        label = newLabel;
        flagged=flag;
    }
    
    /**
     * Determines whether this kind is 'flagged'.
     * 
     * @return True if this kind is flagged.
     */
    public boolean isFlagged() {
        return flagged;
    }
    
    @Override
    public String toString() {
        return label;
    }

    // Unpacks the masked labels from two packed strings: each chunk is preceded by its length
    static  {
    	String[] sa = new String[4];
    	int count = 0;
    	String packed = "\u001d\u000e\u00f0\u00e7F\u00d30\u001aP\u00b0\u00e7V\u00d4+RG\u00f8\u00eaW\u00c4=\u000c\u0016\u001e\u000e\u00f0\u00e7F\u00d30\u001aP\u00b0\u00e2W\u00dc=\u000bF\u00ee\u00abS\u00d4<\u000c";
    	int length = packed.length();
    	char chunk = '\u0016';
    	int pos = -1;
    	while (true) {
    		pos++;
    		sa[count++] = unmask(221, toChars(packed.substring(pos, pos + chunk)));
    		if ((pos += chunk) >= length) {
    			break;
    		}
    		chunk = packed.charAt(pos);
    	}
    	packed = "\u00db\u00c8?%\u0098\u0013\u00ea\u00dc\u0096\u0006\u00d8\u00c8:$\u0090\u0005";
    	length = packed.length();
    	chunk = '\t';
    	pos = -1;
    	while (true) {
    		pos++;
    		sa[count++] = unmask(27, toChars(packed.substring(pos, pos + chunk)));
    		if ((pos += chunk) >= length) {
    			break;
    		}
    		chunk = packed.charAt(pos);
    	}
    	
    	ADDED = new DiffMarker(sa[3], true);
    	REMOVED = new DiffMarker(sa[1], true);
    	MODIFIED = new DiffMarker(sa[2], false);
    	UNCHANGED = new DiffMarker(sa[0], false);
    }

    private static char[] toChars(final String str) {
    	final char[] value = str.toCharArray();
    	if (value.length < 2) {
    		value[0] ^= '\205';
    	}
    	return value;
    }
    
    private static String unmask(final int key, final char[] value) {
    	for (int i = 0; i < value.length; i++) {
    		int mask;
    		switch (i % 7) {
    			case 0: {
    				mask = 162;
    				break;
    			}
    			case 1: {
    				mask = 254;
    				break;
    			}
    			case 2: {
    				mask = 64;
    				break;
    			}
    			case 3: {
    				mask = 91;
    				break;
    			}
    			case 4: {
    				mask = 239;
    				break;
    			}
    			case 5: {
    				mask = 109;
    				break;
    			}
    			default: {
    				mask = 133;
    				break;
    			}
    		}
    		value[i] = (char)(value[i] ^ (key ^ mask));
    	}
    	return new String(value).intern();
    }
}
