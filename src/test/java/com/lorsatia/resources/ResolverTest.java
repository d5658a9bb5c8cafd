package com.lorsatia.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

class ResolverTest {

  private static final String SAMPLE = "com/lorsatia/resources/sample.xml";

  private static String serialize(Source source) throws Exception {
    StringWriter out = new StringWriter();
    TransformerFactory.newInstance().newTransformer().transform(source, new StreamResult(out));
    return out.toString();
  }

  @Test
  void classPathResourceIsFoundWithAndWithoutLeadingSlash() throws Exception {
    assertNotNull(ResourceUtils.findResource(SAMPLE, this));
    try (InputStream in = ResourceUtils.findResourceStream("/" + SAMPLE, ResolverTest.class)) {
      assertNotNull(in);
    }
    assertTrue(serialize(ResourceUtils.resolveSource("/" + SAMPLE, this)).contains("<item>two</item>"));
    ClassLoader context = Thread.currentThread().getContextClassLoader();
    Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[0], null));
    Source ownersOnly;
    try {
      ownersOnly = ResourceUtils.resolveSource("/" + SAMPLE, ResolverTest.class);
    } finally {
      Thread.currentThread().setContextClassLoader(context);
    }
    assertTrue(serialize(ownersOnly).contains("<item>two</item>"));
  }

  @Test
  void aRelativePathWithoutAUriSchemeGivesAnErrorResult() {
    assertEquals(2, FileComparator.compareFiles("a.xml", "b.xml"));
  }

  @Test
  void catalogEntriesResolveAfterTheCallersResolver() throws Exception {
    ResolverConfig resolver = ResolverFactory.createResolver();
    Source source = resolver.resolve("http://www.example.com/lorsatia/sample.xml", null);
    assertTrue(source.getSystemId().endsWith(SAMPLE), source.getSystemId());
    InputSource dtd = resolver.resolveEntity(null, "http://www.example.com/lorsatia/sample.dtd");
    assertTrue(dtd.getSystemId().endsWith("com/lorsatia/resources/sample.dtd"), dtd.getSystemId());

    Source own = new StreamSource("urn:own");
    resolver.setURIResolver((href, base) -> own);
    assertEquals(own, resolver.resolve("http://www.example.com/lorsatia/sample.xml", null));
  }

  @Test
  void relativeHrefResolvesAgainstItsBaseOnTheClassPath() throws Exception {
    ResourceUriResolver resolver = new ResourceUriResolver(ResourceUrlHandler.INSTANCE);
    Source source = resolver.resolve("sample.xml", "http://resources.lorsatia.com/com/lorsatia/resources/other.xml");
    assertEquals("http://resources.lorsatia.com/" + SAMPLE, source.getSystemId());
    assertTrue(serialize(source).contains("<item>one</item>"));
    assertThrows(FileNotFoundException.class,
        () -> ResourceUrlHandler.INSTANCE.openStream(new java.net.URL("http://resources.lorsatia.com/com/lorsatia/none.xml")));
  }

  @Test
  void absolutePathIsReadAsAFile(@TempDir Path dir) throws Exception {
    File file = Files.writeString(dir.resolve("doc.xml"), "<doc/>").toFile();
    Source source = new ResourceUriResolver(ResourceUrlHandler.INSTANCE).resolve(file.getAbsolutePath(), null);
    assertTrue(serialize(source).endsWith("<doc/>"));
  }

  @Test
  void plainFileOpensAsItIsAndAnEncryptedOneCannotWithoutTheKey(@TempDir Path dir) throws Exception {
    File plain = Files.writeString(dir.resolve("a.xsl"), "<x/>").toFile();
    try (InputStream in = EncryptedStreams.openDecryptedFile(plain)) {
      assertEquals("<x/>", new String(in.readAllBytes()));
    }
    File encrypted = Files.writeString(dir.resolve("a.xsl" + EncryptedStreams.encryptedExtension), "?").toFile();
    // the key bytes are the maker's and were not restored: the cipher cannot be made
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> EncryptedStreams.openDecryptedFile(encrypted));
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> new SuffixUriResolver().resolve("a.xsl", dir.toUri().toString()));
  }

  @Test
  void clarkNamesAreNormalizedAndJoined() throws Exception {
    assertEquals("{urn:a}x,y", NameSets.joinNames(" { urn:a } x , y,{}y "));
    NameFormatException e = assertThrows(NameFormatException.class, () -> NameSets.parseNames("{urn:a x"));
    assertEquals(NameErrorKind.MatchingClosingBraceForOpening, e.getKind());
  }
}
