package com.lorsatia.core.tree;

import com.lorsatia.api.LorsaTiaException;
import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.ErrorListener;
import com.lorsatia.api.PropertyRejectedException;
import com.lorsatia.core.TransformerInstantiationException;
import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core2.DeltaRuntimeException;
import com.lorsatia.core2.DiffEngine;
import com.lorsatia.core2.ErrorListenerBridge;
import com.lorsatia.core2.Section;
import com.lorsatia.c_e.c_a.layout.ComparisonSettings;
import com.lorsatia.c_e.c_a.layout.PageIndex;
import com.lorsatia.c_e.c_a.layout.PartInclusionLevel;
import com.lorsatia.c_e.c_a.layout.PathSet;
import com.lorsatia.factory.XmlFactoryLocator;
import com.lorsatia.resources.ResourceUtils;
import com.lorsatia.timing.ReflectiveClock;

import java.io.IOException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class SaxTransformRunner extends AbstractTagBuffer implements DiffEngine {

  private boolean validating;

  private boolean inTransform;

  boolean tracing;

  Map<Integer, PathSet> pendingNodes = new HashMap<>();

  Map<Integer, PageIndex> nodeResults = new HashMap<>();


  private Deque<Boolean> assertStack = new ArrayDeque<>();
  private Deque<Boolean> restoreStack = new ArrayDeque<>();

  private Deque<Boolean> flagStack = new ArrayDeque<>();

  boolean cacheEnabled = true;
  boolean detailed = false;
  
  boolean stats = false;

  double threshold = PartInclusionLevel.E10.value;

  private static final boolean TRACE = true;

  private static final int NO_MATCH = -1;

  static final Integer ZERO = Integer.valueOf(0);

  private static final String[] STRINGS;

  // Decodes the packed string table.
  static {
    String[] decoded = new String[32];
    int count = 0;
    String packed = "S6\u00de\ne(l\u001cy\u00db\u001fe)8\u001az\u00cfO`\"l\u0012s\u00db\u0000{5v_68\u0004~\u00c2\u001byvcPa\u00c1\u0018' #\re\u00d7\u001b`-b\u001cy\u00db@g?c\u0008s\u00da\u0003$*#\r{\u00d3\u000b$()\u0013b\u00d7B\u007f}1\u001bs\u00da\u001bh\u001a~\u000c\u001cy\u00dbAz-4\u0010x\u00df\u000ch-+~\u00d3O}>-\u0011e\u00d0\u0000{!)\r6\u00d0\u000ej8#\ro\u0096\u000bf)?_x\u00d9\u001b)?9\u000ff\u00d9\u001d}l\u001f>N\u0098\u000fS6\u00c3\u0001j-/\u0017s\u00d7\re)v_\u0008Pb\u00d3\u0017}de$\u00051y\u00d2\n)-+~\u00d3Oz#9\ru\u00d3Oj-\"\u0011y\u00c2Ok)l\rs\u00d7\u000b)-?_w\u00d8O`\"<\nb\u0096\u001cf9>\u001cs\u00982+~\u00d3OQ\u0001\u0000_d\u00d3\u000em)>_u\u00d7\u0001g#8_b\u00c3\u001dgl#\u0019p\u0096\u0001h!)\u000cf\u00d7\u000cll<\rs\u00d0\u0006q)?Q\u001a2s\u00db\u0000{5l\u0010p\u0096\u000ch/$\u001ar\u0096\u001dl?9\u0013b\u00c5U)\u00172s\u00db\u0000{5l\u0010p\u0096\u000ee l\rs\u00c5\u001ae8?E66\u0004~\u00c2\u001byvcPa\u00c1\u0018' #\re\u00d7\u001b`-b\u001cy\u00db@g?c\u0008s\u00da\u0003$*#\r{\u00d3\u000b$()\u0013b\u00d7B\u007f}1\u001bs\u00da\u001bh++~\u00d3OQ\u0001\u0000_d\u00d3\u000em)>_r\u00d9\nzl\"\u0010b\u0096\u001c|<<\u0010d\u00c2Og-!\u001ae\u00c6\u000ej)?Q&\u0017b\u00c2\u001f3cc\u0007{\u00daAf>+Pe\u00d7\u0017&*)\u001eb\u00c3\u001dl?c\u0011w\u00db\nz<-\u001cs\u00c5)Pu\u00d9\u0002& #\re\u00d7\u001b`-c\u001cy\u00c4\n&8>\u001as\u0099\u001f{)a\u000bd\u00d7\u0001z*#\r{\u0098\u0017z \u0009-s\u00c5\u001ae8?E6\u00111y\u0096\u001fl\"(\u0016x\u00d1Og#(\u001ae\u0098\u000e/s\u00d8\u000b`\"+_x\u00d9\u000bl?v\u001a2s\u00db\u0000{5l\u0010p\u0096\u001ba)l\u000bw\u00d1Ok9*\u0019s\u00c4U)\u000c\u0011s\u00c2Az*b\u000cw\u00ce\u0000g.\u0017b\u00c2\u001f3cc\u0007{\u00daAf>+Pe\u00d7\u0017&*)\u001eb\u00c3\u001dl?c\u0011w\u00db\nz<-\u001cs\u009b\u001f{)*\u0016n\u00d3\u001c";
    int packedLength = packed.length();
    char partLength = '\u001e';
    int pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decode(220, unmask(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) < packedLength) {
        partLength = packed.charAt(pos);
        continue;
      }
      break;
    }
    packed = "\u00bb\u00f3\u001c\u0096\u00ec\u00b3\u00b4\u0096\u00f9\u001c\u0092\u00e2\u00b5\u00e6\u0086\u00e9L\u0095\u00ef\u00af\u00a3\u00915\u00a1\u00f4Y\u00c5\u00db\u008b\u008a\u00d5\u00eeY\u0084\u00e7\u00a3\u00b4\u00d5\u00f8S\u0080\u00f0\u00e6\u00a8\u009a\u00e8\u001c\u0097\u00e6\u00a5\u00a9\u0092\u00f2U\u0096\u00e6\u00e6\u00a8\u0094\u00f1Y\u0096\u00f3\u00a7\u00a5\u0090\u00bcL\u0097\u00e6\u00a0\u00af\u008d\u00f9O\u00cb\u0002\u00cf\u00bc-\u00a1\u00f4Y\u00c5\u00db\u008b\u008a\u00d5\u00eeY\u0084\u00e7\u00a3\u00b4\u00d5\u00f8S\u0080\u00f0\u00e6\u00a8\u009a\u00e8\u001c\u0097\u00e6\u00a5\u00a9\u0092\u00f2U\u0096\u00e6\u00e6\u00a8\u0094\u00f1Y\u0096\u00f3\u00a7\u00a5\u0090\u00ef\u0012<\u009d\u00e8H\u0095\u00b9\u00e9\u00e9\u009f\u00fdJ\u0084\u00fb\u00e8\u00be\u0098\u00f0\u0012\u0091\u00f1\u00a7\u00a8\u0086\u00faS\u0097\u00ee\u00e8\u00b5\u0094\u00e4\u0012\u00b6\u00c2\u009e\u0092\u0087\u00fdR\u0096\u00e5\u00a9\u00b4\u0098\u00f9N\u00a3\u00e2\u00a5\u00b2\u009a\u00eeE\u00ca\u00e5\u00a3\u00a7\u0081\u00e9N\u0080\u0010\u00a7\u00f9O\u0090\u00ef\u00b2\u00b5\u00d5\u00feE\u00c5\u00ed\u00a9\u00a2\u0090\u00a6!\u00a1\u00f4Y\u00c5\u00e7\u00a9\u00a5\u0080\u00f1Y\u008b\u00f7\u00e6\u00ae\u0094\u00ef\u001c\u008b\u00ec\u00e6\u00b4\u009a\u00f3H\u00c5\u00e6\u00aa\u00a3\u0098\u00f9R\u0091\u00ad\u0002\u00d5\u00b4\u001c\u00b6\u00fdR\u008b\u00ec\u00b2\u00e6\u0096\u00eeY\u0084\u00f7\u00a3\u00e6\u0094\u00f2\u001c\u00bd\u00ce\u008a\u00e6\u0087\u00f9]\u0081\u00e6\u00b4\u00e8\u000f\u00d9\u00bcO\u008c\u00ed\u00a1\u00aa\u0090\u00bcL\u0084\u00e4\u00a3\u00fc\u00d5\u0002\u00da\u00dc";
    packedLength = packed.length();
    partLength = '\u0016';
    pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decode(86, unmask(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) < packedLength) {
        partLength = packed.charAt(pos);
        continue;
      }
      break;
    }
    STRINGS = decoded;
  }

  public SaxTransformRunner(ComparisonConfig c) {
    super(c);

  }


  @Override
  public boolean isActive() {
    return validating;
  }

  @Override
  public void setActive(boolean s) {
    this.validating = s;
  }

  private void setInTransform(boolean b) {
    this.inTransform = b;
  }

  @Override
  public boolean isValid() {
    return inTransform;
  }

  @Override
  public void process(Source source, ErrorListener errorDestination, Map<String, Object> params) throws LorsaTiaProcessingException {

    if (source == null) {
      throw new LorsaTiaProcessingException(STRINGS[21]);
    }
    clearEntries();
    pendingNodes.clear();
    nodeResults.clear();
    assertStack.clear();
    restoreStack.clear();
    flagStack.clear();

    {

      InputSource inputSource = SAXSource.sourceToInputSource(source);
      if (inputSource == null) {
        LorsaTiaProcessingException dxe = new LorsaTiaProcessingException(STRINGS[7]);
        if (errorDestination != null) {
          errorDestination.fatalError(dxe);
        }
        throw dxe;
      }

      if (inputSource.getSystemId() != null) {
        this.setLabel(inputSource.getSystemId());
      }

      XMLReader reader = null;
      if (source instanceof SAXSource) {
        reader = ((SAXSource) source).getXMLReader();
      }

      if (reader == null) {

        try {
          reader = XmlFactoryLocator.loadFactory().createXmlReader();
        } catch (Exception sxe) {
          LorsaTiaProcessingException dxe = new LorsaTiaProcessingException(STRINGS[29], sxe);
          if (errorDestination != null) {
            errorDestination.fatalError(dxe);
          }
          throw dxe;
        }
      }

      try {
        reader.setFeature(STRINGS[13], true);
      } catch (SAXNotRecognizedException snre) {
        throw new DeltaRuntimeException(STRINGS[24]);
      } catch (SAXNotSupportedException snse) {
        throw new DeltaRuntimeException(STRINGS[12]);
      }

      try {
        reader.setFeature(STRINGS[20], false);
      } catch (SAXNotRecognizedException snre) {
        throw new DeltaRuntimeException(STRINGS[22]);
      } catch (SAXNotSupportedException snse) {
        throw new DeltaRuntimeException(STRINGS[8]);
      }

      for (Map.Entry<String, Object> e : params.entrySet()) {
        String name = e.getKey();
        try {
          reader.setProperty(name, e.getValue());
        } catch (SAXNotRecognizedException snre) {
          PropertyRejectedException pre = new PropertyRejectedException(name, snre);
          if (errorDestination != null) {
            errorDestination.fatalError(pre);
          }
          throw pre;
        } catch (SAXNotSupportedException e1) {
          PropertyRejectedException pre = new PropertyRejectedException(name, e1);
          if (errorDestination != null) {
            errorDestination.fatalError(pre);
          }
          throw pre;
        }

        if (NodeRef.singleMatch) {
          break;
        }
      }

      SaxEventHandler eventHandler = new SaxEventHandler(context, this);

      tracing = context.getContentHandler().getOptions().useContentAnalysis;

      if (tracing) {
        ComparisonSettings settings = context.getContentHandler().getOptions().settings;
        detailed = settings.getIncludeAll();
        stats = detailed;
        threshold = settings.getThreshold();
        cacheEnabled = settings.verbose;
      }

      try {

        if (validating && context.getContentHandler().isLogging() && context.getContentHandler().hasPreTransform()) {
          TransformerFactory afactory = XmlFactoryLocator.loadFactory().createTransformerFactory();

          if (!afactory.getFeature(STRINGS[25])) {
            throw new TransformerConfigurationException(STRINGS[3]);
          }

          SAXTransformerFactory factory = (SAXTransformerFactory) afactory;

          URL aTransformPath = ResourceUtils.findResource(STRINGS[14], this);

          TransformerHandler pass1handler = aTransformPath != null
              && (factory.getClass().getName().startsWith(STRINGS[19])
                  || factory.getClass().getName().startsWith(STRINGS[2]))
                          ? factory.newTransformerHandler(new StreamSource(aTransformPath.openStream(), aTransformPath.toString()))
                          : null;

          if (pass1handler != null) {
            reader.setContentHandler(pass1handler);
            pass1handler.setResult(new SAXResult(eventHandler));
          } else {
            reader.setContentHandler(eventHandler);
          }

          if (NodeRef.singleMatch) {
            reader.setContentHandler(eventHandler);
          }

        } else {
          reader.setContentHandler(eventHandler);
        }
        reader.setErrorHandler(new ErrorListenerBridge(errorDestination));
        reader.parse(inputSource);
      } catch (SAXParseException spe) {
        if (spe.getException() instanceof LorsaTiaProcessingException) {

          if (errorDestination != null) {
            errorDestination.fatalError((LorsaTiaProcessingException) spe.getException());
          }
          throw (LorsaTiaProcessingException) spe.getException();
        } else {
          LorsaTiaProcessingException dxe = new LorsaTiaProcessingException(spe);

          if (errorDestination != null) {
            errorDestination.fatalError(dxe);
          }
          throw dxe;
        }
      } catch (SAXException ex) {
        if (ex.getCause() instanceof LorsaTiaProcessingException) {
          if (errorDestination != null) {
            errorDestination.fatalError((LorsaTiaProcessingException) ex.getCause());
          }
          throw (LorsaTiaProcessingException) ex.getCause();
        } else {
          LorsaTiaProcessingException dxe = new LorsaTiaProcessingException(ex);
          if (errorDestination != null) {
            errorDestination.fatalError(dxe);
          }
          throw dxe;
        }
      } catch (IOException ioe) {
        LorsaTiaProcessingException dxe = new LorsaTiaProcessingException(ioe);
        if (errorDestination != null) {
          errorDestination.fatalError(dxe);
        }
        throw dxe;
      } catch (TransformerConfigurationException e) {
        LorsaTiaProcessingException dxe = new LorsaTiaProcessingException(e);
        if (errorDestination != null) {
          errorDestination.fatalError(dxe);
        }
        throw dxe;
      } catch (TransformerInstantiationException e) {
        LorsaTiaProcessingException dxe = new LorsaTiaProcessingException(e);
        if (errorDestination != null) {
          errorDestination.fatalError(dxe);
        }
        throw dxe;
      }

    }

    Section options = getRoot();
    if (options == null) {
      throw new LorsaTiaProcessingException(STRINGS[27]);
    }

    if (context.getContentHandler().isLogging()) {
      setInTransform(options.hasName(STRINGS[1]));
      if (NodeRef.singleMatch) {
        setInTransform(options.hasName(STRINGS[11]));
      }
    } else {
      setInTransform(options.hasName(STRINGS[11]));
    }

    resetTagStack();

  }

  protected boolean matchesAt(int seg1, SaxTransformRunner block2, int seg2) {
    if (isTextAt(seg1) && block2.isTextAt(seg2)) {
      return true;
    }

    if (isStartAt(seg1) && block2.isStartAt(seg2)) {
      return getIntValue(seg1 + 1) == block2.getIntValue(seg2 + 1);
    }

    return false;
  }

  public int findEndIndex(int startIndex) {

    int i = 0;

    if (isFlaggedOrAt(startIndex)) {
      return i;
    }

    int node = skipEntry(startIndex + 1);
    boolean boundary = false;
  
    while (true){
        i++;
        if (isFlagged(node)) {
          boundary = true;
        } else {
          boundary = false;
          node = skipEntry(node);
        }
        
      if (boundary) {
          if (!NodeRef.singleMatch) {
            return i;
          }
      }
    } 
    
  }

  public int countMatches(int startIndex) {

    boolean single = NodeRef.singleMatch;
    int i = 0;

    if (isFlaggedOrAt(startIndex)) {
      return i;
    }

    int node = skipEntry(startIndex + 1);

    while (true) {
      if (isStartAt(node)) {
        i++;
      }

      boolean boundary = isFlagged(node);

      if (!boundary) {
        node = skipEntry(node);

      }

      if (boundary) {

        if (!single) {
          return i;
        }

      }

    }
  }

  private int countUntil(int startIndex, int endIndex) {

    boolean boundary = false;
    int i = 0;
    boolean atEnd = false;

    int node = skipEntry(endIndex + 1);

    while (true) {
      if (matchesAt(node, this, startIndex)) {
        i++;
      }

      atEnd = node >= startIndex;

      boundary = isFlagged(node);

      if (!boundary&&!atEnd) {
        node = skipEntry(node);

      }

      if (boundary || atEnd) {

        if (!NodeRef.singleMatch) {
          if (atEnd) {
            return i;
          } else {
            return NO_MATCH;
          }
        }

      }

    }
  }
  
  /**
   * Describes the path from the open tags down to the given node, with a count for each step.
   * 
   * @param flagged an internal index naming a node
   * @return a {@link String} phrase describing the path to the node and the counts for each step
   */
  public String describeFrom(int flagged) {
    
    ListIterator<Integer> i = tagStackIterator();
    
    int parent = 0;
    boolean single = NodeRef.singleMatch;
    boolean stopped = false;
    
    
    parent = i.next();
    String result="/"+elementAt(parent).getLocalName();
    
    
    while (i.hasNext()) {
      
      int child=i.next();
      result+="/"+elementAt(child).getLocalName()+"["+this.countUntil(child, parent)+"]";
      parent=child;
      if(single) {
        stopped = true;
        break;
      }
    }
    
    if(!stopped && this.isTextAt(flagged)){
      result+=STRINGS[5]+this.countUntil(flagged, parent)+"]";
      
      if(!single) return result;
    }
    if(this.isAttrAt(flagged)){
      result+=STRINGS[31]+ ((com.lorsatia.core2.ElementNode) this.childAt(flagged)).getValue3();
      
      if(!single) return result;
    }
    
    
    result+="/"+elementAt(flagged).getLocalName()+"["+this.countUntil(flagged, parent)+"]";
    return result;
    
  }
  
  public String describeAll(){
    boolean single = NodeRef.singleMatch;
    ListIterator<Integer> i = this.tagStackIterator();
    
    int parent = 0;
   
    parent = i.next();
    String result="/"+elementAt(parent).getLocalName();
    
    
    while (i.hasNext()) {
      
      int child=i.next();
      result+="/"+elementAt(child).getLocalName()+"["+this.countUntil(child, parent)+"]";
      if(single) return result;
      parent=child;
    }
    
    
    return result;
  }
  
  @Override
  public void insertOperation(NodeVisitor op, int range) {
    this.walk(op, range);
  }
  

  @Override
  public PageIndex pushTag(int offset) {

    if (cacheEnabled) {
      return nodeResults.get(offset);
    } else {
      PageIndex result;
      insertOperation(new ScopeTracker(this), offset);
      result = nodeResults.get(offset);

      nodeResults.remove(offset);
      return result;
    }
  }

  final boolean isSkipped(int startIndex) {

    if (startIndex == context.preserveOrder) {
      return false;
    }
    return context.xmlOptions.isMarked(startIndex);
  }

  final boolean isBoundary(int startIndex) {

    if (startIndex == context.ignoreWhitespace) {
      return true;
    }

    if (startIndex == context.ignoreCase) {
      return true;
    }

    if (startIndex == context.trimText) {
      return true;
    }
    return false;
  }

  final boolean isMarked(int elem) {

    int name = nameIndexOf(elem);

    if (hasNamedFlag(elem)) {
      return true;
    }

    if (context.textOptions.isMarked(name)) {

      return true;
    }

    return false;
  }

  @Override
  void closeAll() {

    if (!tracing || !cacheEnabled) {
      return;
    }

    pushState();

  }

  @Override
  protected void elementEnded(int depth) {

    if (!tracing || !cacheEnabled) {
      return;
    }
    popState(depth);

  }

  
  private void pushState() {

    assert this.isRoot();

    boolean value = hasNamedValue(tagDepth() );

    boolean beyondSubset=this.restoreStack.isEmpty()?false:this.restoreStack.peek();
    
    this.restoreStack.push(value);
    
    boolean parentInSubSet = this.assertStack.isEmpty()?false:this.assertStack.peek();
    this.assertStack.push(parentInSubSet||value);

    boolean parentHasDeterminate = this.flagStack.isEmpty()?false:this.flagStack.peek();
    
    boolean matchAtLower = (isMarked(tagDepth())|| parentHasDeterminate)&&!value&&!beyondSubset;

    this.flagStack.push(matchAtLower);

  }

  private void popState(int children) {

    boolean single = NodeRef.singleMatch;
    boolean assertFlag = assertStack.peek();

    if (assertFlag) {
      boolean named = hasNamedValue(children);
      if (named) {
        ChangeRecorder t = new ChangeRecorder(this);
        insertOperation(t, children);
        nodeResults.put(children, new PageIndex(t.changes, t.toChange(),
                t.nodes, false, threshold, Optional.of(context)));
      }
      if (!named || single) {
        if (!flagStack.peek()){
          LinePathBuilder lp = new LinePathBuilder(this);
          this.insertOperation(lp, children);
          pendingNodes.put(children, lp.graph);
        }
      }
    }

    assertStack.pop();
    flagStack.pop();

    restoreStack.pop();

  }

 
  public void writeResults() {
    assert context.getContentHandler().getOptions().useContentAnalysis;

    ComparisonSettings settings = context.getContentHandler().getOptions().settings;

    settings.log(STRINGS[26]);

    boolean stopped = false;
    for (Map.Entry<Integer, PageIndex> engine : nodeResults.entrySet()) {

      settings.log(STRINGS[6] + engine.getKey()+STRINGS[28]
              + context.textOptions.get(nameIndexOf(engine.getKey())) + ")");
      settings.log(engine.getValue().dump(1, this, context));

      if (NodeRef.singleMatch) {
        stopped = true;
        break;
      }
    }

    if (!stopped) {
      settings.log(STRINGS[17]);
    }

    for (Map.Entry<Integer, PathSet> i : pendingNodes.entrySet()) {
      settings.log(i.getKey() + STRINGS[23] + i.getValue().describe(1, context));
      if (NodeRef.singleMatch)
        break;
    }

  }


  @Override
  public void close() {

    if (pendingNodes.isEmpty()) {
      System.out.println(STRINGS[16]);
    }

    int results = nodeResults.keySet().size();
    long singleLoads = nodeResults.values().stream().filter(n -> n.pages.size() == 1).count();
    long memoryLoaded = nodeResults.values().stream().filter(n -> n.allLoaded()).count();
    long uncacheable = nodeResults.values().stream().filter(n -> n.allLoaded() && n.pages.size() == 1).count();


    System.out.println(STRINGS[15] + results + STRINGS[30] + singleLoads + STRINGS[0]
            + memoryLoaded + STRINGS[4] + uncacheable);
    
    long totalMemory = nodeResults.entrySet().stream().map(e->ReflectiveClock.CALIBRATION + e.getValue().memoryUsage()+ ReflectiveClock.read(e)).reduce(0L, Long::sum);
    long onlyCached = nodeResults.entrySet().stream().filter(e->e.getValue().allLoaded()).map(e->ReflectiveClock.CALIBRATION + e.getValue().memoryUsage()+ ReflectiveClock.read(e)).reduce(0L, Long::sum);
    
    NumberFormat format = NumberFormat.getInstance();
    format.setGroupingUsed(true);
    
    System.out.println(STRINGS[10]+format.format(totalMemory));
    System.out.println(STRINGS[9]+format.format(onlyCached));
    
    long currentMemory = memoryUsage();

    System.out.println(STRINGS[18]+format.format(currentMemory));


    if (NodeRef.singleMatch) {
      LorsaTiaException.enabled = !LorsaTiaException.enabled;
    }
  }

  @Override
  public void popTag() {
    pendingNodes.clear();
    nodeResults.clear();
    assertStack.clear();
    restoreStack.clear();
    flagStack.clear();
  }


  @Override
  public void finish() {
    
    for (Iterator<Integer> i = nodeResults.keySet().iterator(); i.hasNext();) {
      Integer request = i.next();

      if(nodeResults.get(request).allLoaded()) {
        i.remove();
      }
      
      if (NodeRef.singleMatch)
        break;
    }
  }

  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x90;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 163;
          break;
        case 1:
          mask = 202;
          break;
        case 2:
          mask = 106;
          break;
        case 3:
          mask = 179;
          break;
        case 4:
          mask = 213;
          break;
        case 5:
          mask = 144;
          break;
        default:
          mask = 144;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
