package com.lorsatia.cores9api;

import com.lorsatia.api.LorsaTiaError;
import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.core.DXPConfigurationError;
import com.lorsatia.core.FilterClassInstantiationException;
import com.lorsatia.core.FilterConfigurationException;
import com.lorsatia.core.FilterParameterizationException;
import com.lorsatia.core.NonUniqueParameterNameException;
import com.lorsatia.core.ParserInstantiationException;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.TransformerException;

import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.ItemType;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathExecutable;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmSequenceIterator;
import net.sf.saxon.s9api.XdmValue;

/**
 * Applies extension point filter configuration to a DocumentComparator.
 */
final class DCPExtensionPoints{

  // QName Constants
  // Element Names
  protected static final QName pipelineRootName;
  protected static final QName extensionPointElementName;
  protected static final QName configElementName;
  protected static final QName comparatorRootName;
  
  // Attribute Names
  protected static final QName typeAttributeName;
  protected static final QName classAttributeName;
  protected static final QName idAttributeName;
  protected static final QName parameterElementName;
  protected static final QName textAttributeName;
  protected static final QName selectAttributeName;
  protected static final QName valueAttributeName;
  protected static final QName defaultAttributeName;
  protected static final QName enabledAttributeName;
  protected static final QName parameterNameAttributeName;
  protected static final QName extensionPointAttributeName;

  // Masked string table, decoded once at class initialization
  private static final String[] STRINGS;

