package com.lorsatia.cores9api;

import com.lorsatia.core.FilterConfigurationException;
import com.lorsatia.core.NonUniqueParameterNameException;
import com.lorsatia.core.ParameterValueConflict;
import com.lorsatia.core.PipelineIOIdentifier;
import com.lorsatia.core.UnknownParameterException;
import com.lorsatia.cores9api.config.AdvancedEntityRefUsage;
import com.lorsatia.cores9api.config.DefaultAttProcessingMode;
import com.lorsatia.cores9api.config.LexicalPreservationConfig;
import com.lorsatia.cores9api.config.PreservationOutputType;
import com.lorsatia.cores9api.config.PreservationProcessingMode;
import com.lorsatia.cores9api.config.PresetPreservationMode;
import com.lorsatia.cores9api.internals.CommonComparator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.XdmNode;

/**
 * A DocumentPreparation filter that controls whether XML marked-up
 * information is lexically preserved in the output.
 */
class DPLexicalPreservation {

  private final CommonComparator comparator;
  private       boolean          pipelined = false;

  // These are intialized in the pipelined constructor.
  private DXPConfigurationS9    config = null;
  private Map<String, Object>   booleanSettings = null;
  private Map<String, Object>   stringSettings = null;
  
  private static final String strings[];
  static {
    String[] decoded = new String[31];
    int count = 0;
    String encoded = "nx8\u009c\u0094\u00a4A@c(\u00ba\u0089\u0099Edc8\u00a9\u0094\u009bKd~?\u0090\u0088\u0093eni)\u0010dc8\u0090\u0092\u008dzdk)\u008b\u0083\u009aKd~+Tc>\u009c\u0085\u009bOod?\u009c\u0082\u00d4Ddu%\u009a\u0087\u0098\u0008q\u007f)\u008a\u0083\u0086^`y%\u0096\u0088\u00d4[dy8\u0090\u0088\u0093\u0012!\u0004u\u007f9\u009c\u0007eb/\u008d\u009f\u0084M\u0013hj\"\u0096\u0094\u0095Jmh\u001b\u0091\u008f\u0080Mr}-\u009a\u0083C!d?\u00d9\u0088\u009b\\!ll\u008f\u0087\u0098Ae-<\u008b\u0089\u0097Mr~%\u0097\u0081\u00d4Eni)\u00d9\u0080\u009bZ!b9\u008d\u0083\u0086xhL\"\u009d\u00a5\u009bElh\"\u008d\u00b6\u0086Gbh?\u008a\u008f\u009aOLb(\u009c\u0016oh?\u008d\u0083\u0090moy%\u008d\u009f\u00a6Mgh>\u009c\u0088\u0097Mr\u0005gl \u008a\u0083\u0008bb!\u0094\u0083\u009a\\r !d?\u00d9\u0088\u009b\\!ll\u008f\u0087\u0098Ae-#\u008c\u0092\u0084]u-8\u0080\u0096\u0091\u0008gb>\u00d9\u001c`i:\u0098\u0088\u0097MeH\"\u008d\u008f\u0080QSh*\u009c\u0094\u0091Fbh\u0019\u008a\u0087\u0093M\u0016q\u007f#\u009a\u0083\u0087[hc+\u00b0\u0088\u0087\\sx/\u008d\u008f\u009bFr6!d?\u00d9\u0088\u009b\\!ll\u008f\u0087\u0098Ae-(\u009c\u0080\u0095]myl\u0098\u0092\u0080Zho9\u008d\u0083\u00d4Xsb/\u009c\u0095\u0087Aojl\u0094\u0089\u0090M!k#\u008b\u00c6\u000cmd8\u009c\u0094\u0095DWl \u008c\u0083\u000bn{)\u008b\u0094\u009dLd~c\u00d3\u0008eh*\u0098\u0093\u0098\\r$!d?\u00d9\u0088\u009b\\!ll\u008f\u0087\u0098Ae-<\u008b\u0089\u0097Mr~%\u0097\u0081\u00d4Eni)\u00d9\u0080\u009bZ!\u0005BI\r\u00ad\u00a7\rq\u007f)\u008a\u0083\u0086^dD8\u009c\u008b\u0087\u0010eb/\u008c\u008b\u0091FuA#\u009a\u0087\u0080Anc\u000eq\u007f#\u009a\u0083\u0087[hc+\u00b4\u0089\u0090M\u0006sh8\u0098\u008f\u009a/!d?\u00d9\u0088\u009b\\!ll\u008f\u0087\u0098Ae--\u009d\u0090\u0095Fbh(\u00d9\u0083\u009a\\hy5\u00d9\u0094\u0091Nd\u007f)\u0097\u0085\u0091\u0008t~-\u009e\u0083\u0015dc8\u0090\u0092\u008dzd} \u0098\u0085\u0091Edc8\u00ad\u0083\u008c\\\u000eY@\u0000\u00bd\u0083\u0097D`\u007f-\u008d\u008f\u009bF\nnx8\u0089\u0093\u0080|x})\u000cbb\"\u008d\u0083\u009a\\Lb(\u009c\u008a\u001bn{)\u008b\u0094\u009dLd~c\u0089\u0094\u0091[d\u007f:\u009c\u00af\u0080Ml~c\u00d3\u00c9\u00de";
    int length = encoded.length();
    int chunkLength = 31;
    int position = -1;
    int mask = 143;
    boolean lastPart = false;
    // The strings are stored in two encoded parts, each made of length-prefixed chunks.
    while (true) {
      position++;
      String chunk = encoded.substring(position, position + chunkLength);
      decoded[count++] = decodeString(mask, stringToChars(chunk));
      position += chunkLength;
      if (position < length) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      lastPart = true;
      encoded = "\u000f\u0002@\u00f2\u00f9\u00f26*\u0013R\u00e1\u00e5\u00fc7\u001f\u0002o\u00fd\u00ea\u00f1\n?\u000fC\u00b3\u00fa\u00ff.\u001e\u0002\u0006";
      length = encoded.length();
      chunkLength = 20;
      position = -1;
      mask = 229;
    }
    strings = decoded;
  }


  
  /**
   * Constructor when the DXP file was originally loaded (i.e. not via a pipelined configuration).
   * @param docComparator - the comparator to configure.
   */
  protected DPLexicalPreservation(DocumentComparator docComparator){
    this.comparator = docComparator;
    this.pipelined = false;
  }
  
