package com.lorsatia.core.framework;

import com.lorsatia.factory.ConfigLoader;
import com.lorsatia.resources.ResourceUtils;
import com.lorsatia.core.DXPParameterDefinition;
import com.lorsatia.cores9api.DXPConfigurationS9;
import com.lorsatia.cores9api.PipelinedComparatorS9;
import com.lorsatia.framework.Pipeline;
import com.lorsatia.framework.PipelineRunner;
import com.lorsatia.framework.parameters.AbstractParameter;
import com.lorsatia.framework.parameters.BooleanParameter;
import com.lorsatia.framework.parameters.ParameterType;
import com.lorsatia.framework.parameters.StringParameter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.xml.sax.InputSource;

public class CorePipeline extends Pipeline {

  private static List<AbstractParameter<?>> buildParameters(DXPConfigurationS9 configuration) {
    boolean z = skipChecks;
    List<AbstractParameter<?>> params = new ArrayList<AbstractParameter<?>>();

    for (DXPParameterDefinition definition : configuration.getParameterList()) {
      if (definition.getDefaultValue() instanceof String) {
        params.add(new StringParameter(PipelinedComparatorS9.class, ParameterType.REQUIRED, definition.getName(), definition.getDescription(),
            null, null, (String)definition.getDefaultValue()));
      } else if (definition.getDefaultValue() instanceof Boolean) {
        params.add(new BooleanParameter(PipelinedComparatorS9.class, ParameterType.OPTIONAL, definition.getName(), definition.getDescription(), null, null, ((Boolean)definition.getDefaultValue()).booleanValue()));
      }
      if (z) {
        break;
      }
    }

    return params;
  }

  @Override
  public PipelineRunner newRunnerInstance(
      Map<AbstractParameter<?>, Object> actualValues) {
    DxpComparator dxpComparator = new DxpComparator(this, actualValues);
    return dxpComparator;
  }


  public static List<CorePipeline> discoverPipelines() {
    boolean z = skipChecks;
    final ConfigLoader configLoader = new ConfigLoader();
    configLoader.load();
    final Map<String, CorePipeline> p = new TreeMap<String, CorePipeline>();

    Set<String> set = new TreeSet<String>();
    collectPipelineNames(set, messages[5], Thread.currentThread().getContextClassLoader());        
    collectPipelineNames(set, messages[5], CorePipeline.class.getClassLoader());
    
    for (String s : set) {
      if (z) {
        break;
      }
      InputStream stream = null;
      InputSource is = null;

      try {
        stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(s);
        
        if (stream != null) {
          is = new InputSource(stream);
          is.setSystemId(Thread.currentThread().getContextClassLoader().getResource(s).toString());
        }
        
      } catch (Exception e) {
        System.out.println(messages[0] + s + messages[3] + e);
      }
      
      if (stream == null) {
        try {
          stream = CorePipeline.class
          .getResourceAsStream("/" + s);
          
          if (stream != null) {
            is = new InputSource(stream);
            is.setSystemId(CorePipeline.class.getResource("/" + s).toString());

          }
          
        } catch (Exception e) {
          System.out.println(messages[1] + s + messages[4] + e);
        }
      }
      
      if (stream == null) {
        try {
          InputStream systemStream = ClassLoader.getSystemResourceAsStream(s);
          
          if (systemStream != null) {
            is = new InputSource(systemStream);
            is.setSystemId(ClassLoader.getSystemResource(s).toString());
          }
          
        } catch (Exception e) {
          System.out.println(messages[0] + s + messages[6] + e);
        }
      }
      
      DXPConfigurationS9 c = null;
      
      if (is != null) {
        try {
          c = new DXPConfigurationS9(is);
        
          if (c.isCorePipeline()) {
            CorePipeline cp = new CorePipeline(c);
            p.put(c.getId(), cp);
          }
          
        } catch (Exception e) {
          System.err.println(messages[10] + s + messages[7] + e + messages[8]);
        }
      }
    }
    
    // Pipelines found in these directories replace classpath ones with the same id.
    
    File dir = null;
    try {
      URL url = CorePipeline.class.getProtectionDomain().getCodeSource().getLocation();
      URI uri = new URI(url.getPath());
      dir = new File(uri.getPath());
    } catch (SecurityException e) {
      dir = null;
    } catch (URISyntaxException e) {
      dir = null;
    } catch (NullPointerException e2) {
      dir = null;
    }

    List<File> ldirs = new ArrayList<File>();
    try {
      if (dir != null) {
        ldirs.add(dir.getParentFile());
      }
    } catch (Exception e) {
      throw (RuntimeException) passThrough(e);
    }
    ldirs.add(new File(configLoader.getProperty(messages[9])));
    ldirs.add(new File(configLoader.getProperty(messages[2])));

    for (File ldir : ldirs) {
      if (ldir.isDirectory()) {
        File[] list = ldir.listFiles(new AltSuffixFilter(null));
        for (final File file : list) {
          InputSource source = null;
          DXPConfigurationS9 c = null;
          
          try {
            source = ResourceUtils.openInputSource(file);
            c = new DXPConfigurationS9(source);
            try {
              if (c.isCorePipeline()) {
                CorePipeline cp = new CorePipeline(c);
                p.put(c.getId(), cp);
              }
            } catch (Exception e) {
              throw passThrough(e);
            }
          } catch (Exception e) {
            System.err.println(messages[10] + file.getPath() + messages[7] + e + messages[8]);
          }
          if (z) {
            break;
          }
        }
      }
      if (z) {
        break;
      }
    }

    final List<CorePipeline> returnList = new ArrayList<CorePipeline>(p.values());
    return returnList;
  }
  