  static {
    final String[] table = new String[35];
    int count = 0;
    String encoded = "v\u0016\u00d2]\u00c0\u00b9V\u001b\u0009\u00c0B\u00dc\u00b2\u0011T\r\u0081V\u00d9\u00b6ESE\u0081\u0001\u00f6#^\u0007\u00d5K\u00c7\u00a4XT\u0011\u00f1A\u00c0\u00b9EHP\u008e\u0004\u00f2\u0097TC\u000b\u00c4@\u00da\u00be^U/\u00ceG\u00c7\u00a3l\u0004O\r\u00d4K\u000cW\u0016\u00d5K\u00db\u00b6]m\u001e\u00cd[\u00cc!u\u0010\u0081^\u00c8\u00a5PV\u001a\u00d5K\u00db\u00f7GZ\u0013\u00d4K\u00da\u00f7PI\u001a\u0081O\u00df\u00b6XW\u001e\u00c3B\u00cc\u0002R\u001b*o\u0017\u00c4\u000e\u00d9\u00b6CZ\u0012\u00c4Z\u00cc\u00a5\u0011M\u001e\u00cd[\u00cc\u00f7XH_\u00cfA\u00dd\u00f7PU_\u00c0Z\u00c6\u00baXX_\u00d7O\u00c5\u00a2T\u001co\u0017\u00c4\u000e\u00d9\u00b6CZ\u0012\u00c4Z\u00cc\u00a5\u0011M\u001e\u00cd[\u00cc\u00f7XH_\u00c4C\u00d9\u00a3H\u0009K\u001e\u00d3O\u00c4\u00b2E^\r$X\u0010\u00d4@\u00dd\u00ffAI\u001a\u00c2K\u00cd\u00be_\\R\u00d2G\u00cb\u00bbXU\u0018\u009b\u0014\u00cf\u00be]O\u001a\u00d3\u0007\u0089\u00fc\u0011\n\u0012_\u0010\u00c2[\u00c4\u00b2_O<\u00ceC\u00d9\u00b6CZ\u000b\u00ce\\\u000c_\u001a\u00c7O\u00dc\u00bbEm\u001e\u00cd[\u00cc\u0005X\u0013\u00c0]\u00da\u0006]\u0016\u00cdZ\u00cc\u00a5\u000e^\u0007\u00d5K\u00c7\u00a4XT\u0011\u00f1A\u00c0\u00b9E&x\u001e\u00cf@\u00c6\u00a3\u0011X\r\u00c4O\u00dd\u00b2\u0011O\u0017\u00c4\u000e\u00cf\u00be]O\u001a\u00d3\u000e\u00da\u00a3TK_\u00c9K\u00c5\u00a7TIE\u0081*o\u0017\u00c4\u000e\u00d9\u00b6CZ\u0012\u00c4Z\u00cc\u00a5\u0011M\u001e\u00cd[\u00cc\u00f7YZ\u000c\u0081C\u00c6\u00a5T\u001b\u000b\u00c9O\u00c7\u00f7^U\u001a\u0081G\u00dd\u00b2\\\u0007^\u0011\u00c0L\u00c5\u00b2U\u000bk\u001e\u00d3O\u00c4\u00b2E^\r\u0081\u0009\u0002\u0001_%x\u001e\u00cf@\u00c6\u00a3\u0011^\u0009\u00c0B\u00dc\u00b6E^_\u00d5F\u00cc\u00f7AZ\r\u00c0C\u00cc\u00a3TI_\u00d9^\u00c8\u00a3Y\u0001_\u0008\u001b\u001a\u00cdK\u00c4\u00b2_O\u0009\u0017_\u00c7G\u00c5\u00a3TI_$x\u001e\u00cf@\u00c6\u00a3\u0011X\u0010\u00cc^\u00c0\u00bbT\u001b\u000b\u00c9K\u0089\u00a7PI\u001e\u00ccK\u00dd\u00b2C\u001b\u0007\u00d1O\u00dd\u00bf\u000b\u001b";
    int encodedLength = "v\u0016\u00d2]\u00c0\u00b9V\u001b\u0009\u00c0B\u00dc\u00b2\u0011T\r\u0081V\u00d9\u00b6ESE\u0081\u0001\u00f6#^\u0007\u00d5K\u00c7\u00a4XT\u0011\u00f1A\u00c0\u00b9EHP\u008e\u0004\u00f2\u0097TC\u000b\u00c4@\u00da\u00be^U/\u00ceG\u00c7\u00a3l\u0004O\r\u00d4K\u000cW\u0016\u00d5K\u00db\u00b6]m\u001e\u00cd[\u00cc!u\u0010\u0081^\u00c8\u00a5PV\u001a\u00d5K\u00db\u00f7GZ\u0013\u00d4K\u00da\u00f7PI\u001a\u0081O\u00df\u00b6XW\u001e\u00c3B\u00cc\u0002R\u001b*o\u0017\u00c4\u000e\u00d9\u00b6CZ\u0012\u00c4Z\u00cc\u00a5\u0011M\u001e\u00cd[\u00cc\u00f7XH_\u00cfA\u00dd\u00f7PU_\u00c0Z\u00c6\u00baXX_\u00d7O\u00c5\u00a2T\u001co\u0017\u00c4\u000e\u00d9\u00b6CZ\u0012\u00c4Z\u00cc\u00a5\u0011M\u001e\u00cd[\u00cc\u00f7XH_\u00c4C\u00d9\u00a3H\u0009K\u001e\u00d3O\u00c4\u00b2E^\r$X\u0010\u00d4@\u00dd\u00ffAI\u001a\u00c2K\u00cd\u00be_\\R\u00d2G\u00cb\u00bbXU\u0018\u009b\u0014\u00cf\u00be]O\u001a\u00d3\u0007\u0089\u00fc\u0011\n\u0012_\u0010\u00c2[\u00c4\u00b2_O<\u00ceC\u00d9\u00b6CZ\u000b\u00ce\\\u000c_\u001a\u00c7O\u00dc\u00bbEm\u001e\u00cd[\u00cc\u0005X\u0013\u00c0]\u00da\u0006]\u0016\u00cdZ\u00cc\u00a5\u000e^\u0007\u00d5K\u00c7\u00a4XT\u0011\u00f1A\u00c0\u00b9E&x\u001e\u00cf@\u00c6\u00a3\u0011X\r\u00c4O\u00dd\u00b2\u0011O\u0017\u00c4\u000e\u00cf\u00be]O\u001a\u00d3\u000e\u00da\u00a3TK_\u00c9K\u00c5\u00a7TIE\u0081*o\u0017\u00c4\u000e\u00d9\u00b6CZ\u0012\u00c4Z\u00cc\u00a5\u0011M\u001e\u00cd[\u00cc\u00f7YZ\u000c\u0081C\u00c6\u00a5T\u001b\u000b\u00c9O\u00c7\u00f7^U\u001a\u0081G\u00dd\u00b2\\\u0007^\u0011\u00c0L\u00c5\u00b2U\u000bk\u001e\u00d3O\u00c4\u00b2E^\r\u0081\u0009\u0002\u0001_%x\u001e\u00cf@\u00c6\u00a3\u0011^\u0009\u00c0B\u00dc\u00b6E^_\u00d5F\u00cc\u00f7AZ\r\u00c0C\u00cc\u00a3TI_\u00d9^\u00c8\u00a3Y\u0001_\u0008\u001b\u001a\u00cdK\u00c4\u00b2_O\u0009\u0017_\u00c7G\u00c5\u00a3TI_$x\u001e\u00cf@\u00c6\u00a3\u0011X\u0010\u00cc^\u00c0\u00bbT\u001b\u000b\u00c9K\u0089\u00a7PI\u001e\u00ccK\u00dd\u00b2C\u001b\u0007\u00d1O\u00dd\u00bf\u000b\u001b".length();
    char partLength = '\u0018';
    int pos = -1;
    // entries are length-prefixed runs; the first block is unmasked with 208, the second with 104
    while( true ){
      pos++;
      table[count++] = unmask( 208, toChars( encoded.substring( pos, pos + partLength ) ) );
      pos += partLength;
      if( pos >= encodedLength ){
        break;
      }
      partLength = encoded.charAt( pos );
    }
    encoded = "\u00f0\u00a2m\u00e2x\u0001\u00ee\u00f0!\u00c0\u00a6w\u00f8~\u001b\u00a9\u00ee\u00a6r\u00f31\u001b\u00e1\u00e6\u00e7i\u00f7c\u000e\u00e4\u00e6\u00b3|\u00e41\u0019\u00e8\u00ef\u00b2|\u00ac1\u0012\u00e0\u00a8t\u00e6p\u001d\u00e8\u00f7\u00a8k\u00c6x\u001f\u00ec\u00ef\u00aew\u00f3\u0014\u00a3\u00a6m\u00b6t\u0017\u00fd\u00e6\u00a9j\u00ff~\u0001\u00a9\u00f3\u00a8p\u00f8eO\u0004\u00ed\u00a6t\u00f3\u000e\u00e6\u00bfm\u00f3\u007f\u001c\u00e0\u00ec\u00a9I\u00f9x\u0001\u00fd\u0003\u00a4\u00fd9\u0005\u00f5\u00a6u\u00e3t\u0004\u00f7\u00bei\u00f3\u0005\u00fb\u00b7x\u00e2y";
    encodedLength = "\u00f0\u00a2m\u00e2x\u0001\u00ee\u00f0!\u00c0\u00a6w\u00f8~\u001b\u00a9\u00ee\u00a6r\u00f31\u001b\u00e1\u00e6\u00e7i\u00f7c\u000e\u00e4\u00e6\u00b3|\u00e41\u0019\u00e8\u00ef\u00b2|\u00ac1\u0012\u00e0\u00a8t\u00e6p\u001d\u00e8\u00f7\u00a8k\u00c6x\u001f\u00ec\u00ef\u00aew\u00f3\u0014\u00a3\u00a6m\u00b6t\u0017\u00fd\u00e6\u00a9j\u00ff~\u0001\u00a9\u00f3\u00a8p\u00f8eO\u0004\u00ed\u00a6t\u00f3\u000e\u00e6\u00bfm\u00f3\u007f\u001c\u00e0\u00ec\u00a9I\u00f9x\u0001\u00fd\u0003\u00a4\u00fd9\u0005\u00f5\u00a6u\u00e3t\u0004\u00f7\u00bei\u00f3\u0005\u00fb\u00b7x\u00e2y".length();
    partLength = '\b';
    pos = -1;
    while( true ){
      pos++;
      table[count++] = unmask( 104, toChars( encoded.substring( pos, pos + partLength ) ) );
      pos += partLength;
      if( pos >= encodedLength ){
        break;
      }
      partLength = encoded.charAt( pos );
    }
    STRINGS = table;

    pipelineRootName = new QName( STRINGS[27] );
    extensionPointElementName = new QName( STRINGS[15] );
    configElementName = new QName( STRINGS[25] );
    comparatorRootName = new QName( STRINGS[11] );
    typeAttributeName = new QName( "", STRINGS[33] );
    classAttributeName = new QName( "", STRINGS[13] );
    idAttributeName = new QName( "", STRINGS[6] );
    parameterElementName = new QName( "", STRINGS[9] );
    textAttributeName = new QName( "", STRINGS[4] );
    selectAttributeName = new QName( "", STRINGS[34] );
    valueAttributeName = new QName( "", STRINGS[32] );
    defaultAttributeName = new QName( "", STRINGS[12] );
    enabledAttributeName = new QName( STRINGS[18] );
    parameterNameAttributeName = new QName( STRINGS[29] );
    extensionPointAttributeName = new QName( "", STRINGS[30] );
  }

