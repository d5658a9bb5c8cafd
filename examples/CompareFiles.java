import java.io.File;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import com.lorsatia.api.XMLComparatorFactory;

/**
 * Compares two XML files and writes their delta to standard output, or prints the exception it got.
 * Usage: java -cp CLASSPATH examples/CompareFiles.java a.xml b.xml
 */
public class CompareFiles {

  public static void main(String[] args) {
    try {
      XMLComparatorFactory.newInstance().newXMLComparator().compare(
          new StreamSource(new File(args[0])), new StreamSource(new File(args[1])), new StreamResult(System.out));
    } catch (Exception | Error e) {
      System.out.println(e);
    }
  }
}
