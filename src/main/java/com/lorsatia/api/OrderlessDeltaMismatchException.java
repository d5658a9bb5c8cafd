package com.lorsatia.api;

import com.lorsatia.core2.DiffItem;

public class OrderlessDeltaMismatchException extends LorsaTiaProcessingException{
	
	private static final long serialVersionUID = 1L;
	
	private static final int errorCode = 340;
	
	private final DiffItem deltaElement;
	
	private static final String[] messages;
	
	static {
		String[] decoded = new String[2];
		int index = 0;
		String packed = "%L\u0000\u009d\u00b4\u00bc\u00dd\u0005EE\u00d4\u00a4\u00bc\u00dcQ,Q@\n\u00d8\u00a3\u00f9\u00df\u001ePE\u00d0\u00b1\u00ad\u00d2\u0019\u0004\u0011\u00d5\u00b5\u00f9\u00de\u0003@\u0000\u00cf\u00bc\u00bc\u00c2\u0002\u0004\u000c\u00d3\u00a0\u00ac\u00c5QG\n\u00d3\u00a4\u00bc\u00df\u0005\n";
		int length = "%L\u0000\u009d\u00b4\u00bc\u00dd\u0005EE\u00d4\u00a4\u00bc\u00dcQ,Q@\n\u00d8\u00a3\u00f9\u00df\u001ePE\u00d0\u00b1\u00ad\u00d2\u0019\u0004\u0011\u00d5\u00b5\u00f9\u00de\u0003@\u0000\u00cf\u00bc\u00bc\u00c2\u0002\u0004\u000c\u00d3\u00a0\u00ac\u00c5QG\n\u00d3\u00a4\u00bc\u00df\u0005\n".length();
		char chunkLength = '\u000f';
		int offset = -1;
		while (true) {
			offset++;
			String value = decode(76, unmask(packed.substring(offset, offset + chunkLength)));
			decoded[index++] = value;
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		messages = decoded;
	}
	
	public OrderlessDeltaMismatchException(final DiffItem deltaElement){
		
		super(messages[0]+deltaElement.getRawValue()+
				messages[1],
				errorCode, FailureSeverity.FATAL_ERROR);
		
		this.deltaElement = deltaElement;
	}
	
	/**
	 * Return the {@code xpath} of the mismatched orderless delta element
	 * 
	 * @return the {@code xpath} of the mismatched orderless delta element
	 */
	public String getMismatchedOrderlessDeltaElementXPath(){
		return deltaElement.getRawValue();
	}
	
	private static char[] unmask(String text){
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xfd;
		}
		return chars;
	}
	
	// XORs each char with the key and a 7-entry repeating table
	private static String decode(int key, char[] chars){
		for (int i = 0; i < chars.length; i++) {
			int tableValue;
			switch (i % 7) {
				case 0:
					tableValue = 61;
					break;
				case 1:
					tableValue = 104;
					break;
				case 2:
					tableValue = 41;
					break;
				case 3:
					tableValue = 241;
					break;
				case 4:
					tableValue = 156;
					break;
				case 5:
					tableValue = 149;
					break;
				default:
					tableValue = 253;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ tableValue));
		}
		return new String(chars).intern();
	}
}
