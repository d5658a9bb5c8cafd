package com.lorsatia.api;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

public abstract class XMLComparator {

	/**
	 * The default value of the full delta setting.
	 */
	public static final String CONFIG_FULL_DELTA_DEFAULT_VALUE = xorDecode( 106, toKeyChars("\u0004\u00d2\u00b7\u00bf\u00db") );

	/**
	 * The protected constructor. Obtain an instance of this class using the
	 * {@link com.lorsatia.api.XMLComparatorFactory} class.
	 */
	protected XMLComparator() {
	}

	/**
	 * Sets the state of a named feature.
	 *
	 * @param featureName
	 *            The feature name.
	 * @param value
	 *            The requested state of the feature (true or false).
	 * @throws XMLComparatorConfigurationException
	 *             If a feature is not recognized or cannot be set.
	 * @see #getFeature
	 */
	public abstract void setFeature(String featureName, boolean value)
			throws XMLComparatorConfigurationException;

	/**
	 * Determines the state of a named feature.
	 *
	 * @param featureName
	 *            The feature name.
	 * @return The current state of the feature.
	 * @throws XMLComparatorConfigurationException
	 *             If a feature is not recognized.
	 * @see #setFeature
	 */
	public abstract boolean getFeature(String featureName)
			throws XMLComparatorConfigurationException;

	/**
	 * Set the value of a property in an implementation-dependent way.
	 *
	 * @param name
	 *            The name of the property.
	 * @param value
	 *            A value for the property to be associated with the specified
	 *            name.
	 * @exception XMLComparatorConfigurationException
	 *                If a property is not recognized or the property value
	 *                could not be used.
	 * @see #getProperty
	 */
	public abstract void setProperty(String name, Object value)
			throws XMLComparatorConfigurationException;

	/**
	 * Returns the value of a property in an implementation-dependent way.
	 *
	 * @param name
	 *            The name of the property.
	 *
	 * @return The value associated with the specified name.
	 * @exception XMLComparatorConfigurationException
	 *                If a property is not recognized or the property could not
	 *                be successfully retrieved.
	 * @see #setProperty
	 */
	public abstract Object getProperty(String name)
			throws XMLComparatorConfigurationException;

	/**
	 * This method compares input1 and input2 and writes the detected differences
	 * to the output.
	 *
	 * @param input1
	 *            A source of the first input
	 * @param input2
	 *            A source of the second input
	 * @param output
	 *            The destination of the result
	 * @throws LorsaTiaProcessingException
	 *            If an error arises during comparison.
	 */
	public abstract void compare(Source input1, Source input2, Result output)
			throws LorsaTiaProcessingException;

	/**
	 * This method compares the inputs and returns true if the inputs are
	 * identical.
	 *
	 * @param input1 A source of the first input
	 * @param input2 A source of the second input
	 * @return True only if the sources are identical
	 * @throws LorsaTiaProcessingException
	 *            If an error arises during comparison.
	 */
	public abstract boolean isEqual(Source input1, Source input2)
			throws LorsaTiaProcessingException;

	/**
	 * Set the {@link ErrorListener} instance.
	 *
	 * @param errorListener
	 *            The {@link ErrorListener} to use.
	 * @throws IllegalArgumentException
	 *             if the listener cannot be used.
	 */
	public abstract void setErrorListener(ErrorListener errorListener)
			throws IllegalArgumentException;

	/**
	 * Return the currently set {@link ErrorListener} instance
	 *
	 * @return The current {@link ErrorListener} instance.
	 */
	public abstract ErrorListener getErrorListener();

	/**
	 * Set the redistribution license content.
	 *
	 * @param content
	 *            array of long values that comprise the redistribution license
	 *            content.
	 * @throws LicenseContentException
	 *             thrown if invalid license content is found.
	 * @throws LicenseSecurityException
	 *             thrown if invalid doc locker content is found.
	 */
	public abstract void setRedistributionLicenseContent(long content[])
			throws LicenseContentException, LicenseSecurityException;

	/**
	 * Set the license file location, should be full path including the file
	 * name.
	 *
	 * @param location
	 *            a File which holds the location of the license file
	 * @throws SecurityException
	 *             thrown if read access is denied.
	 * @throws IOException
	 *             thrown if the license cannot be found.
	 * @throws LicenseContentException
	 *             thrown if the license content is corrupted or missing.
	 */
	public abstract void setLicenseFile(File location)
			throws SecurityException, IOException, LicenseContentException;

	/**
	 * Obtains license information from a floating license server.
	 *
	 * @param serverAddress
	 *            The address of the license server, eg. "server.example.com"
	 * @throws LicenseContentException
	 *             thrown when the license server is unable to grant a license.
	 */
	public abstract void setLicenseServer(String serverAddress)
			throws LicenseContentException;

	/**
	 * Obtains license information from a floating license server.
	 *
	 * @param serverAddress
	 *            The address of the license server, eg. "server.example.com"
	 * @param portNum
	 *            The port at which the server is expecting connections.
	 * @throws LicenseContentException
	 *             thrown when the license server is unable to grant a license.
	 */
	public abstract void setLicenseServer(String serverAddress, int portNum)
			throws IllegalArgumentException, LicenseContentException;

	/**
	 * Sets the listener that receives heartbeat messages during comparison.
	 *
	 * @param heartbeatListener the listener to notify
	 */
	public abstract void setComparisonHeartbeatListener(ComparisonHeartbeatListener heartbeatListener);

	private static char[] toKeyChars(String encodedKey) {
		char[] charKey = encodedKey.toCharArray();
		if(charKey.length < 2) {
			charKey[0] = (char)(charKey[0] ^ 226);
		}
		return charKey;
	}

	private static String xorDecode(int key, char[] message) {
		int len = message.length;
		for (int i = 0; i < len; i++) {
			message[i] = (char)(key ^ message[i] ^ (i % 7 != 0 ? (i % 7 != 1 ? (i % 7 != 2 ? (i % 7 != 3 ? (i % 7 != 4 ? (i % 7 != 5 ? 226 : 93) : 212) : 166) : 177) : 217) : 8));
		}
		return new String(message).intern();
	}

}
