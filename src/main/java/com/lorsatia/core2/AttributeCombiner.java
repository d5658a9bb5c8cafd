package com.lorsatia.core2;

import com.lorsatia.api.LorsaTiaError;
import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.IncorrectAttributeCombineException;
import com.lorsatia.api.InvalidNewOrOldAttributeFormatException;
import com.lorsatia.api.MissingAttributeCombineException;
import com.lorsatia.api.UnexpectedAttributeCombineException;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AttributeCombiner {
  
  private AttributeCombiner() {}
  
  public static boolean attributesEqual(boolean ignoreQNamePrefixes, boolean ignoreLorsaTiaIds, boolean ignoreLorsaTiaAttributes, Section section1, Section section2) {
    Set<ElementNode> set1 = section1.collectEntries(ignoreQNamePrefixes);
    Set<ElementNode> set2 = section2.collectEntries(ignoreQNamePrefixes);
    if (ignoreLorsaTiaAttributes) {
      set2.remove(section2.findEntry(_s[11]));
      set2.remove(section2.findEntry(_s[5]));
    }
    if (ignoreLorsaTiaIds) {
      set1.remove(section1.findEntry(_s[4]));
      set2.remove(section2.findEntry(_s[4]));
    }
    return set1.equals(set2);
    
  }

  public static void reportAttributes(Section section, ResultWriter xmlWriter) {
    Set<ElementNode> set = section.getEntries();
    for (ElementNode entry : set) {
      xmlWriter.addAttributeFrom(entry);
    }
  }

  public static void reportDifferences(ComparisonConfig config, Section section1, Section section2, ResultWriter xmlWriter) {
    //flag for full-diff output
    if (config.contentHandler.isFullDiff()) {
      
      //compute entries shared by both sections
      Map<String, ElementNode> map1 = section1.getEntryMap();
      Map<String, ElementNode> map2 = section2.getEntryMap();
      Set<String> keys = new HashSet<String>(map1.keySet());
      keys.retainAll(map2.keySet());
      
      for (String key : keys) {
        ElementNode node1 = map1.get(key);
        ElementNode node2 = map2.get(key);
        boolean equals = node1.equals(node2);
        //if the nodes are equal then get rid of them
        if (equals) {
          //if we want to keep unmodified content
          if (config.contentHandler.keepUnchanged() || node1.getKind().equals(_s[18])) {
            xmlWriter.addAttributeFrom(node1);
          }
          map1.remove(key);
          map2.remove(key);
        }
      }
      if (map1.size() > 0 || map2.size() > 0) {
        //keys still present in both sections after removing the equal entries
        Set<String> common = new HashSet<String>(map1.keySet());
        common.retainAll(map2.keySet());
        xmlWriter.startElement(_s[13]);
        if (map1.size() == 0) {
          xmlWriter.setDeltaValue("B");
        } else if (map2.size() == 0) {
          xmlWriter.setDeltaValue("A");
        } else {
          xmlWriter.setDeltaValue(_s[15]);
        }
        for (String key : common) {
          ElementNode node1 = map1.get(key);
          ElementNode node2 = map2.get(key);
          if (node1.getLocalName() == null || node1.getLocalName().equals("")) {
            xmlWriter.startElement(_s[14] + node1.getNamespaceUri());
          } else {
            if (node1.getLocalName().equals(_s[7])) {
              xmlWriter.startElement(_s[10] + node1.getNamespaceUri());
            } else {
              config.matcher.addEntry(node1.getLocalName(), node1.getQualifiedName(), true);
              xmlWriter.startElement(node1.getKind());
            }
          }
          xmlWriter.setDeltaValue(_s[15]);
          xmlWriter.startElement(_s[0]);
          xmlWriter.setDeltaValue("A");
          xmlWriter.addText(node1.getId());
          xmlWriter.endElement();
          xmlWriter.startElement(_s[0]);
          xmlWriter.setDeltaValue("B");
          xmlWriter.addText(node2.getId());
          xmlWriter.endElement();
          xmlWriter.endElement();
          map1.remove(key);
          map2.remove(key);
        }
        //report remaining (deleted/inserted) entries
        for (ElementNode entry : map1.values()) {
          if (entry.getLocalName() == null || entry.getLocalName().equals("")) {
            xmlWriter.startElement(_s[14] + entry.getNamespaceUri());
          } else {
            if (entry.getLocalName().equals(_s[7])) {
              xmlWriter.startElement(_s[10] + entry.getNamespaceUri());
            } else {
              config.matcher.addEntry(entry.getLocalName(), entry.getQualifiedName(), true);
              xmlWriter.startElement(entry.getKind());
            }
          }
          xmlWriter.setDeltaValue("A");
          xmlWriter.startElement(_s[0]);
          xmlWriter.setDeltaValue("A");
          xmlWriter.addText(entry.getId());
          xmlWriter.endElement();
          xmlWriter.endElement();
        }
        for (ElementNode entry : map2.values()) {
          if (entry.getLocalName() == null || entry.getLocalName().equals("")) {
            xmlWriter.startElement(_s[14] + entry.getNamespaceUri());
          } else {
            if (entry.getLocalName().equals(_s[7])) {
              xmlWriter.startElement(_s[10] + entry.getNamespaceUri());
            } else {
              config.matcher.addEntry(entry.getLocalName(), entry.getQualifiedName(), true);
              xmlWriter.startElement(entry.getKind());
            }
          }
          xmlWriter.setDeltaValue("B");
          xmlWriter.startElement(_s[0]);
          xmlWriter.setDeltaValue("B");
          xmlWriter.addText(entry.getId());
          xmlWriter.endElement();
          xmlWriter.endElement();
        }
        xmlWriter.endElement();
      }
    } else {
      Set<ElementNode> set1 = section1.getEntries();
      Set<ElementNode> set2 = section2.getEntries();
      Set<ElementNode> retain = new HashSet<ElementNode>(set1);
      retain.retainAll(set2);
      Set<ElementNode> remove1 = new HashSet<ElementNode>(set1);
      remove1.removeAll(set2);
      Set<ElementNode> remove2 = new HashSet<ElementNode>(set2);
      remove2.removeAll(set1);
      
      for (ElementNode entry : retain) {
        //if we want to keep unmodified content
        if (config.contentHandler.keepUnchanged() || entry.getKind().equals(_s[18])) {
          xmlWriter.addAttributeFrom(entry);
        }
      }
      String change = "";
      String nc = "";
      for (ElementNode entry : remove1) {
        change += formatAttribute(config, entry);
      }
      for (ElementNode entry : remove2) {
        nc += formatAttribute(config, entry);
      }
      if (!change.equals("")) {
        xmlWriter.addAttribute(_s[8], change.substring(1));
      }
      if (!nc.equals("")) {
        xmlWriter.addAttribute(_s[16], nc.substring(1));
      }
    }
  }

  public static void combineAttributes(ComparisonConfig config, Section section1, Section section2, boolean ignoreQNamePrefixes, ResultWriter writer)
                                                                                                                                                  throws LorsaTiaProcessingException {
    Map<String, ElementNode> map = section1.getEntryMap();

    
    //check that the listed attributes exist with the same values
    boolean _delete = section2.hasName(_s[8]);
    boolean _insert = section2.hasName(_s[16]);
    if ((ignoreQNamePrefixes && _delete) || !ignoreQNamePrefixes && _insert) {
      Map<String, ElementNode> m2 = null;
      if (ignoreQNamePrefixes) {
        m2 = section2.findEntry(_s[8]).getAttributes();
      } else {
        m2 = section2.findEntry(_s[16]).getAttributes();
      }
      for (String key : m2.keySet()) {
        if (!map.containsKey(key)) {
          MissingAttributeCombineException ace = new MissingAttributeCombineException(section1, m2.get(key).getValue3());
          config.errorListener.fatalError(ace);
          throw ace;
        }
        if (!map.get(key).getId().equals(m2.get(key).getId())) {
          IncorrectAttributeCombineException ace = new IncorrectAttributeCombineException(section1, m2.get(key).getValue3());
          config.errorListener.fatalError(ace);
          throw ace;
        }
        map.remove(key);
      }
    }
    

    //output resultant attributes
    Set<ElementNode> _indexed = section1.selectEntries(map);
    for (ElementNode entry : _indexed) {
      writer.addAttributeFrom(entry);
    }

    //ensure new attributes do not already exist
    if ((ignoreQNamePrefixes && _insert) || (!ignoreQNamePrefixes && _delete)) {
      Set<ElementNode> deltaNodes = null;
      if (ignoreQNamePrefixes) {
        deltaNodes = section2.findEntry(_s[16]).getChildren();
      } else {
        deltaNodes = section2.findEntry(_s[8]).getChildren();
      }
      for (ElementNode deltaNode : deltaNodes) {
        if (section1.indexEntries(_indexed).containsKey(deltaNode.getKind())) {
          UnexpectedAttributeCombineException ace = new UnexpectedAttributeCombineException(section1, deltaNode.getValue3());
          config.errorListener.fatalError(ace);
          throw ace;
        }
        writer.addAttributeFrom(deltaNode);
      }
    }
  }

  public static void combineChildAttributes(ComparisonConfig config, Section section1, Section section2, boolean ignoreDocumentQNamePrefixes,
                                            ResultWriter writer) throws LorsaTiaProcessingException {
    Map<String, ElementNode> map = section1.getEntryMap();
    List<Section> nodes = section2.getChildren();
    
    if (nodes.size() > 0 && nodes.get(0).getValue2().equals(_s[13])) {
      for (Section child : nodes.get(0).getChildren()) {
        String name2 = child.findEntry(_s[11]).getId();
        List<Section> innersection = child.getChildren();
        String attName = child.getValue2();
        
        if (child.getName2().equals(_s[3])) {
          attName = _s[6] + child.getPrefix();
        } else if (child.getName2().equals(_s[12])) {
          attName = _s[9] + child.getPrefix();
        }
        String name1 = name2;
        boolean namespaces = ignoreDocumentQNamePrefixes;
        if (!name1.equals(namespaces ? "B" : "A") && map.containsKey(attName)) {
          //the existing value has to equal the value of the last matching child
          String val1 = null;
          List<Section> subsec = child.getChildren();
          for (Section subsection : subsec) {
            String name2_v2 = subsection.findEntry(_s[11]).getId();
            boolean namespaces2 = ignoreDocumentQNamePrefixes;
            //check value of the element
            if (name2_v2.equals(namespaces2 ? "A" : "B")) {
              val1 = subsection.getItems().size() > 0 ? ((Labelled) subsection.getItems().get(0)).getLabel() : "";
            }
          }
          if (!map.get(attName).getId().equals(val1)) {
            IncorrectAttributeCombineException ace = new IncorrectAttributeCombineException(section1, child.getLocalName());
            config.errorListener.fatalError(ace);
            throw ace;
          }
        } else if (!name2.equals(ignoreDocumentQNamePrefixes ? "B" : "A")) {
          MissingAttributeCombineException ace = new MissingAttributeCombineException(section1, child.getLocalName());
          config.errorListener.fatalError(ace);
          throw ace;
        }
        if (name2.equals(_s[15])) {
          map.remove(attName);
          for (Section section : innersection) {
            name1 = section.findEntry(_s[11]).getId();
            boolean namespaces2 = ignoreDocumentQNamePrefixes;
            if (name1.equals(namespaces2 ? "B" : "A")) {
              if (section.getItems().isEmpty()) {
                writer.addAttribute(attName, "");
              } else {
                writer.addAttribute(attName, ((Labelled) section.getItems().get(0)).getLabel());
              }
            }
          }
        } else if (name2.equals(ignoreDocumentQNamePrefixes ? "B" : "A")) {
          Section subsection = innersection.get(0);
          String val2 = subsection.getItems().size() > 0 ? ((Labelled) subsection.getItems().get(0)).getLabel() : "";
          if (section1.getEntryMap().containsKey(attName)) {
            UnexpectedAttributeCombineException ace2 = new UnexpectedAttributeCombineException(section1, subsection.getLocalName());
            config.errorListener.fatalError(ace2);
            throw ace2;
          }
          writer.addAttribute(attName, val2);
        } else if (name2.equals(ignoreDocumentQNamePrefixes ? "A" : "B")) {
          map.remove(attName);
        } else {
          System.out.println(_s[1]);
        }
      }
    }
    
    for (ElementNode entry : section1.selectEntries(map)) {
      writer.addAttributeFrom(entry);
    }
  }

  
  public static void checkAttributeFormat(ComparisonConfig config, ElementNode entry) throws LorsaTiaProcessingException {
    String val = entry.getId().trim();
    int valpos = 0;
    boolean valid = val.length() > 0;
    //each part is some text, '=', optional spaces and a value enclosed by a repeated delimiter character
    while (valid && valpos < val.length()) {
      int eqpos = val.indexOf('=', valpos);
      valid = eqpos > valpos;
      if (valid) {
        eqpos++;
        while (eqpos < val.length() && Character.isSpaceChar(val.charAt(eqpos))) {
          eqpos++;
        }
        valid = eqpos < val.length();
        if (valid) {
          char quoteval = val.charAt(eqpos);
          int endpos = val.indexOf(quoteval, eqpos + 1);
          valid = endpos > 0;
          if (valid) {
            valpos = endpos + 1;
            while (valpos < val.length() && Character.isSpaceChar(val.charAt(valpos))) {
              valpos++;
            }
          }
        }
      }
    }
    if (!valid) {
      InvalidNewOrOldAttributeFormatException exc = new InvalidNewOrOldAttributeFormatException(entry.getRawValue());
      config.errorListener.fatalError(exc);
      throw exc;
    }
  }
  
  public static String formatAttribute(ComparisonConfig config, ElementNode entry) {
    //pick a delimiter that does not occur in the value
    String value = entry.getId();
    boolean valid;
    int valpos = 0;
    char delim;
    do {
      delim = Constants.emptyCharArray[valpos++];
      valid = value.indexOf(delim) == -1;
    } while (!valid && valpos < 16);
    if (!valid) {
      throw new LorsaTiaError(_s[2] + value + _s[17]);
    }
    return " " + entry.getValue3() + "=" + delim + value + delim;
  }
  
  private static final String[] _s;
  static {
    String[] a = new String[19];
    int is = 0;
    String s = "#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099/\u0089\u00ebR\u00a1\u00d9\u00d9*\u0081\u00e2Z\u00a1\u00db\u00d34\u0098\u00e6\u0013\u00fa\u008e\u00cb9\u0098\u00f3L\u00e5\u00dd\u00c3,\u0089\u00d1_\u00e0\u00ca\u00d3G\r\u0082\u00e2F\u00fc\u00da\u00d5,\u0089\u00e3\u001e\u00e8\u00da\u00da,\u008d\u00d1\u000c\u00ac\u00c9\u00d74\u0099\u00e2\u001e\u00e3\u00d1\u00969\u0082\u00a7_\u00f8\u00cb\u00c41\u008e\u00f2J\u00e9\u009f\u00d50\u008d\u00e9Y\u00e9\u009f\u00d34\u0089\u00ea[\u00e2\u00cb\u008dx\u0085\u00f3\u001e\u00e5\u00cc\u00961\u008b\u00e9Q\u00fe\u00da\u00d2v3\u001b\u008d\u00e9P\u00e3\u00cb\u0096;\u0084\u00e8Q\u00ff\u00da\u00969\u00cc\u00e3[\u00e0\u00d6\u00db1\u0098\u00e2L\u00ac\u00d9\u00d9*\u00cc\u00f3V\u00e9\u009f\u00d7,\u0098\u00f5W\u00ee\u00ca\u00c2=\u00cc\u00f1_\u00e0\u00ca\u00d3x\u00ce30\u0098\u00f3N\u00b6\u0090\u0099/\u009b\u00f0\u0010\u00e0\u00d0\u00c4+\u008d\u00f3W\u00ed\u0091\u00d57\u0081\u00a8P\u00ff\u0090\u00d87\u0082\u00aaP\u00ed\u00d2\u00d3+\u009c\u00e6]\u00e9\u00db\u009b9\u0098\u00f3L\u00e5\u00dd\u00c3,\u0089B#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099/\u0089\u00ebR\u00a1\u00d9\u00d9*\u0081\u00e2Z\u00a1\u00db\u00d34\u0098\u00e6\u0013\u00fa\u008e\u00cb7\u009e\u00eeY\u00e5\u00d1\u00d74\u00c1\u00f7Q\u00ff\u00d6\u00c21\u0083\u00e96#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099/\u0089\u00ebR\u00a1\u00d9\u00d9*\u0081\u00e2Z\u00a1\u00db\u00d34\u0098\u00e6\u0013\u00fa\u008e\u00cb<\u0089\u00ebJ\u00ed\u0002#\u0091$0\u0098\u00f3N\u00b6\u0090\u0099/\u009b\u00f0\u0010\u00fb\u008c\u00987\u009e\u00e0\u0011\u00d4\u00f2\u00faw\u00dd\u00be\u0007\u00b4\u0090\u00d89\u0081\u00e2M\u00fc\u00de\u00d5=?#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099/\u0089\u00ebR\u00a1\u00d9\u00d9*\u0081\u00e2Z\u00a1\u00db\u00d34\u0098\u00e6\u0013\u00fa\u008e\u00cb7\u0080\u00e3\u0013\u00ed\u00cb\u00c2*\u0085\u00e5K\u00f8\u00da\u00c5&#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00c8\u0085v\u0083\u00f5Y\u00a3\u00e7\u00fb\u0014\u00c3\u00b6\u0007\u00b5\u0087\u00996\u008d\u00ea[\u00ff\u00cf\u00d7;\u0089\u00fa5#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099 \u0081\u00eb\u0013\u00e2\u00de\u00db=\u009f\u00f7_\u00ef\u00da\u00d2u\u008d\u00f3J\u00fe\u00d6\u00d4-\u0098\u00e2C8#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099/\u0089\u00ebR\u00a1\u00d9\u00d9*\u0081\u00e2Z\u00a1\u00db\u00d34\u0098\u00e6\u0013\u00fa\u008e\u00cb<\u0089\u00ebJ\u00ed\u00e9\u008430\u0098\u00f3N\u00b6\u0090\u0099/\u009b\u00f0\u0010\u00e0\u00d0\u00c4+\u008d\u00f3W\u00ed\u0091\u00d57\u0081\u00a8P\u00ff\u0090\u00ce5\u0080\u00aaP\u00ed\u00d2\u00d3+\u009c\u00e6]\u00e9\u00db\u009b9\u0098\u00f3L\u00e5\u00dd\u00c3,\u0089;#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099/\u0089\u00ebR\u00a1\u00d9\u00d9*\u0081\u00e2Z\u00a1\u00db\u00d34\u0098\u00e6\u0013\u00fa\u008e\u00cb9\u0098\u00f3L\u00e5\u00dd\u00c3,\u0089\u00f45#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u00996\u0083\u00e9\u0013\u00e2\u00de\u00db=\u009f\u00f7_\u00ef\u00da\u00d2u\u008d\u00f3J\u00fe\u00d6\u00d4-\u0098\u00e2C\u0004\u0019\u00cd\u00ba|?#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099/\u0089\u00ebR\u00a1\u00d9\u00d9*\u0081\u00e2Z\u00a1\u00db\u00d34\u0098\u00e6\u0013\u00fa\u008e\u00cb6\u0089\u00f0\u0013\u00ed\u00cb\u00c2*\u0085\u00e5K\u00f8\u00da\u00c5";
    int _strLength = "#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099/\u0089\u00ebR\u00a1\u00d9\u00d9*\u0081\u00e2Z\u00a1\u00db\u00d34\u0098\u00e6\u0013\u00fa\u008e\u00cb9\u0098\u00f3L\u00e5\u00dd\u00c3,\u0089\u00d1_\u00e0\u00ca\u00d3G\r\u0082\u00e2F\u00fc\u00da\u00d5,\u0089\u00e3\u001e\u00e8\u00da\u00da,\u008d\u00d1\u000c\u00ac\u00c9\u00d74\u0099\u00e2\u001e\u00e3\u00d1\u00969\u0082\u00a7_\u00f8\u00cb\u00c41\u008e\u00f2J\u00e9\u009f\u00d50\u008d\u00e9Y\u00e9\u009f\u00d34\u0089\u00ea[\u00e2\u00cb\u008dx\u0085\u00f3\u001e\u00e5\u00cc\u00961\u008b\u00e9Q\u00fe\u00da\u00d2v3\u001b\u008d\u00e9P\u00e3\u00cb\u0096;\u0084\u00e8Q\u00ff\u00da\u00969\u00cc\u00e3[\u00e0\u00d6\u00db1\u0098\u00e2L\u00ac\u00d9\u00d9*\u00cc\u00f3V\u00e9\u009f\u00d7,\u0098\u00f5W\u00ee\u00ca\u00c2=\u00cc\u00f1_\u00e0\u00ca\u00d3x\u00ce30\u0098\u00f3N\u00b6\u0090\u0099/\u009b\u00f0\u0010\u00e0\u00d0\u00c4+\u008d\u00f3W\u00ed\u0091\u00d57\u0081\u00a8P\u00ff\u0090\u00d87\u0082\u00aaP\u00ed\u00d2\u00d3+\u009c\u00e6]\u00e9\u00db\u009b9\u0098\u00f3L\u00e5\u00dd\u00c3,\u0089B#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099/\u0089\u00ebR\u00a1\u00d9\u00d9*\u0081\u00e2Z\u00a1\u00db\u00d34\u0098\u00e6\u0013\u00fa\u008e\u00cb7\u009e\u00eeY\u00e5\u00d1\u00d74\u00c1\u00f7Q\u00ff\u00d6\u00c21\u0083\u00e96#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099/\u0089\u00ebR\u00a1\u00d9\u00d9*\u0081\u00e2Z\u00a1\u00db\u00d34\u0098\u00e6\u0013\u00fa\u008e\u00cb<\u0089\u00ebJ\u00ed\u0002#\u0091$0\u0098\u00f3N\u00b6\u0090\u0099/\u009b\u00f0\u0010\u00fb\u008c\u00987\u009e\u00e0\u0011\u00d4\u00f2\u00faw\u00dd\u00be\u0007\u00b4\u0090\u00d89\u0081\u00e2M\u00fc\u00de\u00d5=?#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099/\u0089\u00ebR\u00a1\u00d9\u00d9*\u0081\u00e2Z\u00a1\u00db\u00d34\u0098\u00e6\u0013\u00fa\u008e\u00cb7\u0080\u00e3\u0013\u00ed\u00cb\u00c2*\u0085\u00e5K\u00f8\u00da\u00c5&#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00c8\u0085v\u0083\u00f5Y\u00a3\u00e7\u00fb\u0014\u00c3\u00b6\u0007\u00b5\u0087\u00996\u008d\u00ea[\u00ff\u00cf\u00d7;\u0089\u00fa5#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099 \u0081\u00eb\u0013\u00e2\u00de\u00db=\u009f\u00f7_\u00ef\u00da\u00d2u\u008d\u00f3J\u00fe\u00d6\u00d4-\u0098\u00e2C8#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099/\u0089\u00ebR\u00a1\u00d9\u00d9*\u0081\u00e2Z\u00a1\u00db\u00d34\u0098\u00e6\u0013\u00fa\u008e\u00cb<\u0089\u00ebJ\u00ed\u00e9\u008430\u0098\u00f3N\u00b6\u0090\u0099/\u009b\u00f0\u0010\u00e0\u00d0\u00c4+\u008d\u00f3W\u00ed\u0091\u00d57\u0081\u00a8P\u00ff\u0090\u00ce5\u0080\u00aaP\u00ed\u00d2\u00d3+\u009c\u00e6]\u00e9\u00db\u009b9\u0098\u00f3L\u00e5\u00dd\u00c3,\u0089;#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099/\u0089\u00ebR\u00a1\u00d9\u00d9*\u0081\u00e2Z\u00a1\u00db\u00d34\u0098\u00e6\u0013\u00fa\u008e\u00cb9\u0098\u00f3L\u00e5\u00dd\u00c3,\u0089\u00f45#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u00996\u0083\u00e9\u0013\u00e2\u00de\u00db=\u009f\u00f7_\u00ef\u00da\u00d2u\u008d\u00f3J\u00fe\u00d6\u00d4-\u0098\u00e2C\u0004\u0019\u00cd\u00ba|?#\u0084\u00f3J\u00fc\u0085\u0099w\u009b\u00f0I\u00a2\u00d3\u00d9*\u009f\u00e6J\u00e5\u00de\u0098;\u0083\u00ea\u0011\u00e2\u00cc\u0099/\u0089\u00ebR\u00a1\u00d9\u00d9*\u0081\u00e2Z\u00a1\u00db\u00d34\u0098\u00e6\u0013\u00fa\u008e\u00cb6\u0089\u00f0\u0013\u00ed\u00cb\u00c2*\u0085\u00e5K\u00f8\u00da\u00c5".length();
    char xorChar = '?';
    int _strPos = -1;
    outer:
    while (true) {
      int key = 209;
      String str = s.substring(++_strPos, _strPos + xorChar);
      int xorStrPos = -1;
      while (true) {
        String val = decodeString(key, toXorChars(str));
        if (xorStrPos == 0) {
          a[is++] = val;
          if ((_strPos += xorChar) < _strLength) {
            xorChar = s.charAt(_strPos);
          } else {
            break outer;
          }
        } else {
          a[is++] = val;
          if ((_strPos += xorChar) < _strLength) {
            xorChar = s.charAt(_strPos);
            continue outer;
          }
          //continue with the second block of strings
          s = "\u00dcjC\u00fdIxe\u008d/\u0001\u00f9Fu0\u009a/M\u00f1Gpd\u009b8\u0001\u00fbBxb\u009f)U\u00fdXj0\u0091)B\u00edX9y\u0090jH\u00ec\u00069c\u0091jH\u00ec\nzq\u0090$N\u00ec\n~\u007f\u00de#O\u00b8Kw0\u009f>U\u00eaC{e\u008a/\u0001\u00f4Cjd\u00d0d\u000f4\u0085\"U\u00ecZ#?\u00d1=V\u00ef\u0004u\u007f\u008c9@\u00ecCx>\u009d%L\u00b7Dj?\u0089/M\u00f4\u0007\u007f\u007f\u008c'D\u00fc\u0007}u\u0092>@\u00b5\\(m\u0095/X";
          _strLength = "\u00dcjC\u00fdIxe\u008d/\u0001\u00f9Fu0\u009a/M\u00f1Gpd\u009b8\u0001\u00fbBxb\u009f)U\u00fdXj0\u0091)B\u00edX9y\u0090jH\u00ec\u00069c\u0091jH\u00ec\nzq\u0090$N\u00ec\n~\u007f\u00de#O\u00b8Kw0\u009f>U\u00eaC{e\u008a/\u0001\u00f4Cjd\u00d0d\u000f4\u0085\"U\u00ecZ#?\u00d1=V\u00ef\u0004u\u007f\u008c9@\u00ecCx>\u009d%L\u00b7Dj?\u0089/M\u00f4\u0007\u007f\u007f\u008c'D\u00fc\u0007}u\u0092>@\u00b5\\(m\u0095/X".length();
          xorChar = 'W';
          _strPos = -1;
        }
        key = 119;
        str = s.substring(++_strPos, _strPos + xorChar);
        xorStrPos = 0;
      }
    }
    _s = a;
  }
  
  private static char[] toXorChars(String value) {
    char[] result = value.toCharArray();
    if (result.length < 2)
      result[0] ^= 0x67;
    return result;
  }
  
  private static String decodeString(int key, char[] xorChars) {
    int len = xorChars.length;
    for (int i = 0; i < len; i++) {
      switch (i % 7) {
        case 0:
          xorChars[i] ^= key ^ 137;
          break;
        case 1:
          xorChars[i] ^= key ^ 61;
          break;
        case 2:
          xorChars[i] ^= key ^ 86;
          break;
        case 3:
          xorChars[i] ^= key ^ 239;
          break;
        case 4:
          xorChars[i] ^= key ^ 93;
          break;
        case 5:
          xorChars[i] ^= key ^ 110;
          break;
        default:
          xorChars[i] ^= key ^ 103;
          break;
      }
    }
    return new String(xorChars).intern();
  }
}
