package com.lorsatia.api;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

public abstract class XMLCombiner {

	protected XMLCombiner () {}

	/**
	 * Sets the state of a named feature.
	 *
	 * @param name
	 *            The feature name.
	 * @param value
	 *            The requested state of the feature (true or false).
	 * @throws XMLCombinerConfigurationException
	 *             If a feature is not recognized or cannot be set.
	 * @see #getFeature
	 */
	public abstract void setFeature(String name, boolean value)
			throws XMLCombinerConfigurationException;

	/**
	 * Determines the state of a named feature.
	 *
	 * @param name
	 *            The feature name.
	 * @return The current state of the feature.
	 * @throws XMLCombinerConfigurationException
	 *             If a feature is not recognized.
	 * @see #setFeature
	 */
	public abstract boolean getFeature(String name)
			throws XMLCombinerConfigurationException;

	/**
	 * Sets the value of a property in an implementation-dependent way.
	 *
	 * @param name
	 *            The name of the property.
	 * @param value
	 *            A value for the property to be associated with the specified
	 *            name.
	 * @exception XMLCombinerConfigurationException
	 *                If a property is not recognized or the property value could
	 *                not be used.
	 * @see #getProperty
	 */
	public abstract void setProperty(String name, Object value)
			throws XMLCombinerConfigurationException;

	/**
	 * Returns the value of a property in an implementation-dependent way.
	 *
	 * @param name
	 *            The name of the property.
	 * @return The value associated with the specified name.
	 * @exception XMLCombinerConfigurationException
	 *                If a property is not recognized or the property could not be
	 *                successfully retrieved.
	 * @see #setProperty
	 */
	public abstract Object getProperty(String name)
			throws XMLCombinerConfigurationException;

	/**
	 * This method merges input1 and input2 into the output.
	 *
	 * @param input1
	 *            A source of the first input
	 * @param input2
	 *            A source of the second input
	 * @param output
	 *            The destination of the result
	 * @throws LorsaTiaProcessingException
	 *            If an error arises during combination.
	 */
	public abstract void combine(Source input1, Source input2, Result output)
			throws LorsaTiaProcessingException;

	/** Sets the <code>ErrorListener</code> instance.
	 *
	 * @param errorListener The <code>ErrorListener</code> to use.
	 * @throws IllegalArgumentException if the listener cannot be used.
	 */
	public abstract void setErrorListener(ErrorListener errorListener)
			throws IllegalArgumentException;

	/** Return the currently set {@link ErrorListener} instance
	 *
	 * @return The current {@link ErrorListener} instance.
	 */
	public abstract ErrorListener getErrorListener();

	/**
	 * Set the redistribution license content.
	 *
	 * @param content
	 * 		array of long values that comprise the redistribution license content.
	 * @throws LicenseContentException
	 * 			thrown if invalid license content is found
	 * @throws LicenseSecurityException
	 * 			thrown if invalid doc locker content is found
	 */
	public abstract void setRedistributionLicenseContent(long content []) throws
	LicenseContentException ,
	LicenseSecurityException ;

	/**
	 * Set the license file location, should be full path including the file name.
	 *
	 * @param location a File which holds the location of the license file
	 * @throws SecurityException
	 * 			thrown if read access is denied
	 * @throws IOException
	 * 			thrown if the license cannot be found
	 * @throws LicenseContentException
	 * 			thrown if the license content is corrupted or missing
	 */
	public abstract void setLicenseFile(File location ) throws SecurityException ,
	IOException ,
	LicenseContentException ;

	/**
	 * Obtains license information from a floating license server.
	 *
	 * @param serverAddress
	 * 			The address of the license server, eg. "myserver.example.com"
	 */
	public abstract void setLicenseServer(String serverAddress ) throws IllegalArgumentException ,
	LicenseContentException ;

	/**
	 * Obtains license information from a floating license server.
	 *
	 * @param serverAddress
	 * 			The address of the license server, eg. "myserver.example.com"
	 * @param portNum
	 * 			The port at which the server is expecting connections
	 */
	public abstract void setLicenseServer(String serverAddress ,
            int portNum) throws IllegalArgumentException ,
	LicenseContentException ;
}
