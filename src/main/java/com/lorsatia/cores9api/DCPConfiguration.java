package com.lorsatia.cores9api;

import com.lorsatia.api.LorsaTiaError;
import com.lorsatia.api.LorsaTiaException;
import com.lorsatia.resources.ResolverConfig;
import com.lorsatia.resources.ResourceUtils;
import com.lorsatia.resources.TextUtils;
import com.lorsatia.core.FeatureNotRecognizedException;
import com.lorsatia.core.FeatureSettingNotSupportedException;
import com.lorsatia.core.InvalidPipelineException;
import com.lorsatia.core.ParserInstantiationException;
import com.lorsatia.core.PropertyNotRecognizedException;
import com.lorsatia.core.PropertySettingNotSupportedException;
import com.lorsatia.cores9api.config.CalsTableConfiguration;
import com.lorsatia.cores9api.config.HtmlTableConfiguration;
import com.lorsatia.cores9api.config.InvalidCalsTableBehaviour;
import com.lorsatia.cores9api.config.InvalidTableBehaviour;
import com.lorsatia.cores9api.config.MathMLConfig;
import com.lorsatia.cores9api.config.MathMLGranularity;
import com.lorsatia.cores9api.config.MixedContentDetectionScope;
import com.lorsatia.cores9api.config.ModifiedAttributeMode;
import com.lorsatia.cores9api.config.ModifiedFormatOutput;
import com.lorsatia.cores9api.config.ModifiedWhitespaceBehaviour;
import com.lorsatia.cores9api.config.OrderlessPresentationMode;
import com.lorsatia.cores9api.config.OutputFormatConfiguration;
import com.lorsatia.cores9api.config.ResultFormat;
import com.lorsatia.cores9api.config.ResultReadabilityOptions;
import com.lorsatia.cores9api.config.TableConfiguration;
import com.lorsatia.cores9api.config.ValidationLevel;
import com.lorsatia.cores9api.config.WarningReportMode;
import com.lorsatia.cores9api.config.XmetalTrackChangesTableChangeMode;
import com.lorsatia.cores9api.saxons.MsvVersions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Formatter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmNodeKind;
import net.sf.saxon.s9api.XdmSequenceIterator;
import net.sf.saxon.s9api.XsltTransformer;
import net.sf.saxon.trans.XPathException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class DCPConfiguration extends AbstractDPConfigurationS9 {
  
  // set in generate()
  private XsltTransformer transformer;
  private DocumentComparator documentComparator = null;
  
  private boolean checkDcp = true;
  private XdmNode dcpNode = null;
  private XdmNode parametersNode = null;
  private DPLexicalPreservation lexicalPreservation = null;
  
  private final DCPExtensionPoints extensionPoints = new DCPExtensionPoints();
  
  private static final String[] STRINGS;
  
  // Encoded string table, decoded once at class initialisation
  static {
    String[] decoded = new String[87];
    int count = 0;
    String packed = "p-\u00c7\u00bfn<\u001a#-\u00dc\u00a9-=\u00129d\u00d4\u00a9*r\u0014#-\u0011:l\u00da\u00a4#>2%l\u00c0\u00b9\"3\u0007>y\u00d7\u0011 l\u00dc\u00a2'<\u0012\u0005h\u00de\u00a3<&88i\u00cb1\u0003e\u00cb\u00ec\n=\u0016\"`\u00cb\u00a2:\u0011\u001a:}\u00cf\u00be/&\u001a%-\u00c6\u00ad=r\u0014;\u007f\u00cb\u00ad*+U5h\u00cb\u00a2n5\u00109h\u00dc\u00ad:7\u0011\u0012'd\u00de\u00a9\";\u001b2]\u00cf\u00be/?\u0010#h\u00dc\u00bf\u00198x\u00da\u00bc;&38\u007f\u00c3\u00ad:\u0011\u001a9k\u00c7\u00ab; \u0014#d\u00c1\u00a2\u0013?y\u00c3\u00a0\u00183\u0019>i\u00cf\u00b8'=\u001b\u001bh\u00d8\u00a9\"-\u0014l\u00c0\u00a2!&U$h\u00da\u00ec: \u00149~\u00c8\u00a3<?\u0010%-\u00cd\u00a3 4\u001c0x\u00dc\u00ad:;\u001a9-\u00c1\u00bc:;\u001a9-\u0089\u0011x}\u00cf\u00be=7\u0007\u0007\u007f\u00c1\u00bc+ \u0001>h\u00dd\u000c;d\u00da\u00a9<3\u0019\u0001l\u00c2\u00b9+#xy\u00dc\u00ad !\u00138\u007f\u00c3\u00a9<\u0011\u001a9k\u00c7\u00ab; \u0014#d\u00c1\u00a2\u001e \u001a'h\u00dc\u00b8'7\u0006\u0016\u001ec\u00d8\u00ad\";\u0011wb\u00de\u00b8'=\u001bw{\u00cf\u00a0;7Ow5\u0003e\u00cb\u00ec\n\u0011%w\u007f\u00c1\u00a3:r\u0010;h\u00c3\u00a9 &U:x\u00dd\u00b8n0\u0010wi\u00c1\u00af;?\u00109y\u00ed\u00a3#\"\u0014%l\u00da\u00a3<~U9b\u00da\u00ec\u000c%h\u00dd\u00b9\"&38\u007f\u00c3\u00ad:\u0012'd\u00de\u00a9\";\u001b2]\u00cf\u00be/?\u0010#h\u00dc\u00bf\u0018%h\u00dd\u00b9\"&'2l\u00ca\u00ad,;\u0019>y\u00d7\u0083>&\u001c8c\u00dd\u000e6i\u00d8\u00ad 1\u00103N\u00c1\u00a2(;\u0012\u0011'\u007f\u00c1\u00af+!\u0006\u001fy\u00c3\u00a0\u001a3\u0017;h\u00dd\u0019>c\u00d8\u00ad\";\u0011\u001fy\u00c3\u00a0\u001a3\u0017;h\u00ec\u00a9&3\u0003>b\u00db\u00be\nx'\u00f5\u008c 3\u001820\u0089\u0011xb\u00db\u00b8>'\u0001\u0007\u007f\u00c1\u00bc+ \u0001>h\u00dd\u000c2c\u00cf\u00ae\"786y\u00c6\u00a1\"\u0017'\u007f\u00c1\u00af+!\u0006>c\u00c9\u00e1'<\u0006#\u007f\u00db\u00af:;\u001a9~'\u0014l\u00c0\u00a2!&U4b\u00c0\u00aa'5\u0000%h\u008e\u00a0+*\u001c4l\u00c2\u00ec> \u0010$h\u00dc\u00ba/&\u001c8c\u0094\u00ec\u001b:b\u00ca\u00a5(;\u00103Z\u00c6\u00a5:7\u0006'l\u00cd\u00a9\u000c7\u001d6{\u00c7\u00a3; \u0018\u0003e\u00cb\u00ec<7\u00068a\u00d8\u00a9*r1\u0014]\u008e\u00a4/!U9b\u008e1\u0003e\u00cb\u00ec\n=\u0016\"`\u00cb\u00a2:\u0011\u001a:}\u00cf\u00be/&\u001a%-\u00c6\u00ad=r\u001b8y\u008e\u00ae+7\u001bwj\u00cb\u00a2+ \u0014#h\u00ca\u00ec77\u0001\u00139b\u00dc\u00a1/>\u001c-h\u00e6\u00b8#>!6o\u00c2\u00a9=\u00156y\u00da\u00be'0\u0000#h\u00ed\u00a4/<\u00122@\u00cf\u00be%7\u0011\u0015\u0014l\u00c0\u00a2!&U;b\u00cf\u00a8n&\u001d2-\u00ea\u008f\u001ehU1\u0003e\u00cb\u00ec\n=\u0016\"`\u00cb\u00a2:\u0011\u001a:}\u00cf\u00be/&\u001a%-\u00c6\u00ad=r\u001b8y\u008e\u00ae+7\u001bwj\u00cb\u00a2+ \u0014#h\u00ca\u00ec77\u0001\u0003$(\u00c0\u0012#\u007f\u00cf\u00af%\u0011\u001d6c\u00c9\u00a9=\u0013\u0000#e\u00c1\u00be\u0014:b\u00ca\u00a5(;\u00103K\u00c1\u00be#3\u0001\u0018x\u00da\u00bc;&\u00198\u007f\u00de\u00a4/<\u00103Z\u00c1\u00be*\u001f\u0014/]\u00cb\u00be-7\u001b#l\u00c9\u00a9\u0005p-\u00cf\u00b8n\u0012:b\u00d8\u00a9\u000f&\u0001%d\u00cc\u00b9:7-'l\u00da\u00a4\u0010#\u007f\u00cf\u00af%\u0011\u001d6c\u00c9\u00a9=\u0016\u0014#h$\u0003e\u00cb\u00ec\n\u0011%wi\u00c1\u00af;?\u00109y\u008e\u00a4/!U9b\u008e\u00be!=\u0001wh\u00c2\u00a9#7\u001b#\u000e'l\u00dc\u00bf+ 32l\u00da\u00b9<7\u0006\u0016?y\u00c3\u00a0\u001a3\u0017;h\u00ed\u00a3 4\u001c0x\u00dc\u00ad:;\u001a9\u0009wl\u00da\u00ec\";\u001b2-\u0016'\u007f\u00c1\u00af+!\u0006>c\u00c9\u0085 !\u0001%x\u00cd\u00b8'=\u001b$\u00123b\u00cd\u00b9#7\u001b#N\u00c1\u00a1>3\u00076y\u00c1\u00be\u00134l\u00c2\u00bf\u00183\u0019>i\u00cf\u00b8'=\u001b\u001bh\u00d8\u00a9\"\u0002r \u0002w-\u00198\u007f\u00ca\u00a9<>\u0010$~\u00fe\u00be+!\u00109y\u00cf\u00b8'=\u001b\u001ab\u00ca\u00a9\u001c8\u007f\u00de\u00a4/<\u00103Z\u00c1\u00be*\u0016\u0010#h\u00cd\u00b8'=\u001b\u0012c\u00cf\u00ae\"7\u0011\u00164e\u00cf\u00a2)726y\u00c6\u00a9<;\u001b0H\u00c0\u00ad,>\u00103\u000b3h\u00da\u00a9-&88{\u00cb\u00bf\"xi\u00c1\u00af;?\u00109y\u00ed\u00a3#\"\u0014%l\u00da\u00a3<}\u00143{\u00cf\u00a2-7\u0011\u0014b\u00c0\u00aa'5\u00172a\u00cb\u00a1+<\u0001\u0004}\u00c2\u00a5:&\u001c9j\u00eb\u00a2/0\u00192i\u0009{-\u00cd\u00a3\"'\u00189-\u000f5b\u00c1\u00a0+3\u001b\u0007\u007f\u00c1\u00bc+ \u0001.\u001c\u001ec\u00d8\u00ad\";\u0011wy\u00dc\u00ad-9U4e\u00cf\u00a2)7\u0006wi\u00cf\u00b8+hU\u0019>c\u00d8\u00ad\";\u0011\u0014l\u00c2\u00bf\u001a3\u0017;h\u00ec\u00a9&3\u0003>b\u00db\u00be\u0010'l\u00dc\u00bf+ %%b\u00de\u00a9<&\u001c2~\u0004wl\u00da\u00ec\u000e$y\u00dc\u00a5 5%%b\u00de\u00a9<&\u000c\u0015.t\u00d7\u00b5c\u001f8zi\u00ca\u00eb\u001au=\u001f7\u00c3\u00a1t!\u0006\u000e$y\u00cf\u00a2*3\u00073N\u00c1\u00a2(;\u0012\u0015:b\u00ca\u00a5(;\u00103L\u00da\u00b8<;\u0017\"y\u00cb\u0081!6\u0010\u0005!l\u00c2\u00b9+\u0012#l\u00cc\u00a0+\u0011\u001a9k\u00c7\u00ab; \u0014#d\u00c1\u00a2\u0015\u0014l\u00c0\u00a2!&U%h\u00cf\u00a8n&\u001d2-\u00ea\u008f\u001ehU\u001a:d\u00d6\u00a9*\u0011\u001a9y\u00cb\u00a2:\u0016\u0010#h\u00cd\u00b8'=\u001b\u0004n\u00c1\u00bc+\u001d\u0014l\u00c0\u00a2!&U$h\u00c2\u00a9-&U#e\u00cb\u00ec>3\u00076`\u00cb\u00b8+ Ow\u0013:l\u00da\u00a4#>68c\u00c8\u00a5)'\u00076y\u00c7\u00a3 \u00192a\u00cb\u00a1+<\u0001\u0004}\u00c2\u00a5:&\u001c9j\u00fa\u00a4<7\u0006?b\u00c2\u00a8\u0013;h\u00d6\u00a5-3\u0019\u0007\u007f\u00cb\u00bf+ \u00036y\u00c7\u00a3 \u0018/`\u00cb\u00b8/>!4~\u00fa\u00ad,>\u0010\u0014e\u00cf\u00a2)788i\u00cb\u00108x\u00da\u00bc;&%%b\u00de\u00a9<&\u001c2~\u000b\u0013h\u00dd\u00af<;\u0005#d\u00c1\u00a2\u0008\u0007d\u00de\u00a9\";\u001b2\u0002pP\u000fx}\u00cf\u00be=7\u0007\u0011h\u00cf\u00b8; \u0010$\u0009}V\u00ee\u00a2/?\u0010j*\u00164l\u00c2\u00bf\u001a3\u0017;h\u00ed\u00a3 4\u001c0x\u00dc\u00ad:;\u001a9\u0002r 1\u0003e\u00cb\u00ec\n\u0011%wc\u00c1\u00a8+r\u001c$-\u00c0\u00a9'&\u001d2\u007f\u008e\u00adn6\u001a4x\u00c3\u00a9 &U9b\u00dc\u00ec/<U2a\u00cb\u00a1+<\u0001\"\u0014l\u00c0\u00a2!&U$h\u00da\u00ec::\u0010wb\u00db\u00b8>'\u0001w}\u00dc\u00a3>7\u0007#t\u008e\u00ad:r\u0008wh\u00c2\u00a9#7\u001b#\u00178\u007f\u00de\u00a4/<\u00103Z\u00c1\u00be*\u001e\u00109j\u00da\u00a4\u0002;\u0018>y\u0011'\u007f\u00c1\u00af+!\u0006\u0014l\u00c2\u00bf\u001a3\u0017;h\u00dd";
    int packedLength = "p-\u00c7\u00bfn<\u001a#-\u00dc\u00a9-=\u00129d\u00d4\u00a9*r\u0014#-\u0011:l\u00da\u00a4#>2%l\u00c0\u00b9\"3\u0007>y\u00d7\u0011 l\u00dc\u00a2'<\u0012\u0005h\u00de\u00a3<&88i\u00cb1\u0003e\u00cb\u00ec\n=\u0016\"`\u00cb\u00a2:\u0011\u001a:}\u00cf\u00be/&\u001a%-\u00c6\u00ad=r\u0014;\u007f\u00cb\u00ad*+U5h\u00cb\u00a2n5\u00109h\u00dc\u00ad:7\u0011\u0012'd\u00de\u00a9\";\u001b2]\u00cf\u00be/?\u0010#h\u00dc\u00bf\u00198x\u00da\u00bc;&38\u007f\u00c3\u00ad:\u0011\u001a9k\u00c7\u00ab; \u0014#d\u00c1\u00a2\u0013?y\u00c3\u00a0\u00183\u0019>i\u00cf\u00b8'=\u001b\u001bh\u00d8\u00a9\"-\u0014l\u00c0\u00a2!&U$h\u00da\u00ec: \u00149~\u00c8\u00a3<?\u0010%-\u00cd\u00a3 4\u001c0x\u00dc\u00ad:;\u001a9-\u00c1\u00bc:;\u001a9-\u0089\u0011x}\u00cf\u00be=7\u0007\u0007\u007f\u00c1\u00bc+ \u0001>h\u00dd\u000c;d\u00da\u00a9<3\u0019\u0001l\u00c2\u00b9+#xy\u00dc\u00ad !\u00138\u007f\u00c3\u00a9<\u0011\u001a9k\u00c7\u00ab; \u0014#d\u00c1\u00a2\u001e \u001a'h\u00dc\u00b8'7\u0006\u0016\u001ec\u00d8\u00ad\";\u0011wb\u00de\u00b8'=\u001bw{\u00cf\u00a0;7Ow5\u0003e\u00cb\u00ec\n\u0011%w\u007f\u00c1\u00a3:r\u0010;h\u00c3\u00a9 &U:x\u00dd\u00b8n0\u0010wi\u00c1\u00af;?\u00109y\u00ed\u00a3#\"\u0014%l\u00da\u00a3<~U9b\u00da\u00ec\u000c%h\u00dd\u00b9\"&38\u007f\u00c3\u00ad:\u0012'd\u00de\u00a9\";\u001b2]\u00cf\u00be/?\u0010#h\u00dc\u00bf\u0018%h\u00dd\u00b9\"&'2l\u00ca\u00ad,;\u0019>y\u00d7\u0083>&\u001c8c\u00dd\u000e6i\u00d8\u00ad 1\u00103N\u00c1\u00a2(;\u0012\u0011'\u007f\u00c1\u00af+!\u0006\u001fy\u00c3\u00a0\u001a3\u0017;h\u00dd\u0019>c\u00d8\u00ad\";\u0011\u001fy\u00c3\u00a0\u001a3\u0017;h\u00ec\u00a9&3\u0003>b\u00db\u00be\nx'\u00f5\u008c 3\u001820\u0089\u0011xb\u00db\u00b8>'\u0001\u0007\u007f\u00c1\u00bc+ \u0001>h\u00dd\u000c2c\u00cf\u00ae\"786y\u00c6\u00a1\"\u0017'\u007f\u00c1\u00af+!\u0006>c\u00c9\u00e1'<\u0006#\u007f\u00db\u00af:;\u001a9~'\u0014l\u00c0\u00a2!&U4b\u00c0\u00aa'5\u0000%h\u008e\u00a0+*\u001c4l\u00c2\u00ec> \u0010$h\u00dc\u00ba/&\u001c8c\u0094\u00ec\u001b:b\u00ca\u00a5(;\u00103Z\u00c6\u00a5:7\u0006'l\u00cd\u00a9\u000c7\u001d6{\u00c7\u00a3; \u0018\u0003e\u00cb\u00ec<7\u00068a\u00d8\u00a9*r1\u0014]\u008e\u00a4/!U9b\u008e1\u0003e\u00cb\u00ec\n=\u0016\"`\u00cb\u00a2:\u0011\u001a:}\u00cf\u00be/&\u001a%-\u00c6\u00ad=r\u001b8y\u008e\u00ae+7\u001bwj\u00cb\u00a2+ \u0014#h\u00ca\u00ec77\u0001\u00139b\u00dc\u00a1/>\u001c-h\u00e6\u00b8#>!6o\u00c2\u00a9=\u00156y\u00da\u00be'0\u0000#h\u00ed\u00a4/<\u00122@\u00cf\u00be%7\u0011\u0015\u0014l\u00c0\u00a2!&U;b\u00cf\u00a8n&\u001d2-\u00ea\u008f\u001ehU1\u0003e\u00cb\u00ec\n=\u0016\"`\u00cb\u00a2:\u0011\u001a:}\u00cf\u00be/&\u001a%-\u00c6\u00ad=r\u001b8y\u008e\u00ae+7\u001bwj\u00cb\u00a2+ \u0014#h\u00ca\u00ec77\u0001\u0003$(\u00c0\u0012#\u007f\u00cf\u00af%\u0011\u001d6c\u00c9\u00a9=\u0013\u0000#e\u00c1\u00be\u0014:b\u00ca\u00a5(;\u00103K\u00c1\u00be#3\u0001\u0018x\u00da\u00bc;&\u00198\u007f\u00de\u00a4/<\u00103Z\u00c1\u00be*\u001f\u0014/]\u00cb\u00be-7\u001b#l\u00c9\u00a9\u0005p-\u00cf\u00b8n\u0012:b\u00d8\u00a9\u000f&\u0001%d\u00cc\u00b9:7-'l\u00da\u00a4\u0010#\u007f\u00cf\u00af%\u0011\u001d6c\u00c9\u00a9=\u0016\u0014#h$\u0003e\u00cb\u00ec\n\u0011%wi\u00c1\u00af;?\u00109y\u008e\u00a4/!U9b\u008e\u00be!=\u0001wh\u00c2\u00a9#7\u001b#\u000e'l\u00dc\u00bf+ 32l\u00da\u00b9<7\u0006\u0016?y\u00c3\u00a0\u001a3\u0017;h\u00ed\u00a3 4\u001c0x\u00dc\u00ad:;\u001a9\u0009wl\u00da\u00ec\";\u001b2-\u0016'\u007f\u00c1\u00af+!\u0006>c\u00c9\u0085 !\u0001%x\u00cd\u00b8'=\u001b$\u00123b\u00cd\u00b9#7\u001b#N\u00c1\u00a1>3\u00076y\u00c1\u00be\u00134l\u00c2\u00bf\u00183\u0019>i\u00cf\u00b8'=\u001b\u001bh\u00d8\u00a9\"\u0002r \u0002w-\u00198\u007f\u00ca\u00a9<>\u0010$~\u00fe\u00be+!\u00109y\u00cf\u00b8'=\u001b\u001ab\u00ca\u00a9\u001c8\u007f\u00de\u00a4/<\u00103Z\u00c1\u00be*\u0016\u0010#h\u00cd\u00b8'=\u001b\u0012c\u00cf\u00ae\"7\u0011\u00164e\u00cf\u00a2)726y\u00c6\u00a9<;\u001b0H\u00c0\u00ad,>\u00103\u000b3h\u00da\u00a9-&88{\u00cb\u00bf\"xi\u00c1\u00af;?\u00109y\u00ed\u00a3#\"\u0014%l\u00da\u00a3<}\u00143{\u00cf\u00a2-7\u0011\u0014b\u00c0\u00aa'5\u00172a\u00cb\u00a1+<\u0001\u0004}\u00c2\u00a5:&\u001c9j\u00eb\u00a2/0\u00192i\u0009{-\u00cd\u00a3\"'\u00189-\u000f5b\u00c1\u00a0+3\u001b\u0007\u007f\u00c1\u00bc+ \u0001.\u001c\u001ec\u00d8\u00ad\";\u0011wy\u00dc\u00ad-9U4e\u00cf\u00a2)7\u0006wi\u00cf\u00b8+hU\u0019>c\u00d8\u00ad\";\u0011\u0014l\u00c2\u00bf\u001a3\u0017;h\u00ec\u00a9&3\u0003>b\u00db\u00be\u0010'l\u00dc\u00bf+ %%b\u00de\u00a9<&\u001c2~\u0004wl\u00da\u00ec\u000e$y\u00dc\u00a5 5%%b\u00de\u00a9<&\u000c\u0015.t\u00d7\u00b5c\u001f8zi\u00ca\u00eb\u001au=\u001f7\u00c3\u00a1t!\u0006\u000e$y\u00cf\u00a2*3\u00073N\u00c1\u00a2(;\u0012\u0015:b\u00ca\u00a5(;\u00103L\u00da\u00b8<;\u0017\"y\u00cb\u0081!6\u0010\u0005!l\u00c2\u00b9+\u0012#l\u00cc\u00a0+\u0011\u001a9k\u00c7\u00ab; \u0014#d\u00c1\u00a2\u0015\u0014l\u00c0\u00a2!&U%h\u00cf\u00a8n&\u001d2-\u00ea\u008f\u001ehU\u001a:d\u00d6\u00a9*\u0011\u001a9y\u00cb\u00a2:\u0016\u0010#h\u00cd\u00b8'=\u001b\u0004n\u00c1\u00bc+\u001d\u0014l\u00c0\u00a2!&U$h\u00c2\u00a9-&U#e\u00cb\u00ec>3\u00076`\u00cb\u00b8+ Ow\u0013:l\u00da\u00a4#>68c\u00c8\u00a5)'\u00076y\u00c7\u00a3 \u00192a\u00cb\u00a1+<\u0001\u0004}\u00c2\u00a5:&\u001c9j\u00fa\u00a4<7\u0006?b\u00c2\u00a8\u0013;h\u00d6\u00a5-3\u0019\u0007\u007f\u00cb\u00bf+ \u00036y\u00c7\u00a3 \u0018/`\u00cb\u00b8/>!4~\u00fa\u00ad,>\u0010\u0014e\u00cf\u00a2)788i\u00cb\u00108x\u00da\u00bc;&%%b\u00de\u00a9<&\u001c2~\u000b\u0013h\u00dd\u00af<;\u0005#d\u00c1\u00a2\u0008\u0007d\u00de\u00a9\";\u001b2\u0002pP\u000fx}\u00cf\u00be=7\u0007\u0011h\u00cf\u00b8; \u0010$\u0009}V\u00ee\u00a2/?\u0010j*\u00164l\u00c2\u00bf\u001a3\u0017;h\u00ed\u00a3 4\u001c0x\u00dc\u00ad:;\u001a9\u0002r 1\u0003e\u00cb\u00ec\n\u0011%wc\u00c1\u00a8+r\u001c$-\u00c0\u00a9'&\u001d2\u007f\u008e\u00adn6\u001a4x\u00c3\u00a9 &U9b\u00dc\u00ec/<U2a\u00cb\u00a1+<\u0001\"\u0014l\u00c0\u00a2!&U$h\u00da\u00ec::\u0010wb\u00db\u00b8>'\u0001w}\u00dc\u00a3>7\u0007#t\u008e\u00ad:r\u0008wh\u00c2\u00a9#7\u001b#\u00178\u007f\u00de\u00a4/<\u00103Z\u00c1\u00be*\u001e\u00109j\u00da\u00a4\u0002;\u0018>y\u0011'\u007f\u00c1\u00af+!\u0006\u0014l\u00c2\u00bf\u001a3\u0017;h\u00dd".length();
    char chunkLength = '\u0017';
    int offset = -1;
    decoding:
    while (true) {
      int key = 151;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        String value = decode(key, toChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((offset += chunkLength) < packedLength) {
              chunkLength = packed.charAt(offset);
              break;
            }
            break decoding;
          default:
            decoded[count++] = value;
            if ((offset += chunkLength) < packedLength) {
              chunkLength = packed.charAt(offset);
              continue decoding;
            }
            packed = ";g\u00d7\u00ba%,\u0002=x\u00d3\u00a6\u0015%\u0003)|\u00d1\u00a1$+\u0019&z\u00d8\u0084$%\u001d*g\u00c2\u00bd39\u0019\u001a{\u00dd\u00ba9=\u0003oz\u00c3\u00a0&?\u0019oe\u00c4\u00bb&/\u001f;l\u0096\u00f3";
            packedLength = ";g\u00d7\u00ba%,\u0002=x\u00d3\u00a6\u0015%\u0003)|\u00d1\u00a1$+\u0019&z\u00d8\u0084$%\u001d*g\u00c2\u00bd39\u0019\u001a{\u00dd\u00ba9=\u0003oz\u00c3\u00a0&?\u0019oe\u00c4\u00bb&/\u001f;l\u0096\u00f3".length();
            chunkLength = '"';
            offset = -1;
            break;
        }
        key = 143;
        offset++;
        chunk = packed.substring(offset, offset + chunkLength);
        stage = 0;
      }
    }
    STRINGS = decoded;
  }
  
  //--------------------------------------------------------------------------
  //
  // Constructors that also allow the DCP checks to be disabled
  

  public DCPConfiguration(File f,
      Processor suppliedProcessor,
      boolean checkDCP)
          throws StaticPDFormatException, FileNotFoundException {
    super();
    this.checkDcp = checkDCP;
    loadDcp(ResourceUtils.openInputSource(f), suppliedProcessor);
  }
  
  public DCPConfiguration(File f,
      boolean checkDCP)
          throws StaticPDFormatException, FileNotFoundException {
    super();
    this.checkDcp = checkDCP;
    loadDcp(ResourceUtils.openInputSource(f), null);
  }
  
  public DCPConfiguration(InputSource dcpSource,
      Processor suppliedProcessor,
      boolean checkDCP)
          throws StaticPDFormatException {
    super();
    this.checkDcp = checkDCP;
    loadDcp(dcpSource, suppliedProcessor);
  }
  
  public DCPConfiguration(InputSource dcpSource,
      boolean checkDCP)
          throws StaticPDFormatException {
    super();
    this.checkDcp = checkDCP;
    loadDcp(dcpSource, null);
  }
  
  public DCPConfiguration(XdmNode dcpNode,
      boolean checkDCP)
          throws StaticPDFormatException {
    super();
    this.checkDcp = checkDCP;
    initFromNode(dcpNode);
  }
  
  //--------------------------------------------------------------------------
  //
  // Constructors
  //
    
  /**
   * This constructor uses the supplied Saxon Processor instance and performs the creation steps up
   * to but not including the new DocumentComparator step. The constructor shares the supplied
   * Processor instance with subsequent comparator instances.
   *
   * @param f
   *          a DCP file
   * @param suppliedProcessor
   *          a {@link Processor}, or null to create one
   *
   * @throws StaticPDFormatException
   *           if the file does not refer to a valid XML document.
   */
  public DCPConfiguration(File f, Processor suppliedProcessor)
    throws StaticPDFormatException, FileNotFoundException {
    super();
    loadDcp(ResourceUtils.openInputSource(f), suppliedProcessor);
  }
  
  public DCPConfiguration(File f)
      throws StaticPDFormatException, FileNotFoundException {
    super();
    loadDcp(ResourceUtils.openInputSource(f), null);
  }

  /**
   * This constructor uses the supplied Saxon Processor instance and performs the creation steps up
   * to but not including the new DocumentComparator step. The constructor shares the supplied
   * Processor instance with subsequent comparator instances.
   *
   * @param dcpSource
   *          an InputSource for a DCP document
   * @param suppliedProcessor
   *          a {@link Processor}, or null to create one
   *
   * @throws StaticPDFormatException
   *           if the {@code dcpSource} InputSource does not refer to a valid XML document.
   *
   */
  public DCPConfiguration(InputSource dcpSource, Processor suppliedProcessor)
          throws StaticPDFormatException {
    super();
    loadDcp(dcpSource, suppliedProcessor);
  }
  
  public DCPConfiguration(InputSource dcpSource)
          throws StaticPDFormatException {
    super();
    loadDcp(dcpSource, null);
  }
  
  /**
   * Creates a new DCPConfiguration derived from an XdmNode of a DCP. Uses the Saxon Configuration
   * associated with the XdmNode to obtain a Saxon Processor instance. The constructor
   * performs the creation steps up to but not including the new DocumentComparator step. The
   * constructor shares the Processor instance with subsequent comparator instances.
   *
   * @param dcpNode
   *        an XdmNode for a DCP document
   *
   * @throws StaticPDFormatException
   *           if the {@code dcpNode} is not a valid DCP document.
   *
   */
  public DCPConfiguration(XdmNode dcpNode)
          throws StaticPDFormatException {
    initFromNode(dcpNode);
  }
  
  //--------------------------------------------------------------------------
  
  private void loadDcp(InputSource dcpSource, Processor suppliedProcessor)
      throws StaticPDFormatException {
    checkSource(dcpSource);

    XMLReader dcpReader;
    try {
      dcpReader = createXmlReader(null, false);
    } catch (ParserInstantiationException e) {
      throw new StaticPDFormatException(e);
    }
      
    if (suppliedProcessor == null) {
      try {
        initProcessor();
      } catch (SaxonApiException e) {
        LorsaTiaError err = new LorsaTiaError(e.getMessage());
        err.initCause(e);
        throw err;
      }
    } else {
      this.processor = suppliedProcessor;
    }

    DocumentBuilder builder = this.processor.newDocumentBuilder();
    XdmNode dcpNode;
    try {
      SAXSource src = new SAXSource(dcpReader, dcpSource);
      dcpNode = builder.build(src);
    } catch (SaxonApiException e) {
      StringBuilder sb = new StringBuilder(e.getMessage());
      appendLocation(e, sb);
      InvalidPipelineException pipelineEx = new InvalidPipelineException(sb.toString());
      pipelineEx.initCause(e.getCause());
      throw new StaticPDFormatException(pipelineEx);
    }
    initFromNode(dcpNode);
  }

  private void appendLocation(SaxonApiException e, StringBuilder sb) {
    if (e.getCause() instanceof XPathException) {
      XPathException xpes = (XPathException)e.getCause();
      if (xpes.getCause() instanceof SAXParseException) {
        SAXParseException spe = (SAXParseException)xpes.getCause();
        sb.append(
            new StringBuilder().append(STRINGS[41]).append(spe.getLineNumber())
                .append(STRINGS[53]).append(spe.getColumnNumber()).toString());
      }
    }
  }
  
  private void initFromNode(XdmNode dcpNode)
      throws StaticPDFormatException {
    checkNode(dcpNode);
    Configuration config = dcpNode.getUnderlyingNode().getConfiguration();
    processor = MsvVersions.getSaxonVersion().getProcessorFromConfiguration(config);
    Source configSource;
    try {
      configSource = DPFileLoader.loadSource(processor, dcpNode);
    } catch (IOException e) {
      LorsaTiaError err = new LorsaTiaError(STRINGS[65] + e.getMessage());
      err.initCause(e);
      throw err;
    } catch (SaxonApiException e) {
      LorsaTiaError err = new LorsaTiaError(STRINGS[29] + e.getMessage());
      err.initCause(e);
      throw err;
    }
    if (checkDcp) {
      try {
        DPFileLoader.checkDcpSource(DPFileLoader.prepareSource(configSource, this), true);
        DPFileLoader.checkDcpNode(dcpNode, this);
      } catch (PDConfigurationException e) {
        throw new StaticPDFormatException(e);
      }
    }
    this.dcpNode = dcpNode;
    findRootElement(dcpNode);
  }
  
  private void findRootElement(XdmNode dcpNode)
      throws StaticPDFormatException {
    XdmNode dcpElement = null;
    if (dcpNode.getNodeKind() == XdmNodeKind.DOCUMENT) {
      XdmSequenceIterator iter = dcpNode.axisIterator(Axis.CHILD);
      while (iter.hasNext()) {
        XdmNode tmp = (XdmNode)iter.next();
        if (tmp.getNodeKind() == XdmNodeKind.ELEMENT) {
          dcpElement = tmp;
          break;
        }
      }
      if (dcpElement == null) {
        throw new StaticPDFormatException(STRINGS[38]);
      }
    } else if (dcpNode.getNodeKind() == XdmNodeKind.ELEMENT) {
      dcpElement = dcpNode;
    } else {
      throw new LorsaTiaError(STRINGS[80]);
    }

    String rootElementName = dcpElement.getNodeName().getLocalName();
    if (STRINGS[43].equals(rootElementName)) {
      rootElement = dcpElement;
    } else {
      throw new StaticPDFormatException(STRINGS[12] + rootElementName + ".");
    }
  }

  //--------------------------------------------------------------------------
  

  public void generate() throws StaticPDFormatException,
                                PDFilterConfigurationException,
                                DynamicPDFormatException,
                                PDAdvancedConfigException,
                                IllegalStateException {
    this.generate(null,null);
  }
  
  public void generate(Map<String, Boolean> booleanOverrides, Map<String, String> stringOverrides)
          throws StaticPDFormatException,
                 PDFilterConfigurationException,
                 DynamicPDFormatException,
                 PDAdvancedConfigException,
                 IllegalStateException {
    if (documentComparator != null) {
      throw new IllegalStateException(STRINGS[3]);
    }
    transformer = DPFileLoader.loadTransformer(dcpNode, this, resolverConfig);
    try {
      documentComparator = new DocumentComparator(processor);
      lexicalPreservation = new DPLexicalPreservation(documentComparator);
    } catch (LorsaTiaException e) {
      throw new StaticPDFormatException(e);
    }
    // set the supplied resolver
    if (resolverConfig.getURIResolver() != null) {
      boolean replaceExisting = resolverConfig.isFeatureSet(ResolverConfig.FEATURE_C);
      documentComparator.setURIResolver(resolverConfig.getURIResolver(), replaceExisting);
    }
    applyParameters(booleanOverrides, stringOverrides, true, documentComparator);
  }
  
  

  //--------------------------------------------------------------------------
  
  public final void setParams(Map<String, Boolean> booleanOverrides, Map<String, String> stringOverrides)
          throws PDFilterConfigurationException,
          DynamicPDFormatException,
          PDAdvancedConfigException,
          IllegalStateException {
      if (documentComparator == null) {
        throw new IllegalStateException(STRINGS[26]);
      }
      applyParameters(booleanOverrides, stringOverrides, false, documentComparator);
  }
  
  
  //--------------------------------------------------------------------------

  public DocumentComparator getDocumentComparator() throws IllegalStateException {
    if (documentComparator == null) {
      throw new IllegalStateException(STRINGS[30]);
    }
    return documentComparator;
  }
  
  //--------------------------------------------------------------------------
  
  public String getResolvedParameterValue(String parameterName) {
    String resolved = null;
    String pv = new StringBuilder().append(STRINGS[77]).append(parameterName)
            .append(STRINGS[75]).toString();
    if (parametersNode != null) {
      XdmNode paramsElement = DPFileLoader.getChildElement(parametersNode,
              STRINGS[14]);
      XdmNode parameterElt = null;
      try {
        parameterElt = (XdmNode)DPFileLoader.selectNode(paramsElement, pv);
      } catch (SaxonApiException e) {
        throw new LorsaTiaError(STRINGS[67] + e.getMessage());
      }
      if (parameterElt != null) {
        resolved = parameterElt.getAttributeValue(new QName(STRINGS[63]));
      }
    }
    return resolved;
  }
  
  public String getProcessingInstruction(String instructionName) {
    String value = null;
    XdmNode piNode = DPFileLoader.findProcessingInstruction(rootElement, new QName(instructionName));
    if (piNode != null) {
      value = piNode.getStringValue();
    }
    return value;
  }
  
  //--------------------------------------------------------------------------
  
  private void applyParameters(Map<String, Boolean> userBooleanParams, Map<String, String> userStringParams, boolean preCompilation, DocumentComparator documentComparator) 
      throws PDFilterConfigurationException, DynamicPDFormatException, PDAdvancedConfigException {
    XdmNode dxParameters;
    try {
      dxParameters = DPFileLoader.applyTransformer(transformer, checkDcp, userBooleanParams, userStringParams, this);
    } catch (PDConfigurationException e) {
      throw new DynamicPDFormatException(e);
    }
    parametersNode = DPFileLoader.getChildElement(dxParameters, configName);
    if (parametersNode == null) {
      throw new DynamicPDFormatException(STRINGS[25] + configName + STRINGS[82]);
    }
    
    XdmNode parserOptionsElement;
    try {
      parserOptionsElement = DPFileLoader.getChildElement(parametersNode, STRINGS[16]);
      applyParserOptions(documentComparator, parserOptionsElement);
    } catch (LorsaTiaException e) {
      throw new PDAdvancedConfigException(e);
    }
    
    ParameterSet parameterSet = new ParameterSet(this, userBooleanParams, userStringParams);
    try {
      extensionPoints.applyExtensionPoints(this, documentComparator, parametersNode, parameterSet, preCompilation);
    } catch (LorsaTiaException e) {
      throw new PDFilterConfigurationException(e);
    }
    
    try {
      XdmNode lwxOptionsElement = DPFileLoader.getChildElement(parametersNode, STRINGS[61]);
      applyOptionGroups(documentComparator, lwxOptionsElement);
    } catch (IllegalArgumentException e) {
      String message = STRINGS[11];
      throw new DynamicPDFormatException(message + e.getMessage());
    }
    
    documentComparator.setParameterMaps(STRINGS[4],
        parameterSet.getStringParameters(),
        parameterSet.getStringOverrides(),
        parameterSet.getBooleanParameters(),
        parameterSet.getBooleanOverrides());
  }

  private void applyParserOptions(DocumentComparator docComparator, XdmNode parserOptionsElement) throws PropertyNotRecognizedException,
      FeatureSettingNotSupportedException, PropertySettingNotSupportedException, FeatureNotRecognizedException {
    if (parserOptionsElement != null) {
      String pathPrefix = STRINGS[51];
      XdmNode xmlReaderElement = DPFileLoader.getChildElement(parserOptionsElement, STRINGS[85]);
      if (xmlReaderElement != null) {
        String errorPathName = pathPrefix + STRINGS[10];
        XdmSequenceIterator childElements = xmlReaderElement.axisIterator(Axis.CHILD); 
        while (childElements.hasNext()) {
          XdmNode setOption = (XdmNode) childElements.next();
          if (setOption.getNodeKind() == XdmNodeKind.ELEMENT) {
            String configSetName = setOption.getNodeName().getLocalName();
            String optionName = setOption.getAttributeValue(nameAttribute);
            try {
              if (STRINGS[54].equals(configSetName)) {
                boolean set = readBooleanValue(setOption);
                docComparator.setTransformerConfigurationOption(optionName, set);
              } else if (STRINGS[59].equals(configSetName)) {
                String set = readStringValue(setOption);
                docComparator.setTransformerConfigurationOption(optionName, set);
              }
            } catch (IllegalArgumentException e) {
              String path = new StringBuilder().append(STRINGS[19]).append(optionName).append(STRINGS[75]).toString();
              String message = new StringBuilder().append(STRINGS[7]).append(optionName).append(" ").append(e.getMessage())
                  .append(STRINGS[35]).append(errorPathName).append("/")
                  .append(configSetName).append(path).toString();
              throw new PropertySettingNotSupportedException(message, optionName, Processor.class);
            }
          }
        }
      }
      
      XdmNode configurationElement = DPFileLoader.getChildElement(parserOptionsElement, STRINGS[72]);
      if (configurationElement != null) {
        String errorPathName = pathPrefix + STRINGS[20];
        XdmSequenceIterator childElements = configurationElement.axisIterator(Axis.CHILD, propertyElementName); 
        while (childElements.hasNext()) {
          XdmNode setOption = (XdmNode) childElements.next();
          String optionName = setOption.getAttributeValue(nameAttribute);
          errorPathName = new StringBuilder().append(pathPrefix).append(STRINGS[20]).append(STRINGS[19]).append(optionName).append(STRINGS[75]).toString();
          Serializer.Property property;
          try {
            property = Serializer.Property.valueOf(optionName);
          } catch (IllegalArgumentException e) {
            String constantName = optionName.toUpperCase().replace('-', '_');
            try {
              property = Serializer.Property.valueOf(constantName);
            } catch (IllegalArgumentException iae) {
              String path = new StringBuilder().append(STRINGS[86]).append(optionName).append(STRINGS[0]).append(errorPathName).toString();
              throw new PropertyNotRecognizedException(path, iae, optionName);
            }
          }
          try {
            String value = readStringValue(setOption);
            docComparator.setOutputProperty(property, value);
          } catch (IllegalArgumentException e) {
            String path = new StringBuilder().append(STRINGS[81]).append(errorPathName).append(" ")
                .append(e.getMessage()).toString();
            throw new PropertySettingNotSupportedException(path, optionName, Serializer.class);
          }
        }
      }
      
      XdmNode saxonFeaturesElement = DPFileLoader.getChildElement(parserOptionsElement, STRINGS[39]);
      String errorPathName = new StringBuilder().append(pathPrefix).append(STRINGS[76]).toString();
      if (saxonFeaturesElement != null) {
        XdmSequenceIterator childElements = saxonFeaturesElement.axisIterator(Axis.CHILD, featureElementName); 
        while (childElements.hasNext()) {
          XdmNode setOption = (XdmNode) childElements.next();
          String optionName = setOption.getAttributeValue(nameAttribute);
          errorPathName= new StringBuilder().append(pathPrefix).append(STRINGS[76]).append(STRINGS[19]).append(optionName).append(STRINGS[75]).toString();
          boolean value = readBooleanValue(setOption);
          try {
            docComparator.setParserFeature(optionName, value);
          } catch (FeatureNotRecognizedException e) {
            throw new FeatureNotRecognizedException(e.getMessage() + STRINGS[58] + errorPathName,
              optionName);
          } catch (FeatureSettingNotSupportedException e) {
            throw new FeatureSettingNotSupportedException(e.getMessage() + STRINGS[58] + errorPathName,
              optionName, e.getProposedValue());
          } catch (IllegalArgumentException e) {
            throw new LorsaTiaError(e.getMessage() + STRINGS[58] + errorPathName);
          }
        }
      }
      XdmNode saxonPropertiesElement = DPFileLoader.getChildElement(parserOptionsElement, STRINGS[57]);
      errorPathName = new StringBuilder().append(pathPrefix).append(STRINGS[8]).toString();
      if (saxonPropertiesElement != null) {
        XdmSequenceIterator childElements = saxonPropertiesElement.axisIterator(Axis.CHILD, propertyElementName); 
        while (childElements.hasNext()) {
          XdmNode setOption = (XdmNode) childElements.next();
          String optionName = setOption.getAttributeValue(nameAttribute);
          errorPathName= new StringBuilder().append(pathPrefix).append(STRINGS[8]).append(STRINGS[19]).append(optionName).append(STRINGS[75]).toString();
          String value = readStringValue(setOption);
          try {
            docComparator.setParserProperty(optionName, value);
          } catch (IllegalArgumentException e) {
            throw new LorsaTiaError(e.getMessage() + STRINGS[58] + errorPathName);
          }
        }
      }
    }
  }
  
  
  private void applyOptionGroups(final DocumentComparator docComparator, XdmNode lwxOptionsElement) {
    if (lwxOptionsElement == null) {
      return;
    }
    
    // process each cluster of options 
    XdmNode optionAddressElement = DPFileLoader.getChildElement(lwxOptionsElement, STRINGS[5]);
    applyOutputFormatOptions(docComparator, optionAddressElement);
    
    optionAddressElement = DPFileLoader.getChildElement(lwxOptionsElement, STRINGS[15]);
    applyResultReadabilityOptions(docComparator, optionAddressElement);
    
    optionAddressElement = DPFileLoader.getChildElement(lwxOptionsElement, STRINGS[64]);
    applyTableOptions(docComparator, optionAddressElement);
    
    optionAddressElement = DPFileLoader.getChildElement(lwxOptionsElement, STRINGS[40]);
    applyHtmlTableOptions(docComparator, optionAddressElement);
    
    optionAddressElement = DPFileLoader.getChildElement(lwxOptionsElement, STRINGS[78]);
    applyCalsTableOptions(docComparator, optionAddressElement);

    optionAddressElement = DPFileLoader.getChildElement(lwxOptionsElement, STRINGS[68]);
    applyMathMLOptions(docComparator, optionAddressElement);
    
    optionAddressElement = DPFileLoader.getChildElement(lwxOptionsElement, STRINGS[70]);
    try {
      lexicalPreservation.configure(optionAddressElement);
    } catch (LorsaTiaException e) {
      throw new LorsaTiaError(STRINGS[23] + e.getMessage());
    }
  }
  
  private static boolean readBooleanValue(XdmNode setOption) {
    return Boolean.valueOf(setOption.getAttributeValue(valueAttribute));
  }
  
  private static String readStringValue(XdmNode setOption) {
    return setOption.getAttributeValue(valueAttribute);
  }
  
  private String getNameAttribute(XdmNode configOption) {
    return configOption.getAttributeValue(new QName(STRINGS[9]));
  }
  
  private void applyOutputFormatOptions(DocumentComparator docComparator, XdmNode optionAddressElement) {
    if (optionAddressElement == null) {
      return;
    }
    XdmSequenceIterator childElements = optionAddressElement.axisIterator(Axis.CHILD); 
    while (childElements.hasNext()) {
      XdmNode configOption = (XdmNode) childElements.next();
      String outputFormatOptionName = configOption.getNodeName().getLocalName();
      String setting = getNameAttribute(configOption);
      setOutputFormatOption(docComparator, outputFormatOptionName, setting);
    }
  }

  private void setOutputFormatOption(DocumentComparator docComparator, String name, String setting)
          throws IllegalStateException {
    boolean value;
    OutputFormatConfiguration ofc = docComparator.getOutputFormatConfiguration();
    if (STRINGS[28].equals(name)) {
      value = Boolean.parseBoolean(setting);
      ofc.setAttributeChangeMarked(value);
    } else if (STRINGS[62].equals(name)) {
      ofc.setModifiedAttributeMode(ModifiedAttributeMode.getModifiedAttributeMode(setting));
    } else if (STRINGS[33].equals(name)) {
      ofc.setModifiedFormatOutput(ModifiedFormatOutput.getModifiedFormatOutput(setting));
    } else if (STRINGS[13].equals(name)) {
      ofc.setResultFormat(ResultFormat.getResultFormat(setting));
    } else if (STRINGS[32].equals(name)) {
      ofc.setTrackChangesAuthor(setting);
    } else if (STRINGS[37].equals(name)) {
      Calendar dateObj = Calendar.getInstance();
      DateFormat df = 
          new SimpleDateFormat(STRINGS[60]);
      try {
        dateObj.setTime(df.parse(setting));
      } catch (ParseException e) {
        throw new LorsaTiaError(STRINGS[55] + setting + ".", e);
      }
      ofc.setTrackChangesDate(dateObj);
    } else if (STRINGS[71].equals(name)) {
        XmetalTrackChangesTableChangeMode mode =
            XmetalTrackChangesTableChangeMode.getXmetalTrackChangesTableChangeMode(setting);
        ofc.setXmetalTcsTableChangeMode(mode);
    } else if (STRINGS[47].equals(name)) {
      ofc.setOrderlessPresentationMode(OrderlessPresentationMode.getOrderlessPresentationMode(setting));
    }
 }
  
  private void applyResultReadabilityOptions(DocumentComparator docComparator, XdmNode optionAddressElement) {
    if (optionAddressElement == null) {
      return;
    }
      
    XdmSequenceIterator childElements = optionAddressElement.axisIterator(Axis.CHILD); 
    while (childElements.hasNext()) {
      XdmNode configOption = (XdmNode) childElements.next();
      String rrOption = configOption.getNodeName().getLocalName();
      String setting = getNameAttribute(configOption);
      setResultReadabilityOption(docComparator, rrOption, setting);
    }
  }

  private void setResultReadabilityOption(DocumentComparator docComparator, String name, String setting) throws IllegalStateException {
    ResultReadabilityOptions result = docComparator.getResultReadabilityOptions();
    if (STRINGS[49].equals(name)               ) { result.setChangeGatheringEnabled(Boolean.parseBoolean(setting));
    } else if (STRINGS[52].equals(name)) { result.setElementSplittingEnabled(Boolean.parseBoolean(setting));
    } else if (STRINGS[48].equals(name)
        ) { result.setOrphanedWordDetectionEnabled(Boolean.parseBoolean(setting));
    } else if (STRINGS[69].equals(name)           ) { result.setElementSplittingThreshold(Integer.parseInt(setting));
    } else if (STRINGS[24].equals(name)  ) { result.setModifiedWhitespaceBehaviour(ModifiedWhitespaceBehaviour.getModifedWhitespaceBehaviour(setting));
    } else if (STRINGS[66].equals(name)           ) { result.setMixedContentDetectionScope(MixedContentDetectionScope.getMixedContentDetectionScope(setting));
    } else if (STRINGS[83].equals(name)           ) { result.setOrphanedWordLengthLimit(Integer.parseInt(setting));
    } else if (STRINGS[34].equals(name)           ) { result.setOrphanedWordMaxPercentage(Integer.parseInt(setting));
    } else if (STRINGS[50].equals(name)        ) { result.setDetectMoves(Boolean.parseBoolean(setting));
    } else if (STRINGS[36].equals(name)) { result.setMoveAttributeXpath(setting);
    }
  }
  
  private void applyTableOptions(DocumentComparator docComparator, XdmNode optionAddressElement) {
    if (optionAddressElement == null) {
      return;
    }
    XdmSequenceIterator childElements = optionAddressElement.axisIterator(Axis.CHILD); 
    while (childElements.hasNext()) {
      XdmNode configOption = (XdmNode) childElements.next();
      String tableOptionName = configOption.getNodeName().getLocalName();
      String setting = getNameAttribute(configOption);
      setTableOption(docComparator, tableOptionName, setting);
    }
  }

  private void setTableOption(DocumentComparator docComparator, String name, String setting) throws IllegalStateException {
    TableConfiguration tc = docComparator.getTableConfiguration();
    if (STRINGS[84].equals(name)           ) { tc.setProcessCalsTables(Boolean.parseBoolean(setting));
    } else if (STRINGS[17].equals(name)           ) { tc.setProcessHtmlTables(Boolean.parseBoolean(setting));
    } else if (STRINGS[44].equals(name)        ) { tc.setCalsValidationLevel(ValidationLevel.getValidationLevel(setting));
    } else if (STRINGS[56].equals(name)      ) { tc.setInvalidCalsTableBehaviour(InvalidCalsTableBehaviour.getInvalidCalsTableBehaviour(setting));
    } else if (STRINGS[2].equals(name)           ) { tc.setWarningReportMode(WarningReportMode.getWarningReportMode(setting));
    }
  }
  
  private void applyCalsTableOptions(DocumentComparator docComparator, XdmNode optionAddressElement) {
    if (optionAddressElement == null) {
      return;
    }
    XdmSequenceIterator childElements = optionAddressElement.axisIterator(Axis.CHILD); 
    while (childElements.hasNext()) {
      XdmNode configOption = (XdmNode) childElements.next();
      String calsTableOptionName = configOption.getNodeName().getLocalName();
      String setting = getNameAttribute(configOption);
      setting = resolveOptionValue(calsTableOptionName, setting);
      setCalsTableOption(docComparator, calsTableOptionName, setting);
    }
  }
  
  private void applyHtmlTableOptions(DocumentComparator docComparator, XdmNode optionAddressElement) {
    if (optionAddressElement == null) {
      return;
    }
    XdmSequenceIterator childElements = optionAddressElement.axisIterator(Axis.CHILD); 
    while (childElements.hasNext()) {
      XdmNode configOption = (XdmNode) childElements.next();
      String htmlTableOptionName = configOption.getNodeName().getLocalName();
      String setting = getNameAttribute(configOption);
      setting = resolveOptionValue(htmlTableOptionName, setting);
      setHtmlTableOption(docComparator, htmlTableOptionName, setting);
    }
  }
  
  private void applyMathMLOptions(DocumentComparator docComparator, XdmNode optionAddressElement) {
    if (optionAddressElement == null) {
      return;
    }
    XdmSequenceIterator childElements = optionAddressElement.axisIterator(Axis.CHILD); 
    while (childElements.hasNext()) {
      XdmNode configOption = (XdmNode) childElements.next();
      String mathMLOptionName = configOption.getNodeName().getLocalName();
      String setting = getNameAttribute(configOption);
      setting = resolveOptionValue(mathMLOptionName, setting);
      setMathMLOption(docComparator, mathMLOptionName, setting);
    }
  }

  private void setMathMLOption(DocumentComparator docComparator, String name, String setting) throws IllegalStateException {
    MathMLConfig mc = docComparator.getMathMLConfig();
    if (STRINGS[21].equals(name) ) {
      mc.setEnabled(Boolean.parseBoolean(setting));
    } else if (STRINGS[1].equals(name) ) {
      mc.setMathMLGranularity(MathMLGranularity.getMathMLGranularity(setting));
    }
  }

  private String resolveOptionValue(String name, String setting) {
    String result = setting;
    if (STRINGS[2].equals(name)) {
      if (STRINGS[22].equals(setting)) {
        result = STRINGS[42];
      }
    }
    return result;
  }

  private void setHtmlTableOption(DocumentComparator docComparator, String name, String setting) throws IllegalStateException {
    HtmlTableConfiguration htc = docComparator.getHtmlTableConfiguration();
    if (STRINGS[17].equals(name)           ) {
      htc.setProcessTables(Boolean.parseBoolean(setting));
    } else if (STRINGS[6].equals(name)        ) { 
      htc.setValidationLevel(ValidationLevel.getValidationLevel(setting));
      
    } else if (STRINGS[18].equals(name)      ) { htc.setInvalidTableBehaviour(InvalidTableBehaviour.getInvalidTableBehaviour(setting));
    } else if (STRINGS[2].equals(name)           ) { htc.setWarningReportMode(WarningReportMode.getWarningReportMode(setting));
    } else if (STRINGS[27].equals(name)           ) { htc.setNormalizeTable(Boolean.parseBoolean(setting));
    }
  }
  
  private void setCalsTableOption(DocumentComparator docComparator, String name, String setting) throws IllegalStateException {
    CalsTableConfiguration ctc = docComparator.getCalsTableConfiguration();
    if (STRINGS[84].equals(name)           ) { ctc.setProcessTables(Boolean.parseBoolean(setting));
    } else if (STRINGS[44].equals(name)        ) { ctc.setValidationLevel(ValidationLevel.getValidationLevel(setting));
    } else if (STRINGS[56].equals(name)      ) { ctc.setInvalidTableBehaviour(InvalidTableBehaviour.getInvalidTableBehaviour(setting));
    } else if (STRINGS[2].equals(name)           ) { ctc.setWarningReportMode(WarningReportMode.getWarningReportMode(setting));
    }
  }
  
  @SuppressWarnings("unchecked")
  public static String getFormattedPipelineSummaryTable(Collection<DCPConfiguration> dcpConfigs,
                                                        int width,
                                                        int indent) {
    String pipelineColumn = STRINGS[74];
    String descriptionColumn = STRINGS[73];
    String columnSeparator = STRINGS[46];
    int maxNameLength = pipelineColumn.length();
    if (width < 40) {
      width = 40;
    }
    if (indent < 0) {
      indent = 0;
    }
    Map<String, DCPConfiguration> sortedPipelineMap = new TreeMap<>();
    for (DCPConfiguration pipeline : dcpConfigs) {
      String id = pipeline.getId();
      int length = id.length();
      if (length > maxNameLength) {
        maxNameLength = length;
      }
      sortedPipelineMap.put(id, pipeline);
    }
    int maxNamePlusBuffer = maxNameLength;
    if (maxNameLength > (width / 2)) {
      maxNamePlusBuffer = (width / 2) ;
    }
    int descriptionSpaces = width - maxNamePlusBuffer - columnSeparator.length();
    StringBuilder sb = new StringBuilder();
    Formatter formatter = new Formatter(sb);
    String spaces = TextUtils.repeat(' ', indent);
    String format = spaces + STRINGS[45] + maxNamePlusBuffer + "s"
                + columnSeparator + STRINGS[79] + descriptionSpaces
                + STRINGS[31];
    formatter.format(format, pipelineColumn, descriptionColumn);
    formatter.format(format,
          TextUtils.repeat('-', maxNamePlusBuffer), TextUtils.repeat('-', descriptionSpaces));
    for (Iterator<DCPConfiguration> plIter = sortedPipelineMap.values().iterator(); plIter.hasNext(); ){
      DCPConfiguration dCPipeline = plIter.next();
      Iterator<String> nameLines = TextUtils.wrapLines(dCPipeline.getId(), maxNamePlusBuffer, ' ').iterator();
      Iterator<String> descriptionLines = TextUtils.wrapLines(dCPipeline.getDescription(), descriptionSpaces, ' ').iterator();
      boolean hasNameWrapping = nameLines.hasNext();
      boolean hasDescriptionWrapping = descriptionLines.hasNext();
      while (hasNameWrapping || hasDescriptionWrapping) {
        String nameString = hasNameWrapping ? nameLines.next() : "";
        String descriptionString = hasDescriptionWrapping ? descriptionLines.next() : "";
        formatter.format(format, nameString, descriptionString);
        hasNameWrapping = nameLines.hasNext();
        hasDescriptionWrapping = descriptionLines.hasNext();
      }
    }
    formatter.close();
    return sb.toString();
  }
  
  void setCheckDcp(boolean checkDcp) {
    this.checkDcp = checkDcp;
  }
  
  private static char[] toChars(String chunk) {
    char[] chars = chunk.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xe2;
    }
    return chars;
  }
  
  private static String decode(int key, char[] chars) {
    for (int pos = 0; pos < chars.length; pos++) {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 192;
          break;
        case 1:
          mask = 154;
          break;
        case 2:
          mask = 57;
          break;
        case 3:
          mask = 91;
          break;
        case 4:
          mask = 217;
          break;
        case 5:
          mask = 197;
          break;
        default:
          mask = 226;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
  
  //--------------------------------------------------------------------------
  
  class ParameterSet {

    private Map<String, Boolean> booleanParameters;
    private Map<String, String> stringParameters;
    private Map<String, Boolean> booleanOverrides;
    private Map<String, String> stringOverrides;

    ParameterSet(AbstractDPConfigurationS9 pipelineConfig, Map<String, Boolean> booleanOverrides,
        Map<String, String> stringOverrides) { 
      this.booleanParameters = pipelineConfig.getBooleanParameters();
      this.stringParameters = pipelineConfig.getStringParameters();
      this.booleanOverrides = booleanOverrides;
      this.stringOverrides = stringOverrides;
    }
    
    Map<String, Boolean> getBooleanParameters() {
      return this.booleanParameters;
    }
    
    Map<String, String> getStringParameters() {
      return this.stringParameters;
    }
    
    Map<String, Boolean> getBooleanOverrides() {
      return this.booleanOverrides;
    }
    
    Map<String, String> getStringOverrides() {
      return this.stringOverrides;
    }
  }
}
