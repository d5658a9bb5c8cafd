package com.lorsatia.cores9api.usage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class UsageWritersTest {

  private static final Date START = new Date(1000000000000L);
  private static final Date END = new Date(1000000005000L);

  /** Drives a reporter as a caller does for one comparison. */
  private static void record(IUsageWriter writer, String usageId, Throwable failure) {
    UsageReporter reporter = new UsageReporter(writer);
    reporter.startRecord(usageId, "cmp-1", START);
    reporter.reportVersion("9.9");
    reporter.reportInvocation("api", Map.of("mode", "full"));
    reporter.reportFilters(Set.of("normalize"), Set.of("clean"));
    reporter.reportXmlStructure("doc", Map.of("elements", "3"), null);
    reporter.reportComparisonTime(40L, 55L);
    reporter.reportDeltaCount(2);
    reporter.reportMemoryUsage(100L, 200L);
    if (failure != null) {
      reporter.reportException(failure);
    }
    reporter.endRecord(END);
  }

  @Test
  void logFileWriterAppendsUnsignedRecordsToTheGivenDirectory(@TempDir Path dir) throws Exception {
    LogFileWriter writer = new LogFileWriter();
    writer.setOutputDirectory(dir);
    record(writer, "use-1", null);
    record(writer, "use-2", new IllegalStateException("comparison failed"));

    String log = new String(Files.readAllBytes(dir.resolve("usage.log")), StandardCharsets.UTF_8);
    assertFalse(log.contains("signature"), log);
    Document records = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader("<records>" + log + "</records>")));
    XPath xp = XPathFactory.newInstance().newXPath();
    assertEquals("2", xp.evaluate("count(/records/logItem)", records));
    assertEquals("9.9", xp.evaluate("/records/logItem[1]/productVersion", records));
    assertEquals("success", xp.evaluate("/records/logItem[1]/application/status", records));
    assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(START),
        xp.evaluate("/records/logItem[1]/times/startTime", records));
    assertEquals("55", xp.evaluate("/records/logItem[1]/performance/elapsedTime", records));
    assertEquals("2", xp.evaluate("/records/logItem[1]/comparison/deltaCount", records));
    assertEquals("3", xp.evaluate("/records/logItem[1]/xmlStructure/inputA/elements", records));
    assertEquals("full", xp.evaluate("//parameters/parameter[name='mode']/value", records));
    assertEquals("failure", xp.evaluate("/records/logItem[2]/application/status", records));
    assertEquals("comparison failed", xp.evaluate("/records/logItem[2]/application/error/message", records));
  }

  @Test
  void databaseWriterPutsTheItemToTheEndpoint() throws Exception {
    UsageDatabaseStandIn database = new UsageDatabaseStandIn();
    System.setProperty(DatabaseWriter.ENDPOINT_SETTING, database.getUrl());
    try {
      record(new DatabaseWriter(), "use-3", new IllegalStateException("comparison failed"));
    } finally {
      System.clearProperty(DatabaseWriter.ENDPOINT_SETTING);
      database.stop();
    }
    assertEquals(1, database.getItems().size());
    JsonObject item = database.getItems().get(0);
    assertEquals("use-3", item.getAsJsonObject("usageId").get("S").getAsString());
    assertEquals("cmp-1", item.getAsJsonObject("comparisonId").get("S").getAsString());
    assertEquals(START.toString(), item.getAsJsonObject("times").getAsJsonObject("M")
        .getAsJsonObject("startTime").get("S").getAsString());
    assertEquals("55", item.getAsJsonObject("timings").getAsJsonObject("M")
        .getAsJsonObject("elapsedTime").get("N").getAsString());
    assertEquals("2", item.getAsJsonObject("delta").getAsJsonObject("M")
        .getAsJsonObject("deltaCount").get("N").getAsString());
    JsonObject options = item.getAsJsonObject("options").getAsJsonObject("M");
    assertEquals("mode", options.getAsJsonObject("parameters").getAsJsonArray("L").get(0).getAsJsonObject()
        .getAsJsonObject("M").getAsJsonObject("name").get("S").getAsString());
    assertEquals("normalize", options.getAsJsonObject("filters").getAsJsonObject("M")
        .getAsJsonObject("inputFilters").getAsJsonArray("SS").get(0).getAsString());
    assertEquals("comparison failed", item.getAsJsonObject("exception").getAsJsonObject("M")
        .getAsJsonObject("message").get("S").getAsString());
  }
}