  /**
   * Parse filter definitions for extension points and apply them.
   * @param source the delta pipeline configuration
   * @param comparator the comparator whose extension points are configured
   * @param pipelineConfigNode the pipeline configuration element
   * @param settings the applicable settings elements
   * @param applyBeforeSerializer if true, creates new filter chains from the filter definitions and sets
   * them on the comparator; otherwise parameterizes the steps of the comparator's existing filter chains
   * @throws FilterConfigurationException if there is an error instantiating the Java filter class
   * or parameterizing the filter class
   * @throws FilterParameterizationException if a parameter value cannot be set on a filter
   */
  void applyExtensionPoints( final DCPConfiguration source, final DocumentComparator comparator,
      final XdmNode pipelineConfigNode, final DCPConfiguration.ParameterSet settings,
      final boolean applyBeforeSerializer )
      throws FilterConfigurationException, FilterParameterizationException, NonUniqueParameterNameException {

    final Iterator<?> extensionPointElemIter =
      DPFileLoader.iterateXPath( pipelineConfigNode, STRINGS[2] );

    // Used for evaluating parameters and overrides
    final Map<String, Boolean> paramBooleanMap = settings.getBooleanParameters();
    final Map<String, Boolean> overBooleanMap = settings.getBooleanOverrides();
    final Map<String, String> paramStringMap = settings.getStringParameters();
    final Map<String, ?> overStringMap = settings.getStringOverrides();

    FilterStepHelper filterFactory = null;
    try{
      filterFactory = comparator.getFilterStepHelper();
    }catch( ParserInstantiationException e1 ){
      // wrap exception to make it a DXP exception
      throw new LorsaTiaError( STRINGS[16] + e1.getMessage() );
    }
    
    while( extensionPointElemIter.hasNext() ){

      final XdmNode extensionPointElem = ( XdmNode ) extensionPointElemIter.next();
      final Iterator<?> filterDefElemIter =
        DPFileLoader.iterateXPath( extensionPointElem, STRINGS[14] );
      final XdmNode ExtensionPointIdNode = DPFileLoader.getAttributeNode( extensionPointElem, extensionPointAttributeName );
      final String idStr = ExtensionPointIdNode.getStringValue();
      final String[] idStrArray = idStr.split(" ");

      final String namespaceForFilterName = idStr.replace(' ', '.');  // Qname compatible filter names
      FilterChain extensionPointFilterChain = null;
      if( applyBeforeSerializer ){
        extensionPointFilterChain = filterFactory.newFilterChain();
      }else{
        // use the filter chain already set on the comparator
        extensionPointFilterChain = comparator.getExtensionPointChain(
            DocumentComparator.ExtensionPoint.valueOf( idStrArray[0] ) );
      }

      // iterate through filter definitions within extension point
      int extendedPointSeq = 0;
      while( filterDefElemIter.hasNext() ){
        final XdmNode filterDefElem = ( XdmNode ) filterDefElemIter.next();
        final String seqSuffix = getSequenceSuffix( ExtensionPointIdNode, filterDefElem );
        final FilterStep currentFilterStep;
        if( applyBeforeSerializer ){
          // instantiate the filter from the filter definition
          currentFilterStep = createStep( source, filterFactory, ExtensionPointIdNode, filterDefElem,
              seqSuffix, namespaceForFilterName, null );
        }else{
          // get the filters from the filter chain to apply parameter & override values
          currentFilterStep = extensionPointFilterChain.getStep( extendedPointSeq );
        }
        final boolean isXMLFilter = currentFilterStep instanceof XMLFilterImplStep;

        // check for and create parameter value map for filter instance
        final Map<String, Object> pNodeParVal = new HashMap<String, Object>();  // parameter:value
        final Map<String, Object> pNodeOverVal = new HashMap<String, Object>(); // override:value
        // Get values from ParameterSet maps to use as parameters for XPath
        AbstractDPConfigurationS9.fillParameterMaps( paramBooleanMap, overBooleanMap, paramStringMap,
            overStringMap, pNodeParVal, pNodeOverVal );
        // iterate through parameters
        try {
          setStepParameters( filterDefElem, currentFilterStep, isXMLFilter, pNodeParVal, pNodeOverVal );
        } catch (final FilterParameterizationException e1) {
          throw(new FilterParameterizationException( e1.getMessage() +
              " " + seqSuffix, e1.getCause(), e1.getParameterName() ));
        }
        currentFilterStep.setEnabled( isEnabled( filterDefElem ) );
        // add the parameterised filter to the chain now
        if( applyBeforeSerializer ){
          addStepToChain( ExtensionPointIdNode, extensionPointFilterChain, filterDefElem, currentFilterStep );
        }
        extendedPointSeq += 1;
      }
      if( applyBeforeSerializer ){
        // put the filter chain for this extension point onto the comparator
        for( final String extensionPointId : idStrArray ){
          comparator.setExtensionPoint( DocumentComparator.ExtensionPoint.valueOf( extensionPointId ),
              extensionPointFilterChain );
        }
      }
    }
  }

