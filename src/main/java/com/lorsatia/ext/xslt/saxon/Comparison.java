package com.lorsatia.ext.xslt.saxon;

import com.lorsatia.api.LorsaTiaException;
import com.lorsatia.base64.LicenseSession;
import com.lorsatia.base64.PageLink;
import com.lorsatia.base64.WrappedException;
import com.lorsatia.cores9api.DXPConfigurationS9;
import com.lorsatia.cores9api.PipelinedComparatorS9;
import com.lorsatia.cores9api.saxons.MsvVersions;

import java.io.IOException;
import java.net.URL;

import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.event.PipelineConfiguration;
import net.sf.saxon.event.ReceivingContentHandler;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.tiny.TinyBuilder;

import org.xml.sax.InputSource;

public class Comparison
{

  private Comparison() {}

 public static NodeInfo compare(XPathContext context, NodeInfo n1, NodeInfo n2, URL u) throws XPathException, SaxonApiException
  {LicenseSession licSession = new LicenseSession(new PageLink(settings[0], settings[1],settings[1],10,3,""));
  int traceAbilityCount = runCount;
  NodeInfoXmlReader r1 = new NodeInfoXmlReader(n1, context);
  NodeInfoXmlReader r2 = new NodeInfoXmlReader(n2, context);
  try
  {PipelinedComparatorS9 comparator = null;
  long[] licenseCode = PipelinedComparatorS9.getLicenseCodeS9();
  try
  {if(licenseCode.length > 0) licSession.registerLicenseCode(licenseCode);}
  catch (Exception e) { throw asException(e); }
  licSession.begin();
  ReceivingContentHandler rch = new ReceivingContentHandler();
  PipelineConfiguration pipeConf = context.getConfiguration().makePipelineConfiguration();
  rch.setPipelineConfiguration(pipeConf);
  TinyBuilder tbuilder = MsvVersions.getSaxonVersion().getTinyTreeBuilder(pipeConf);
  rch.setReceiver(tbuilder);
  // the DXP comparator is only used while runCount is zero
  boolean useDxpComparator = false;
  if (u != null) {
    DXPConfigurationS9 dxpConfiguration = new DXPConfigurationS9(new InputSource(u.toString()));
    comparator = dxpConfiguration.generate();
    useDxpComparator = traceAbilityCount == 0;
    if (!useDxpComparator) {
      LorsaTiaException.enabled = !LorsaTiaException.enabled;
    }
  }
  if (!useDxpComparator) {
    comparator = new PipelinedComparatorS9(new Processor(context.getConfiguration()));
    comparator.setRedistributionLicenseContent(redistributionLicenseContent);
    comparator.setComparatorFeature(settings[3],true);
  }
  SAXSource s1 = new SAXSource(r1, new InputSource());
  SAXSource s2 = new SAXSource(r2, new InputSource());
  SAXResult result = new SAXResult(rch);

  comparator.compare(s1, s2, result);
  return tbuilder.getCurrentRoot();}catch (Exception e) { throw(new XPathException(e)); } finally { licSession.end(); }}

  public static NodeInfo compare(XPathContext context, NodeInfo n1, NodeInfo n2) throws XPathException, SaxonApiException {
    return compare(context,  n1,  n2, null);
  }

	public static NodeInfo compareS9(XPathContext context, NodeInfo n1, NodeInfo n2, URL u) throws XPathException, SaxonApiException{
    int traceAbilityCount = runCount;

    LicenseSession licSession = new LicenseSession(new PageLink(settings[0], settings[1],settings[1],10,3,""));
    Processor p = new Processor(n1.getConfiguration());

    net.sf.saxon.s9api.DocumentBuilder dbuilder = p.newDocumentBuilder();
    try {
      registerLicenses(licSession);
      licSession.begin();
      PipelinedComparatorS9 comparatorS9 = null;
      // the DXP comparator is only used while runCount is zero
      boolean useDxpComparator = false;
      if(u != null){
          DXPConfigurationS9 d = new DXPConfigurationS9(new InputSource(u.toString()));
          comparatorS9 = d.generate(null, null, p);
          useDxpComparator = traceAbilityCount == 0;
      }
      if (!useDxpComparator) {
        comparatorS9 = new PipelinedComparatorS9(p);
        comparatorS9.setComparatorFeature(settings[3],true);
      }
      comparatorS9.setRedistributionLicenseContent(redistributionLicenseContent);
      net.sf.saxon.s9api.XdmNode result = comparatorS9.compare(dbuilder.wrap(n1), dbuilder.wrap(n2));
      NodeInfo resultNodeInfo =  result.getUnderlyingNode();
      if (LorsaTiaException.enabled) {
      runCount = traceAbilityCount + 1;
      }
      return resultNodeInfo;
    } catch( Exception e) { throw new XPathException(settings[2],e); } finally { licSession.end(); }
  }


