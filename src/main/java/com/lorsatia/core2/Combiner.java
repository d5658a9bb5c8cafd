package com.lorsatia.core2;

import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.DifferingOrderedAttributesException;
import com.lorsatia.api.IncompatibleTypesCombineException;
import com.lorsatia.api.MissingContentCombineException;
import com.lorsatia.api.NoMatchingDeltaItemCombineException;
import com.lorsatia.api.NoMatchingItemCombineException;
import com.lorsatia.api.NonMatchingDeletedDeltaCombineException;
import com.lorsatia.api.NonMatchingPCDataCombineException;

import java.util.Iterator;
import java.util.List;

public class Combiner {

  private Combiner() {
  }

  public static void combineChildren(final ComparisonConfig config, final Section node) 
  throws LorsaTiaProcessingException {
    for(final Object child : node.getChildren()) {
      NodeCombiner.combineNode(config, (Section)child);
    }
  }
  
  
  public static void combineNodes(final ComparisonConfig config,
                                  final Section node1, final Section node2, 
                                  final ResultWriter writer,final HeartbeatTimer timer)
  throws LorsaTiaProcessingException {
    if(timer!=null){
      timer.beatIfDue();
    }
    
    // pass through the start element of the first node.
    writer.startElementFrom(node1);
    if(config.contentHandler.isFullDiff()) {
      writer.setDeltaValue(strings[2]);
    } else {
      writer.setDeltaValue(strings[0]);
    }

    
    assert node1.isOptional() == node2.isOptional();
    if(node1.isOptional()) {
      // Record the indexes of both optional nodes.
      writer.swapAt(((Indexed)node1).getIndex2(), ((Indexed)node2).getIndex2());
    }
    
    if(!AttributeCombiner.attributesEqual(false, false, false, node1, node2)) {
      AttributeCombiner.reportDifferences(config, node1, node2, writer);
    } else if(config.contentHandler.keepUnchanged()) {
      AttributeCombiner.reportAttributes(node1, writer);
    } else {
      final ElementNode id = node1.findEntry(strings[4]);
      if(id != null) {
        writer.addAttributeFrom(id);
      }
    }
    
    NodeCombiner.mergeSlices(config, new NodeSlice(node1), new NodeSlice(node2), 
      node1, node2, null, writer, timer);

    writer.finish();
  }
  

  public static boolean childrenMatch(
    final boolean whitespaceSensitive, final boolean caseInsensitive,  final boolean mustUseIds,
                                  final Section node1, final Section node2, final HeartbeatTimer timer) 
  {
    if(timer!=null){
      timer.beatIfDue();
    }
    
    if(!AttributeCombiner.attributesEqual(whitespaceSensitive, caseInsensitive, mustUseIds, node1, node2)) 
    {
      return false;
    }

    final List<DiffItem> c1 = node1.collectItems(whitespaceSensitive);
    final List<DiffItem> c2 = node2.collectItems(whitespaceSensitive);
    if(c1.size()!=c2.size()) {
      return false;
    }
    final Iterator<DiffItem> it1 = c1.iterator();
    final Iterator<DiffItem> it2 = c2.iterator();
    while(it1.hasNext()) {
      if(!NodeCombiner.itemsMatch(
        whitespaceSensitive, caseInsensitive, false, it1.next(), it2.next(), timer)) 
      {
        return false;
      }
    }
    return true;
  }
  

