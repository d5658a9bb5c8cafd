package com.lorsatia.api;

/**
 * The exception type used to represent the error condition that an unordered
 * element contains PCDATA.
 */
public class UnorderedElementContainingPCDATAException extends
        LorsaTiaProcessingException {
    private static final long serialVersionUID = 1L;
    
   private final static String message = decode(172, toChars("2\u00e5\r\u00f2\u00c5\u00c1\u00e9\u0001\u00e7H\u00ee\u00c4\u0085\u00e9\u001f\u00ee@\u00f8\u00d9\u00d1\u00ac\u0010\u00e4C\u00e9\u00d6\u00cc\u00e2\u0000\u00abY\u00f8\u00cf\u00d1\u00b6S"));
    
    private final static int errorCode = 47;
    private final String incorrectElement;
    
    static {
    	String msg = message;
    }
    

    /**
     * Constructor for an unordered element containing PCDATA error condition  
     * @param incorrectElement 
     *          The unordered element that has been found to contain PCDATA.
     */
    public UnorderedElementContainingPCDATAException(String incorrectElement) {
        super(message + incorrectElement,
                errorCode, FailureSeverity.FATAL_ERROR);
        this.incorrectElement = incorrectElement;
    }

    /**
     * Returns the unordered element that has been found to contain PCDATA.
     * @return The element
     */
    public String getIncorrectElement() {
        return incorrectElement;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 223;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 129;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