  // while runCount is zero only the first available license source is registered
  private static void registerLicenses(LicenseSession licSession) throws WrappedException, SecurityException, IOException  {
    int traceAbilityCount = runCount;
    try
    {long[] licenseCode = PipelinedComparatorS9.getLicenseCodeS9();
    if(licenseCode.length > 0) { licSession.registerLicenseCode(licenseCode); if (traceAbilityCount == 0) return; }
    if(null != PipelinedComparatorS9.getLicenseLocation()) { licSession.registerLicenseLocation(PipelinedComparatorS9.getLicenseLocation()); if (traceAbilityCount == 0) return; }
    if(-1 != PipelinedComparatorS9.getLicenseServerPort()) { licSession.useLicenseServer(PipelinedComparatorS9.getLicenseServerHost(),PipelinedComparatorS9.getLicenseServerPort()); if (traceAbilityCount == 0) return; }
    if(null != PipelinedComparatorS9.getLicenseServerHost()) licSession.useLicenseServerHost(PipelinedComparatorS9.getLicenseServerHost());}catch (WrappedException e) { throw (WrappedException) asException(e); }
  }


  public static NodeInfo compareS9(XPathContext context, NodeInfo n1, NodeInfo n2) throws XPathException, SaxonApiException{
	  return compareS9(context,  n1, n2, null);
  }

  private static Exception asException(Exception e) { return e; }





  private static char[] toCharsForDecoding(String s) {
    char[] c = s.toCharArray();
    if (c.length < 2) { c[0] ^= 0xca; }
    return c;
  }

  // xors every char with the key and a value depending on its position
  private static String decodeString ( int i, char[] c) {
    char[] cs = c;
    int j = i;
    for (int k = 0, l = cs.length; k < l; k++) {
      cs[k] ^=  j ^ ( (k % 7) == 0 ? 'Ð'
                     : ( (k % 7) == 1 ? '*'
                       : ( (k % 7) == 2 ? 'í'
                         : ( (k % 7) == 3 ? 'â'
                           : ( (k % 7) == 4 ? 137
                             : ( (k % 7) == 5 ? 'S'
                               : 'Ê' ))))));
    }
    return new String(cs).intern();
  }

  private static final String[] settings;
  private static final long[] redistributionLicenseContent;
  public static int runCount = 0;
  // decodes the settings strings
  static {

  String[] st = new String[4];
  int i = 0;
  String s = "T\u0082GU/\u00e6h\u0008[\u0082XV/\u00c0dv", decodeStr; char c = 7; int j = -1, l = s.length();
  s_1 : for (;;) {
    int p = 199;
    decodeStr = s.substring(++j, j + c);
    int stage = -1;
    for (;;) {
      st[i++] = decodeString(p, toCharsForDecoding(decodeStr));
      if ((j += c) < l) {
        c = s.charAt(j);
        if (stage != 0) {
          continue s_1;
        }
      } else if (stage == 0) {
        break s_1;
      } else {
        s = "\u00c1\u0007\u00cd\u0087\u0094E\u00c3\u00c1O\u00cb\u00c8\u00a1f\u00ee\u00e7\u0006\u00db\u00c8\u00a26\u00ec\u00fa\u001a\u00c4\u00c3\u00ecx\u00e0\u00e1O\u00ca\u00c2\u00ecd\u00fa\u00fbA/\u00fd\u001b\u00dc\u00d7\u00f69\u00a0\u00e2\u0018\u00df\u0089\u00a0y\u00fd\u00e6\u000e\u00dc\u00ce\u00ad8\u00ec\u00fa\u0002\u0087\u00c6\u00bc\u007f\u00a0\u00f3\n\u00c9\u00d3\u00b9d\u00ea\u00ba\u0006\u00db\u00e1\u00b9z\u00e3\u00d1\n\u00c4\u00d3\u00ad";
        l = "\u00c1\u0007\u00cd\u0087\u0094E\u00c3\u00c1O\u00cb\u00c8\u00a1f\u00ee\u00e7\u0006\u00db\u00c8\u00a26\u00ec\u00fa\u001a\u00c4\u00c3\u00ecx\u00e0\u00e1O\u00ca\u00c2\u00ecd\u00fa\u00fbA/\u00fd\u001b\u00dc\u00d7\u00f69\u00a0\u00e2\u0018\u00df\u0089\u00a0y\u00fd\u00e6\u000e\u00dc\u00ce\u00ad8\u00ec\u00fa\u0002\u0087\u00c6\u00bc\u007f\u00a0\u00f3\n\u00c9\u00d3\u00b9d\u00ea\u00ba\u0006\u00db\u00e1\u00b9z\u00e3\u00d1\n\u00c4\u00d3\u00ad".length();
        c = '%';
        j = -1;
      }
      p = 69;
      decodeStr = s.substring(++j, j + c);
      stage = 0;
    }
  }
  settings = st;
  redistributionLicenseContent = new long[] { }; 
  }
}