  public static void combineItems(final ComparisonConfig config, DiffItem item1, DiffItem item2, 
                                  final ResultWriter writer, final HeartbeatTimer timer) 
  throws LorsaTiaProcessingException {
    
    if(timer!=null){
      timer.beatIfDue();
    }
    
    if(!item1.equalsItem(item2)) {
      // We can't merge two items of different types.
      writer.replaceNode(item1, item2);
    } else {
      if(item1.isInserted()) {
        writer.replaceChange((Labelled)item1, (Labelled)item2);
      } else {
        final Section node1 = (Section)item1;
        final Section node2 = (Section)item2;
        
        final String[] strings = Combiner.strings;
        final ElementNode id1 = node1.findEntry(strings[4]);
        final ElementNode id2 = node2.findEntry(strings[4]);
        boolean ok;
        if(id1 != null) {
          ok = id1.equals(id2);
        } else {
          ok = id2 == null;
        }
            
        if(!config.getContentHandler().isIgnoreCase()) {
          final String ln = node1.getLocalName();
          
          if(ln.equals(Constants.prefixedString43) ||
             ln.equals(Constants.prefixedString3) ||
             ln.equals(Constants.prefixedString16)) {
            
            final List<Labelled> r1 = node1.getFragments();
            final List<Labelled> r2 = node2.getFragments();
            if(r1.size() > 0 && r2.size() > 0) {
              // compare the first fragment of each node
              ok = r1.get(0).equals(r2.get(0));
            } else {
              ok = false;
            }
          }
        }
        
        if(ok) {
          final ElementNode order1 = node1.findEntry(strings[5]);
          final ElementNode order2 = node2.findEntry(strings[5]);
          
          ok = false;
          if(order1!=null) {
            ok = order1.equals(order2);
            if(!ok) {
              // put the nodes back as they were found so we can report properly.
              node1.reset();
              node2.reset();
              
              final DifferingOrderedAttributesException doae =
                new DifferingOrderedAttributesException(node1, node2);
              
              try {
              config.errorListener.warning(doae);
              } catch(final LorsaTiaProcessingException dexc){
                throw passThrough(dexc);
              }
              
              // and normalize them again
              node1.normalize();
              node2.normalize();
            }
          } else {
            ok = order2==null;
          }
        }

        if(ok) {
          // we will merge the nodes if we can
          NodeCombiner.mergeNodes(config, node1, node2, writer, timer);
        } else {
          // otherwise we just swap them
          writer.replaceNode(item1, item2);       
        }
      }
    }
  }
  
  
  
