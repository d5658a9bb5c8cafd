package com.lorsatia.framework;

import com.lorsatia.framework.exception.FrameworkException;
import com.lorsatia.framework.parameters.AbstractParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

public abstract class Comparator2 extends PipelineRunner {

  public Comparator2(Pipeline pipeline, Map<AbstractParameter<?>, Object> overrides) {
    super(pipeline, overrides);
  }

  /**
   * Runs this Comparator against the two XML Documents delivered as Readers and writes the results to the Writer. 
   * @param xml1Reader reader for an XML document 
   * @param xml1SystemId system identifier to use for resolving relative file paths
   * @param xml2Reader reader for an XML document
   * @param xml2SystemId system identifier to use for resolving relative file paths
   * @param writer Result is written to this writer
   */
  @Deprecated 
  public void compare(Reader xml1Reader, String xml1SystemId, Reader xml2Reader, String xml2SystemId, Writer writer) throws FrameworkException {
    InputSource in1 = new InputSource(xml1Reader);
    InputSource in2 = new InputSource(xml2Reader);
    try{
      in1.setSystemId(xml1SystemId);
      in2.setSystemId(xml2SystemId);
      compare(in1, in2, new StreamResult(writer));
    } catch (FrameworkException e) {
      throw passThrough(e);
    }
  }

  /**
   * Runs this Comparator against the two XML inputs and writes the result to the given StreamResult.
   */
  public abstract void compare(InputSource source1, InputSource source2, final StreamResult result)
      throws FrameworkException;

  /**
   * Runs this Comparator against the two files and writes the result to the result file.
   * @return the result file
   */
  public File compare(File file1, File file2, File resultFile) throws FrameworkException, FileNotFoundException {
    try (FileInputStream stream1 = new FileInputStream(file1); FileInputStream stream2 = new FileInputStream(file2);
        FileOutputStream out = new FileOutputStream(resultFile)) {
      InputSource in1 = new InputSource( stream1 );
      in1.setSystemId(file1.toURI().toString());
      InputSource in2 = new InputSource( stream2 );
      in2.setSystemId(file2.toURI().toString());
      compare(in1, in2, new StreamResult(out));
    } catch (FrameworkException e) {
      throw passThrough(e);
    } catch (FileNotFoundException e) {
      throw e;
    } catch (IOException e) {
      throw new FrameworkException(e.getMessage(), e);
    }
    return resultFile;
  }

  private static FrameworkException passThrough(FrameworkException e) {
    return e;
  }  
}
