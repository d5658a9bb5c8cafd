package com.lorsatia.api;

/**
 * An {@link XMLCombinerFactory} instance is obtainable only through an explicit
 * call to the static newInstance method.
 */
public abstract class XMLCombinerFactory {

	private static final String propertyName;
	private static final String defaultImplementation;
	private static final String[] messages;

	protected XMLCombinerFactory() { }

	/**
	 * Obtains a new instance of an <code>XMLCombinerFactory</code>.
	 *
	 * <p>
	 * The implementation class is named by a system property; if that property
	 * is not set, a default implementation is used.
	 * </p>
	 *
	 * @return A new <code>XMLCombinerFactory</code> instance.
	 *
	 * @throws XMLCombinerFactoryConfigurationError
	 *            If there is an error locating or initialising a
	 *            <code>XMLCombinerFactory</code> provider implementation.
	 */
	public static XMLCombinerFactory newInstance() throws
			XMLCombinerFactoryConfigurationError {
		String className;

		try {
			className = System.getProperty(propertyName);
		} catch(SecurityException e) {
			throw new XMLCombinerFactoryConfigurationError(messages[2], e);
		}
		if(className == null) {
			className = defaultImplementation;
		}

		if( "".equals(className) ) {
			throw new XMLCombinerFactoryConfigurationError(messages[3]);
		}
		try {
			return (XMLCombinerFactory) Class.forName(ClassNames.resolve(className)).newInstance();
		} catch(ClassNotFoundException e) {
			throw new XMLCombinerFactoryConfigurationError(e);
		} catch(IllegalAccessException e) {
			throw new XMLCombinerFactoryConfigurationError(e);
		} catch(InstantiationException e) {
			throw new XMLCombinerFactoryConfigurationError(e);
		}
	}

	/**
	 * Creates a new Combiner instance.
	 *
	 * @return a new Combiner.
	 * @throws XMLCombinerConfigurationException
	 *             If the implementation class is not available or cannot be
	 *             instantiated.
	 *
	 */
	public abstract XMLCombiner newXMLCombiner()
			throws XMLCombinerConfigurationException;

	/**
	 * Returns the state of a named factory feature.
	 *
	 * @param featureName
	 *            The name of the feature.
	 * @return The current state of the feature.
	 */
	public abstract boolean getFeature(String featureName);

	static {
		String[] encoded = new String[ 4 ];
		int count = 0;
		String key  = "'i\u000e\u00a6\u0095M\u00ee7g\u0017\u00e1\u0098\u000c\u00fd4oM\u00cb\u0096O\u00fe-h\u0006\u00fa\u00bfC\u00ff0i\u0011\u00f1\u00b0O\u00ec(#'i\u000e\u00a6\u0095M\u00ee7g\u0017\u00e1\u0098\u000c\u00fd4oM\u00d0\u00b4n\u00df+k\u0001\u00e1\u0097G\u00ee\u0002g\u0000\u00fc\u0096P\u00e5";
		int keyLen = key.length();
		// each encoded part is preceded by its length, except the first one
		int partLen = 36;
		int pos = -1;
		while (true) {
			pos++;
			encoded[count++] = xorDecode( 58, toKeyChars(key.substring(pos, pos + partLen)));
			if((pos += partLen) >= keyLen) {
				break;
			}
			partLen = key.charAt(pos);
		}

		// the remaining parts are decoded from a second block with another key
		key  = "b\u001ct\u00da\u00f8)\u009dB\u0011|\u00da\u00fb\"\u0081F\u0011c\u008e\u00f2p\u0080W\u0019x\u0094\u00ecp\u009a^\u00111\u00a2\u00c6\u001c\u00adY\u0019s\u0093\u00e55\u009cp\u0015r\u008e\u00e4\"\u0097\u0016\u0017p\u0094\u00e5?\u009a\u0016\u0016t\u00da\u00f95\u008fR*b\u001ct\u00da\u00d3\u001d\u00a2u\u001b|\u0098\u00e2>\u008bD2p\u0099\u00ff?\u009cOTr\u0096\u00ea#\u009d\u0016\u001ap\u0097\u00eep\u0087ETt\u0097\u00fb$\u0097";
		keyLen = key.length();
		partLen = 64;
		pos = -1;
		while (true) {
			pos++;
			encoded[count++] = xorDecode( 72, toKeyChars(key.substring(pos, pos + partLen)));
			if((pos += partLen) >= keyLen) {
				break;
			}
			partLen = key.charAt(pos);
		}

		messages = encoded;

		propertyName = messages[1];
		defaultImplementation = messages[0];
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
			message[i] = (char)(key ^ message[i] ^ (i % 7 != 0 ? (i % 7 != 1 ? (i % 7 != 2 ? (i % 7 != 3 ? (i % 7 != 4 ? (i % 7 != 5 ? 166 : 24) : 195) : 178) : 89) : 60) : 126));
		}
		return new String(message).intern();
	}

}