  /**
   * Set parameter values on filter instance taking into account the settings overrides.
   * @param filterDefinition filter definition element
   * @param filterStep filter parameters to be set
   * @param isXmlFilter if parameter values are passed as strings
   * @param pNodeParVal filter's parameter node:value mappings
   * @param pNodeOverVal filter's override node:value mappings
   * @throws FilterParameterizationException if there is an error when setting parameter values
   */
  private static void setStepParameters( final XdmNode filterDefinition, final FilterStep filterStep,
      final boolean isXmlFilter, final Map<String, Object> pNodeParVal,
      final Map<String, Object> pNodeOverVal ) throws FilterParameterizationException {

    XdmSequenceIterator parameterElemIter = filterDefinition.axisIterator( Axis.CHILD, parameterElementName );

    while( parameterElemIter.hasNext() ){
      final XdmNode parameterElement = ( XdmNode ) parameterElemIter.next();
      final String parameterName = parameterElement.getAttributeValue( parameterNameAttributeName );
      final Object parameterValue = getParameterValue( isXmlFilter, pNodeParVal, pNodeOverVal, parameterElement, parameterName );

      try{
        filterStep.setParameterValue( parameterName, parameterValue );

      }catch( final FilterParameterizationException e ){

        // if expecting this to be Boolean just in case parameterValue came back as string
        final Class<? extends Object> parameterValueClass = filterStep.getParameterType( parameterName );
        if( (e.getCause() instanceof IllegalArgumentException) &&
            ((parameterValueClass == Boolean.class ) ||
            (parameterValueClass == Boolean.TYPE ) ) ){
          filterStep.setParameterValue( parameterName,
              Boolean.parseBoolean( ( String ) parameterValue ) );
        } else{
          throw( e );
        }
      }
    }
  }

