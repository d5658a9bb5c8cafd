/*
 * Turns a SAX event stream into one where lexical details that parsers normally drop become
 * ordinary elements and attributes in the preserve, er and pi namespaces. Those details are the
 * XML declaration, the doctype and its internal-subset declarations, prolog and epilog comments
 * and PIs, entity references, CDATA boundaries, ignorable whitespace and defaulted attributes. The
 * region field tracks where each event falls, so declarations and preserved prolog items are
 * buffered and then emitted as the first children of the root element once its start tag has been
 * forwarded. The root end tag is held back until endDocument, so epilog items are also emitted
 * inside the root. The preserved set chooses which constructs are converted. processFilterStack
 * saves and restores the inherited process filter around the external DTD subset and around entity
 * replacement text. reset must run before a parse, which configureParentXmlReader does, and it
 * runs again after endDocument.
 */
package com.lorsatia.pipe.filters;

import com.lorsatia.pipe.XMLFilterImpl3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.xs.ElementPSVI;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSTypeDefinition;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.Attributes2;
import org.xml.sax.ext.Locator2;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Superclass of filters that prepare well-formed XML for lexical preservation.
 * 
 * Generated constructs are in the preserve namespace.
 * 
 */
public abstract class LexicalPreservationBase extends XMLFilterImpl3 {

  /** Enumeration to indicate which XML constructs to preserve */
  public static enum PreserveItem {
    /** doctype declaration */
    DOCTYPE("doctype"),
    /** xml declaration */
    XML_DECL("xmldecl"),
    /** attributes (local decls) */
    ATTRIBUTES("attributes"),
    /** entity reference */
    ENTITY_REF("entityRef"),
    /** inner entity reference - entity reference in an entity reference */
    INNER_ENTITY_REF("innerEntityRef"),
    /** text replacing a general entity */
    ENTITY_REPLACEMENT_TEXT("entityReplacementText"),
    /** CDATA */
    CDATA("cdata"),
    /** comment */
    COMMENT("comment"),
    /** Processing instruction */
    PROCESS_INST("processInst"),
    /** ignorable whitespace */
    IGNORABLE_WHITESPACE("ignorableWhitespace"),
    /** content model */
    CONTENT_MODEL("contentModel"),
    /** document location */
    DOCUMENT_LOCATION("documentLocation");

    /**
     * Keyed by each constant's label as returned by toString, so get("entityRef") yields
     * ENTITY_REF; built once when the enum class is initialised.
     */
    private final static Map<String, PreserveItem> LOOKUP = new HashMap<String, PreserveItem>();
    static {
      for (PreserveItem ei : EnumSet.allOf(PreserveItem.class)) {
        LOOKUP.put(ei.toString(), ei);
      }
    }

    /**
     * Label used for lookup and for toString, for example "xmldecl" for XML_DECL.
     */
    private final String label;

    private PreserveItem(String label) {
      this.label = label;
    }

    @Override
    public String toString() {
      return label;
    }

    /** get Enumerated PreserveItem from String; null if the label is unknown */
    public static PreserveItem get(String label) {
      return LOOKUP.get(label);
    }
  }

  /**
   * Every preserve item; used as the starting value of the preserved set, so a new filter
   * preserves everything until configured otherwise.
   */
  protected final static EnumSet<PreserveItem> PI_ALL = EnumSet.allOf(PreserveItem.class);

  /**
   * Matches a complete entity use such as "&amp;" or "&#60;", capturing the name; the name may
   * hold only word characters and '#', so "&a-b;" is not matched and its '&' is later escaped as a
   * bare ampersand.
   */
  private final static Pattern ENTITY_USE_PATTERN = Pattern.compile("&([\\w#]+);");

  /** lorsatia namespace URI */
  private static final String DXML_NS = "http://www.lorsatia.com/ns/well-formed-delta-v1";

  /** lorsatia namespace prefix */
  private static final String DXML_PREFIX = "lorsatia";

  /** XML namespace URI */
  private static final String XML_NS = "http://www.w3.org/XML/1998/namespace";

  /**
   * Prefix used to build the xml:base and xml:space qualified names.
   */
  private static final String XML_PREFIX = "xml";

  /** XSI namespace URI */
  private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

  /** XML base local name */
  private static final String XML_BASE_LOCAL = "base";

  /** XML base qName */
  private static final String XML_BASE_QNAME = XML_PREFIX + ':' + XML_BASE_LOCAL;

  /**
   * Local name of the xsi attribute checked on the root element to decide whether a schema grammar
   * is in play.
   */
  private static final String SCHEMA_LOCATION_LOCAL = "schemaLocation";

  private static final String NO_NAMESPACE_SCHEMA_LOCATION_LOCAL = "noNamespaceSchemaLocation";

  /** Preserve namespace URI */
  private static final String PRESERVE_NS = "http://www.lorsatia.com/ns/preserve";

  /** Preserve namespace prefix */
  private static final String PRESERVE_PREFIX = "preserve";

  /** Entity reference namespace URI */
  private static final String ER_NS = "http://www.lorsatia.com/ns/entity-references";

  /** Entity reference namespace prefix */
  private static final String ER_PREFIX = "er";

  /** Processing instruction namespace URI */
  private static final String PI_NS = "http://www.lorsatia.com/ns/processing-instructions";

  /** Processing instruction namespace prefix */
  private static final String PI_PREFIX = "pi";

  /* element local names used with the PRESERVE_NS URI */

  private static final String XMLDECL_LOCAL = "xmldecl";

  /**
   * Qualified names below use prefixes that startDocument binds before any element is emitted.
   */
  private static final String XMLDECL_QNAME = PRESERVE_PREFIX + ':' + XMLDECL_LOCAL;

  private static final String DOCTYPE_LOCAL = "doctype";

  private static final String DOCTYPE_QNAME = PRESERVE_PREFIX + ':' + DOCTYPE_LOCAL;

  private static final String MIXED_LOCAL = "mixed-content";

  /**
   * One of the two mixed-content qNames is chosen per document in startDocument, depending on
   * whether CONTENT_MODEL is preserved.
   */
  private static final String MIXED_DXML_QNAME = DXML_PREFIX + ':' + MIXED_LOCAL;

  // Prefix is to be determined by content model setting
  private static final String MIXED_PRESERVE_QNAME = PRESERVE_PREFIX + ':' + MIXED_LOCAL;

  // Equivalent to xml:space
  private static final String SPACE_LOCAL = "space";

  /**
   * Qualified name of the xml:space attribute put on ignorable-whitespace, comment and PI
   * wrappers.
   */
  private static final String SPACE_QNAME = XML_PREFIX + ':' + SPACE_LOCAL;

  private static final String DEFAULT_ATTRIBUTES_LOCAL = "defaultAttributes";

  /**
   * Attribute added by markAttributes to list the attributes that were defaulted rather than
   * written.
   */
  private static final String DEFAULT_ATTRIBUTES_QNAME = PRESERVE_PREFIX + ':' + DEFAULT_ATTRIBUTES_LOCAL;

  private static final String GRAMMAR_LOCAL = "grammar";

  /**
   * One of the two grammar qNames is chosen per document in startDocument, like the mixed-content
   * pair.
   */
  private static final String GRAMMAR_DXML_QNAME = DXML_PREFIX + ':' + GRAMMAR_LOCAL;