  /**
   * Constructor when the DXP file was loaded as part of a pipelined configuration. 
   * @param dxpConfig - the DXP configuration which will evaluate the values of the XML annotations.
   * @param pipelinedComparator - the pipelined comparator to configure.
   * @param outerBooleanParams - the boolean parameters.
   * @param outerBooleanOverrides - the boolean parameter overrides.
   * @param outerStringParams - the string parameters.
   * @param outerStringOverrides - the string parameter overrides.
   */
  protected DPLexicalPreservation(DXPConfigurationS9 dxpConfig, PipelinedComparatorS9 pipelinedComparator,
                                  Map<String, Boolean> outerBooleanParams, Map<String, Boolean> outerBooleanOverrides,
                                  Map<String, String> outerStringParams,   Map<String, String> outerStringOverrides)
                                  throws NonUniqueParameterNameException {
    this.comparator = pipelinedComparator;
    this.pipelined = true;
    
    // Merge the parameters and their overrides for use when evaluating the annotation values.
    Map<String, Object> allBooleans = new HashMap<String, Object>();
    Map<String, Object> allStrings  = new HashMap<String, Object>();
    AbstractDPConfigurationS9.mergeParameters(outerBooleanParams, outerBooleanOverrides, outerStringParams, outerStringOverrides,
                                              allBooleans, allStrings);
    
    // Store the other items we need for the filter configuration
    this.config          = dxpConfig;
    this.booleanSettings = allBooleans;
    this.stringSettings  = allStrings;
  }

  /**
   * Configures lexical preservation on the comparator from the settings in the DXP file.
   * @param lexPreserveNode - the XdmNode holding the lexical preservation settings, or null.
   */
  protected void configure(XdmNode lexPreserveNode) throws XPathFilterParameterException, ParameterValueConflict,
                                                           UnknownParameterException, FilterConfigurationException{
    if (lexPreserveNode!= null){
      LexicalPreservationConfig lexConfig = buildConfig(lexPreserveNode);
      applySettings(lexConfig, lexPreserveNode);
      comparator.setLexicalPreservationConfig(lexConfig);
    }
  }
  
  /** Constructs a LexicalPreservationConfig from the default settings below the given node,
   *  or the base config if they are not present. */
  private LexicalPreservationConfig buildConfig(XdmNode lexPreserveNode) throws XPathFilterParameterException,
                                                                 ParameterValueConflict, UnknownParameterException {
    PresetPreservationMode presetMode = PresetPreservationMode.BASE;
    XdmNode defaultsNode = DPFileLoader.findChild(lexPreserveNode, strings[16]);
    if (defaultsNode != null){
      // A true flag selects the nested entity reference preset.
      XdmNode nestedEntityRefValue = DPFileLoader.findChild(defaultsNode, strings[22]);
      if ((nestedEntityRefValue != null) && (Boolean.valueOf(readValue(nestedEntityRefValue)))) {
          presetMode = PresetPreservationMode.NESTED_ENTITY_REF;
      }

      LexicalPreservationConfig lexConfig = new LexicalPreservationConfig(presetMode);
      XdmNode defaultOutputPreserve = DPFileLoader.findChild(defaultsNode, strings[26]);
      if (defaultOutputPreserve!= null) {
        lexConfig.setDefaultOutputType(PreservationOutputType.getOutputType(readValue(defaultOutputPreserve)));
      }
      XdmNode defaultProcessingMode = DPFileLoader.findChild(defaultsNode, strings[21]);
      if (defaultProcessingMode!= null) {
        lexConfig.setDefaultProcessingMode(PreservationProcessingMode.getProcessingMode(readValue(defaultProcessingMode)));
      }
      return lexConfig;
    }

    // Without the default settings this is the base option.
    return new LexicalPreservationConfig(presetMode);
  }
  
