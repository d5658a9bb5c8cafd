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
    String data = "";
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
      data = "";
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
    SAXParserFactory spf;      
    try {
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
      return spf.newSAXParser().getXMLReader();
    } catch (SAXException e) {
      throw new ParserInstantiationException(strings[20], e);
    } catch (ParserConfigurationException e) {
      throw new ParserInstantiationException(strings[3], e);
    }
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
 
    String rawMinor = m.group(3) != null ? m.group(3) : "";
    String rawPatch = m.group(5) != null ? m.group(5) : "";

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