  // Prefix is to be determined by content model setting
  private static final String GRAMMAR_PRESERVE_QNAME = PRESERVE_PREFIX + ':' + GRAMMAR_LOCAL;

  private static final String PI_AND_COMMENT_LOCAL = "pi-and-comment";

  /**
   * Wrapper element that groups the buffered comments and PIs of one region.
   */
  private static final String PI_AND_COMMENT_QNAME = PRESERVE_PREFIX + ':' + PI_AND_COMMENT_LOCAL;

  /** CDATA local name (without namespace prefix) */
  private static final String CDATA_LOCAL = "cdata";

  /** CDATA qName */
  private static final String CDATA_QNAME = PRESERVE_PREFIX + ':' + CDATA_LOCAL;

  /** Ignorable whitespace local name (without namespace prefix) */
  private static final String IGNORABLE_LOCAL = "ignorable";

  /** Ignorable whitespace qName */
  private static final String IGNORABLE_QNAME = PRESERVE_PREFIX + ':' + IGNORABLE_LOCAL;

  /** Comment local name (without namespace prefix) */
  private static final String COMMENT_LOCAL = "comment";

  /**
   * The four content-type values match the XSComplexTypeDefinition constants in Xerces; only MIXED
   * and SIMPLE are tested, in isElementMixed.
   */
  private final static short CONTENTTYPE_ELEMENT = 2;

  private final static short CONTENTTYPE_EMPTY = 0;

  private final static short CONTENTTYPE_MIXED = 3;

  private final static short CONTENTTYPE_SIMPLE = 1;

  private final static String KEY_LOCAL = "key";

  /**
   * Qualified name of the key attribute put on keyed declarations and on pi-and-comment wrappers.
   */
  private final static String KEY_QNAME = DXML_PREFIX + ':' + KEY_LOCAL;

  /**
   * Attribute that carries an entry's name in the elements built from the internal subset.
   */
  private final static String ATTRIB_NAME = "name";

  /**
   * True until the first startElement of a document; startDocument sets it back to true, so
   * grammar and xml:base attributes go only on the root.
   */
  private boolean rootElement = true;

  /**
   * Decided on the root element and then reused for every element's mixed-content check.
   */
  private boolean schemaPresent = true;

  /**
   * Where in the document the current event is located.
   */
  public static enum Region {
    /** At the beginning of the document */
    BEFORE_DTD,
    /** In the internal subset of the document */
    IN_INT_SUBSET,
    /** In the external part of the DTD */
    IN_EXT_DTD,
    /** After the end of the DTD */
    AFTER_DTD,
    /** In the document body */
    IN_BODY,
    /** At the end of the document */
    AFTER_BODY;
  }

  /**
   * Moves BEFORE_DTD, IN_INT_SUBSET, IN_EXT_DTD (and back), AFTER_DTD, IN_BODY, AFTER_BODY;
   * comment, PI, declaration and entity handling all branch on it.
   */
  private Region region = Region.BEFORE_DTD;

  /**
   * Nesting depth of entity expansions, excluding the external subset; an outermost reference is
   * seen at depth 0 in startEntity and again in endEntity, because the counter is incremented
   * after the start checks and decremented before the end checks.
   */
  private int entityUseDepth = 0;

  /*
   * Entries collected from the internal subset, output in order within the doctype element.
   */
  private List<XmlEntry> internalSubsetEntries;

  /**
   * Comments and PIs from outside the body and internal subset, kept only when their kind is
   * preserved; each remembers its region so it can be emitted in the matching wrapper.
   */
  private List<XmlPiOrComment> piAndCommentEntries;

  /*
   * Details of the document type declaration, if any
   */
  private DTDDetails dtd;

  /**
   * Non-null only when the parser's locator implements Locator2, which supplies the declared
   * version and encoding.
   */
  private Locator2 loc2;

  /**
   * Kept for its system id, which becomes the root's xml:base.
   */
  private Locator loc;

  /**
   * Saved process filters; reset leaves the current filter at the bottom, and each push in
   * startEntity is matched by a pop in endEntity or endElement that restores the outer filter.
   */
  private Stack<EnumSet<SaxEventItem>> processFilterStack = new Stack<EnumSet<SaxEventItem>>();

  /**
   * Depth of open elements; the root is at depth 1 while open.
   */
  private int elemDepth;

  // the element depth at which elements should be skipped, i.e. not out put or pushed to the pipe
  private int skipDepth;

  /**
   * Names of the most recently started element; once the root closes it holds the root's names,
   * which endDocument uses to emit the withheld end tag.
   */
  private XMLElement currentElem = new XMLElement();

  /**
   * Starts as every item; the subclass changes it through the setPreserved overloads, and
   * startDocument reads CONTENT_MODEL from it once per document.
   */
  private final EnumSet<PreserveItem> preserved = EnumSet.copyOf(PI_ALL);

  /**
   * Returns a copy, so a caller that changes the result does not alter what this filter preserves.
   */
  protected EnumSet<PreserveItem> getPreserved() {
    return EnumSet.copyOf(preserved);
  }

  protected boolean isPreserved(PreserveItem pi) {
    return preserved.contains(pi);
  }

  /**
   * Adds or removes a single item, leaving the other items as they are.
   */
  protected void setPreserved(PreserveItem pi, boolean preserve) {
    if (preserve) {
      preserved.add(pi);
    } else {
      preserved.remove(pi);
    }
  }

  /**
   * Adds or removes a group of items; items not in pis are untouched.
   */
  protected void setPreserved(EnumSet<PreserveItem> pis, boolean preserve) {
    if (preserve) {
      preserved.addAll(pis);
    } else {
      preserved.removeAll(pis);
    }
  }

  /**
   * Replaces the whole set, so afterwards exactly the items in pis are preserved.
   */
  protected void setPreserved(EnumSet<PreserveItem> pis) {
    preserved.clear();
    preserved.addAll(pis);
  }

  /**
   * Namespace and qNames for the grammar and mixed-content attributes, fixed per document in
   * startDocument.
   */
  private String contentModelNamespace;

  private String contentModelQname;

  private String contentModelMixedQname;

  @Override
  protected void configureParentXmlReader(XMLReader parentXmlReader, boolean fromSystemId) throws SAXNotRecognizedException, SAXNotSupportedException {
    // Lets the superclass configure the parent first; the feature set below then applies on top of
    // that configuration.
    super.configureParentXmlReader(parentXmlReader, fromSystemId);

    // With this SAX feature off, system ids in declarations are reported as written instead of
    // being resolved against the base URI, so the preserved doctype keeps the original text.
    parentXmlReader.setFeature("http://xml.org/sax/features/resolve-dtd-uris", false);

    // Clears per-document state before the parse begins.
    reset();
  }

  @Override
  public void setParent(XMLReader parent) {
    super.setParent(parent);
  }

  /**
   * Clears DTD data, region and entity depth, then seeds the filter stack with the filter now in
   * effect, so later pops never go below it.
   */
  protected void reset() {
    loc2 = null;
    internalSubsetEntries = null;
    dtd = null;
    region = Region.BEFORE_DTD;
    entityUseDepth = 0;

    processFilterStack.clear();
    processFilterStack.push(getProcessFilter());
  }

