package com.lorsatia.cores9api.internals;

import com.lorsatia.core.FeatureNotRecognizedException;
import com.lorsatia.core.FeatureSettingNotSupportedException;
import com.lorsatia.core.PipelinedComparatorError;
import com.lorsatia.core.PropertyNotRecognizedException;
import com.lorsatia.core.PropertySettingNotSupportedException;
import com.lorsatia.cores9api.ComparisonException;
import com.lorsatia.cores9api.FilterProcessingException;
import com.lorsatia.cores9api.FilterStepHelper;
import com.lorsatia.cores9api.LicenseException;
import com.lorsatia.cores9api.PipelineLoadingException;
import com.lorsatia.cores9api.PipelineSerializationException;
import com.lorsatia.cores9api.config.LexicalPreservationConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmNode;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This interface defines methods that are common to all the pipelined comparator classes, independent of whether comparison results should be represented using attribute-based markup or element-based markup.
 */
public interface CommonComparator {
  
  /**
   * Creates a new FilterStepHelper.
   * @return the new FilterStepHelper
   */
  FilterStepHelper newFilterStepHelper();
  
  /**
   * Used to support the redistribution of the library and provide the necessary redistribution license.
   * @param redistLicenseContent array of signed long values containing redistribution license content
   * @throws LicenseException if there is an issue associated with redistribution.
   */
  void setRedistributionLicenseContent(long[] redistLicenseContent) throws LicenseException;

  /**
   * Allows the setting of a custom URIResolver 
   * @param uriResolver the URIResolver to be set
   * @param replaceExisting flag indicating whether the custom resolver will replace or be chained to the default system resolver.
   */
  void setURIResolver(URIResolver uriResolver, boolean replaceExisting);
  
  /**
   * Allows the setting of a custom URIResolver.
   * @param uriResolver the URIResolver to be set
   */
  void setURIResolver(URIResolver uriResolver);

  /**
   * Returns the currently configured URIResolver
   * @return The current URIResolver in this configuration
   */
  URIResolver getURIResolver();

  /**
   * Allows the setting of a custom EntityResolver.
   * @param entityResolver the EntityResolver to be set
   * @param replaceExisting flag indicating whether the custom resolver will replace or be chained to the default system resolver.
   */
  public void setEntityResolver(EntityResolver entityResolver, boolean replaceExisting);
  
  /**
   * Allows the setting of a custom EntityResolver.
   * @param entityResolver the EntityResolver to be set
   */
  public void setEntityResolver(EntityResolver entityResolver);
  
  /**
   * Returns the currently configured EntityResolver.
   * @return EntityResolver the current EntityResolver.
   */
  public EntityResolver getEntityResolver();
  
  /**
   * Saxon specific setting of additional configuration options dependant on Saxon.
   * Configuration options are expressed in string form.
   * @param option the option name.
   * @param value the new option value.
   * @throws IllegalArgumentException if the option or value is not accepted.
   */
  void setTransformerConfigurationOption(String option, Object value) throws IllegalArgumentException;

  /**
   * Saxon specific querying of additional configuration options dependant on Saxon.
   * Configuration options are expressed in string form.
   * @param option the option name.
   * @return the value of the option of the specified type.
   * @throws IllegalArgumentException if the option is not accepted.
   */
  public Object getTransformerConfigurationOption(String option) throws IllegalArgumentException;

  /**
   * Configure the SAX parser used internally as part of the comparison, and especially 
   * the setup of the required parsing pipeline.
   * @param featurePath Feature path string
   * @param state Desired feature state
   * @throws FeatureSettingNotSupportedException  if the desired feature state can't be set.
   * @throws FeatureNotRecognizedException if the feature is not recognized.
   * @throws IllegalArgumentException if the parameters have wrong types or values
   */
  public void setParserFeature(String featurePath, boolean state) throws FeatureSettingNotSupportedException,
  FeatureNotRecognizedException, IllegalArgumentException;
  
  /**
   * Get a configured state of a specified parser's feature.
   * @param featurePath Feature path string
   * @return the value of the chosen feature.
   * @throws FeatureNotRecognizedException  if the feature is not currently recognized.
   * @throws IllegalArgumentException  if the parameters have wrong types or values
   */
  public boolean getParserFeature(String featurePath) throws FeatureNotRecognizedException, IllegalArgumentException;
  
  /**
   * Configure a SAX parser property used internally as part of the comparison, and especially 
   * the setup of the required parsing pipeline.
   * @param propertyPath Property path string
   * @param value value to be assigned to the property
   * @throws PropertyNotRecognizedException  if the property is not recognized.
   * @throws PropertySettingNotSupportedException  if the desired property state can't be set.
   * @throws IllegalArgumentException  if the parameters have wrong types or values
   */
  public void setParserProperty(String propertyPath, Object value) throws
  PropertyNotRecognizedException, PropertySettingNotSupportedException, IllegalArgumentException;
  
