package com.lorsatia.api;

public class VersionLabelNotPresentInOriginalPositionException extends
		LorsaTiaProcessingException {

	private static final long serialVersionUID = 1L;
	private static final int errorCode = 359;
	private final String invalidOriginalPositionXPath;
	private final String invalidOriginalPositionValue;
	private final String versionLabelRequested;
	private static final String[] messages;


	public VersionLabelNotPresentInOriginalPositionException(String xpath,
			String originalPositionValue, String versionLabelRequested) {
		super(messages[2] + xpath + messages[0] + originalPositionValue
				+ messages[1] + versionLabelRequested, errorCode,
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
		String key  = "Bq\u00ad\u00f8\u0090\u00cb\u00e4Bv\u00be\u00e2\u00d7\u00c3\u00e4\u0003u\u00ec\u00fb\u00df\u00d9\u00e3\u0016p\u00a3\u00e5\u0090\u00cb\u00fe\u0016k\u00a5\u00e9\u00c5\u00de\u00efB\u001bBn\u00a5\u00ff\u00d8\u00c5\u00ff\u00169\u00b8\u00e3\u00d5\u008a\u00fc\u0007k\u00bf\u00e2\u00df\u00c4\u00aa\u000ex\u00ae\u00ee\u00dc\u008a\u000c6q\u00a9\u00ab\u00d5\u00c6\u00ef\u000f|\u00a2\u00ff\u0090";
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