  /**
   * Add the current initialised filter step to a filter chain for later running
   * @param extensionPointNode extension point configuration element
   * @param extensionPointFilterChain filter chain to that is being used by a extension point
   * @param filterElem filter configuration element
   * @param filterStep filter instance for an extension point
   * @throws FilterConfigurationException if duplicate step names are encountered 
   */
  private static void addStepToChain( final XdmNode extensionPointNode,
      final FilterChain extensionPointFilterChain, final XdmNode filterElem,
      final FilterStep filterStep ) throws FilterConfigurationException{
    
    try{
      extensionPointFilterChain.addStep( filterStep );
    }catch( final DuplicateStepNameException sne ){
      throwConfigurationException( extensionPointNode, filterElem, sne );
    }catch( final IllegalArgumentException iae ){
      throwConfigurationError( extensionPointNode, filterElem, iae );
    }catch( final IllegalStateException ise ){
      throwConfigurationError( extensionPointNode, filterElem, ise );
    }
  }

  /**
   * Create filter for this step
   * @param filterLibrary Filter Library
   * @param filterFactory helper used to create filter steps
   * @param extensionPointNode extension point configuration node
   * @param filterElem filter configuration element
   * @param seqSuffix used to identify a particular filter in a pipeline
   * @param namespaceForFilterName prefix for the filter name
   * @param pipelinedExtensionPointStep step returned if no step is created
   * @return FilterStep instance
   * @throws FilterConfigurationException if the filter cannot be created
   */
  private FilterStep createStep(
      final DCPConfiguration filterLibrary, final FilterStepHelper filterFactory,
      final XdmNode extensionPointNode, final XdmNode filterElem, final String seqSuffix,
      final String namespaceForFilterName, final FilterStep pipelinedExtensionPointStep)
      throws FilterConfigurationException {
    FilterStep filterStep = pipelinedExtensionPointStep;
    try{
      filterStep = filterLibrary.createFilterStep( filterElem, DPFileLoader.getProcessor( extensionPointNode ),
          namespaceForFilterName, filterFactory );
    }catch( final FilterConfigurationException e ){
      rethrowWithSuffix( seqSuffix, e );
    }catch( final ParserInstantiationException e ){
      throwConfigurationException( extensionPointNode, filterElem, e );
    }catch( final FilterParameterizationException e ){
      throwConfigurationException( extensionPointNode, filterElem, e );
    }catch( final FilterClassInstantiationException e ){
      throwConfigurationException( extensionPointNode, filterElem, e );
    }catch( final ClassNotFoundException e ){
      throwConfigurationException( extensionPointNode, filterElem, e );
    }catch( final MalformedURLException e ){
      throwConfigurationException( extensionPointNode, filterElem, e );
    }
    return filterStep;
  }
  /**
   * Catch exceptions thrown while retrieving configuration file and throw
   * FilterConfigurationException with a more meaningful message.
   * @param seqSuffix used to identify a particular filter in a pipeline
   * @param e the exception being caught
   * @throws FilterConfigurationException the modified exception to be thrown
   */
  private static void rethrowWithSuffix( final String seqSuffix, final FilterConfigurationException e )
      throws FilterConfigurationException {
    String message = e.getMessage();
    final Throwable eCause = e.getCause();

    if( eCause != null ){
      final StringBuilder error = new StringBuilder( STRINGS[20] );

      if( eCause instanceof TransformerException ){
        DPFileLoader.appendTransformerError( error, ( TransformerException ) eCause, false );
        message += error.toString();
      }
    }
    throw( new FilterConfigurationException( message + STRINGS[1] + seqSuffix, eCause,
        seqSuffix ) );
  }

