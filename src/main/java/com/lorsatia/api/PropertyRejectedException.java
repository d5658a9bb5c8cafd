package com.lorsatia.api;

public class PropertyRejectedException extends LorsaTiaProcessingException {

    /** The generated serial version uid */
    private static final long serialVersionUID = 1L;
    
	private static final int errorCode = 15;

    private final String propertyName;

    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "\u0002\u0090t-\u00cdd\u00b1H\u0082v*\u0088r\u00ee\u0002\u008ea~\u0084e\u00f4L\u0088a~\u009ec\u00a4R\u0088g*\u0088r\u00f4J\u0082g;\rv\u008fp~\u009dd\u00bbR\u0082g*\u00946";
        int length = "\u0002\u0090t-\u00cdd\u00b1H\u0082v*\u0088r\u00ee\u0002\u008ea~\u0084e\u00f4L\u0088a~\u009ec\u00a4R\u0088g*\u0088r\u00f4J\u0082g;\rv\u008fp~\u009dd\u00bbR\u0082g*\u00946".length();
        char chunkLength = '\'';
        int offset = -1;
        while (true) {
            offset++;
            String value = decode(55, unmask(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }
    
    public PropertyRejectedException(final String propertyName, final Throwable causeNe) {
        super(messages[1] + propertyName +
                messages[0],
                causeNe,
            errorCode, FailureSeverity.FATAL_ERROR);
        this.propertyName = propertyName;
    }

    /**
     * Returns the name of the property that was rejected
     * 
     * @return the name of the property
     */
    public String getPropertyName() {
        return propertyName;
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe3;
        }
        return chars;
    }

    // XORs each char with the key and a 7-entry repeating table
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int tableValue;
            switch (i % 7) {
                case 0:
                    tableValue = 21;
                    break;
                case 1:
                    tableValue = 208;
                    break;
                case 2:
                    tableValue = 34;
                    break;
                case 3:
                    tableValue = 105;
                    break;
                case 4:
                    tableValue = 218;
                    break;
                case 5:
                    tableValue = 33;
                    break;
                default:
                    tableValue = 227;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ tableValue));
        }
        return new String(chars).intern();
    }
}