  public static void combineContent(
    final ComparisonConfig config,
    final Section node1, final Section node2, 
    final boolean caseInsensitive, final ResultWriter writer) 
  throws LorsaTiaProcessingException {

    node1.reset();
    node2.reset();
    
    writer.startElementFrom(node1);
    if(node1.hasAttributes() || node2.hasAttributes()) {
      AttributeCombiner.combineAttributes(config, node1, node2, caseInsensitive, writer);
    }
    // Get the content of both nodes
    final List<DiffItem> items1 = node1.getItems();
    final List<DiffItem> items2 = node2.getItems();
      
    if(items2.size() == 0) {
      // nothing to merge so insert all the nodes in items1 after the start tag
      for(int index=0; index < items1.size(); index++) {
        writer.insertNode(0, items1.get(index));
      }
    } else {
      int i1 = 0;
      int i2 = 0;
      // merge the content of both elements
      while(i2 < items2.size() && i1 < items1.size()) {
        if(items2.get(i2).isInserted()) {
          if(!items1.get(i1).isInserted()) {
            final IncompatibleTypesCombineException err =
              new IncompatibleTypesCombineException(
                IncompatibleTypesCombineException.PCDATA_AND_ELEMENT, items1.get(i1), items2.get(i2));
            config.errorListener.fatalError(err);
            throw err;
          }
          if(!items1.get(i1).equals(items2.get(i2))) {
            final NonMatchingPCDataCombineException npdce =
              new NonMatchingPCDataCombineException(items1.get(i1), items2.get(i2));
            config.errorListener.fatalError(npdce);
            throw npdce;
          }
          writer.addChange((Labelled)items1.get(i1));
          i1++;
        } else {
          final Section elem2 = (Section)items2.get(i2);
          if(elem2.getValue2().equals(strings[11])) {
            if(NodeCombiner.isCombinable(elem2, caseInsensitive)) {            
              NodeCombiner.combineEntries(elem2, caseInsensitive, writer);
            } else {
              NodeCombiner.combineWith(config, items1.get(i1), elem2, caseInsensitive, writer);
              i1++;
            }
          } else if(elem2.getValue2().equals(strings[14])) {
            NodeCombiner.combineMatched(config, items1.get(i1), elem2, caseInsensitive, writer);
            i1++;
          } else {
            final String id = elem2.findEntry(strings[15]).getId();
            if(id.equals(caseInsensitive ? strings[1] : strings[3])) {
              writer.insertNode(1, elem2);
            } else if(items1.get(i1).isInserted()) {
              final IncompatibleTypesCombineException err = 
                new IncompatibleTypesCombineException(
                  IncompatibleTypesCombineException.ELEMENT_AND_PCDATA, items1.get(i1++), elem2);
              config.errorListener.fatalError(err);
              throw err;
            } else if(elem2.equalsItem(items1.get(i1))) {
              if(id.equals(strings[12])) {
                writer.insertNode(0, items1.get(i1));
              } else {
                if(id.equals(caseInsensitive ? strings[3] : strings[1])) {
                  if(!childrenMatch(
                    false, false, true, (Section)items1.get(i1), elem2, null)) 
                  {
                    final NonMatchingDeletedDeltaCombineException e = 
                      new NonMatchingDeletedDeltaCombineException(items1.get(i1++), elem2);
                    config.errorListener.fatalError(e);
                    throw e;
                  }
                } else if(id.equals(strings[8])) {
                  TreeComparator.mergeOrderless(config, (Section)items1.get(i1), elem2, caseInsensitive, writer);
                } else {
                  combineContent(config, (Section)items1.get(i1), elem2, caseInsensitive, writer);
                }
              }
              i1++;
            } else if(elem2.getValue2().equals(strings[14])) {
              NodeCombiner.combineMatched(config, items1.get(i1++), elem2, caseInsensitive, writer);
            } else {
              final IncompatibleTypesCombineException err =
                new IncompatibleTypesCombineException(
                  IncompatibleTypesCombineException.DIFFERENT_ELEMENTS, items1.get(i1++), elem2);
              config.errorListener.fatalError(err);
              throw err;
            }
          }
        }
        i2++;
      }
  
      // items left in the first element have no match
      // i1 < items1.size() IMPLIES i2 == items2.size()
      if(i1 < items1.size()) {
        final NoMatchingDeltaItemCombineException err =
          new NoMatchingDeltaItemCombineException(items1.get(i1));
        config.errorListener.fatalError(err);
        throw err;
      }
      for(int index=i2; index < items2.size(); index++) {
        final Section elem2 = (Section)items2.get(index);
        final String wanted = caseInsensitive ? strings[1] : strings[3];
        if(elem2.isMatch(strings[15], wanted)) {
          writer.insertNode(1, elem2);
        } else if(elem2.getValue2().equals(strings[14]) || elem2.getValue2().equals(strings[11])) {
          final List children = elem2.getChildren();
          final Section del;
          final Section ins;
          if(caseInsensitive) {
            del = (Section)children.get(0);
            ins = (Section)children.get(1);
          } else {
            ins = (Section)children.get(0);
            del = (Section)children.get(1);
          }
          if(del.getEnd() > 0) {
            elem2.reset();
            final MissingContentCombineException err = new MissingContentCombineException(del);
            config.errorListener.fatalError(err);
            throw err;
          }
          writer.insertNode(1, ins.getItems().get(0));
        } else {
          final NoMatchingItemCombineException e = new NoMatchingItemCombineException(elem2);
          config.errorListener.fatalError(e);
          throw e;
        }
      }
    }
  
    writer.finish();
  
    // put the nodes back as they were found
    node1.normalize();
    node2.normalize();
  }

