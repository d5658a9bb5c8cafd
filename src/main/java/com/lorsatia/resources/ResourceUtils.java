package com.lorsatia.resources;

import com.lorsatia.api.ClassNames;
import com.lorsatia.core.ParserInstantiationException;
import com.lorsatia.factory.XmlFactoryLocator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.lib.AugmentedSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ResourceUtils {

  private static final String[] STRINGS;

  public static int zero;

  static {
    // strings are stored XOR-masked in chunks and unmasked when the class loads
    String[] decoded = new String[3];
    int count = 0;
    String packed = "Z\u00b7^\u00b8\u008a\u0081ez\u00a4U\u00b7\u0091\u0090ex\u00f6E\u00b8\u008c\u00840|\u00f6D\u00b3\u0088\u0085*k\u00b7B\u00af\u00c5\u0091,k\u00b3S\u00a2\u008a\u0087<#\u00f6U\u00a0\u0080\u0087<9\u00b8Q\u00bb\u0080\u00d51k\u00bfU\u00b2\u00c5\u0082$j\u00f6Q\u00ba\u0097\u0090$}\u00af\u0010\u00bf\u008b\u00d50j\u00b3\u0010\u00b7\u0083\u0081 k\u00f6^\u00bf\u008b\u0090ex\u00a2D\u00b3\u0088\u00851j\u000es\u00b7F\u00b7\u00cb\u009c*7\u00a2]\u00a6\u0081\u009c7&Z\u00b7^\u00b8\u008a\u0081ez\u00a4U\u00b7\u0091\u0090em\u00beU\u00f6\u0091\u0090(i\u00b9B\u00b7\u0097\u008ce}\u00bfB\u00b3\u0086\u0081*k\u00af\u0010";
    int packedLength = "Z\u00b7^\u00b8\u008a\u0081ez\u00a4U\u00b7\u0091\u0090ex\u00f6E\u00b8\u008c\u00840|\u00f6D\u00b3\u0088\u0085*k\u00b7B\u00af\u00c5\u0091,k\u00b3S\u00a2\u008a\u0087<#\u00f6U\u00a0\u0080\u0087<9\u00b8Q\u00bb\u0080\u00d51k\u00bfU\u00b2\u00c5\u0082$j\u00f6Q\u00ba\u0097\u0090$}\u00af\u0010\u00bf\u008b\u00d50j\u00b3\u0010\u00b7\u0083\u0081 k\u00f6^\u00bf\u008b\u0090ex\u00a2D\u00b3\u0088\u00851j\u000es\u00b7F\u00b7\u00cb\u009c*7\u00a2]\u00a6\u0081\u009c7&Z\u00b7^\u00b8\u008a\u0081ez\u00a4U\u00b7\u0091\u0090em\u00beU\u00f6\u0091\u0090(i\u00b9B\u00b7\u0097\u008ce}\u00bfB\u00b3\u0086\u0081*k\u00af\u0010"
        .length();
    char chunkLength = 'c';
    int index = -1;
    while (true) {
      index++;
      decoded[count++] = unmask(29, toMaskedChars(packed.substring(index, index + chunkLength)));
      if ((index += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(index);
    }
    STRINGS = decoded;
  }

  private ResourceUtils() { }

  public static String fileToUrlString(File file) {
    String urlString = null;
    try {
      urlString = file.toURI().toURL().toExternalForm();
    } catch(MalformedURLException ex) {
      urlString = file.getPath();
    }
    return urlString;
  }

  public static InputSource openInputSource(File file) throws FileNotFoundException {
    InputSource inputSource = new InputSource(new BufferedInputStream(new FileInputStream(file)));
    inputSource.setSystemId(fileToUrlString(file));
    return inputSource;
  }

  public static void copyStream(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[1024];
    int noOfBytesRead = in.read(buffer, 0, buffer.length);
    while(noOfBytesRead >= 0) {
      out.write(buffer, 0, noOfBytesRead);
      noOfBytesRead = in.read(buffer, 0, buffer.length);
    }
    in.close();
    out.close();
  }

  public static void copyChars(Reader reader, Writer writer) throws IOException {
    char[] cbuf = new char[1024];
    int n = reader.read(cbuf, 0, 1024);
    while(n >= 0) {
      writer.write(cbuf, 0, n);
      n = reader.read(cbuf, 0, cbuf.length);
    }
    reader.close();
    writer.close();
  }

  public static File createTempDirectory() throws IOException {
    File temp;
    File parentDir = new File(System.getProperty(STRINGS[1]));

    int count = 0;
    int maxAttempts = 9;
    do {
      count += 1;
      if (count > maxAttempts) {
        throw new IOException(STRINGS[0]);
      }
      final String tempName = UUID.randomUUID().toString();
      temp = new File(parentDir, tempName);
    } while (temp.exists());

    if(!temp.mkdirs()) {
      throw new IOException(STRINGS[2] + temp.getAbsolutePath());
    }
    return temp;
  }

  public static boolean deleteRecursively(File path) {
    if (path.isDirectory()) {
      for (File child : path.listFiles()) {
        if (!deleteRecursively(child))
          return false;
      }
    }
    return path.delete();
  }

  public static URL findResource(String name, Object sourceOfName) {
    URL url = null;
    String resourceName = name.startsWith("/") ? name.substring(1) : name;
    try {
      url = Thread.currentThread().getContextClassLoader().getResource(resourceName);
    } catch(Throwable t) {
      // fall back to the owner's class below
    }
    if(url == null) {
      url = (sourceOfName instanceof Class<?> ? (Class<?>)sourceOfName : sourceOfName.getClass()).getResource(name);
    }
    return url;
  }

  public static InputStream findResourceStream(String name, Object owner) {
    name = name.startsWith("/") ? name.substring(1) : name;
    InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
    if(stream == null) {
      stream = (owner instanceof Class<?> ? (Class<?>)owner : owner.getClass()).getClassLoader().getResourceAsStream(name);
    }
    return stream;
  }

  public static Source resolveSource(String stylesheetName, Object sourceOfResource) throws ParserInstantiationException {
    InputStream stylesheetStream = findResourceStream(stylesheetName, sourceOfResource);
    if(stylesheetStream == null) {
      return null;
    }
    String systemId = findResource(stylesheetName, sourceOfResource).toExternalForm();
    InputSource styleInputSource = new InputSource(stylesheetStream);
    styleInputSource.setSystemId(systemId);

    return createAugmentedSource(styleInputSource);
  }

  public static Source createAugmentedSource(InputSource inputSource) throws ParserInstantiationException {
    XMLReader parser = XmlFactoryLocator.loadFactory().createXmlReader();
    AugmentedSource s = AugmentedSource.makeAugmentedSource(new SAXSource(parser, inputSource));
    s.setXMLReader(parser);
    return s;

  }

  public static Class<?> loadClass(String name, Object owner) throws ClassNotFoundException {
    try {
      ClassLoader classLoader;
      classLoader = Thread.currentThread().getContextClassLoader();
      return Class.forName(ClassNames.mapClassName(name), true, classLoader);
    } catch(Throwable t) {
      // fall back to the owner's class loader
    }
    ClassLoader classLoader;
    if (owner instanceof Class<?>) {
      classLoader = ((Class<?>)owner).getClassLoader();
    } else {
      classLoader = owner.getClass().getClassLoader();
    }
    return Class.forName(ClassNames.mapClassName(name), true, classLoader);
  }

  @SuppressWarnings("unchecked")
  public static <T> Class<? extends T> loadClass(String name, Class<T> owner) throws ClassNotFoundException {
    return (Class<? extends T>) loadClass(name, (Object) owner);
  }

  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x58;
    }
    return chars;
  }

  private static String unmask(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 4;
          break;
        case 1:
          mask = 203;
          break;
        case 2:
          mask = 45;
          break;
        case 3:
          mask = 203;
          break;
        case 4:
          mask = 248;
          break;
        case 5:
          mask = 232;
          break;
        default:
          mask = 88;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
