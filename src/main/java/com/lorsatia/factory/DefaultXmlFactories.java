package com.lorsatia.factory;

import com.lorsatia.api.ClassNames;
import com.lorsatia.core.ParserInstantiationException;
import com.lorsatia.core.TransformerInstantiationException;
import com.lorsatia.resources.ResourceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DefaultXmlFactories implements XmlFactory {
  private final static String[] strings;
  private final static String transformerFeatureName;
  private final static String featureName;
  private final static String saxFactoryClassName;
  private final static String transformerFactoryClassName;
  
  static {
    // two encoded blocks of length-prefixed segments, each block with its own key
    String[] decoded = new String[28];
    int count = 0;
    String data = "\u00ec\u00b40\u00be\u00f7\u0091\u0095\u0090\u00ebG\u00f7\u0080\u00cf\u0096\u00ec\u00ed3\u00cf\u00cf\u00cd\u0097\u0099\u00fc3\u00cf\u0085\u00ce\u00e2\u00d4\u00e82\u00ba\u00940\u00f3\u00a2u\u00fd\u00c4\u0092\u009e\u00d9\u00adh\u00e7\u00ca\u0088\u00ca\u00d9\u00a2o\u00f6\u008b\u0092\u00d6\u00d5\u00e3o\u00e1\u00ca\u0088\u00cd\u00d6\u00aci\u00fe\u00ce\u0094\u009e\u00d6\u00a2x\u00e7\u00c4\u0094\u00c7\u0090\u00a0w\u00f2\u00d8\u0095\u001f\u00f3\u00a2u\u00fd\u00c4\u0092\u009e\u00c2\u00a6z\u00f7\u008b\u0092\u00d6\u00d5\u00e3C\u00f6\u00d9\u0085\u00db\u00c3\u00e3m\u00f6\u00d9\u0095\u00d7\u00df\u00ad;\u001f\u00f3\u00a2u\u00fd\u00c4\u0092\u009e\u00d3\u00acu\u00f5\u00c2\u0081\u00cb\u00c2\u00a6;\u00e7\u00c3\u0083\u009e\u00e3\u0082C\u00b3\u00db\u0087\u00cc\u00c3\u00a6i/\u00f3\u00a2u\u00fd\u00c4\u0092\u009e\u00d9\u00adh\u00e7\u00ca\u0088\u00ca\u00d9\u00a2o\u00f6\u008b\u0092\u00d6\u00d5\u00e3H\u00d2\u00f3\u00c6\u00ce\u00d1\u00b1h\u00f6\u00d9\u00c6\u00d8\u00d1\u00a0o\u00fc\u00d9\u009f\u009e\u00d3\u00afz\u00e0\u00d8#\u00df\u00b1|\u00bd\u00ca\u0096\u00df\u00d3\u00ab~\u00bd\u00d3\u0083\u00cc\u00d3\u00a6h\u00bd\u00db\u0087\u00cc\u00c3\u00a6i\u00e0\u0085\u00b5\u00ff\u00e8\u0093z\u00e1\u00d8\u0083\u00cc\u0017\u0090\u00aah\u00b3\u00c4\u008a\u00da\u00d5\u00b1;\u00e7\u00c3\u0087\u00d0\u0090\u00b1~\u00e2\u00de\u008f\u00cc\u00d5\u00a7)\u00fe\u00ac;\u00e7\u00d9\u0087\u00d0\u00c3\u00a5t\u00e1\u00c6\u0083\u00cc\u0090\u00a5z\u00f0\u00df\u0089\u00cc\u00c9\u00e3}\u00fc\u00de\u0088\u00da\u0090\u00b7s\u00e1\u00c4\u0093\u00d9\u00d8\u00e3Q\u00d2\u00f3\u00b62\u00d3\u00acv\u00bd\u00d8\u0087\u00c6\u00df\u00adr\u00f0\u00ca\u00c8\u00dd\u00df\u00ad}\u00fa\u00cc\u00c8\u00ee\u00c2\u00ac}\u00f6\u00d8\u0095\u00d7\u00df\u00adz\u00ff\u00ff\u0094\u00df\u00de\u00b0}\u00fc\u00d9\u008b\u00db\u00c2\u0085z\u00f0\u00df\u0089\u00cc\u00c9'\u00f3\u00a2u\u00fd\u00c4\u0092\u009e\u00d9\u00adm\u00fc\u00c0\u0083\u009e\u00c4\u00ab~\u00b3\u00f3\u0083\u00cc\u00d3\u00a6h\u00b3\u00dd\u0083\u00cc\u00c3\u00aat\u00fd\u008b\u008b\u00db\u00c4\u00abt\u00f7$\u0090\u00a7t\u00f6\u00d8\u00c6\u00d0\u00df\u00b7;\u00fe\u00ca\u0092\u00dd\u00d8\u00e3o\u00fb\u00ce\u00c6\u00db\u00c8\u00b3~\u00f0\u00df\u0083\u00da\u0090\u00b3z\u00e7\u00df\u0083\u00cc\u00de+\u00df\u00b1|\u00bd\u00ca\u0096\u00df\u00d3\u00ab~\u00bd\u00d3\u0083\u00cc\u00d3\u00a6h\u00bd\u00c1\u0087\u00c6\u00c0\u00edH\u00d2\u00f3\u00b6\u00df\u00c2\u00b0~\u00e1\u00ed\u0087\u00dd\u00c4\u00aci\u00ea\u00e2\u008b\u00ce\u00dc-\u00d3\u00acv\u00bd\u00d8\u0087\u00c6\u00df\u00adr\u00f0\u00ca\u00c8\u00dd\u00df\u00ad}\u00fa\u00cc\u00c8\u00ee\u00c2\u00ac}\u00f6\u00d8\u0095\u00d7\u00df\u00adz\u00ff\u00e8\u0089\u00d0\u00d6\u00aa|\u00e6\u00d9\u0087\u00ca\u00d9\u00acu(\u00f3\u00a2u\u00fd\u00c4\u0092\u009e\u00dc\u00acz\u00f7\u008b\u0092\u00d6\u00d5\u00e3H\u00d2\u00f3\u00c6\u00ce\u00d1\u00b1h\u00f6\u00d9\u00c6\u00d8\u00d1\u00a0o\u00fc\u00d9\u009f\u009e\u00d3\u00afz\u00e0\u00d8+\u00d3\u00acv\u00bd\u00c7\u0089\u00cc\u00c3\u00a2o\u00fa\u00ca\u00c8\u00d8\u00d1\u00a0o\u00fc\u00d9\u009f\u0090\u00da\u00a2c\u00e3\u00ff\u0094\u00df\u00de\u00b0}\u00fc\u00d9\u008b\u00db\u00c2\u0085z\u00f0\u00df\u0089\u00cc\u00c9\u000f\u00d1\u00b3k\u00ff\u00d2\u00aa\u00d7\u00d3\u00a6u\u00e0\u00ce\u00ad\u00db\u00c9&\u00d3\u00acv\u00bd\u00c7\u0089\u00cc\u00c3\u00a2o\u00fa\u00ca\u00c8\u00d8\u00d1\u00a0o\u00fc\u00d9\u009f\u0090\u00da\u00a2c\u00e3\u00fb\u0087\u00cc\u00c3\u00a6i\u00d5\u00ca\u0085\u00ca\u00df\u00b1b\n\u00d7\u00a6o\u00c5\u00ce\u0094\u00cd\u00d9\u00acu\u0010\u00d7\u00a6o\u00d0\u00c4\u0088\u00d8\u00d9\u00a4n\u00e1\u00ca\u0092\u00d7\u00df\u00ad$\u00f3\u00a2u\u00fd\u00c4\u0092\u009e\u00dc\u00acz\u00f7\u008b\u0092\u00d6\u00d5\u00e3C\u00f6\u00d9\u0085\u00db\u00c3\u00e3m\u00f6\u00d9\u0095\u00d7\u00df\u00ad;\u00f0\u00c7\u0087\u00cd\u00c3?\u00f3\u00a2u\u00fd\u00c4\u0092\u009e\u00d3\u00b1~\u00f2\u00df\u0083\u009e\u00d1\u00ad;\u00cb\u00e6\u00aa\u00ec\u00d5\u00a2\u007f\u00f6\u00d9\u00c6\u00c9\u00d9\u00b7s\u00b3\u00df\u008e\u00db\u0090\u0090Z\u00cb\u008b\u0096\u00df\u00c2\u00b0~\u00e1\u008b\u0080\u00cc\u00df\u00ae;\u00e7\u00c3\u0083\u009e\u00d6\u00a2x\u00e7\u00c4\u0094\u00c7#\u00d3\u00acv\u00bd\u00c7\u0089\u00cc\u00c3\u00a2o\u00fa\u00ca\u00c8\u00cc\u00d5\u00b0t\u00e6\u00d9\u0085\u00db\u00c3\u00edH\u00f2\u00d3\u0089\u00d0\u00fc\u00aax\u00f6\u00c5\u0095\u00db\u001e\u00df\u00b1|\u00bd\u00ca\u0096\u00df\u00d3\u00ab~\u00bd\u00d3\u0083\u00cc\u00d3\u00a6h\u00bd\u00c2\u008b\u00ce\u00dc\u00edM\u00f6\u00d9\u0095\u00d7\u00df\u00ad%\u008b\u00e3C\u00f6\u00d9\u0085\u00db\u00c3\u00eeQ\u00b3\u0099\u00c8\u0087\u009e\u00f3;\u00fc\u00d9\u00c6\u00d2\u00d1\u00b7~\u00e1\u008b\u008f\u00cd\u0090\u00b1~\u00e2\u00de\u008f\u00cc\u00d5\u00a7%\u00f3\u00a2u\u00fd\u00c4\u0092\u009e\u00d6\u00aau\u00f7\u008b\u0092\u00d6\u00d5\u00e3C\u00f6\u00d9\u0085\u00db\u00c3\u00e3m\u00f6\u00d9\u0095\u00d7\u00df\u00ad;\u00fe\u00ce\u0092\u00d6\u00df\u00a7\u000f\u00e8\u00a6i\u00f0\u00ce\u0095\u009e\u00c6\u00a6i\u00e0\u00c2\u0089\u00d0\u0090";
    int dataLength = data.length();
    int segmentLength = 33;
    int key = 165;
    int pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decode(key, unmask(data.substring(pos, pos + segmentLength)));
      pos += segmentLength;
      if (pos < dataLength) {
        segmentLength = data.charAt(pos);
        continue;
      }
      if (key == 243) {
        break;
      }
      data = "\u00a5\u00f4#\u00ab\u0092\u00c4\u00c8\u0087\u00e5=\u00a9\u0084\u0090\u009c\u008e\u00f0m\u0096\u009c\u00c8\u0087\u0088\u00b8\u001d\u0080\u00dd\u00dc\u0081\u0085\u00f0#\u00a6\u0098\u0090\u009c\u0089\u00b59\u00ad\u0098\u0090\u009c\u0094\u00f4#\u00b6\u009b\u00df\u009a\u008b\u00f0?\u00e5\u009b\u00d1\u008b\u0092\u00fa?\u00bc)\u00a5\u00f4#\u00ab\u0092\u00c4\u00c8\u008a\u00fa,\u00a1\u00dd\u00c4\u0080\u0083\u00b59\u00b7\u009c\u00de\u009b\u0080\u00fa?\u00a8\u0098\u00c2\u00c8\u0080\u00f4.\u00b1\u0092\u00c2\u0091\u00c6\u00f6!\u00a4\u008e\u00c3";
      dataLength = data.length();
      segmentLength = 60;
      key = 243;
      pos = -1;
    }
    strings = decoded;
    transformerFeatureName = strings[14];
    transformerFactoryClassName = strings[8];
    saxFactoryClassName = strings[11];
    featureName = strings[16];
  }

  private final int requiredMajorVersion = 2;
  private final int requiredMinorVersion = 9;
  private final int requiredPatchVersion = 0;

  private final String defaultParserName;
  private final String errorMessageSuffix;
  
  private String parsedVersion;

  public DefaultXmlFactories() {
    defaultParserName = strings[5];
    errorMessageSuffix = strings[23];
  }

  @Override
  public DocumentBuilderFactory createDocumentBuilderFactory() {
    return DocumentBuilderFactory.newInstance();
  }

  @Override
  public XMLReader createXmlReader() throws ParserInstantiationException {
    return createXmlReader(isCustomized());
  }

  @Override
  public XMLReader createXmlReader(boolean property) throws ParserInstantiationException {
    SAXParserFactory spf = createParserFactory(property);
    try {
      return spf.newSAXParser().getXMLReader();
    } catch (SAXException e) {
      throw new ParserInstantiationException(strings[20], e);
    } catch (ParserConfigurationException e) {
      throw new ParserInstantiationException(strings[3], e);
    }
  }

  @Override
  public SAXParserFactory getParserFactory() throws ParserInstantiationException {
    return createParserFactory(isCustomized());
  }

  private SAXParserFactory createParserFactory(boolean property) throws ParserInstantiationException {
    SAXParserFactory spf;      
      if(property) {
        spf = SAXParserFactory.newInstance();
      } else {
        if(!isVersionSupported()) { 
          throw new ParserInstantiationException(strings[25] + parsedVersion + strings[6] + strings[23], null);
        }
        String errorMsg = strings[13];
        Class<?> saxFactoryClass = null;
        try {
          saxFactoryClass = ResourceUtils.loadClass(saxFactoryClassName, this);
        } catch (ClassNotFoundException e) {
          throw new ParserInstantiationException(errorMsg, e);
        }
        if(saxFactoryClass != null) {
          try {
            spf = (SAXParserFactory) saxFactoryClass.newInstance();
          } catch (InstantiationException e) {
            throw new ParserInstantiationException(strings[4], e);
          } catch (IllegalAccessException e) {
            throw new ParserInstantiationException(strings[4], e);
          } catch (SecurityException e) {
            throw new ParserInstantiationException(strings[4], e);
          }
        } else {
          throw new ParserInstantiationException(errorMsg, null);
        }
      }
      spf.setNamespaceAware(true);
      return spf;
  }

  @Override
  public TransformerFactory createTransformerFactory() throws TransformerInstantiationException{
    return createTransformerFactory(ConfigLoader.instance().getBoolean(strings[14], true));
  }

  @Override
  public TransformerFactory createTransformerFactory(boolean property) throws TransformerInstantiationException {
    TransformerFactory factory;  
    if(property) {    // default JAXP lookup
      try {
        factory = TransformerFactory.newInstance();
      } catch (TransformerFactoryConfigurationError e) {
        throw new TransformerInstantiationException(strings[7], e);
      }
      Class<?> transFactoryClass;
      try {
        transFactoryClass = ResourceUtils.loadClass(transformerFactoryClassName, this);
      } catch (ClassNotFoundException e) {
        return factory;
      }
      if(transFactoryClass.isAssignableFrom(factory.getClass())) {
        configureTransformerFactory(factory);
      }
    } else {
      String errorMsg = strings[27];
      Class<?> transFactoryClass = null;
      try {
        transFactoryClass = ResourceUtils.loadClass(transformerFactoryClassName, this); 
      } catch (ClassNotFoundException e) {
        throw new TransformerInstantiationException(errorMsg, e);                
      }
      try {
        factory = (TransformerFactory) transFactoryClass.newInstance();
      } catch (InstantiationException e) {
        throw new TransformerInstantiationException(strings[1], e);
      } catch (IllegalAccessException e) {
        throw new TransformerInstantiationException(strings[1], e);
      } catch (SecurityException e) {
        throw new TransformerInstantiationException(strings[1], e);
      }
      configureTransformerFactory(factory);
    }    
    return factory;
  }

  private void configureTransformerFactory(TransformerFactory factory) throws TransformerInstantiationException {
    String errorHandlerMethod = strings[26];
    try {
      // method names are resolved through ClassNames before reflective lookup
      Class<?> factoryClass = factory.getClass();
      Class<?>[] noParams = null;
      Method getter = factoryClass.getMethod(ClassNames.resolveMethodName(strings[18], factoryClass, noParams), noParams);
      Object value = getter.invoke(factory, (Object[]) null);
      Class<?> handlerClass = ResourceUtils.loadClass(strings[21], this); 
      Class<?>[] paramTypes = new Class<?>[] {ResourceUtils.loadClass(strings[12], this)};
      Method setter = handlerClass.getMethod(ClassNames.resolveMethodName(strings[15], handlerClass, paramTypes), paramTypes);
      setter.invoke(null, value);
    } catch (SecurityException e) {
      throw new TransformerInstantiationException(errorHandlerMethod, e);
    } catch (NoSuchMethodException e) {
      throw new TransformerInstantiationException(errorHandlerMethod, e);
    } catch (IllegalArgumentException e) {
      throw new TransformerInstantiationException(errorHandlerMethod, e);
    } catch (IllegalAccessException e) {
      throw new TransformerInstantiationException(errorHandlerMethod, e);
    } catch (InvocationTargetException e) {
      throw new TransformerInstantiationException(errorHandlerMethod, e);
    } catch (ClassNotFoundException e) {
      throw new TransformerInstantiationException(errorHandlerMethod, e);
    }
  }

  @Override
  public boolean isBundled() { return false; }

  @Override
  public boolean isRemote() { return true; }

  @Override
  public boolean isCustomized() {
    return ConfigLoader.instance().getBoolean(strings[16], false);
  }
  
  private boolean isVersionSupported() throws ParserInstantiationException {
    String errorMsg = strings[19];
    String errorMethodVersionMsg = strings[24];
    String invokeMethodVersionMsg = strings[9];

    Class<?> versionClass = null;
    try {
      versionClass = ResourceUtils.loadClass(strings[22], this); 
    } catch (ClassNotFoundException e) {
      throw new ParserInstantiationException(errorMsg, e);
    }

    if(versionClass == null) {
      throw new ParserInstantiationException(errorMsg, null);
    } 

    Method getVersionMethod = null;
    try {
      Class<?>[] noParams = null;
      getVersionMethod = versionClass.getMethod(ClassNames.resolveMethodName(strings[17], versionClass, noParams), noParams);
    } catch (NoSuchMethodException e) {
      throw new ParserInstantiationException(errorMethodVersionMsg, e); 
    } catch (SecurityException e) {
      throw new ParserInstantiationException(errorMethodVersionMsg, e);
    }
    if(getVersionMethod == null) {
      throw new ParserInstantiationException(errorMethodVersionMsg, null);
    }

    String version = null; 
    try {
      version = (String) getVersionMethod.invoke(null, (Object[]) null);
    } catch (IllegalAccessException e) {
      throw new ParserInstantiationException(invokeMethodVersionMsg, e);
    } catch (IllegalArgumentException e) {
      throw new ParserInstantiationException(invokeMethodVersionMsg, e);
    } catch (InvocationTargetException e) {
      throw new ParserInstantiationException(invokeMethodVersionMsg, e);
    } catch (SecurityException e) {
      throw new ParserInstantiationException(invokeMethodVersionMsg, e);
    }
    if(version == null) {
      throw new ParserInstantiationException(invokeMethodVersionMsg, null);
    }
    
    Pattern p = Pattern.compile(strings[0]);
    Matcher m = p.matcher(version);

    if (!m.matches()) {
      throw new ParserInstantiationException(strings[2] + version + strings[10] + strings[23], null);
    }
 
    String rawMinor = m.group(3) != null ? m.group(3) : "0";
    String rawPatch = m.group(5) != null ? m.group(5) : "0";

    int major = Integer.parseInt(m.group(1));
    int minor = Integer.parseInt(rawMinor);
    int patch = Integer.parseInt(rawPatch);

    parsedVersion = "" + major + minor + patch;

    if(major < requiredMajorVersion) {
       return false;
    } else if(major > requiredMajorVersion) {
      return true;
    } else if(minor < requiredMinorVersion) {
      return false;
    } else if(minor > requiredMinorVersion) {
      return true;
    } else if(patch < requiredPatchVersion) {
      return false;
    } else {
      return true;
    }
  }

  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x1b;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0: mask = 21; break;
        case 1: mask = 102; break;
        case 2: mask = 190; break;
        case 3: mask = 54; break;
        case 4: mask = 14; break;
        case 5: mask = 67; break;
        default: mask = 27; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
