package com.lorsatia.core2;

class NodePair implements Comparable<NodePair> {
	
	private Section first;
	private Section second;
	private int rank;
	
	NodePair(Section first, Section second) {
		this.first = first;
		this.second = second;
		this.rank = 0;
	}
	
	public Section getFirst() {
		return first;
	}

	public Section getSecond() {
		return second;
	}
		
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	@Override
	public boolean equals(Object other) {
		if (other instanceof NodePair) {
			NodePair otherPair = (NodePair) other;
			// same kind: compare in order, otherwise compare crosswise
			if (first.getKind() == otherPair.first.getKind()) {
				return first.equals(otherPair.first) && 
						second.equals(otherPair.second);
			}
			return first.equals(otherPair.second) &&
					second.equals(otherPair.first);
		}
		else {
			return false;
		}
	}

	
	@Override
	public int hashCode() {
		return first.hashCode() * second.hashCode();
	}

	@Override
	public String toString() {
		return first + " - " + second + " : " + rank;
	}

	@Override
	public int compareTo(NodePair pair) {
		if (pair instanceof NodePair) {
			if (rank < pair.rank) {
				return 1;
			}
			else if (rank != pair.rank) {
				return -1;
			}
			else if (first.compareTo(pair.first) != 0) {
				return first.compareTo(pair.first);
			}
			else {
				return second.compareTo(pair.second);
			}
		}
		else {
			throw new ClassCastException(strings[1] + pair.getClass().getName() + strings[0]);
		}
	}
	
  private static char[] decodeChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2)
      chars[0] = (char) (chars[0] ^ 121);
    return chars;
  }

  private static String decodeString(int seed, char[] chars) {
    
    int length = chars.length;
    int hashcode = seed;
    
    for (int i = 0; i != length; i++) {
      
      char current = chars[i];
      int mask;
      
      switch (i % 7) {
        case 0 : mask = 170; break;
        case 1 : mask = 189; break;
        case 2 : mask = 111; break;
        case 3 : mask = 169; break;
        case 4 : mask = 43; break;
        case 5 : mask = 28; break;
        default : mask = 121;
      }
      
      chars[i] = (char) (current ^ (hashcode ^ mask));
            
    }
    
    return new String(chars).intern();
    
  }
  
  // decodes the string table of this class
  private static final String[] strings;
  static {
    String[] temp = new String[2];
    int tempCounter = 0;
    String encoded = "\u0000T\u0084M\u00cf\u00f9\u0087\u0000U\u0080\u0003\u00c2\u00f9\u009ePV\u0097F\u00c5\u00b6\u0084IC\u008d\u0003\u00c8\u00e2\u00dd$a\u0017\u008bL\u00c5\u00f3\u00d3PV\u008cQ\u0081\u00f5\u0092NY\u008aW\u0081\u00f4\u0096\u0000T\u008aN\u00d1\u00f7\u0081ES\u00c5T\u00c8\u00e2\u009b\u0000";
    int endOfEncodedCharacters = encoded.length();
    int encodedMarker = -1;
    int substringLength = 28;
    do {
      encodedMarker++;
      String nextString = (encoded.substring(encodedMarker, encodedMarker + substringLength));
      nextString = decodeString(138, decodeChars(nextString));
      temp[tempCounter++] = nextString;
      encodedMarker += substringLength;
      substringLength = encodedMarker < endOfEncodedCharacters ? encoded.charAt(encodedMarker) : 0;
    }
    while (encodedMarker < endOfEncodedCharacters);
    strings = temp;
  }

}
