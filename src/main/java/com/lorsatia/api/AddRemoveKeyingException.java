package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

/**
 * Raised when an added element and a removed element share the same key.
 * Carries the XPaths of both elements.
 */
public class AddRemoveKeyingException extends LorsaTiaProcessingException {
    
    private static final long serialVersionUID = 1L;
    private static final int errorCode2 = 362;
    private final DiffItem deltaElement;
    
    private final DiffItem nonDeltaElement;
    
    private static String buildMessage(DiffItem deltaElement, DiffItem nonDeltaElement){
        StringBuilder sb = new StringBuilder();
        sb.append(messages[2]).append(deltaElement.getRawValue()).append(messages[0]).append(nonDeltaElement.getRawValue()).append(messages[1]);
        return sb.toString();
    }

    /**
     * @param deltaElement the Add/Modify node
     * @param nonDeltaElement the Remove node
     */
    public AddRemoveKeyingException(DiffItem deltaElement, DiffItem nonDeltaElement) {
        
        
        super(buildMessage(deltaElement, nonDeltaElement), errorCode2, FailureSeverity.FATAL_ERROR);
        this.deltaElement = deltaElement;
        this.nonDeltaElement = nonDeltaElement;
    }

    /**
     * Get the Xpath to the add node.
     *
     * @return the add node's xpath
     */
    public String getDeltaElementXPath() {
        return deltaElement.getRawValue();
    }

    /**
     * Get the Xpath to the non-delta node.
     *
     * @return the other node's xpath
     */
    public String getNonDeltaElementXPath() {
        return nonDeltaElement.getRawValue();
    }
    
    private static final String[] messages;
    
    // Each chunk of the encoded string is prefixed by the length of the next chunk.
    static {
            String[] decoded = new String[3];
            int index = 0;
            String xorString_str = "";
            int xorString_len = "".length();
            char xorString_chunk = 'E';
            int xorString_pos = -1;
            while (true) {
                xorString_pos++;
                String xorString_xor = xorDecode(37, toXorChars(xorString_str.substring(xorString_pos, xorString_pos + xorString_chunk)));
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
            chars[0] ^= 0xe3;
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
                    case 0:  xorMask = 0x97; break;
                    case 1:  xorMask = 0x8; break;
                    case 2:  xorMask = 0xd3; break;
                    case 3:  xorMask = 0x84; break;
                    case 4:  xorMask = 0x3e; break;
                    case 5:  xorMask = 0x7c; break;
                    default: xorMask = 0xe3; break;
                }
                
                chars[i] ^= key ^ xorMask;
                
                ++i;
            }
            
            String res = new String(chars);
            return res.intern();
        }
}