  /**
   * Get a configured state of a specified parser's property.
   * @param propertyPath Property path string
   * @return the value of the chosen property.
   * @throws PropertyNotRecognizedException  if the property is not currently recognized.
   * @throws IllegalArgumentException  if the parameters have wrong types or values
   */
  public Object getParserProperty(String propertyPath) throws PropertyNotRecognizedException, IllegalArgumentException;
  
  /**
   * Set output serialization Property. Please see methods setOutputProperty and getOutputProperty of s9api Serializer class for details. 
   * 
   * @param property the serialisation property to change.
   * @param value the string value to use
   * @throws IllegalArgumentException if this is a possibly disallowed property or value.
   */
  public void setOutputProperty(Serializer.Property property, String value)
  throws IllegalArgumentException;

  /**
   * Get output serialization Property. Please see methods setOutputProperty and getOutputProperty of s9api Serializer for details.
   *
   * @param property the serialization property value to get. 
   * @return the output property.
   */
  public String getOutputProperty(Serializer.Property property);

  /**
   * Configure lexical preservation of the input documents.
   * @param lexicalPreservationConfig for configuring lexical preservation.
   */
  public void setLexicalPreservationConfig(LexicalPreservationConfig lexicalPreservationConfig);
  
  /**
   * Get the lexical preservation configuration.
   * @return lexical preservation configuration
   */
  public LexicalPreservationConfig getLexicalPreservationConfig();

  /**
   * How many stages are used by the pipeline to complete its execution.
   * @return the number of progress stages
   */
  public int getNumberOfProgressStages();
  
  /**
   * Enable or Disable the creation of Debug files.
   * @param debugFiles enable or disable debug file generation
   */
  public void setDebugFiles(boolean debugFiles);

  /**
   * Provide a prefix to be used for input, output and debug files generated by the comparator.
   * @param debugFilesPrefix a String to prepend to created debug files
   */
  public void setDebugFilesPrefix(String debugFilesPrefix);
  
  /**
   * Compare two XML files of type Document directly using an instance of File
   * @param file1 The first input file to compare.
   * @param file2 The second input file to compare.
   * @param output The output file target for the comparison result.
   * @throws ComparisonException if a problem relating to the comparison has occurred
   * @throws FilterProcessingException if an error has occurred processing the filter pipeline.
   * @throws FileNotFoundException if a provided file was not found.
   * @throws IOException  if an Input/Output error has arisen.
   * @throws PipelineLoadingException if an error has occurred during pipeline loading or initial setup.
   * @throws PipelineSerializationException if an error occurs when outputting the resulting markup from comparison phase.
   * @throws LicenseException if a license issue has occurred.
   */
  public void compare(File file1, File file2, File output)
    throws ComparisonException, FilterProcessingException, FileNotFoundException, 
    IOException, PipelineLoadingException, PipelineSerializationException, LicenseException, PipelinedComparatorError;
  
  /**
   * Compare two XML <code>Reader</code> instances of type Document
   * @param reader1 The first input Reader to compare.
   * @param systemId1 System Id of the first Reader's source
   * @param reader2 The second input Reader to compare.
   * @param systemId2 System Id of the second Reader's source
   * @param writer The output Writer for the comparison result.
   * @throws ComparisonException if a problem relating to the comparison has occurred
   * @throws PipelineLoadingException if an error has occurred during pipeline loading or initial setup.
   * @throws PipelineSerializationException if an error occurs when outputting the resulting markup from comparison phase.
   * @throws FilterProcessingException if an error has occurred processing the filter pipeline.
   * @throws LicenseException if a license issue has occurred.
   */
  public void compare(Reader reader1, String systemId1, Reader reader2, String systemId2, Writer writer)
    throws ComparisonException, FilterProcessingException, PipelineLoadingException, PipelineSerializationException, LicenseException, PipelinedComparatorError;
  
  /**
   * Compare two XML <code>InputStream</code> instances of type Document
   * @param inputStream1 The first input InputStream to compare.
   * @param systemId1 System Id of the first input stream's source
   * @param inputStream2 The second input InputStream to compare.
   * @param systemId2 System Id of the second input stream's source
   * @param outputStream The output OutputStream for the comparison result.
   * @throws ComparisonException if a problem relating to the comparison has occurred
   * @throws PipelineLoadingException if an error has occurred during pipeline loading or initial setup.
   * @throws PipelineSerializationException if an error occurs when outputting the resulting markup from comparison phase.
   * @throws FilterProcessingException if an error has occurred processing the filter pipeline.
   * @throws LicenseException if a license issue has occurred.
   */
  public void compare(InputStream inputStream1, String systemId1, InputStream inputStream2, String systemId2, OutputStream outputStream)
    throws ComparisonException, PipelineLoadingException, FilterProcessingException, PipelineSerializationException, LicenseException, PipelinedComparatorError;
  
  
  /**
   * Compare the text of two String instances as if they adhere to the XML Document grammar
   * @param string1Data input String data representing an xml Document to compare
   * @param systemId1 System Id of the first String's source
   * @param string2Data input String data representing an xml Document to compare
   * @param systemId2 System Id of the second String's source
   * @param stringBuilderOutput The output StringBuilder for the comparison result.
   * @throws ComparisonException if a problem relating to the comparison has occurred
   * @throws PipelineLoadingException  if an error has occurred during pipeline loading or initial setup.
   * @throws FilterProcessingException if an error has occurred processing the filter pipeline.
   * @throws PipelineSerializationException if an error occurs when outputting the resulting markup from comparison phase.
   * @throws LicenseException if a license issue has occurred.
   */
  public void compare(String string1Data, String systemId1, String string2Data, String systemId2, StringBuilder stringBuilderOutput)
    throws ComparisonException, PipelineLoadingException, FilterProcessingException, PipelineSerializationException, LicenseException, PipelinedComparatorError; 
  
