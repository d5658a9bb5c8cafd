package com.lorsatia.api;

public class VersionLabelNotPresentInOriginalPositionException extends
		LorsaTiaProcessingException {

	private static final long serialVersionUID = 1L;
	private static final int errorCode33 = 359;
	private final String invalidOriginalPositionXPath;
	private final String invalidOriginalPositionValue;
	private final String versionLabelRequested;
	private static final String[] messages;


	public VersionLabelNotPresentInOriginalPositionException(String xpath,
			String originalPositionValue, String versionLabelRequested) {
		super(messages[2] + xpath + messages[0] + originalPositionValue
				+ messages[1] + versionLabelRequested, errorCode33,
				FailureSeverity.FATAL_ERROR);
		this.invalidOriginalPositionXPath = xpath;
		this.invalidOriginalPositionValue = originalPositionValue;
		this.versionLabelRequested = versionLabelRequested;
	}


	public String getInvalidOriginalPositionXPath() {
		return invalidOriginalPositionXPath;
	}


	public String getInvalidOriginalPositionValue() {
		return invalidOriginalPositionValue;
	}


	public String getVersionLabelRequested() {
		return versionLabelRequested;
	}

	private static char[] toKeyChars(String encodedKey) {
		char[] charKey = encodedKey.toCharArray();
		if(charKey.length < 2) {
			charKey[0] = (char)(charKey[0] ^ 166);
		}
		return charKey;
	}

	private static String xorDecode(int key, char[] message) {
		int len = message.length;
		for (int i = 0; i < len; i++) {
			message[i] = (char)(key ^ message[i] ^ (i % 7 != 0 ? (i % 7 != 1 ? (i % 7 != 2 ? (i % 7 != 3 ? (i % 7 != 4 ? (i % 7 != 5 ? 166 : 134) : 156) : 167) : 224) : 53) : 78));
		}
		return new String(message).intern();
	}

	static {
		String[] encoded = new String[ 3 ];
		int count = 0;
		String key  = "";
		int keyLen = key.length();
		// each encoded part is preceded by its length, except the first one
		int partLen = 36;
		int pos = -1;
		while (true) {
			pos++;
			encoded[count++] = xorDecode( 44, toKeyChars(key.substring(pos, pos + partLen)));
			if((pos += partLen) >= keyLen) {
				break;
			}
			partLen = key.charAt(pos);
		}

		messages = encoded;
	}

}
