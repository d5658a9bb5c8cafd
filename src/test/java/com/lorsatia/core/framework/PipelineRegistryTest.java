package com.lorsatia.core.framework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorsatia.core.DXPParameterDefinition;
import com.lorsatia.cores9api.LicenseException;
import com.lorsatia.cores9api.config.OutputFormatConfiguration;
import com.lorsatia.cores9api.config.ResultFormat;
import com.lorsatia.framework.PipelineRunner;
import com.lorsatia.framework.exception.FrameworkException;
import com.lorsatia.framework.exception.ValidationException;
import com.lorsatia.framework.parameters.AbstractEnumParameter;
import com.lorsatia.framework.parameters.AbstractParameter;
import com.lorsatia.framework.parameters.EnumOption;
import com.lorsatia.framework.parameters.ParameterType;
import com.lorsatia.framework.progress.IPipelineProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

class PipelineRegistryTest {

  @TempDir
  static Path dir;

  @BeforeAll
  static void pipelineDirectory() throws Exception {
    for (String name : new String[] { "pipeline.dxp", "drop-notes.xsl", "mark.xsl", "test.dcp", "upper.xsl" }) {
      Files.copy(new File(PipelineRegistryTest.class.getResource("/com/lorsatia/cores9api/" + name).toURI()).toPath(),
          dir.resolve(name));
    }
    System.setProperty("lorsatia.pipelines.dir", dir.toString());
    System.setProperty("lorsatia.user.pipelines.dir", dir.toString());
  }

  @AfterAll
  static void clearSettings() {
    System.clearProperty("lorsatia.pipelines.dir");
    System.clearProperty("lorsatia.user.pipelines.dir");
  }

  @Test
  void theDxpAndTheDcpPipelineOfTheDirectoryAreDiscoveredAndListedWithTheirParameters() {
    List<CorePipeline> dxps = CorePipeline.discoverPipelines();
    assertEquals(1, dxps.size());
    assertEquals("drop-notes", dxps.get(0).getDxp().getId());
    assertEquals("[dropNotes, mark]", names(dxps.get(0).getParameters()));
    @SuppressWarnings({ "unchecked", "rawtypes" })
    List<DXPParameterDefinition<?>> definitions = (List) dxps.get(0).getDxp().getParameterList();
    String table = new DXPParameterDefinition.FormatInfo(definitions).toString();
    assertTrue(table.contains("Name") && table.contains("dropNotes") && table.contains("Drop the note elements"), table);

    List<PipelineDefinition> dcps = PipelineDefinition.discoverPipelines();
    assertEquals(1, dcps.size());
    assertEquals("test-dcp", dcps.get(0).getDcp().getId());
    assertEquals("A test pipeline", dcps.get(0).getName());
    assertEquals("[upper, author]", names(dcps.get(0).getParameters()));
  }

  @Test
  void aRunWithAnOverrideReachesTheComparatorsLicenceCheck() {
    PipelineDefinition pipeline = PipelineDefinition.discoverPipelines().get(0);
    AbstractParameter<?> author = pipeline.getParameters().get(1);
    PipelineRunner runner = pipeline.newRunnerInstance(Collections.<AbstractParameter<?>, Object>singletonMap(author, "Bob"));
    final List<String> events = new ArrayList<String>();
    runner.addPipelineProgressListener(new IPipelineProgressListener() {
      public void stages(int stages) { events.add("stages"); }
      public void started(int started, int completed, String details) { events.add(details); }
      public void completed(int started, int completed, String details) { events.add(details); }
    });
    ValidationException e = assertThrows(ValidationException.class, () -> ((PipelineComparator) runner).compare(
        new InputSource(new StringReader("<doc>one</doc>")), new InputSource(new StringReader("<doc>two</doc>")),
        new StreamResult(new StringWriter())));
    assertInstanceOf(LicenseException.class, e.getCause());
    assertEquals("Bob", pipeline.getDcp().getResolvedParameterValue("author"));
    assertEquals("html", pipeline.getOutputType());
    assertTrue(events.contains("Comparing the inputs"), events.toString());
  }

  @Test
  void aRefusedRunOnFilesLeavesNoFileOpen() throws Exception {
    PipelineComparator runner = (PipelineComparator) PipelineDefinition.discoverPipelines().get(0).newRunnerInstance();
    File a = Files.writeString(dir.resolve("a.xml"), "<doc>one</doc>").toFile();
    File out = dir.resolve("out.xml").toFile();
    assertThrows(ValidationException.class, () -> runner.compare(a, a, out));
    assertThrows(FileNotFoundException.class, () -> runner.compare(a, new File(dir.toFile(), "missing.xml"), out));
    for (File fd : new File("/proc/self/fd").listFiles()) {
      Path target = Files.isSymbolicLink(fd.toPath()) ? Files.readSymbolicLink(fd.toPath()) : fd.toPath();
      assertTrue(!target.endsWith("a.xml") && !target.endsWith("out.xml"), target.toString());
    }
  }