  /**
   * @param node filter configuration element
   * @return the enabled state as boolean, default is true
   */
  private static boolean isEnabled( final XdmNode node ){
    final String enabled = node.getAttributeValue( enabledAttributeName  );
    boolean enabledState = true;
    if( enabled != null ){
      enabledState = STRINGS[3].equals( enabled );
    }
    return enabledState;
  }
  
  /**
   * @param extensionPointNode extension point configuration element
   * @param filterElem filter configuration element
   * @param e exception instance caught
   * @throws FilterConfigurationException wrapped exception for re-throw
   */
  private static void throwConfigurationException( final XdmNode extensionPointNode, final XdmNode filterElem, final Exception e )
      throws FilterConfigurationException{
      final String seqSuffix = getSequenceSuffix( extensionPointNode, filterElem );
      throw( new FilterConfigurationException( e.getClass().getSimpleName() + " " + seqSuffix,
          e, seqSuffix ) );
  }
  
  /**
   * @param extensionPointNode extension point configuration element
   * @param filterElem filter configuration element
   * @param e exception instance caught
   * @throws FilterConfigurationException declared for callers; a DXPConfigurationError is thrown
   */
  private static void throwConfigurationError( final XdmNode extensionPointNode, final XdmNode filterElem, final Exception e )
      throws FilterConfigurationException{
      final String seqSuffix = getSequenceSuffix( extensionPointNode, filterElem );
      throw( new DXPConfigurationError( e.getClass().getSimpleName() + " " + seqSuffix ) );
  }

