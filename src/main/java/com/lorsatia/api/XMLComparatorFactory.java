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
		String key  = "";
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