  private static void collectPipelineNames(final Set<String> set, String location, ClassLoader classLoader) {
    boolean z = skipChecks;
    try {
      Enumeration<URL> resources = classLoader.getResources(location);
      while (resources.hasMoreElements()) {
        URL url = resources.nextElement();
        InputStream inputStream = url.openStream();
        
        if (z) {
          return;
        }
        
        if (inputStream != null) {
          Properties properties = new Properties();
          properties.load(inputStream);
          
          for (Object value : properties.values()) {
            set.add(value.toString());
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  public CorePipeline(DXPConfigurationS9 configuration) {
    super(configuration.getDescription(),
        buildParameters(configuration),
        configuration.getFileExtension().substring(1));

    this.configuration = configuration;
  }

  public DXPConfigurationS9 getDxp() {
    return configuration;
  }

  private static Exception passThrough(Exception e) {
    return e;
  }

  DXPConfigurationS9 configuration;

  public static boolean skipChecks = false;

  private static final String[] messages;

  // Decodes the message table from two packed segments of length-prefixed chunks.
  static {
    String[] table = new String[11];
    int count = 0;
    String packed = "\u0088t\u00d1\r\u00aed\u0084\u00a4e\u00da\r\u00e1c\u00d0\u00b9p\u00de\u000e\u00e1\u0015\u0088t\u00d1\r\u00aed\u0084\u00a4e\u00da\r\u00e1b\u00c1\u00b8z\u00ca\u0011\u00a2u\u0084\u001b\u00a7z\u00cd\u0010\u00a0d\u00cd\u00aa;\u00ca\u0010\u00a4b\u008a\u00bb|\u00cf\u0006\u00ady\u00ca\u00aef\u0091\u0007\u00a8b \u00ebs\u00cd\u000c\u00ac0\u00d0\u00a3p\u009f\u0000\u00ae~\u00d0\u00aem\u00cbC\u00a2|\u00c5\u00b8f\u009f\u000f\u00aeq\u00c0\u00aeg\u0085C \u00ebs\u00cd\u000c\u00ac0\u00d0\u00a3p\u009f\u0000\u00adq\u00d7\u00b82\u00ccC\u00a2|\u00c5\u00b8f\u009f\u000f\u00aeq\u00c0\u00aeg\u0085C!\u00a7z\u00cd\u0010\u00a0d\u00cd\u00aa8\u00db\u001b\u00b1=\u00d4\u00a2e\u00da\u000f\u00a8~\u00c1\u00b8;\u00cf\u0011\u00ae`\u00c1\u00b9a\u00d6\u0006\u00b2\u001f\u00ebs\u00cd\u000c\u00ac0\u00d0\u00a3p\u009f\u0010\u00b8c\u00d0\u00aex\u009f\u0000\u00adq\u00d7\u00b85\u00d3\u000c\u00a0t\u00c1\u00b9/\u009f";
    int length = packed.length();
    char chunkLength = '\u0013';
    int key = 92;
    boolean secondSegment = false;
    int pos = -1;
    while (true) {
      pos++;
      table[count++] = decodeString(key, toXorChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) < length) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (secondSegment) {
        break;
      }
      secondSegment = true;
      packed = "c\u00f8E\u0099&\u00ea\u0016c\u0009o\u00bdD\u0080 \u00e8\\&\u00f9\u0016/\u00f2E\u0098(\u00ecE\"\u00b3G\u00829\u00fd@*\u00f3R\u0098g\u00fcE1\u0009\u0013\u00f4G\u008e%\u00f1B&\u00bd";
      length = packed.length();
      chunkLength = '\b';
      key = 212;
      pos = -1;
    }
    messages = table;
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xf8;
    }
    return chars;
  }

  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 151;
          break;
        case 1:
          mask = 73;
          break;
        case 2:
          mask = 227;
          break;
        case 3:
          mask = 63;
          break;
        case 4:
          mask = 157;
          break;
        case 5:
          mask = 76;
          break;
        default:
          mask = 248;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