  /**
   * @param extensionPointNode extension point configuration element
   * @param filterDefElem filter configuration element
   * @return contextual string for use in error messages
   */
  private static String getSequenceSuffix( final XdmNode extensionPointNode, final XdmNode filterDefElem ){
    String seqSuffix;
    seqSuffix = "";
    final Iterator<?> parameterSeqNodeIter =
      DPFileLoader.iterateXPath( filterDefElem, STRINGS[10] );
    while( parameterSeqNodeIter.hasNext() ){
      // the last sequence value found is used
      final XdmAtomicValue parameterSeqNode = ( XdmAtomicValue ) parameterSeqNodeIter.next();
      seqSuffix = STRINGS[28] + extensionPointNode.getStringValue() +
      STRINGS[23] + parameterSeqNode.getStringValue();
    }
    return seqSuffix;
  }

  /**
   * Extracts parameter values.
   * @param isXmlFilter if parameter values are string
   * @param pNodeParVal filter's parameter node:value mappings
   * @param pNodeOverVal filter's override node:value mappings
   * @param parameterElement configuration element for parameter
   * @param parameterName name of parameter
   * @throws FilterParameterizationException wrapped exception
   * @return parameterValue of parameter as string of atomic value
   */
  private static Object getParameterValue( final boolean isXmlFilter,
      final Map<String, Object> pNodeParVal, final Map<String, Object> pNodeOverVal,
      final XdmNode parameterElement, final String parameterName )
      throws FilterParameterizationException {
    Object parameterValue;
    {
      XdmValue parameterAtomValue = evaluateParameter( parameterElement, pNodeParVal, pNodeOverVal );

      if( isXmlFilter ){
        // XMLFilterImplStep evaluates the parameter as a String
        try{
          parameterValue = extractAtomicString( parameterAtomValue );
        }catch (final LorsaTiaProcessingException e) {
          throw(new FilterParameterizationException( STRINGS[19] + parameterName + STRINGS[31] + e.getMessage(), parameterName ));
        }
      }else{
        parameterValue = parameterAtomValue;
      }
    }
    return parameterValue;
  }

  /**
   * Given an xdmValue, this method will check that it is a single atomic value
   * and return its toString value.  It will throw a LorsaTiaProcessingException
   * if the xdmValue is not a singleton sequence or not an atomic value.
   * @param nodeAsItem value to convert
   * @return the string value of node
   * @throws LorsaTiaProcessingException if the value is empty, has several items or is not atomic
   */
  private static String extractAtomicString( final XdmValue nodeAsItem )
      throws LorsaTiaProcessingException {
    String aValue = null;
    if( nodeAsItem.size() == 0 ){
      throw( new LorsaTiaProcessingException( STRINGS[8] ) );
    }else{
      if( nodeAsItem.size() > 1 ){
        throw( new LorsaTiaProcessingException( STRINGS[17] ) );
      }else{
        XdmItem item = nodeAsItem.itemAt( 0 );
        if( !item.isAtomicValue() ){
          throw( new LorsaTiaProcessingException( STRINGS[7] ) );
        }else{
          aValue = item.toString();
        }
      }
    }
    return aValue;
  }

