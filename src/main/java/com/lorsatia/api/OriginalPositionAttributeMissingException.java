package com.lorsatia.api;

public class OriginalPositionAttributeMissingException extends LorsaTiaProcessingException{
	
	private static final long serialVersionUID = 1L;
	
	private static final int errorCode = 360;
	
	private final String xpath;
	
	private static final String[] messages;
	
	static {
		String[] decoded = new String[2];
		int index = 0;
		String packed = "|\u00d9\u00be>\u00bfIa5\u00c1\u00ac}\u00a4U25\u00c1\u00b62\u00ba\u000c\u0008\u00dd\u00ba}\u00b1V$1\u00d0\u00b1)\u00f4";
		int length = "|\u00d9\u00be>\u00bfIa5\u00c1\u00ac}\u00a4U25\u00c1\u00b62\u00ba\u000c\u0008\u00dd\u00ba}\u00b1V$1\u00d0\u00b1)\u00f4".length();
		char chunkLength = '\u0013';
		int offset = -1;
		while (true) {
			offset++;
			String value = decode(125, unmask(packed.substring(offset, offset + chunkLength)));
			decoded[index++] = value;
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		messages = decoded;
	}
	
	public OriginalPositionAttributeMissingException(final String xpath){
		
		super(messages[1]+xpath+
				messages[0],
				errorCode, FailureSeverity.FATAL_ERROR);
		
		this.xpath = xpath;
	}
	
	/**
	 * Returns the {@code xpath} of the element missing the original position attributes.
	 * @return the {@code xpath} of the element missing the original position attributes
	 */
	public String getMissingOrderlessPositionXPath(){
		return xpath;
	}
	
	private static char[] unmask(String text){
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3c;
		}
		return chars;
	}
	
	// XORs each char with the key and a 7-entry repeating table
	private static String decode(int key, char[] chars){
		for (int i = 0; i < chars.length; i++) {
			int tableValue;
			switch (i % 7) {
				case 0:
					tableValue = 33;
					break;
				case 1:
					tableValue = 200;
					break;
				case 2:
					tableValue = 162;
					break;
				case 3:
					tableValue = 32;
					break;
				case 4:
					tableValue = 169;
					break;
				case 5:
					tableValue = 71;
					break;
				default:
					tableValue = 60;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ tableValue));
		}
		return new String(chars).intern();
	}
}