  /**
   * Compare the XML found at two URL instances.
   * @param url1 The first input URL to compare.
   * @param url2 The second input URL to compare.
   * @param output The output file target for the comparison result.
   * @throws ComparisonException if a problem relating to the comparison has occurred
   * @throws PipelineLoadingException if an error has occurred during pipeline loading or initial setup.
   * @throws FilterProcessingException if an error has occurred processing the filter pipeline.
   * @throws PipelineSerializationException if an error occurs when outputting the resulting markup from comparison phase.
   * @throws FileNotFoundException if the output file could not be found.
   * @throws LicenseException if a license issue has occurred.
   */
  public void compare(URL url1, URL url2, File output) 
    throws ComparisonException, PipelineLoadingException, FilterProcessingException, PipelineSerializationException, FileNotFoundException, LicenseException, PipelinedComparatorError; 
  
  /**
   * Compare the XML found at two URL instances.
   * @param url1 The first input URL to compare.
   * @param url2 The second input URL to compare.
   * @param os The output OutputStream for the comparison result.
   * @throws ComparisonException if a problem relating to the comparison has occurred
   * @throws PipelineLoadingException if an error has occurred during pipeline loading or initial setup.
   * @throws FilterProcessingException if an error has occurred processing the filter pipeline.
   * @throws PipelineSerializationException if an error occurs when outputting the resulting markup from comparison phase.
   * @throws LicenseException if a license issue has occurred.
   */
  public void compare(URL url1, URL url2, OutputStream os) 
    throws ComparisonException, PipelineLoadingException, FilterProcessingException, PipelineSerializationException, LicenseException, PipelinedComparatorError; 
  
  /**
   * Compare the XML found at two InputSource instances.
   * @param inputSource1 The first input InputSource to compare.
   * @param inputSource2 The second input InputSource to compare.
   * @param streamResult The output StreamResult for the comparison result.
   * @throws ComparisonException if a problem relating to the comparison has occurred
   * @throws PipelineLoadingException if an error has occurred during pipeline loading or initial setup.
   * @throws FilterProcessingException if an error has occurred processing the filter pipeline.
   * @throws PipelineSerializationException if an error occurs when outputting the resulting markup from comparison phase.
   * @throws LicenseException if a license issue has occurred.
   */
  public void compare(InputSource inputSource1, InputSource inputSource2, StreamResult streamResult) 
    throws ComparisonException, PipelineLoadingException, FilterProcessingException, PipelineSerializationException, LicenseException, PipelinedComparatorError; 
  
  /**
   * Compare two XML s9api XdmNode instances of type Document.
   * @param documentXdmNode1 The first input X<sub>1</sub> Document XdmNode to compare.
   * @param documentXdmNode2 The second input X<sub>2</sub> Document XdmNode to compare.
   * @return A Saxon Document XdmNode containing the comparison result.
   * @throws ComparisonException if a problem relating to the comparison has occurred
   * @throws FilterProcessingException if an error has occurred processing the filter pipeline.
   * @throws LicenseException if a license issue has occurred.
   * @throws IllegalArgumentException if one of the two input XdmNode instances are not Document XdmNode instances. 
   */
  public XdmNode compare(XdmNode documentXdmNode1, XdmNode documentXdmNode2) 
    throws FilterProcessingException, ComparisonException, LicenseException, IllegalArgumentException, PipelinedComparatorError;
  
  /**
   * Set the location of the license file to be used.
   * @param fileLocation the location of the xml license file.
   * @throws SecurityException if setting this location is forbidden
   * @throws IOException if an Input/Output error has arisen.
   * @throws LicenseException if there is an issue associated with the license.
   */
  public void setLicenseFile(File fileLocation) throws SecurityException, IOException, LicenseException;
  
  /**
   * Set the address of the license server to be used.
   * @param hostname The host name of the license server.
   * @throws LicenseException if there is an issue associated with the license.
   */
  public void setLicenseServer(String hostname) throws LicenseException;
  
  /**
   * Set the address of the license server to be used.
   * @param hostname The host name of the license server.
   * @param port The port used by the license server.
   * @throws IllegalArgumentException if the provided arguments are invalid. 
   * @throws LicenseException if there is an issue associated with the license.
   */
  public void setLicenseServer(String hostname, int port) throws IllegalArgumentException, LicenseException;
}