  @Override
  public void setDocumentLocator(Locator loc) {
    // Keeps both views of the locator, since the Locator2 view is present only on some parsers.
    this.loc = loc;
    if (loc instanceof Locator2) {
      loc2 = (Locator2) loc;
    }
    super.setDocumentLocator(loc);
  }

  @Override
  public void startDocument() throws SAXException {

    // Fresh buffers for each document; skipDepth of -1 means no element subtree is being skipped.
    internalSubsetEntries = new ArrayList<XmlEntry>();
    piAndCommentEntries = new ArrayList<XmlPiOrComment>();
    elemDepth = 0;
    skipDepth = -1;

    rootElement = true;

    // When CONTENT_MODEL is preserved, the grammar and mixed-content attributes go in the preserve
    // namespace; otherwise they use the lorsatia namespace and prefix.
    boolean isPreserve = preserved.contains(PreserveItem.CONTENT_MODEL);

    contentModelNamespace = isPreserve ? PRESERVE_NS : DXML_NS;
    contentModelQname = isPreserve ? GRAMMAR_PRESERVE_QNAME : GRAMMAR_DXML_QNAME;
    contentModelMixedQname = isPreserve ? MIXED_PRESERVE_QNAME : MIXED_DXML_QNAME;

    super.startDocument();

    // Mappings are started right after startDocument and before any element, so every generated
    // qName prefix is bound from the root down.
    super.startPrefixMapping(DXML_PREFIX, DXML_NS);
    super.startPrefixMapping(PRESERVE_PREFIX, PRESERVE_NS);

    super.startPrefixMapping(ER_PREFIX, ER_NS);
    super.startPrefixMapping(PI_PREFIX, PI_NS);
  }

  @Override
  public void endDocument() throws SAXException {
    
    // Epilog comments and PIs are written here, before the withheld root end tag, so they end up
    // as the last children of the root.
    if (preserved.contains(PreserveItem.PROCESS_INST) || preserved.contains(PreserveItem.COMMENT)) {
      outputLorsatiaPiAndComment(Region.AFTER_BODY);
    }

    // the root element's end was held back by endElement
    super.endElement(currentElem.getURI(), currentElem.getLocalName(), currentElem.getName());
    // Per-document state is cleared only after the downstream handler has seen the end of the
    // document.
    super.endDocument();
    reset();
  }

  @Override
  public void startElement(String elementUri, String localName, String qName, Attributes atts) throws SAXException {
    
    // Recorded even while skipping, so the last element name is always current.
    currentElem.set(elementUri, localName, qName);

    // Elements are forwarded only while no subtree is being skipped; elemDepth below is counted in
    // either case so endElement can find where skipping stops.
    if (skipDepth < 0) {
      // Default-attribute marking needs Attributes2.isSpecified, so plain Attributes are passed on
      // unmarked.
      if (preserved.contains(PreserveItem.ATTRIBUTES)) {
        if (atts instanceof Attributes2) {
          atts = markAttributes((Attributes2) atts);
        }
      }

      // A mutable copy is needed because grammar, xml:base and mixed-content attributes may be
      // appended.
      AttributesImpl newAtts = new AttributesImpl(atts);
      if (rootElement) {
        rootElement = false;

        boolean schema = false;
        boolean loadDtd = false;
        XMLReader xmlReader = super.getParent();

        int indexXsiLoc = newAtts.getIndex(XSI_NS, SCHEMA_LOCATION_LOCAL);
        int indexXsiNoLoc = newAtts.getIndex(XSI_NS, NO_NAMESPACE_SCHEMA_LOCATION_LOCAL);
        // Schema locations written on the root count as well as those set as parser properties.
        boolean hasSchemaLocation = indexXsiLoc > -1 || indexXsiNoLoc > -1;

        // Only the Xerces parser exposes these properties; with any other parent, schema and
        // loadDtd stay false, so no grammar attribute is added and no element is marked mixed.
        if (xmlReader instanceof SAXParser) {
          Object schemaLoc = ((SAXParser) xmlReader).getProperty("http://apache.org/xml/properties/schema/external-schemaLocation");
          Object noSchemaNsLoc = ((SAXParser) xmlReader).getProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation");

          schema = ((SAXParser) xmlReader).getFeature("http://apache.org/xml/features/validation/schema");

          // Schema validation counts only when a schema location is known; for example, validation
          // on with no location property and no xsi attribute leaves schema false.
          schema = schema && (schemaLoc != null || noSchemaNsLoc != null || hasSchemaLocation);

          loadDtd = ((SAXParser) xmlReader).getFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd");
        }

        this.schemaPresent = false;
        // A DTD wins: an external id on the doctype plus external DTD loading gives grammar="dtd",
        // and only otherwise does schema validation give grammar="schema" and enable the
        // mixed-content checks.
        if (dtd != null && dtd.isExternalDTD() && loadDtd) {
          newAtts.addAttribute(contentModelNamespace, GRAMMAR_LOCAL, contentModelQname, "CDATA", "dtd");
        } else if (schema) {
          this.schemaPresent = true;
          newAtts.addAttribute(contentModelNamespace, GRAMMAR_LOCAL, contentModelQname, "CDATA", "schema");
        }

        // record the document location as an xml:base attribute on the root element
        String systemId;
        // An xml:base already written on the root is kept rather than overwritten by the parser's
        // system id.
        if(preserved.contains(PreserveItem.DOCUMENT_LOCATION) && loc != null && loc.getSystemId() != null 
            && (atts.getIndex(XML_NS, XML_BASE_LOCAL) == -1)){
          systemId = loc.getSystemId();
          newAtts.addAttribute(XML_NS, XML_BASE_LOCAL, XML_BASE_QNAME, "CDATA", systemId);
        }
      }

      // Tested for every element, including the root, but it can be true only when the root chose
      // a schema grammar.
      if (isElementMixed(this.schemaPresent)) {
        newAtts.addAttribute(contentModelNamespace, MIXED_LOCAL, contentModelMixedQname, "CDATA", "true");
      }
      super.startElement(elementUri, localName, qName, newAtts);
    }
    
    // Incremented after forwarding, so the root reaches depth 1.
    elemDepth++;

    // Runs on the first element only, after the root start tag has gone downstream, so the XML
    // declaration, prolog PIs and comments, doctype and post-doctype items become the root's first
    // children in document order.
    if (region != Region.IN_BODY) { // done once, on first reaching the body
      region = Region.IN_BODY;

      if (preserved.contains(PreserveItem.XML_DECL)) {
        outputLorsatiaXmlTypeElement();
      }

      if (preserved.contains(PreserveItem.PROCESS_INST) || preserved.contains(PreserveItem.COMMENT)) {
        outputLorsatiaPiAndComment(Region.BEFORE_DTD);
      }

      if (preserved.contains(PreserveItem.DOCTYPE)) {
        outputLorsatiaDTDElement();
      }
      
      if (preserved.contains(PreserveItem.PROCESS_INST) || preserved.contains(PreserveItem.COMMENT)) {
        outputLorsatiaPiAndComment(Region.AFTER_DTD);
      }
    }
  }

