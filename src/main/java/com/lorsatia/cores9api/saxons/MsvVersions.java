package com.lorsatia.cores9api.saxons;

import com.lorsatia.api.LorsaTiaError;
import com.lorsatia.api.ClassNames;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.saxon.s9api.Processor;

public final class MsvVersions {
  
  private MsvVersions() {}
  
  public static boolean opaqueFlag = false;
  
  // Encoded string constants, decoded once when the class is initialised
  private static final String[] stringTable;
  
  static {
    String[] strings = new String[15];
    int count = 0;
    String stringBlock = "\u00ae+\u008c\u0000\u00da\u00c8Y\u00a2}\n\u00a9\"\u0091O\u00d7\u00fb\u0001\u008e9\u00d4\u001f\u00dd#\u0087O\u00da\u00f8\u0014\u00dd+\u00d4<\u00d5\u00ef\u000f\u0093j\u0082\n\u00c6\u00e4\u0009\u0092$\u00d4\u000e\u00d0\u00f6\u0010\u0089/\u0086\u000e\u00ae+\u008c\u0000\u00da\u00b7\u0016\u00988\u0087\u0006\u00db\u00f9@\u0009\u00ae+\u008c\u0000\u00da\u00c8Y\u00a2|\u001a\u00d5\u0016\u0090D\u009d\u00cbN\u00d5\u0016\u0090D\u009d\u00bf_\u00c7\u0016\u00daG\u00e8\u00f3K\u00d4c\u00cbA\u009e";
    int blockLength = "\u00ae+\u008c\u0000\u00da\u00c8Y\u00a2}\n\u00a9\"\u0091O\u00d7\u00fb\u0001\u008e9\u00d4\u001f\u00dd#\u0087O\u00da\u00f8\u0014\u00dd+\u00d4<\u00d5\u00ef\u000f\u0093j\u0082\n\u00c6\u00e4\u0009\u0092$\u00d4\u000e\u00d0\u00f6\u0010\u0089/\u0086\u000e\u00ae+\u008c\u0000\u00da\u00b7\u0016\u00988\u0087\u0006\u00db\u00f9@\u0009\u00ae+\u008c\u0000\u00da\u00c8Y\u00a2|\u001a\u00d5\u0016\u0090D\u009d\u00cbN\u00d5\u0016\u0090D\u009d\u00bf_\u00c7\u0016\u00daG\u00e8\u00f3K\u00d4c\u00cbA\u009e".length();
    char partLength = '\t';
    int position = -1;
    int key = 19;
    boolean lastBlock = false;
    // Each block holds several encoded parts; every part after the first is preceded by its length,
    // and the two blocks are decoded with different keys
    while (true) {
      position++;
      strings[count++] = decodeString(key, toCharBuffer(stringBlock.substring(position, position + partLength)));
      if ((position += partLength) < blockLength) {
        partLength = stringBlock.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      stringBlock = "\u00cdV\u00f2p\u00a3\u00c4}\u00e1M\u00a7}\u00a4\u0087v\u00fdJ\u00a7O\u00a6\u009c|\u00e0\u0019\u00e4p\u00a6\u0097`\u00ae\u0006\u00ddX\u00ffs\u00a9\u00bb\u001b\u00cdV\u00f2p\u00a3\u00c4}\u00e1M\u00a7z\u00ae\u008aw\u00aej\u00e6d\u00a8\u008a3\u00edU\u00e6o\u00b4\u00c4\u0009\u00ddX\u00ffs\u00a9\u00bb*\u00d1\u0000\u0009\u00ddX\u00ffs\u00a9\u00bb*\u00d1\u0001'\u00aeP\u00f4<\u00a9\u008bg\u00aeJ\u00f2l\u00b7\u008ba\u00fa\\\u00e3'\u00e7\u0097f\u00feI\u00e8n\u00b3\u0081w\u00aeO\u00e2n\u00b4\u008d|\u00e0J\u00bd<\u0002\u00a2\u0019\"\u00cdV\u00f2p\u00a3\u00c4}\u00e1M\u00a7u\u00a9\u0097g\u00efW\u00f3u\u00a6\u0090v\u00aej\u00e6d\u00a8\u008a3\u00edU\u00e6o\u00b4\u00c4\u0009\u00ddX\u00ffs\u00a9\u00bb*\u00d1\u000c";
      blockLength = "\u00cdV\u00f2p\u00a3\u00c4}\u00e1M\u00a7}\u00a4\u0087v\u00fdJ\u00a7O\u00a6\u009c|\u00e0\u0019\u00e4p\u00a6\u0097`\u00ae\u0006\u00ddX\u00ffs\u00a9\u00bb\u001b\u00cdV\u00f2p\u00a3\u00c4}\u00e1M\u00a7z\u00ae\u008aw\u00aej\u00e6d\u00a8\u008a3\u00edU\u00e6o\u00b4\u00c4\u0009\u00ddX\u00ffs\u00a9\u00bb*\u00d1\u0000\u0009\u00ddX\u00ffs\u00a9\u00bb*\u00d1\u0001'\u00aeP\u00f4<\u00a9\u008bg\u00aeJ\u00f2l\u00b7\u008ba\u00fa\\\u00e3'\u00e7\u0097f\u00feI\u00e8n\u00b3\u0081w\u00aeO\u00e2n\u00b4\u008d|\u00e0J\u00bd<\u0002\u00a2\u0019\"\u00cdV\u00f2p\u00a3\u00c4}\u00e1M\u00a7u\u00a9\u0097g\u00efW\u00f3u\u00a6\u0090v\u00aej\u00e6d\u00a8\u008a3\u00edU\u00e6o\u00b4\u00c4\u0009\u00ddX\u00ffs\u00a9\u00bb*\u00d1\u000c".length();
      partLength = '\u001d';
      position = -1;
      key = 96;
      lastBlock = true;
    }
    stringTable = strings;
  }
  
  // Values for the Supported Saxon versions:
  static final MsvVersionInterval SAXON_9_5_MINOR_INTERVAL;
  static final MsvVersionInterval SAXON_9_6_MINOR_INTERVAL;
  static final MsvVersionInterval SAXON_9_7_MINOR_INTERVAL;
  static final MsvVersionInterval SAXON_9_8_MINOR_INTERVAL;
  static final MsvVersionInterval SAXON_9_9_MINOR_INTERVAL;
  
  public static final MsvVersion SAXON_VERSION_9_5 = new MsvVersion(9,5);
  public static final MsvVersion SAXON_VERSION_9_6 = new MsvVersion(9,6);
  public static final MsvVersion SAXON_VERSION_9_7 = new MsvVersion(9,7);
  public static final MsvVersion SAXON_VERSION_9_8 = new MsvVersion(9,8);
  public static final MsvVersion SAXON_VERSION_9_9 = new MsvVersion(9,9);
  public static final MsvVersion SAXON_VERSION_10_0 = new MsvVersion(10,0);

  private static Map<String, MultipleSaxonVersionAPI> saxonVersions = new TreeMap<String, MultipleSaxonVersionAPI>();
  private static final Pattern SAXON_VERSION_PATTERN = Pattern.compile(stringTable[5]);
 
  // MsvVersions are sorted in the order in which they are tried for loading their corresponding version
  private static final Map<MsvVersionInterval,String> SUPPORTED_SAXON_VERSIONS;
  private static String defaultVersionCache;
  public static final String CLASS_PREFIX = stringTable[7];
  
  static {
    SAXON_9_5_MINOR_INTERVAL = new MsvVersionInterval(SAXON_VERSION_9_5, SAXON_VERSION_9_6);
    SAXON_9_6_MINOR_INTERVAL = new MsvVersionInterval(SAXON_VERSION_9_6, SAXON_VERSION_9_7);
    SAXON_9_7_MINOR_INTERVAL = new MsvVersionInterval(SAXON_VERSION_9_7, SAXON_VERSION_9_8);
    SAXON_9_8_MINOR_INTERVAL = new MsvVersionInterval(SAXON_VERSION_9_8, SAXON_VERSION_9_9);
    SAXON_9_9_MINOR_INTERVAL = new MsvVersionInterval(SAXON_VERSION_9_9, SAXON_VERSION_10_0);
    SUPPORTED_SAXON_VERSIONS = new TreeMap<MsvVersionInterval,String>();
    defaultVersionCache = null;
    SUPPORTED_SAXON_VERSIONS.put(SAXON_9_5_MINOR_INTERVAL, stringTable[14]);
    SUPPORTED_SAXON_VERSIONS.put(SAXON_9_6_MINOR_INTERVAL, stringTable[4]);
    SUPPORTED_SAXON_VERSIONS.put(SAXON_9_7_MINOR_INTERVAL, stringTable[0]);
    SUPPORTED_SAXON_VERSIONS.put(SAXON_9_8_MINOR_INTERVAL, stringTable[10]);
    SUPPORTED_SAXON_VERSIONS.put(SAXON_9_9_MINOR_INTERVAL, stringTable[9]);
  }
  
  
  /**
   * Returns a MultipleSaxonVersionAPI implementation loaded from the 
   * versioned class matching the Saxon version in use. 
   * @return the appropriate version of {@link MultipleSaxonVersionAPI} for the Saxon version in use.
   */
  public static MultipleSaxonVersionAPI getSaxonVersion() {
    if (defaultVersionCache==null) defaultVersionCache = new Processor(false).getSaxonProductVersion();
    return getSaxonVersion(defaultVersionCache);
  }
  
  /**
   * Returns a MultipleSaxonVersionAPI implementation loaded from the 
   * versioned class specified.
   * @param saxonProductVersion a string representing a Saxon version
   * @return the appropriate version of {@link MultipleSaxonVersionAPI} for the given version.
   */
  public static MultipleSaxonVersionAPI getSaxonVersion(String saxonProductVersion){
    MultipleSaxonVersionAPI ms =  saxonVersions.get(saxonProductVersion);
    if ( ms == null){
      Matcher matcher = SAXON_VERSION_PATTERN.matcher(saxonProductVersion);
      if (matcher.matches()) {
      	int major = Integer.parseInt(matcher.group(1));
      	int minor = Integer.parseInt(matcher.group(2));
      	int patch = matcher.group(3) != null ? Integer.parseInt(matcher.group(3)) : 0;
      	ms = MsvVersions.getSaxonVersion(new MsvVersion(major, minor, patch));
      } 
    } 
    return ms;
  }

  
  private static MultipleSaxonVersionAPI getSaxonVersion(MsvVersion requestedVersion) {
    MultipleSaxonVersionAPI ms = null;
    boolean b = opaqueFlag;
    for (Map.Entry<MsvVersionInterval, String> entry : SUPPORTED_SAXON_VERSIONS.entrySet()) {
      if (entry.getKey().contains(requestedVersion)) {
        ms = loadVersion(entry.getKey(), entry.getValue());
        break;
      }
    }
    if (ms == null) {
      StringBuilder sb = new StringBuilder();
      sb.append(stringTable[3]);
      sb.append(requestedVersion);
      sb.append(stringTable[11]);
      boolean first = true;
      for (MsvVersionInterval version : SUPPORTED_SAXON_VERSIONS.keySet()) {
        if (!first || b) sb.append(stringTable[12]);
        sb.append(version);
        first = false;
        if (b) {
          break;
        }
      }
      throw new IllegalArgumentException(sb.toString());
    }
    return ms;
  }

  private static MultipleSaxonVersionAPI loadVersion(MsvVersionInterval versionId, String className) {
    MultipleSaxonVersionAPI ms;
    String classPackage = versionId.getClass().getPackage().getName();
    String packageClassName = classPackage + "." + className;
    ClassLoader resourceClassLoader = versionId.getClass().getClassLoader();
    try {
      Class<?> loadedClass = resourceClassLoader.loadClass(ClassNames.resolve(packageClassName));
      ms = (MultipleSaxonVersionAPI) loadedClass.newInstance();
    } catch (ClassNotFoundException e) {
      throw new LorsaTiaError(stringTable[8] + packageClassName, e);
    } catch (InstantiationException e) {
      throw new LorsaTiaError(stringTable[13] + packageClassName, e);
    } catch (IllegalAccessException e) {
      throw new LorsaTiaError(stringTable[6] + packageClassName, e);
    } catch (ClassCastException e) {
      throw new LorsaTiaError(stringTable[1] + packageClassName + stringTable[2], e);
    }
    return ms;
  }

  private static String decodeString(int d, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ d ^ xorFrom(i % 7));
    }
    return new String(chars).intern();
}

private static int xorFrom(int i) {
  switch(i){case 0:return 0xee;case 1:return 0x59;case 2:return 0xe7;case 3:return 0x7c;case 4:return 0xa7;case 5:return 0x84;default:return 0x73;}
}
private static char[] toCharBuffer(String sequence) {
  char[] buf = sequence.toCharArray();
  if (buf.length < 2) {
    buf[0] = (char) (buf[0] ^ ((char) 0x73));
  }
  return buf;
}}
