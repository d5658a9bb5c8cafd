import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;

import com.lorsatia.ext.xslt.saxon.Comparison;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XsltTransformer;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;

/**
 * Registers Comparison.compareS9 with a Saxon-HE Processor as the integrated extension function
 * lt:compare(node, node) and runs a stylesheet that compares two nodes with it, printing what
 * comes back: the delta, or the failure the call raised (without a licence, the licence failure).
 * Usage: java -cp CLASSPATH examples/XsltComparison.java
 */
public class XsltComparison {

  static final String STYLESHEET =
      "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform' xmlns:lt='http://www.lorsatia.com/xslt'>"
    + "<xsl:variable name='a'><doc><p>one</p></doc></xsl:variable>"
    + "<xsl:variable name='b'><doc><p>two</p></doc></xsl:variable>"
    + "<xsl:template name='main'><xsl:copy-of select='lt:compare($a, $b)'/></xsl:template>"
    + "</xsl:stylesheet>";

  public static void main(String[] args) {
    Processor processor = new Processor(false);
    processor.registerExtensionFunction(new ExtensionFunctionDefinition() {
      public StructuredQName getFunctionQName() {
        return new StructuredQName("lt", "http://www.lorsatia.com/xslt", "compare");
      }
      public SequenceType[] getArgumentTypes() {
        return new SequenceType[] { SequenceType.SINGLE_NODE, SequenceType.SINGLE_NODE };
      }
      public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
        return SequenceType.SINGLE_NODE;
      }
      public ExtensionFunctionCall makeCallExpression() {
        return new ExtensionFunctionCall() {
          public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
            try {
              return Comparison.compareS9(context, (NodeInfo) arguments[0].head(), (NodeInfo) arguments[1].head());
            } catch (net.sf.saxon.s9api.SaxonApiException e) {
              throw new XPathException(e);
            }
          }
        };
      }
    });
    try {
      XsltTransformer transformer = processor.newXsltCompiler()
          .compile(new StreamSource(new StringReader(STYLESHEET))).load();
      transformer.setInitialTemplate(new net.sf.saxon.s9api.QName("main"));
      transformer.setDestination(processor.newSerializer(System.out));
      transformer.transform();
      System.out.println();
    } catch (Exception | Error e) {
      System.out.println(e);
      for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
        System.out.println("  caused by: " + cause);
      }
    }
  }
}