  /**
   * Reads the post-schema-validation type of the current element from Xerces; complex types with
   * mixed or simple content count as mixed, while element-only or empty content, simple types, a
   * missing PSVI or a non-Xerces parent give false.
   */
  private boolean isElementMixed(final boolean schemaPresent) {
    XSComplexTypeDefinition typeDef = null;
    short contentType = 0;
    boolean schemaMixed = false;
    if (schemaPresent) {
      XMLReader xmlReader = super.getParent();
      if (xmlReader instanceof SAXParser) {
        ElementPSVI elementPsvi = ((SAXParser) xmlReader).getElementPSVI();
        if (elementPsvi != null) {
          XSTypeDefinition xsTypeDef = elementPsvi.getTypeDefinition();
          if (xsTypeDef instanceof XSComplexTypeDefinition) {
            typeDef = (XSComplexTypeDefinition) xsTypeDef;
            contentType = typeDef.getContentType();
            if (contentType == CONTENTTYPE_MIXED || contentType == CONTENTTYPE_SIMPLE) {
              schemaMixed = true;
            }
          }
        }
      }
    }
    return (schemaMixed);
  }

  /**
   * Collects every attribute whose isSpecified is false, meaning it was supplied as a default, and
   * names each as {uri}local; if any exist, a copy gains a preserve:defaultAttributes attribute
   * listing them, and otherwise the original attributes are returned unchanged.
   */
  private static org.xml.sax.Attributes markAttributes(Attributes2 atts) {
    Attributes markedAtts = atts;
    final int len = atts.getLength();
    List<String> defAttrs = null;
    for (int i = 0; i < len; i++) {
      if (!atts.isSpecified(i)) {
        if (defAttrs == null) {
          // Created lazily and sized to the attributes left to scan, which is an upper bound on
          // how many more defaults can be found.
          defAttrs = new ArrayList<String>(len - i);
        }
        String name = "{" + atts.getURI(i) + "}" + atts.getLocalName(i);
        defAttrs.add(name);
      }
    }
    if (defAttrs != null) {
      AttributesImpl mAtts = new AttributesImpl(atts);
      mAtts.addAttribute(PRESERVE_NS, DEFAULT_ATTRIBUTES_LOCAL, DEFAULT_ATTRIBUTES_QNAME, "CDATA", defaultAttributeMarker(defAttrs));
      markedAtts = mAtts;
    }
    return markedAtts;
  }

  /**
   * Sorts the names and joins them with single spaces, so the result does not depend on parser
   * order; for defaults b then a without namespace it gives "{}a {}b". It reads arr[0], so the
   * list must not be empty, which markAttributes ensures.
   */
  private static String defaultAttributeMarker(List<String> defAttrs) {
    String[] arr = new String[defAttrs.size()];
    defAttrs.toArray(arr);
    Arrays.sort(arr);
    StringBuffer buff = new StringBuffer();
    buff.append(arr[0]);
    for (int i = 1; i < arr.length; i++) {
      buff.append(' ');
      buff.append(arr[i]);
    }
    return buff.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    // Decrementing first makes elemDepth equal the parent's depth, so it is 0 exactly when the
    // root closes.
    elemDepth--;
    // While skipping, end tags are swallowed; when the depth falls back to skipDepth the skipped
    // subtree is over and the saved filter is restored.
    if (skipDepth > 0) {
      if (elemDepth == skipDepth) {
        skipDepth = -1;
        this.setProcessFilter(processFilterStack.pop());
      }
    } else if (elemDepth == 0) {
      // end of body
      region = Region.AFTER_BODY;
      // The root end tag is withheld and only recorded; region becomes AFTER_BODY so later
      // comments and PIs are buffered for endDocument.
      currentElem.set(uri, localName, qName);
    } else {
      super.endElement(uri, localName, qName);
    }
  }

  /**
   * Emits an empty preserve:xmldecl whose xml-version and encoding attributes are each left out
   * when unknown; without Locator2 only the version can be found, through the SAX property, so
   * encoding is then never written.
   */
  private void outputLorsatiaXmlTypeElement() throws SAXException {
    AttributesImpl a = new AttributesImpl();
    String version = null;
    String encoding = null;

    if (loc2 != null) {
      version = loc2.getXMLVersion();
      encoding = loc2.getEncoding();
    } else {
      try {
        version = (String) getProperty("http://xml.org/sax/properties/document-xml-version");
      } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
        // version stays unknown
      }
    }

    if (version != null) {
      a.addAttribute("", "xml-version", "xml-version", "CDATA", version);
    }

    if (encoding != null) {
      a.addAttribute("", "encoding", "encoding", "CDATA", encoding);
    }