  @Test
  void aValueOutsideAnEnumParametersOptionsIsRefused() {
    AbstractEnumParameter<ResultFormat> format = new AbstractEnumParameter<ResultFormat>(OutputFormatConfiguration.class,
        ParameterType.OPTIONAL, ResultFormat.class, "resultFormat", "The <b>result</b> format", "getResultFormat",
        "setResultFormat", ResultFormat.DELTA) {
      @Override
      protected List<EnumOption<ResultFormat>> createValues() {
        List<EnumOption<ResultFormat>> options = new ArrayList<EnumOption<ResultFormat>>();
        for (ResultFormat value : ResultFormat.values()) {
          options.add(new EnumOption<ResultFormat>(value.name(), "", value));
        }
        return options;
      }
    };
    assertNotNull(format.getValue("xmetal-tc"));
    assertNull(format.getValue("word"));
    assertEquals("The result format", format.getDescription());
  }

  @Test
  void aDxpRunByNameUnderSaxonHeIsRefusedAtTheSaxonPeLicenceAndReportedByTheRunner() {
    CorePipeline pipeline = null;
    for (CorePipeline p : CorePipeline.discoverPipelines()) {
      if (p.getName().equals("Drops note elements, compares, marks the result")) {
        pipeline = p;
      }
    }
    PipelineRunner runner = pipeline.newRunnerInstance(
        Collections.<AbstractParameter<?>, Object>singletonMap(pipeline.getParameters().get(1), "seen"));
    FrameworkException e = assertThrows(FrameworkException.class, () -> ((DxpComparator) runner).compare(
        new InputSource(new StringReader("<doc>one</doc>")), new InputSource(new StringReader("<doc>two</doc>")),
        new StreamResult(new StringWriter())));
    assertEquals("The DXP pipeline could not be generated", e.getMessage());
    assertInstanceOf(net.sf.saxon.trans.LicenseException.class, e.getCause());
  }

  @Test
  void theDirectoryOfOneSettingIsSearchedWhenTheOtherSettingIsUnset() {
    System.clearProperty("lorsatia.pipelines.dir");
    try {
      List<CorePipeline> dxps = CorePipeline.discoverPipelines();
      assertEquals(1, dxps.size());
      assertEquals("xml", dxps.get(0).getOutputType());
      assertEquals(1, PipelineDefinition.discoverPipelines().size());
    } finally {
      System.setProperty("lorsatia.pipelines.dir", dir.toString());
    }
  }

  @Test
  void aSecondRunOfThePipelineWithAParameterLeftUnsetPassesItsDefaultAndItsListener() {
    PipelineDefinition pipeline = PipelineDefinition.discoverPipelines().get(0);
    AbstractParameter<?> author = pipeline.getParameters().get(1);
    PipelineRunner first = pipeline.newRunnerInstance(Collections.<AbstractParameter<?>, Object>singletonMap(author, "Bob"));
    PipelineRunner second = pipeline.newRunnerInstance();
    final List<String> events = new ArrayList<String>();
    second.addPipelineProgressListener(new IPipelineProgressListener() {
      public void stages(int stages) { events.add("stages"); }
      public void started(int started, int completed, String details) { events.add(details); }
      public void completed(int started, int completed, String details) { events.add(details); }
    });
    for (PipelineRunner runner : new PipelineRunner[] { first, second }) {
      assertThrows(ValidationException.class, () -> ((PipelineComparator) runner).compare(
          new InputSource(new StringReader("<doc>one</doc>")), new InputSource(new StringReader("<doc>two</doc>")),
          new StreamResult(new StringWriter())));
    }
    assertEquals("Ann", pipeline.getDcp().getResolvedParameterValue("author"));
    assertTrue(events.contains("Comparing the inputs"), events.toString());
  }

  @Test
  void theParameterTableKeepsWithinTheWidthItIsGiven() {
    @SuppressWarnings({ "unchecked", "rawtypes" })
    List<DXPParameterDefinition<?>> definitions = (List) CorePipeline.discoverPipelines().get(0).getDxp().getParameterList();
    String table = new DXPParameterDefinition.FormatInfo(definitions).toString(40, 2);
    for (String line : table.split("\\R")) {
      assertTrue(line.length() <= 2 + 40 && line.startsWith("  "), table);
    }
    assertTrue(table.contains("comparing") && table.contains("filtered"), table);
  }

  private static String names(List<AbstractParameter<?>> parameters) {
    List<String> names = new ArrayList<String>();
    for (AbstractParameter<?> parameter : parameters) {
      names.add(parameter.getName());
    }
    return names.toString();
  }
}