  public static void combineSequence(
    final ComparisonConfig config,
    final Section node1, final Section node2,
    final boolean caseInsensitive, final ResultWriter writer) 
  throws LorsaTiaProcessingException {
    
    node1.reset();
    node2.reset();

    writer.startElementFrom(node1);
    if(node1.hasAttributes() || node2.hasAttributes()) {
      AttributeCombiner.combineChildAttributes(config, node1, node2, caseInsensitive, writer);
    }
 
    // Get the content of both nodes
    final List<DiffItem> items1 = node1.getItems();
    final List<DiffItem> items2 = node2.getItems();
      
    if(items2.size() == 0) {
      // nothing to merge so insert all the nodes in items1 after the start tag
      for(int index=0; index < items1.size(); index++) {
        writer.insertNode(0, items1.get(index));
      }
    } else {
      int i1 = 0;
      int i2 = 0;
      // merge the content of both elements
      while(i2 < items2.size() && i1 < items1.size()) {
        if(items2.get(i2).isInserted()) {
          if(!items1.get(i1).isInserted()) {
            final IncompatibleTypesCombineException err =
              new IncompatibleTypesCombineException(
                IncompatibleTypesCombineException.PCDATA_AND_ELEMENT, items1.get(i1), items2.get(i2));
            config.errorListener.fatalError(err);
            throw err;
          }
          if(!items1.get(i1).equals(items2.get(i2))) {
            final NonMatchingPCDataCombineException npdce =
              new NonMatchingPCDataCombineException(items1.get(i1), items2.get(i2));
            config.errorListener.fatalError(npdce);
            throw npdce;
          }
          writer.addChange((Labelled)items1.get(i1));
          i1++;
        } else {
          final Section elem2 = (Section)items2.get(i2);
          if(elem2.getValue2().equals(strings[9])) {
            if(NodeCombiner.isSelectable(elem2, caseInsensitive)) {            
              NodeCombiner.combineSelected(elem2, caseInsensitive, writer);
            } else {
              NodeCombiner.combineSwapped(config, items1.get(i1), elem2, caseInsensitive, writer);
              i1++;
            }
          } else if(!elem2.getValue2().equals(strings[10])) {
            final String id = elem2.findEntry(strings[7]).getId();
            if(id.equals(caseInsensitive?"B":"A")) {
              writer.insertNode(1, elem2);
            } else if(items1.get(i1).isInserted()) {
              final IncompatibleTypesCombineException err = 
                new IncompatibleTypesCombineException(
                  IncompatibleTypesCombineException.ELEMENT_AND_PCDATA, items1.get(i1++), elem2);
              config.errorListener.fatalError(err);
              throw err;
            } else if(elem2.equalsItem(items1.get(i1))) {
              if(id.equals(strings[6])) {
                writer.insertNode(0, items1.get(i1));
              } else if(id.equals(caseInsensitive ? "A" : "B")) {
                if(!childrenMatch(
                  false, false, true, (Section)items1.get(i1), elem2, null)) 
                {
                  final NonMatchingDeletedDeltaCombineException e = 
                    new NonMatchingDeletedDeltaCombineException(items1.get(i1++), elem2);
                  config.errorListener.fatalError(e);
                  throw e;
                }    
              } else {
                final ElementNode idEl = elem2.findEntry(strings[5]);
                if(idEl!= null && idEl.getId().equals(strings[13])) {
                  TreeComparator.mergeKeyless(config, (Section)items1.get(i1), elem2, caseInsensitive, writer);
                } else {
                  combineSequence(config, (Section)items1.get(i1), elem2, caseInsensitive, writer);
                }
              }
              i1++;
            } else if(!elem2.getValue2().equals(strings[10])) {
              final IncompatibleTypesCombineException err =
                new IncompatibleTypesCombineException(
                  IncompatibleTypesCombineException.DIFFERENT_ELEMENTS, items1.get(i1++), elem2);
              config.errorListener.fatalError(err);
              throw err;
            }
          }
        }
        i2++;
      }
  
      // items left in the first element have no match
      // i1 < items1.size() IMPLIES i2 == items2.size()
      if(i1 < items1.size()) {
        final NoMatchingDeltaItemCombineException err =
          new NoMatchingDeltaItemCombineException(items1.get(i1));
        config.errorListener.fatalError(err);
        throw err;
      }
      for(int index=i2; index < items2.size(); index++) {
        final Section s2 = (Section)items2.get(index);
        final String name = s2.getValue2();
        if(name.equals(strings[10])) {
          continue;
        }
        if(s2.getValue2().equals(strings[9])) {
          final List inserts = s2.getChildren();
            
          Section ins = null;
          Section del = null;
          for(final Section child : (List<Section>) inserts) {
            final String id = child.findEntry(strings[7]).getId();
            if(id.equals(caseInsensitive ? "B" : "A")) {
              ins = child;
            } else if(id.equals(caseInsensitive ? "A" : "B")) {
              del = child;
            }
          }
          if(del != null && del.getEnd() > 0) {
            s2.reset();
            final MissingContentCombineException err = new MissingContentCombineException(del);
            config.errorListener.fatalError(err);
            throw err;
          }
          writer.insertNode(1, ins.getItems().get(0));
        } else if(s2.isMatch(strings[7], caseInsensitive ? "B" : "A")) {
          writer.insertNode(1, s2);
        } else {
          final NoMatchingItemCombineException e = new NoMatchingItemCombineException(s2);
          config.errorListener.fatalError(e);
          throw e;
        }
      }
    }
    writer.finish();
  
    // put the nodes back as they were found
    node1.normalize();
    node2.normalize();
  }