  private void applySettings(LexicalPreservationConfig lexConfig, XdmNode lexPreserveNode) throws XPathFilterParameterException,
                       ParameterValueConflict, UnknownParameterException, FilterConfigurationException {
    // Process all advanced setting nodes and apply them to the lexical preservation config object.
    for (Iterator<XdmNode> settingsIter = DPFileLoader.findChildren(lexPreserveNode, strings[15]); settingsIter.hasNext();){
      XdmNode settingNode = settingsIter.next();
      String valueOfName = settingNode.getNodeName().getLocalName();
      
      // We may need to XPath evaluate the value of the element
      String valueOfValue = null;
      if (!strings[19].equals(valueOfName)) {
        valueOfValue = readValue(settingNode);
      }
      
      if (strings[11].equals(valueOfName)) {
        AdvancedEntityRefUsage entityRefUsage = AdvancedEntityRefUsage.getAdvancedEntityRefUsage(valueOfValue);
        if (entityRefUsage == null) {
          throw new FilterConfigurationException(strings[30]
                  + valueOfValue + strings[23], null, "");
        }
        lexConfig.setAdvancedEntityReferenceUsage(entityRefUsage);        
      } else if (strings[0].equals(valueOfName)) {
        PreservationProcessingMode processingMode = PreservationProcessingMode.getProcessingMode(valueOfValue);
        if (processingMode == null) {
          throw new FilterConfigurationException(strings[30]
                  + valueOfValue + strings[6], null, "");
        }
        lexConfig.setOuterPiAndCommentProcessingMode(processingMode);  
      }      
    }

    // Now process all preservation setting nodes and set the corresponding values.
    for (Iterator<XdmNode> settingsIter = DPFileLoader.findChildren(lexPreserveNode, strings[28]); settingsIter.hasNext();){
      XdmNode settingNode = settingsIter.next();
      String valueOfName   = settingNode.getNodeName().getLocalName();
      String valueOfPreservationOfName = settingNode.getParent().getNodeName().getLocalName();
      String valueOfValue = readValue(settingNode);

      if (strings[22].equals(valueOfName)) {
        if (strings[18].equals(valueOfPreservationOfName)) {
          lexConfig.setPreserveCDATA(Boolean.valueOf(valueOfValue));
        } else if (strings[25].equals(valueOfPreservationOfName)) {
          lexConfig.setPreserveXMLDeclaration(Boolean.valueOf(valueOfValue));
        } else if (strings[9].equals(valueOfPreservationOfName)) {
          lexConfig.setPreserveComments(Boolean.valueOf(valueOfValue));
        } else if (strings[27].equals(valueOfPreservationOfName)) {
          lexConfig.setPreserveContentModel(Boolean.valueOf(valueOfValue));        
        } else if (strings[29].equals(valueOfPreservationOfName)) {
          lexConfig.setPreserveDefaultAttributeInfo(Boolean.valueOf(valueOfValue));
        } else if (strings[4].equals(valueOfPreservationOfName)) {
          lexConfig.setPreserveDoctype(Boolean.valueOf(valueOfValue));
        } else if (strings[1].equals(valueOfPreservationOfName)) {
          lexConfig.setPreserveEntityReferences(Boolean.valueOf(valueOfValue));
        } else if (strings[24].equals(valueOfPreservationOfName)) {
          lexConfig.setPreserveEntityReplacementText(Boolean.valueOf(valueOfValue));
        } else if (strings[5].equals(valueOfPreservationOfName)) {
          lexConfig.setPreserveIgnorableWhitespace(Boolean.valueOf(valueOfValue));
        } else if (strings[20].equals(valueOfPreservationOfName)) {
          lexConfig.setPreserveDocumentLocation(Boolean.valueOf(valueOfValue));
        } else if (strings[7].equals(valueOfPreservationOfName)) {
          lexConfig.setPreserveNestedEntityReferences(Boolean.valueOf(valueOfValue));
        } else if (strings[12].equals(valueOfPreservationOfName)) {
          lexConfig.setPreserveProcessingInstructions(Boolean.valueOf(valueOfValue));
        }
      } else if (strings[26].equals(valueOfName)) {
        PreservationOutputType outputType = PreservationOutputType.getOutputType(valueOfValue);
        if (outputType == null) {
          throw new FilterConfigurationException(strings[30]
                  + valueOfValue + strings[10] + valueOfPreservationOfName, null, "");
        }
        if (strings[18].equals(valueOfPreservationOfName)) {
          lexConfig.setCDATAOutputType(outputType);
        } else if (strings[25].equals(valueOfPreservationOfName)) {
          lexConfig.setXMLDeclarationOutputType(outputType);
        } else if (strings[9].equals(valueOfPreservationOfName)) {
          lexConfig.setCommentOutputType(outputType);
        } else if (strings[29].equals(valueOfPreservationOfName)) {
          lexConfig.setDefaultAttributeInfoOutputType(outputType);
        } else if (strings[4].equals(valueOfPreservationOfName)) {
          lexConfig.setDoctypeOutputType(outputType);
        } else if (strings[1].equals(valueOfPreservationOfName)) {
          lexConfig.setEntityRefOutputType(outputType);
        } else if (strings[12].equals(valueOfPreservationOfName)) {
          lexConfig.setProcessingInstructionOutputType(outputType);
        } else if (strings[5].equals(valueOfPreservationOfName)) {
          lexConfig.setIgnorableWhitespaceOutputType(outputType);
        }
      } else if (strings[21].equals(valueOfName)) {
        PreservationProcessingMode processingMode = PreservationProcessingMode.getProcessingMode(valueOfValue);
        if (processingMode == null) {
          throw new FilterConfigurationException(strings[30]
                  + valueOfValue + strings[17] + valueOfPreservationOfName, null, "");
        }
        if (strings[18].equals(valueOfPreservationOfName)) {
          lexConfig.setCDATAProcessingMode(processingMode);
        } else if (strings[25].equals(valueOfPreservationOfName)) {
          lexConfig.setXMLDeclarationProcessingMode(processingMode);
        } else if (strings[9].equals(valueOfPreservationOfName)) {
          lexConfig.setCommentProcessingMode(processingMode);
        } else if (strings[29].equals(valueOfPreservationOfName)) {
          // Default attribute information has its own set of processing modes.
          DefaultAttProcessingMode defaultAttProcessingMode = DefaultAttProcessingMode.getDefaultAttProcessingMode(valueOfValue);
          if (defaultAttProcessingMode == null) {
            throw new FilterConfigurationException(strings[30]
                    + valueOfValue + strings[13] + valueOfPreservationOfName, null, "");
          }
          lexConfig.setDefaultAttributeInfoProcessingMode(defaultAttProcessingMode);
        } else if (strings[4].equals(valueOfPreservationOfName)) {
          lexConfig.setDoctypeProcessingMode(PreservationProcessingMode.getProcessingMode(valueOfValue));
        } else if (strings[1].equals(valueOfPreservationOfName)) {
          lexConfig.setEntityRefProcessingMode(PreservationProcessingMode.getProcessingMode(valueOfValue));
        } else if (strings[12].equals(valueOfPreservationOfName)) {
          lexConfig.setProcessingInstructionProcessingMode(PreservationProcessingMode.getProcessingMode(valueOfValue));
        } else if (strings[5].equals(valueOfPreservationOfName)) {
          lexConfig.setIgnorableWhitespaceProcessingMode(PreservationProcessingMode.getProcessingMode(valueOfValue));
        }
      } else {
        throw new RuntimeException(strings[2]
                + valueOfName + "");
      }
    }
  }

