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
          .getResourceAsStream("" + s);
          
          if (stream != null) {
            is = new InputSource(stream);
            is.setSystemId(CorePipeline.class.getResource("" + s).toString());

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
    String packed = "";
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
      packed = "";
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