  /**
   * Determines whether the parameter value is a literal value
   * or a value that must be retrieved by using xpath.
   * @param parameterValueNode (element) to either return
   * a value for or resolve an xpath expression from
   * @param settingsParValMap map where key=parameterName and value=parameterValue as configured in settings file
   * @param publicExpressionParameters map where key=parameterName and value=parameterValue as configured via
   * publicDeltaExpressionParameters
   * @return XdmValue containing the configured parameter value; if neither an xpath nor a text value
   * is specified, a DXPConfigurationError is thrown
   */
  private static XdmValue evaluateParameter( XdmNode parameterValueNode,
      final Map<String, ?> settingsParValMap, final Map<String, ?> publicExpressionParameters ) {
    if( settingsParValMap == null ){
      throw new DXPConfigurationError( STRINGS[5] );
    }else{
      // Look for either an xpath expression attribute or a text attribute;
      // the xpath expression takes precedence.
      String parnameAttVal = parameterValueNode.getAttributeValue( parameterNameAttributeName );
      final String name = parameterValueNode.getNodeName().getLocalName();
      final String text = parameterValueNode.getAttributeValue( textAttributeName );
      final String xpath = parameterValueNode.getAttributeValue( selectAttributeName );
      if ( xpath != null )
      {
        return evaluateXPath( DPFileLoader.getProcessor( parameterValueNode ),
            parnameAttVal, xpath, settingsParValMap, publicExpressionParameters );
      }else{
        // if the text attribute has been set, return this as the parameter value
        if( text != null ){
          try
          {
            return new XdmAtomicValue( text, ItemType.STRING );
          } catch ( SaxonApiException e)
          {
            throw new DXPConfigurationError( STRINGS[26] + e.getMessage() );
          }
        }else{
          // if neither attribute has been set, throw an error
          throw new DXPConfigurationError( STRINGS[0] + name + STRINGS[22] );
        }
      }
    }
  }

  /**
   * @param p Saxon processor
   * @param xpName name of the parameter
   * @param expression xpath expression to evaluate
   * @param parValMap parameter values used as xpath variables
   * @param publicExpressionParameters override values used as xpath variables
   * @return the result of evaluating the expression
   */
  private static XdmValue evaluateXPath( Processor p, String xpName, String expression,
      Map<String, ?> parValMap, Map<String, ?> publicExpressionParameters )
  {
    XPathCompiler compiler = p.newXPathCompiler();
  
    // Set the variables to be used in the xpath expression
    AbstractDPConfigurationS9.declareVariables( compiler, parValMap.keySet() );
  
    XPathExecutable exec = null;
    try {
      exec = compiler.compile( expression );
    } catch ( SaxonApiException e) {
      throw new DXPConfigurationError( STRINGS[24] + e.getMessage() );
    }
    XPathSelector xpSelector = exec.load();
  
    // apply the values that are to be used in the params
    AbstractDPConfigurationS9.bindVariables( xpSelector, parValMap, publicExpressionParameters );
  
    XdmValue value;
    try {
      value = xpSelector.evaluate();
    } catch ( SaxonApiException e) {
      throw new DXPConfigurationError( STRINGS[21] + e.getMessage() );
    }  
    
    return value;
  }

  /**
   * @param s masked string entry
   * @return its characters, the first one unmasked if the entry is a single character
   */
  private static char[] toChars( final String s ){
    final char[] chars = s.toCharArray();
    if( chars.length < 2 ){
      chars[0] ^= 0xe1;
    }
    return chars;
  }

  /**
   * @param key block mask
   * @param chars masked characters, changed in place
   * @return the unmasked, interned string
   */
  private static String unmask( final int key, final char[] chars ){
    for( int i = 0; i < chars.length; i++ ){
      final int mask;
      switch( i % 7 ){
        case 0:
          mask = 235;
          break;
        case 1:
          mask = 175;
          break;
        case 2:
          mask = 113;
          break;
        case 3:
          mask = 254;
          break;
        case 4:
          mask = 121;
          break;
        case 5:
          mask = 7;
          break;
        default:
          mask = 225;
          break;
      }
      chars[i] = ( char ) ( chars[i] ^ ( key ^ mask ) );
    }
    return new String( chars ).intern();
  }
}
