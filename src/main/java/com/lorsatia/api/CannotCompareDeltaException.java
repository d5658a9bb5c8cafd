package com.lorsatia.api;

/**
 * CannotCompareDeltaException is raised when an input provided to the comparator is a lorsatia delta file.
 */

public class CannotCompareDeltaException extends LorsaTiaProcessingException {
	
	private static final long serialVersionUID = 1L;
    
	private static final int errorCode = 49;
	
	private final String rootElement;
	
	private final String systemId;
	
	private static String buildMessage(String rootElement, String systemId){
	    StringBuilder sb = new StringBuilder();
	    sb.append(messages[2]).append(systemId).append(messages[0]).append(rootElement).append(messages[1]);
	    return sb.toString();
	}
	
	/**
	 * @param rootElement the root element of the delta
	 * @param systemId the system id of the input file
	 */
	public CannotCompareDeltaException(String rootElement, String systemId) {
		super(buildMessage(rootElement, systemId), errorCode, FailureSeverity.FATAL_ERROR);
		
		this.rootElement=rootElement;
		this.systemId=systemId;
	}
	
	/**
	 * Get the Root Element of the Delta contained in the System Id
	 *
	 * @return the rootElement of the delta file.
	 */
	public String getRootElement() {
		return rootElement;
	}

	/**
	 * The input that contained a delta.
	 *
	 * @return the system id
	 */
	public String getSystemId() {
		return systemId;
	}
    
    private static final String[] messages;
    
    // Each chunk of the encoded string is prefixed by the length of the next chunk.
    static {
            String[] decoded = new String[3];
            int index = 0;
            String xorString_str = "F8U\u00a95j\u001fF\"[\u00b5a+\u0009\n5Y\u00bf{\u007fL0F$\\\u00bba+\u0001\u0007\"_\u00a95jL\u00025X\u00aet0L\u0007pP\u00bfy\u007f\rF3U\u00b4{d\u0018F2Q\u00favd\u0001\u00161F\u00bfq%\n28Q\u00fa|e\u001c\u0013$\u0014";
            int xorString_len = "F8U\u00a95j\u001fF\"[\u00b5a+\u0009\n5Y\u00bf{\u007fL0F$\\\u00bba+\u0001\u0007\"_\u00a95jL\u00025X\u00aet0L\u0007pP\u00bfy\u007f\rF3U\u00b4{d\u0018F2Q\u00favd\u0001\u00161F\u00bfq%\n28Q\u00fa|e\u001c\u0013$\u0014".length();
            char xorString_chunk = '\u0015';
            int xorString_pos = -1;
            while (true) {
                xorString_pos++;
                String xorString_xor = xorDecode(115, toXorChars(xorString_str.substring(xorString_pos, xorString_pos + xorString_chunk)));
                decoded[index++] = xorString_xor;
                if ((xorString_pos += xorString_chunk) >= xorString_len) {
                    break;
                }
                xorString_chunk = xorString_str.charAt(xorString_pos);
            }
            messages = decoded;
        }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }
    
    private static String xorDecode(int key, char[] chars) {
            int len = chars.length;
            int i = 0;
            
            while (i < len) {
                int j = i % 7;
                int xorMask;
                
                switch (j) {
                    case 0:  xorMask = 0x15; break;
                    case 1:  xorMask = 0x23; break;
                    case 2:  xorMask = 0x47; break;
                    case 3:  xorMask = 0xa9; break;
                    case 4:  xorMask = 0x66; break;
                    case 5:  xorMask = 0x78; break;
                    default: xorMask = 0x1f; break;
                }
                
                chars[i] ^= key ^ xorMask;
                
                ++i;
            }
            
            String res = new String(chars);
            return res.intern();
        }
}