    super.startElement(PRESERVE_NS, XMLDECL_LOCAL, XMLDECL_QNAME, a);
    super.endElement(PRESERVE_NS, XMLDECL_LOCAL, XMLDECL_QNAME);
  }

  /*
   * TODO if DTD not declared generate dummy name?
   */
  private void outputLorsatiaDTDElement() throws SAXException {
    // Nothing is written when there was no doctype; otherwise a preserve:doctype holds the
    // internal-subset entries in their original order.
    if (dtd != null) {
      super.startElement(PRESERVE_NS, DOCTYPE_LOCAL, DOCTYPE_QNAME, dtd.toAttributes());
      while (!internalSubsetEntries.isEmpty()) {
        // Entries are removed from the front, so the buffer is drained in document order and is
        // empty afterwards.
        XmlEntry entry = internalSubsetEntries.remove(0);
        if (entry instanceof XmlUseEntity) {
          XmlUseEntity xe = (XmlUseEntity) entry;
          // Entity uses become er: start or end tags, or an empty er: element; the name has
          // already lost its '%', and a parameter entity gets parameter="yes".
          this.outputLorsatiaEntityElement(entry.entryName, xe.getOutputMode(), entry.isParameterEntity);
        } else if (entry instanceof XmlPiOrComment) {
          processPiOrComment((XmlPiOrComment) entry);
        } else {
          // Declarations become empty preserve: elements named by their kind and carrying their
          // details as attributes.
          super.startElement(PRESERVE_NS, entry.localDeclType(), entry.qNameDeclType(), entry.toAttributes());
          super.endElement(PRESERVE_NS, entry.localDeclType(), entry.qNameDeclType());
        }
      }
      super.endElement(PRESERVE_NS, DOCTYPE_LOCAL, DOCTYPE_QNAME);
    }
  }

  /**
   * Emits the buffered items for one region inside a wrapper that is opened only when the first
   * matching item is found, so regions with no items produce no wrapper; the region and key
   * attributes both hold the region name, for example "AFTER_DTD". Items are read and not removed.
   */
  private void outputLorsatiaPiAndComment(Region region) throws SAXException {
    boolean hasPiOrComments = false;
    if (piAndCommentEntries != null) {
      for (XmlPiOrComment entry : piAndCommentEntries) {
        if (entry.entryRegion == region) {
          if (!hasPiOrComments) {
            AttributesImpl a = new AttributesImpl();
            a.addAttribute("", "region", "region", "CDATA", region.toString());
            a.addAttribute(DXML_NS, KEY_LOCAL, KEY_QNAME, "CDATA", region.toString());

            super.startElement(PRESERVE_NS, PI_AND_COMMENT_LOCAL, PI_AND_COMMENT_QNAME, a);
            hasPiOrComments = true;
          }
          processPiOrComment(entry);
        }
      }
      if (hasPiOrComments) {
        super.endElement(PRESERVE_NS, PI_AND_COMMENT_LOCAL, PI_AND_COMMENT_QNAME);
      }
    }
  }

  /**
   * A PI or comment whose kind is preserved becomes an element holding its text, pi:target in the
   * PI namespace or preserve:comment, each with xml:space="preserve"; otherwise it is forwarded as
   * a real PI or comment. The second path matters for internal-subset items, which are buffered
   * whatever the preserve flags.
   */
  private void processPiOrComment(final XmlPiOrComment entry) throws SAXException {
    boolean isPi = entry instanceof XmlPi;

    if (isPi ? preserved.contains(PreserveItem.PROCESS_INST) : preserved.contains(PreserveItem.COMMENT)) {

      String ns = isPi ? PI_NS : PRESERVE_NS;

      char[] text = entry.entryData.toCharArray();
      super.startElement(ns, entry.localDeclType(), entry.qNameDeclType(), entry.toAttributes());
      super.characters(text, 0, text.length);
      super.endElement(ns, entry.localDeclType(), entry.qNameDeclType());
    } else {
      if (isPi) {
        super.processingInstruction(entry.localDeclType(), entry.entryData);
      } else {
        char[] text = entry.entryData.toCharArray();
        super.comment(text, 0, text.length);
      }
    }
  }

  /**
   * Enum class for use in relation to declared entities and how to output them
   * 
   * START = the start of the entity reference END = the end of the entity reference EMPTY = both the start and end in the case when the entity reference is skipped
   */
  private static enum EntityOutputMode {
    /**
     * START and END bracket an expanded reference, while EMPTY is used for skipped entities and
     * yields an element with no content.
     */
    START, END, EMPTY
  }

  /**
   * Overload for general entity references, which never carry the parameter attribute.
   */
  private boolean outputLorsatiaEntityElement(String entityName, EntityOutputMode mode) throws SAXException {
    return outputLorsatiaEntityElement(entityName, mode, false);
  }

  /** returns true when something has been output */
  private boolean outputLorsatiaEntityElement(String entityName, EntityOutputMode mode, boolean isParam) throws SAXException {
    String qName = ER_PREFIX + ':' + entityName;// TODO is it safe to assume er namespace in scope
    // the predefined entities get no er: element
    boolean entityEl = true ;
    
    AttributesImpl a = new AttributesImpl();
    if (isParam) {
      a.addAttribute("", "parameter", "parameter", "CDATA", "yes");
    }

    switch (entityName) {
    case "lt" :
    case "gt" : 
    case "amp" :
    case "apos" :
    case "quot" :
      entityEl = false;
      break;
    default:
      // For END nothing is added to a; the end tag needs only the names.
      switch (mode) {
      case START:
        super.startElement(ER_NS, entityName, qName, a);
        break;
      case END:
        super.endElement(ER_NS, entityName, qName);
        break;
      case EMPTY:
        super.startElement(ER_NS, entityName, qName, a);
        super.endElement(ER_NS, entityName, qName);
        break;
      }
    }
    return entityEl ;
  }

  /**
   * Sets the {@link #region} to indicate that we are inside the DTD. Constructs a {@link #dtd} to record the identifying information.
   */
  @Override
  public void startDTD(String name, String publicId, String systemId) throws SAXException {
    // Records the doctype name and external id; the internal subset is what the parser reports
    // next, so region becomes IN_INT_SUBSET.
    dtd = new DTDDetails(name, publicId, systemId);
    region = Region.IN_INT_SUBSET;
    super.startDTD(name, publicId, systemId);
  }

  /**
   * Changes {@link #region} to indicate that we are after the DTD.
   */
  @Override
  public void endDTD() throws SAXException {
    // Declarations and entity uses stop being buffered once region leaves IN_INT_SUBSET.
    region = Region.AFTER_DTD;
    super.endDTD();
  }

  /**
   * Records information about this entity use, and suppresses the replacement text unless it is preserved.
   */
  @Override
  public void startEntity(String name) throws SAXException {
    boolean suppressEntity = false;
    // Forwarded before any filter change below, so the downstream handler always sees the entity
    // start.
    super.startEntity(name);

    // SAX names the external DTD subset "[dtd]"; the filter in effect is saved so endEntity can
    // restore it when the subset ends.
    if (region != Region.IN_BODY && "[dtd]".equals(name)) {
      region = Region.IN_EXT_DTD;

      processFilterStack.push(this.getProcessFilter());
      this.setProcessFilter(PROCESS_ALL, false);
    } else {
      // In the internal subset only outermost references are recorded, so a reference nested
      // inside another entity's replacement text leaves no entry.
      if (region == Region.IN_INT_SUBSET) {
        if (entityUseDepth == 0 && processEvent(SaxEventItem.ENTITY)) {
          internalSubsetEntries.add(new XmlUseEntity(name, EntityOutputMode.START));
        }

      } else if (region == Region.IN_BODY) {
        // In the body an er: element is written only if ENTITY_REF is preserved, and a nested
        // reference only if INNER_ENTITY_REF is also preserved; suppressEntity becomes true for
        // the predefined entities.
        if (processEvent(SaxEventItem.ENTITY) && preserved.contains(PreserveItem.ENTITY_REF)) {
          if (preserved.contains(PreserveItem.INNER_ENTITY_REF) || entityUseDepth == 0) {
            suppressEntity = !outputLorsatiaEntityElement(name, EntityOutputMode.START);
          }
        }
      }
      // When replacement text is not preserved, the filter is swapped at the outermost reference
      // only and restored by the matching endEntity at depth 0; this pairing holds only if
      // ENTITY_REPLACEMENT_TEXT does not change mid-document.
      if (entityUseDepth == 0 && !preserved.contains(PreserveItem.ENTITY_REPLACEMENT_TEXT)) {
        processFilterStack.push(this.getProcessFilter());
        this.setProcessFilter(PROCESS_ALL, suppressEntity);
      }

      // Incremented last, so the checks above see 0 for an outermost reference.
      entityUseDepth++;
    }
  }

  @Override
  public void endEntity(String name) throws SAXException {
    // The end of "[dtd]" returns region to IN_INT_SUBSET and restores the filter saved at its
    // start; endDTD then moves on to AFTER_DTD.
    if (region == Region.IN_EXT_DTD && "[dtd]".equals(name)) {
      region = Region.IN_INT_SUBSET;
      this.setProcessFilter(processFilterStack.pop());
    } else {
      // Decremented first, so the end of an outermost reference sees 0, mirroring the check in
      // startEntity.
      entityUseDepth--;

      // The outer filter is restored before the er: end tag is written, so that tag is judged by
      // the same filter as its start tag.
      if (entityUseDepth == 0 && !preserved.contains(PreserveItem.ENTITY_REPLACEMENT_TEXT)) {
        this.setProcessFilter(processFilterStack.pop());
      }

      if (region == Region.IN_INT_SUBSET) {
        if (entityUseDepth == 0 && processEvent(SaxEventItem.ENTITY)) {
          internalSubsetEntries.add(new XmlUseEntity(name, EntityOutputMode.END));
        }

      } else if (region == Region.IN_BODY) {
        if (processEvent(SaxEventItem.ENTITY) && preserved.contains(PreserveItem.ENTITY_REF)) {
          if (preserved.contains(PreserveItem.INNER_ENTITY_REF) || entityUseDepth == 0) {
            outputLorsatiaEntityElement(name, EntityOutputMode.END);
          }
        }
      }
    }
    // Forwarded last, so downstream sees the end-of-entity event after the er: end tag.
    super.endEntity(name);
  }

  @Override
  public void skippedEntity(String name) throws SAXException {
    // A skipped entity has no replacement text, so entityUseDepth and the filter stack are not
    // touched; it becomes an empty er: element or an EMPTY entry.
    if (region == Region.IN_INT_SUBSET) {
      if (entityUseDepth == 0 && processEvent(SaxEventItem.ENTITY)) {
        internalSubsetEntries.add(new XmlUseEntity(name, EntityOutputMode.EMPTY));
      }

    } else if (region == Region.IN_BODY) {
      if (processEvent(SaxEventItem.ENTITY) && preserved.contains(PreserveItem.ENTITY_REF)) {
        if (preserved.contains(PreserveItem.INNER_ENTITY_REF) || entityUseDepth == 0) {
          outputLorsatiaEntityElement(name, EntityOutputMode.EMPTY);
        }
      }
    }

    super.skippedEntity(name);
  }

  @Override
  public void elementDecl(String name, String model) throws SAXException {
    // Each declaration handler forwards the event when the process filter allows it, but buffers
    // it only in the internal subset; external-subset declarations are passed on without being
    // recorded.
    if (processEvent(SaxEventItem.ELEMENT_DECL)) {
      if (region == Region.IN_INT_SUBSET) {
        internalSubsetEntries.add(new ElementDecl(name, model));
      }

      super.elementDecl(name, model);
    }
  }

  @Override
  public void attributeDecl(String eName, String aName, String type, String mode, String value) throws SAXException {
    if (processEvent(SaxEventItem.ATTRIBUTE_DECL)) {
      if (region == Region.IN_INT_SUBSET) {
        internalSubsetEntries.add(new AttributeDecl(eName, aName, type, mode, value));
      }
      super.attributeDecl(eName, aName, type, mode, value);
    }
  }

  @Override
  public void internalEntityDecl(String name, String value) throws SAXException {
    if (processEvent(SaxEventItem.INT_PAR_ENTITY_DECL)) {
      if (region == Region.IN_INT_SUBSET) {
        internalSubsetEntries.add(new InternalEntityDecl(name, value));
      }
      super.internalEntityDecl(name, value);
    }
  }

  @Override
  public void externalEntityDecl(String name, String publicId, String systemId) throws SAXException {
    if (processEvent(SaxEventItem.EXT_PAR_ENTITY_DECL)) {
      if (region == Region.IN_INT_SUBSET) {
        internalSubsetEntries.add(new ExternalEntityDecl(name, publicId, systemId));
      }
      super.externalEntityDecl(name, publicId, systemId);
    }
  }

  @Override
  public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) throws SAXException {
    if (processEvent(SaxEventItem.UNPAR_ENTITY_DECL)) {
      if (region == Region.IN_INT_SUBSET) {
        internalSubsetEntries.add(new UnparsedEntityDecl(name, publicId, systemId, notationName));
      }
      super.unparsedEntityDecl(name, publicId, systemId, notationName);
    }
  }

  @Override
  public void notationDecl(String name, String publicId, String systemId) throws SAXException {
    if (processEvent(SaxEventItem.NOTATION_DECL)) {
      if (region == Region.IN_INT_SUBSET) {
        internalSubsetEntries.add(new NotationDecl(name, publicId, systemId));
      }
      super.notationDecl(name, publicId, systemId);
    }
  }

  @Override
  public void comment(char[] ch, int start, int length) throws SAXException {
    // Dropped entirely when the process filter rejects comments.
    if (processEvent(SaxEventItem.COMMENT)) {
      switch (region) {
      case IN_INT_SUBSET:
        // Buffered whatever COMMENT says; processPiOrComment decides later whether it becomes an
        // element or a real comment inside the doctype.
        internalSubsetEntries.add(new XmlComment(region, String.valueOf(ch, start, length)));
        break;
      // Comments in the external subset are neither buffered nor forwarded.
      case IN_EXT_DTD:
        // Ignore for now
        break;
      case IN_BODY:
        if (preserved.contains(PreserveItem.COMMENT)) {
          processPiOrComment(new XmlComment(region, String.valueOf(ch, start, length)));
        } else {
          super.comment(ch, start, length);
        }
        break;
      // Covers BEFORE_DTD, AFTER_DTD and AFTER_BODY; a comment that is not preserved is forwarded
      // at once, ahead of the root element or after its content, while preserved ones wait for the
      // region wrappers.
      default:
        if (preserved.contains(PreserveItem.COMMENT)) {
          piAndCommentEntries.add(new XmlComment(region, String.valueOf(ch, start, length)));
        } else {
          super.comment(ch, start, length);
        }
      }
    }
  }

  @Override
  public void processingInstruction(String target, String data) throws SAXException {
    // The switch below is the whole body of this if; PIs follow the same region rules as comments.
    if (processEvent(SaxEventItem.PROCESSING_INSTRUCTION))
      switch (region) {
      case IN_INT_SUBSET:
        internalSubsetEntries.add(new XmlPi(region, target, data));
        break;
      case IN_EXT_DTD:
        // Ignore for now
        break;
      case IN_BODY:
        if (preserved.contains(PreserveItem.PROCESS_INST)) {
          processPiOrComment(new XmlPi(region, target, data));
        } else {
          super.processingInstruction(target, data);
        }
        break;
      default:
        if (preserved.contains(PreserveItem.PROCESS_INST)) {
          piAndCommentEntries.add(new XmlPi(region, target, data));
        } else {
          super.processingInstruction(target, data);
        }
      }
  }

  @Override
  public void startCDATA() throws SAXException {
    // The preserve:cdata element wraps the CDATA characters, while the CDATA event itself is
    // forwarded in every case, so downstream sees both the element and the lexical boundaries.
    if (processEvent(SaxEventItem.CDATA)) {
      if (region != Region.IN_EXT_DTD) {
        if (preserved.contains(PreserveItem.CDATA)) {
          super.startElement(PRESERVE_NS, CDATA_LOCAL, CDATA_QNAME, new AttributesImpl());
        }
      }
    }
    super.startCDATA();
  }

  @Override
  public void endCDATA() throws SAXException {
    if (processEvent(SaxEventItem.CDATA)) {
      if (region != Region.IN_EXT_DTD) {
        if (preserved.contains(PreserveItem.CDATA)) {
          super.endElement(PRESERVE_NS, CDATA_LOCAL, CDATA_QNAME);
        }
      }
    }
    super.endCDATA();
  }

  /**
   * Escapes entity-declaration replacement text so references and markup characters survive as
   * attribute text, using '!' as the escape character. '!' is doubled first so real ones cannot be
   * taken for markers, and entity uses are marked before bare '&' so their ampersands are not
   * escaped. For example "a&x;<b" becomes "a!(x!)!(*lt!)b", and "A & B" becomes "A !(*amp!) B".
   */
  private static String encodeEntitys(String value) {
    // escape '!' first, then mark entity uses and reserved characters
    String result = value.replaceAll("!", "!!");
    result = ENTITY_USE_PATTERN.matcher(result).replaceAll("!($1!)");
    result = result.replaceAll("<", "!(*lt!)");
    result = result.replaceAll(">", "!(*gt!)");
    result = result.replaceAll("'", "!(*apos!)");
    result = result.replaceAll("\"", "!(*quot!)");
    result = result.replaceAll("&", "!(*amp!)");
    return result;
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    // Text passes through unchanged; CDATA and entity handling act through their own events and
    // the process filter.
    super.characters(ch, start, length);
  }

  @Override
  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    // Preserved whitespace is wrapped with xml:space="preserve"; otherwise it is dropped entirely
    // and not forwarded.
    if (preserved.contains(PreserveItem.IGNORABLE_WHITESPACE)) {
      AttributesImpl a = new AttributesImpl();
      a.addAttribute(XML_NS, SPACE_LOCAL, SPACE_QNAME, "CDATA", "preserve");
      super.startElement(PRESERVE_NS, IGNORABLE_LOCAL, IGNORABLE_QNAME, a);
      super.characters(ch, start, length);
      super.endElement(PRESERVE_NS, IGNORABLE_LOCAL, IGNORABLE_QNAME);
    }
  }

  /**
   * Internal class to store entity information.
   */
  private static abstract class XmlEntry {
    /**
     * Name without any leading '%'; the '%' is recorded in isParameterEntity instead.
     */
    protected final String entryName;

    /**
     * Whether toAttributes adds a lorsatia:key attribute built from key().
     */
    protected final boolean keyedEntry;

    protected final boolean isParameterEntity;

    XmlEntry(String name, boolean keyed) {
      // SAX reports parameter entities with a leading '%', so "%ent" gives isParameterEntity true
      // and entryName "ent"; null or empty names are taken as general.
      isParameterEntity = (name != null && name.length() > 0 && name.charAt(0) == '%');
      this.entryName = isParameterEntity ? name.substring(1) : name;
      this.keyedEntry = keyed;
    }

    /**
     * Returns an <code>Attributes</code> suitable for use as a <code>startElement</code> parameter. In the case of declarations, has the declaration information stored with names <i>name</i>, and if
     * {@link #keyedEntry} is set, a <i>key</i> attribute too.
     */
    public AttributesImpl toAttributes() {
      AttributesImpl a = new AttributesImpl();
      String entryNameAtt = entryName;

      if (entryNameAtt != null) {
        a.addAttribute("", ATTRIB_NAME, ATTRIB_NAME, "CDATA", entryNameAtt);
        if (keyedEntry) {
          a.addAttribute(DXML_NS, KEY_LOCAL, KEY_QNAME, "CDATA", key());
        }
      }

      return a;
    }

    /**
     * Generates a key string to uniquely identify the entry.
     * 
     * @return key string
     */
    public abstract String key();

    /**
     * Local name of the element this entry becomes; for PIs and comments it is the target or
     * "comment".
     */
    public abstract String localDeclType();

    /**
     * Uses the preserve prefix; XmlPi overrides this to use the pi prefix.
     */
    public String qNameDeclType() {
      return PRESERVE_PREFIX + ':' + localDeclType();

    }
  }

  /**
   * An entry to represent the use of an entity.
   */
  private static class XmlUseEntity extends XmlEntry {

    /**
     * Whether the recorded use is the start, end or whole of a skipped reference.
     */
    private final EntityOutputMode outputMode;

    /**
     * The {@link #keyedEntry} value passed to the constructor is <code>false</code>, since use entities don't have key attributes.
     * 
     * @param name
     *          see {@link LexicalPreservationBase.XmlEntry#XmlEntry(String, boolean)}
     */
    XmlUseEntity(String name, EntityOutputMode outputMode) {
      super(name, false);
      this.outputMode = outputMode;
    }

    @Override
    public String key() {
      return "entity_" + (isParameterEntity ? "par_" : "gen_") + this.entryName;
    }

    @Override
    public String localDeclType() {
      return this.isParameterEntity ? "useParameterEntity" : "useGeneralEntity";
    }

    public EntityOutputMode getOutputMode() {
      return outputMode;
    }

  }

  /**
   * An entry to represent an element declaration.
   */
  private static class ElementDecl extends XmlEntry {

    private final String elemModel;

    /**
     * Keyed by element name, for example "element_para".
     */
    ElementDecl(String name, String elemModel) {
      super(name, true);
      this.elemModel = elemModel;
    }

    @Override
    public String key() {
      return "element_" + this.entryName;
    }

    @Override
    public AttributesImpl toAttributes() {
      AttributesImpl a = super.toAttributes();
      if (this.elemModel != null) {
        a.addAttribute("", "model", "model", "CDATA", elemModel);
      }
      return a;
    }

    @Override
    public String localDeclType() {
      return "elementDecl";
    }
  }

  /**
   * An entry to represent an attribute declaration.
   */
  private static class AttributeDecl extends XmlEntry {

    private final String attEName;

    private final String attType;

    private final String attMode;

    private final String attValue;

    /**
     * The attribute name is the entry name, and the element name is kept separately for the eName
     * attribute.
     */
    AttributeDecl(String eName, String aName, String type, String mode, String value) {
      super(aName, true);
      this.attEName = eName;
      this.attType = type;
      this.attMode = mode;
      this.attValue = value;
    }

    @Override
    public String key() {
      // Includes the element name, so the same attribute declared for different elements gets
      // different keys, for example "attribute(p,id)".
      return "attribute(" + attEName + "," + entryName + ")";
    }

    @Override
    public AttributesImpl toAttributes() {
      AttributesImpl a = super.toAttributes();
      if (this.attEName != null) {
        a.addAttribute("", "eName", "eName", "CDATA", attEName);
      }
      if (this.attType != null) {
        a.addAttribute("", "type", "type", "CDATA", attType);
      }
      if (this.attMode != null) {
        a.addAttribute("", "mode", "mode", "CDATA", attMode);
      }
      if (this.attValue != null) {
        a.addAttribute("", "value", "value", "CDATA", attValue);
      }
      return a;
    }

    @Override
    public String localDeclType() {
      return "attributeDecl";
    }
  }

  /**
   * An abstract class to represent an Entity declaration.
   */
  private static abstract class EntityDecl extends XmlEntry {
    EntityDecl(String name, boolean keyed) {
      super(name, keyed);
    }

    /**
     * Shared by internal, external and unparsed entity declarations, for example "entity_gen_logo"
     * or "entity_par_pe" for "%pe".
     */
    @Override
    public String key() {
      return "entity_" + (isParameterEntity ? "par_" : "gen_") + this.entryName;
    }

  }

  /**
   * An entry to represent an external entity declaration.
   */
  private static class ExternalEntityDecl extends EntityDecl {

    private final String pubId;

    private final String sysId;
    
    /**
     * True when a public or a system id is present; startElement reads it through DTDDetails to
     * choose grammar="dtd".
     */
    private final boolean hasExternalId;

    ExternalEntityDecl(String name, String publicId, String systemId) {
      this(name, publicId, systemId, true);
    }

    /**
     * The keyed flag lets DTDDetails turn off the key attribute while reusing the id handling.
     */
    ExternalEntityDecl(String name, String publicId, String systemId, boolean keyed) {
      super(name, keyed);
      this.sysId = systemId;
      this.pubId = publicId;
      hasExternalId = publicId != null || systemId != null;
    }
    
    public boolean isExternalDTD() {
      return hasExternalId;
    }

    @Override
    public AttributesImpl toAttributes() {
      // The id attributes are written only when non-null, so a declaration with only a system id
      // gets no publicId attribute.
      AttributesImpl a = super.toAttributes();
      if (this.pubId != null) {
        a.addAttribute("", "publicId", "publicId", "CDATA", pubId);
      }
      if (this.sysId != null) {
        a.addAttribute("", "systemId", "systemId", "CDATA", sysId);
      }

      return a;
    }

    @Override
    public String localDeclType() {
      return this.isParameterEntity ? "externalParsedParameterEntityDecl" : "externalParsedGeneralEntityDecl";
    }

  }

  /**
   * An entry to represent the DTD declaration, but not the DTD itself, like the normal external entities.
   */
  private static class DTDDetails extends ExternalEntityDecl {

    /**
     * The {@link #keyedEntry} value passed to the constructor is <code>false</code>, since the DTD declaration doesn't have a key attribute.
     * 
     * @param name
     *          see {@link LexicalPreservationBase.XmlEntry#XmlEntry(String, boolean)}
     * @param publicId
     *          see {@link LexicalPreservationBase.ExternalEntityDecl#ExternalEntityDecl(String, String, String)}
     * @param systemId
     *          see {@link LexicalPreservationBase.ExternalEntityDecl#ExternalEntityDecl(String, String, String)}
     */
    DTDDetails(String name, String publicId, String systemId) {
      // The name is the document type name, written as the doctype element's name attribute along
      // with any public and system ids.
      super(name, publicId, systemId, false);
    }

    @Override
    public AttributesImpl toAttributes() {
      return super.toAttributes();
    }

    @Override
    public String localDeclType() {
      return "dtdDecl";
    }

  }

  /**
   * An entry to represent an unparsed entity declaration.
   */
  private static class UnparsedEntityDecl extends ExternalEntityDecl {

    private final String entityNotationName;

    /**
     * Key and id attributes come from the external entity classes; only the notation name and
     * element kind are added.
     */
    UnparsedEntityDecl(String name, String publicId, String systemId, String notationName) {
      super(name, publicId, systemId, true);
      this.entityNotationName = notationName;
    }

    @Override
    public AttributesImpl toAttributes() {
      AttributesImpl a = super.toAttributes();
      if (this.entityNotationName != null) {
        a.addAttribute("", "notationName", "notationName", "CDATA", entityNotationName);
      }
      return a;
    }

    @Override
    public String localDeclType() {
      return "unparsedEntityDecl";
    }
  }

  /**
   * An entry to represent an internal entity declaration.
   */
  private static class InternalEntityDecl extends EntityDecl {

    private final String val;

    InternalEntityDecl(String name, String value) {
      super(name, true);
      this.val = value;
    }

    @Override
    public AttributesImpl toAttributes() {
      AttributesImpl a = super.toAttributes();
      if (this.val != null) {
        // The value is escaped with encodeEntitys, so references inside it stay visible instead of
        // being expanded.
        a.addAttribute("", "value", "value", "CDATA", encodeEntitys(this.val));
      }
      return a;
    }

    @Override
    public String localDeclType() {
      return this.isParameterEntity ? "internalParsedParameterEntityDecl" : "internalParsedGeneralEntityDecl";
    }
  }

  /**
   * An entry to represent an notation declaration.
   */
  private static class NotationDecl extends XmlEntry {

    private final String pubId;

    private final String sysId;

    NotationDecl(String name, String publicId, String systemId) {
      // Keyed by notation name, for example "notation_png".
      super(name, true);
      this.sysId = systemId;
      this.pubId = publicId;
    }

    @Override
    public AttributesImpl toAttributes() {
      AttributesImpl a = super.toAttributes();
      if (this.pubId != null) {
        a.addAttribute("", "publicId", "publicId", "CDATA", pubId);
      }
      if (this.sysId != null) {
        a.addAttribute("", "systemId", "systemId", "CDATA", sysId);
      }

      return a;
    }

    @Override
    public String key() {
      return "notation_" + this.entryName;
    }

    @Override
    public String localDeclType() {
      return "notationDecl";
    }
  }

  /**
   * An entry to represent an processing instruction declaration or comment.
   */
  private static abstract class XmlPiOrComment extends XmlEntry {

    /**
     * Region where the item was captured; outputLorsatiaPiAndComment uses it to select the items
     * for each wrapper.
     */
    private final Region entryRegion;

    /**
     * PI data or comment text, written out as element character content or as the forwarded event.
     */
    private final String entryData;

    XmlPiOrComment(Region region, String piName, String piData) {
      // the "name" field holds the PI target or the comment element name; it is not output
      // as an attribute because toAttributes is overridden
      super(piName, false);
      this.entryRegion = region;
      this.entryData = piData;
    }

    @Override
    public String key() {
      // The key is the target or "comment"; it is not written out because toAttributes here adds
      // no key.
      return this.entryName;
    }

    @Override
    public AttributesImpl toAttributes() {
      // Only xml:space="preserve" is set, so surrounding whitespace in the text is kept by
      // consumers that honour it.
      AttributesImpl a = new AttributesImpl();

      a.addAttribute(XML_NS, SPACE_LOCAL, SPACE_QNAME, "CDATA", "preserve");
      return a;
    }

    /**
     * A PI <?foo bar?> therefore becomes pi:foo containing "bar", and every comment becomes
     * preserve:comment.
     */
    @Override
    public String localDeclType() {
      return this.entryName;
    }
  }

  /**
   * An entry to represent a comment.
   */
  private static class XmlComment extends XmlPiOrComment {
    XmlComment(Region region, String commentText) {
      // All comments share the fixed local name "comment".
      super(region, COMMENT_LOCAL, commentText);
    }
  }

  /**
   * An entry to represent an processing instruction declaration.
   */
  private static class XmlPi extends XmlPiOrComment {
    XmlPi(Region region, String piName, String piData) {
      super(region, piName, piData);
    }

    @Override
    public String qNameDeclType() {
      // PIs are qualified with the pi prefix and paired with PI_NS in processPiOrComment.
      return PI_PREFIX + ':' + localDeclType();
    }
  }

  /*
   * Class to hold current element information
   */
  private static class XMLElement {

    /**
     * Namespace, local and qualified names of one element, held only so the root end tag can be
     * emitted later.
     */
    private String elemUri;

    private String elemLocalName;

    private String elemName;

    private void set(String uri, String localName, String name) {
      elemUri = uri;
      elemLocalName = localName;
      elemName = name;
    }

    public String getURI() {
      return elemUri;
    }

    public String getLocalName() {
      return elemLocalName;
    }

    public String getName() {
      return elemName;
    }

  }
}
