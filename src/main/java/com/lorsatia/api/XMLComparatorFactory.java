package com.lorsatia.api;

public abstract class XMLComparatorFactory {

	private static final String propertyName;
	private static final String defaultImplementation;
	private static final String[] messages;

	protected XMLComparatorFactory() { }

	public static XMLComparatorFactory newInstance() throws
			XMLComparatorFactoryConfigurationError {
		String factoryClassName;

		try {
			factoryClassName = System.getProperty(propertyName);
		} catch(SecurityException e) {
			throw new XMLComparatorFactoryConfigurationError(messages[2], e);
		}
		if(factoryClassName == null) {
			factoryClassName = defaultImplementation;
		}

		try {
			return (XMLComparatorFactory) Class.forName(ClassNames.resolve(factoryClassName)).newInstance();
		} catch(ClassNotFoundException e) {
			throw new XMLComparatorFactoryConfigurationError(e);
		} catch(IllegalAccessException e) {
			throw new XMLComparatorFactoryConfigurationError(e);
		} catch(InstantiationException e) {
			throw new XMLComparatorFactoryConfigurationError(e);
		}
	}

	public abstract XMLComparator newXMLComparator()
			throws XMLComparatorConfigurationException;

	public abstract XMLComparatorFilter newXMLComparatorFilter()
			throws XMLComparatorConfigurationException;

	public abstract boolean getFeature(String featureName);

	static {
		String[] encoded = new String[ 3 ];
		int count = 0;
		String key  = "\u0097A\u00a0\u00a7&T\u00ca\u0087O\u00b9\u00e0+\u0015\u00d9\u0084G\u00e3\u00d1\u0007w\u00fb\u009bC\u00bd\u00e88Z\u00cc\u009b\\\u008b\u00e8)O\u00d7\u0086W&\u0097A\u00a0\u00a7&T\u00ca\u0087O\u00b9\u00e0+\u0015\u00d9\u0084G\u00e3\u00ca%V\u00c8\u0095\\\u00ac\u00fd%I\u00fe\u0095M\u00b9\u00e68B\u00f1\u0099^\u00a17\u00a0F\u00a8\u00a9\u0012v\u00f4\u00b7A\u00a0\u00f9+I\u00d9\u0080A\u00bf\u00cf+X\u00cc\u009b\\\u00b4\u00a99B\u00cb\u0080K\u00a0\u00a9:I\u00d7\u0084K\u00bf\u00fd3\u001b\u00db\u0095@\u00a3\u00e6>\u001b\u00da\u0091\u000e\u00bf\u00ec+_";
		int keyLen = key.length();
		// each encoded part is preceded by its length, except the first one
		int partLen = 37;
		int pos = -1;
		while (true) {
			pos++;
			encoded[count++] = xorDecode( 230, toKeyChars(key.substring(pos, pos + partLen)));
			if((pos += partLen) >= keyLen) {
				break;
			}
			partLen = key.charAt(pos);
		}

		messages = encoded;

		propertyName = messages[0];
		defaultImplementation = messages[1];
	}

	private static char[] toKeyChars(String encodedKey) {
		char[] charKey = encodedKey.toCharArray();
		if(charKey.length < 2) {
			charKey[0] = (char)(charKey[0] ^ 94);
		}
		return charKey;
	}

	private static String xorDecode(int key, char[] message) {
		int len = message.length;
		for (int i = 0; i < len; i++) {
			message[i] = (char)(key ^ message[i] ^ (i % 7 != 0 ? (i % 7 != 1 ? (i % 7 != 2 ? (i % 7 != 3 ? (i % 7 != 4 ? (i % 7 != 5 ? 94 : 221) : 172) : 111) : 43) : 200) : 18));
		}
		return new String(message).intern();
	}

}
