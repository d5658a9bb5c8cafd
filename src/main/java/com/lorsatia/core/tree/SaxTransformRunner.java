package com.lorsatia.core.tree;

import com.lorsatia.api.LorsaTiaException;
import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.ErrorListener;
import com.lorsatia.api.PropertyRejectedException;
import com.lorsatia.core.TransformerInstantiationException;
import com.lorsatia.core2.AttributeNode;
import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core2.DeltaRuntimeException;
import com.lorsatia.core2.DiffEngine;
import com.lorsatia.core2.ErrorListenerBridge;
import com.lorsatia.core2.OptionSet;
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

  static final Integer ZERO = Integer.valueOf((int) 0);

  private static final String[] STRINGS;

  // Decodes the packed string table.
  static {
    String[] decoded = new String[32];
    int count = 0;
    String packed = "";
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
    packed = "";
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
          reader = XmlFactoryLocator.loadFactory().createReader();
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
          errorDestination.fatalError(pre);
          throw pre;
        } catch (SAXNotSupportedException e1) {
          PropertyRejectedException pre = new PropertyRejectedException(name, e1);
          errorDestination.fatalError(pre);
          throw pre;
        }

        if (NodeRef.singleMatch) {
          break;
        }
      }

      SaxEventHandler eventHandler = new SaxEventHandler(context, this);

      tracing = context.getContentHandler().getState().tracing;

      if (tracing) {
        ComparisonSettings settings = context.getContentHandler().getState().settings;
        detailed = settings.getIncludeAll();
        stats = detailed;
        threshold = settings.getThreshold();
        cacheEnabled = settings.verbose;
      }

      try {

        if (validating && context.getContentHandler().isLogging() && context.getContentHandler().hasPreTransform()) {
          TransformerFactory afactory = XmlFactoryLocator.loadFactory().getTransformerFactory();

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

          errorDestination.fatalError((LorsaTiaProcessingException) spe.getException());
          throw (LorsaTiaProcessingException) spe.getException();
        } else {
          LorsaTiaProcessingException dxe = new LorsaTiaProcessingException(spe);

          errorDestination.fatalError(dxe);
          throw dxe;
        }
      } catch (SAXException ex) {
        if (ex.getCause() instanceof LorsaTiaProcessingException) {
          errorDestination.fatalError((LorsaTiaProcessingException) ex.getCause());
          throw (LorsaTiaProcessingException) ex.getCause();
        } else {
          LorsaTiaProcessingException dxe = new LorsaTiaProcessingException(ex);
          errorDestination.fatalError(dxe);
          throw dxe;
        }
      } catch (IOException ioe) {
        LorsaTiaProcessingException dxe = new LorsaTiaProcessingException(ioe);
        errorDestination.fatalError(dxe);
        throw dxe;
      } catch (TransformerConfigurationException e) {
        LorsaTiaProcessingException dxe = new LorsaTiaProcessingException(e);
        errorDestination.fatalError(dxe);
        throw dxe;
      } catch (TransformerInstantiationException e) {
        LorsaTiaProcessingException dxe = new LorsaTiaProcessingException(e);
        errorDestination.fatalError(dxe);
        throw dxe;
      }

    }

    OptionSet options = getOptions();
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

    int node = endOfContent(startIndex + 1);
    boolean boundary = false;
  
    while (true){
        i++;
        if (isFlagged(node)) {
          boundary = true;
        } else {
          boundary = false;
          node = endOfContent(node);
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

    int node = endOfContent(startIndex + 1);

    while (true) {
      if (isStartAt(node)) {
        i++;
      }

      boolean boundary = isFlagged(node);

      if (!boundary) {
        node = endOfContent(node);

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

    int node = endOfContent(endIndex + 1);

    while (true) {
      if (matchesAt(node, this, startIndex)) {
        i++;
      }

      atEnd = node >= startIndex;

      boundary = isFlagged(node);

      if (!boundary&&!atEnd) {
        node = endOfContent(node);

      }

      if (boundary || atEnd) {

        if (!NodeRef.singleMatch) {
          if (atEnd) {
            return i;
          } else {
            return -1;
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
    String result=""+nodeAt(parent).getLocalName();
    
    
    while (i.hasNext()) {
      
      int child=i.next();
      result+=""+nodeAt(child).getLocalName()+""+this.countUntil(child, parent)+"";
      parent=child;
      if(single) {
        stopped = true;
        break;
      }
    }
    
    if(!stopped && this.isTextAt(flagged)){
      result+=STRINGS[5]+this.countUntil(flagged, parent)+"";
      
      if(!single) return result;
    }
    if(this.isAttrAt(flagged)){
      result+=STRINGS[31]+ ((AttributeNode) this.childAt(flagged)).getValue3();
      
      if(!single) return result;
    }
    
    
    result+=""+nodeAt(flagged).getLocalName()+""+this.countUntil(flagged, parent)+"";
    return result;
    
  }
  
  public String describeAll(){
    boolean single = NodeRef.singleMatch;
    ListIterator<Integer> i = this.tagStackIterator();
    
    int parent = 0;
   
    parent = i.next();
    String result=""+nodeAt(parent).getLocalName();
    
    
    while (i.hasNext()) {
      
      int child=i.next();
      result+=""+nodeAt(child).getLocalName()+""+this.countUntil(child, parent)+"";
      if(single) return result;
      parent=child;
    }
    
    
    return result;
  }
  
  @Override
  public void insertOperation(NodeVisitor op, int range) {
    this.applyOperation(op, range);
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

    if (startIndex == context.rootIndex) {
      return false;
    }
    return context.xmlOptions.contains(startIndex);
  }

  final boolean isBoundary(int startIndex) {

    if (startIndex == context.startIndex) {
      return true;
    }

    if (startIndex == context.valueIndex) {
      return true;
    }

    if (startIndex == context.endIndex) {
      return true;
    }
    return false;
  }

  final boolean isMarked(int elem) {

    int name = nameIndexOf(elem);

    if (isAttrNamedAt(elem)) {
      return true;
    }

    if (context.textOptions.contains(name)) {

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
  protected void onStart(int aliteration) {

    if (!tracing || !cacheEnabled) {
      return;
    }
    popState(aliteration);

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
        nodeResults.put(children, new PageIndex(ChangeRecorder.sourceOf(t), t.toChange(),
                ChangeRecorder.keysOf(t), false, threshold, Optional.of(context)));
      }
      if (!named || single) {
        if (!flagStack.peek()){
          LinePathBuilder lp = new LinePathBuilder(this);
          this.insertOperation(lp, children);
          pendingNodes.put(children, LinePathBuilder.graphOf(lp));
        }
      }
    }

    assertStack.pop();
    flagStack.pop();

    restoreStack.pop();

  }

 
  public void writeResults() {
    assert context.getContentHandler().getState().tracing;

    ComparisonSettings settings = context.getContentHandler().getState().settings;

    settings.log(STRINGS[26]);

    boolean stopped = false;
    for (Map.Entry<Integer, PageIndex> engine : nodeResults.entrySet()) {

      settings.log(STRINGS[6] + engine.getKey()+STRINGS[28]
              + context.textOptions.describe(nameIndexOf(engine.getKey())) + "");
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
