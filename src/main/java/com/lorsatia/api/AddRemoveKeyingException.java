package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

/**
 * Raised when an added element and a removed element share the same key.
 * Carries the XPaths of both elements.
 */
public class AddRemoveKeyingException extends LorsaTiaProcessingException {
    
    private static final long serialVersionUID = 1L;
    private static final int errorCode = 362;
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
        
        
        super(buildMessage(deltaElement, nonDeltaElement), errorCode, FailureSeverity.FATAL_ERROR);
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
            String xorString_str = "\u0092I\u0099\u00c4hy\u00a8\u00ddY\u00d6\u00ccz-\u00a5\u00da\r\u0082\u00c9~y\u00af\u00dc]\u0083\u00d5;<\u00aa\u00d7@\u0093\u00cfoc\u00e6\u00d9H\u008f\u00d2;4\u00a7\u00cb\r\u0098\u00ceoy\u00a4\u00d7\r\u0097\u00c5\u007f<\u00a2\u0092B\u0084\u0081i<\u00ab\u00dd[\u0093\u00c57y\u0001\u007f\u0012\u00e6E\u0093\u0081\u007f<\u00aa\u00c6L\u00d6\u00c4w<\u00ab\u00d7C\u0082\u0081";
            int xorString_len = "\u0092I\u0099\u00c4hy\u00a8\u00ddY\u00d6\u00ccz-\u00a5\u00da\r\u0082\u00c9~y\u00af\u00dc]\u0083\u00d5;<\u00aa\u00d7@\u0093\u00cfoc\u00e6\u00d9H\u008f\u00d2;4\u00a7\u00cb\r\u0098\u00ceoy\u00a4\u00d7\r\u0097\u00c5\u007f<\u00a2\u0092B\u0084\u0081i<\u00ab\u00dd[\u0093\u00c57y\u0001\u007f\u0012\u00e6E\u0093\u0081\u007f<\u00aa\u00c6L\u00d6\u00c4w<\u00ab\u00d7C\u0082\u0081".length();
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