  private final static String[] strings;
  
  // Decodes the string table from its packed, scrambled form.
  static {
    final String[] decoded = new String[16];
    int count = 0;
    String packed = "\u00f9\u00df\u0095\u00f6\u00b4\u00e7\u0097\u00d7\u0003\u00cf\u00fd\u009c\u0004\u00ef\u00b8\u00c5\u00db\u0006\u00ca\u00fc\u0094\u00fc\u00a4\u00eb4\u00d5\u00f1\u008c\u00ed\u00a0\u00b4\u00de\u0081\u00ee\u008f\u00ee\u00fe\u00e2\u009e\u00dc\u00ea\u0099\u00ed\u00b9\u00ef\u00df\u00cd\u00f6\u0095\u00b6\u00be\u00fd\u00de\u00d9\u00fc\u0094\u00f5\u00fd\u00e8\u009e\u00dc\u00f4\u009d\u00fd\u00fd\u00ea\u0094\u00c2\u00ed\u0099\u00b4\u00a6\u00bf\u008c\u00c5\u00fc\u00818\u00d5\u00f1\u008c\u00ed\u00a0\u00b4\u00de\u0081\u00ee\u008f\u00ee\u00fe\u00e2\u009e\u00dc\u00ea\u0099\u00ed\u00b9\u00ef\u00df\u00cd\u00f6\u0095\u00b6\u00be\u00fd\u00de\u00d9\u00fc\u0094\u00f5\u00fd\u00e8\u009e\u00dc\u00f4\u009d\u00fd\u00fd\u00ea\u0094\u00c2\u00ed\u0099\u00b4\u00a6\u00bf\u008c\u00c1\u00eb\u009c\u00fc\u00a2\u00eb\u0095\u0003\u00ef\u00a4\u00ba8\u00d5\u00f1\u008c\u00ed\u00a0\u00b4\u00de\u0081\u00ee\u008f\u00ee\u00fe\u00e2\u009e\u00dc\u00ea\u0099\u00ed\u00b9\u00ef\u00df\u00cd\u00f6\u0095\u00b6\u00be\u00fd\u00de\u00d9\u00fc\u0094\u00f5\u00fd\u00e8\u009e\u00dc\u00f4\u009d\u00fd\u00fd\u00ea\u0094\u00c2\u00ed\u0099\u00b4\u00a6\u00bf\u008c\u00ca\u00fc\u0094\u00ed\u00b1\u00d8\u00c3\u0011\u00db\u00f7\u0097\u00eb\u00b4\u00eb\u0083\u00cb\u00fd\u00af\u00df\u00bd\u00e1\u0095\u00c7\u00ff\u0081:\u00d5\u00f1\u008c\u00ed\u00a0\u00b4\u00de\u0081\u00ee\u008f\u00ee\u00fe\u00e2\u009e\u00dc\u00ea\u0099\u00ed\u00b9\u00ef\u00df\u00cd\u00f6\u0095\u00b6\u00be\u00fd\u00de\u00d9\u00fc\u0094\u00f5\u00fd\u00e8\u009e\u00dc\u00f4\u009d\u00fd\u00fd\u00ea\u0094\u00c2\u00ed\u0099\u00b4\u00a6\u00bf\u008c\u00da\u00fc\u0080\u00ed\u0097\u00fc\u009e\u00db\u00e9;\u00d5\u00f1\u008c\u00ed\u00a0\u00b4\u00de\u0081\u00ee\u008f\u00ee\u00fe\u00e2\u009e\u00dc\u00ea\u0099\u00ed\u00b9\u00ef\u00df\u00cd\u00f6\u0095\u00b6\u00be\u00fd\u00de\u00d9\u00fc\u0094\u00f5\u00fd\u00e8\u009e\u00dc\u00f4\u009d\u00fd\u00fd\u00ea\u0094\u00c2\u00ed\u0099\u00b4\u00a6\u00bf\u008c\u00cf\u00ed\u008c\u00eb\u00b9\u00ec\u0084\u00da\u00fc\u008b=\u00d5\u00f1\u008c\u00ed\u00a0\u00b4\u00de\u0081\u00ee\u008f\u00ee\u00fe\u00e2\u009e\u00dc\u00ea\u0099\u00ed\u00b9\u00ef\u00df\u00cd\u00f6\u0095\u00b6\u00be\u00fd\u00de\u00d9\u00fc\u0094\u00f5\u00fd\u00e8\u009e\u00dc\u00f4\u009d\u00fd\u00fd\u00ea\u0094\u00c2\u00ed\u0099\u00b4\u00a6\u00bf\u008c\u00fe\u00da\u00bc\u00d8\u0084\u00cf\u009c\u00c1\u00fd\u0091\u00ff\u00a9\u0009\u00db\u00f7\u009b\u00f1\u00b1\u00e0\u0096\u00cb\u00fd\u0005\u00c8\u00f8\u0094\u00ea\u00b5";
    int packedLength = packed.length();
    char chunkLength = '\b';
    int pos = -1;
    decode:
    while(true) {
      int key = 3;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      boolean secondPart = false;
      while(true) {
        decoded[count++] = unscramble(key, toCharBuffer(chunk));
        if((pos += chunkLength) < packedLength) {
          chunkLength = packed.charAt(pos);
          if(!secondPart) {
            continue decode;
          }
        } else if(secondPart) {
          break decode;
        } else {
          packed = "\u00e7\u00c3\u00be\u00df\u0092\u0086\u00ec\u00b3\u00dc\u00bd\u00dc\u00cc\u00d0\u00ac\u00ee\u00d8\u00ab\u00df\u008b\u00dd\u00ed\u00ff\u00c4\u00a7\u0084\u008c\u00cf\u00ec\u00eb\u00ce\u00a6\u00c7\u00cf\u00da\u00ac\u00ee\u00c6\u00af\u00cf\u00cf\u00d8\u00a6\u00f0\u00df\u00ab\u0086\u0094\u008d\u00be\u00f9\u00d3\u00a9\u00c3\u0083\u00d2\u00a4\u00f96\u00e7\u00c3\u00be\u00df\u0092\u0086\u00ec\u00b3\u00dc\u00bd\u00dc\u00cc\u00d0\u00ac\u00ee\u00d8\u00ab\u00df\u008b\u00dd\u00ed\u00ff\u00c4\u00a7\u0084\u008c\u00cf\u00ec\u00eb\u00ce\u00a6\u00c7\u00cf\u00da\u00ac\u00ee\u00c6\u00af\u00cf\u00cf\u00d8\u00a6\u00f0\u00df\u00ab\u0086\u0094\u008d\u00be\u00f8\u00ce\u00a6\u00df\u0083";
          packedLength = packed.length();
          chunkLength = '9';
          pos = -1;
        }
        key = 49;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        secondPart = true;
      }
    }
    strings = decoded;
  }

  private static char[] toCharBuffer(final String s) {
    final char[] c = s.toCharArray();
    if(c.length<2){
      c[0] = (char) (242^c[0]);
    }
    return c;
  }

  private static String unscramble(final int p, final char[] b) {
    int i,e = b.length;
    for(i=0; i<e; i++) {
      int k=242;
      switch(i%7) {
        case 5:
          k=141;
        break;
        case 3:
          k=154;
        break;
        case 0:
          k=173;
        break;
        case 4:
          k=211;
        break;
        case 1:
          k=154;
        break;
        case 2:
          k=251;
        break;
        case 6:
        break;
      }
      b[i]^=(p^k);
    }
    return (new String(b)).intern();
  }
  private static LorsaTiaProcessingException passThrough(LorsaTiaProcessingException ex){
    return ex;
  }
}