  /**
   * The value needs to be read and checked for XPath and other FilterParameter variables.
   * In a pipelined configuration the value is evaluated by the DXP configuration.
   * @param node The node whose value is returned.
   * @return The processed value, if it is a FilterParameter then the parameter value is returned.
   */
  private String readValue(XdmNode node) throws XPathFilterParameterException, ParameterValueConflict,
                                                UnknownParameterException {
    if (pipelined) {
      Object value = config.evaluate(node, booleanSettings, stringSettings, PipelineIOIdentifier.RESULT, 0);
      if (value instanceof Boolean) {
        return ((Boolean) value) ? strings[3] : strings[8];
      }
      return (value instanceof String) ? (String) value : value.toString();
    }
    // In a non-pipelined configuration the attribute value is used as it is.
    return node.getAttributeValue(new QName(strings[14]));
  }

  private static char[] stringToChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 167;
    return chars;
  }

  private static String decodeString(
    int mask, 
    char[] chars
  ) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 7) {

        case 0:
        key = 142;
        break;

        case 1:
        key = 130;
        break;

        case 2:
        key = 195;
        break;

        case 3:
        key = 118;
        break;

        case 4:
        key = 105;
        break;

        case 5:
        key = 123;
        break;

        default:
        key = 167;
        break;
      }

      chars[index] = (char)(chars[index] ^ (mask ^ key));
    }
    return new String(chars).intern();
  }
}
