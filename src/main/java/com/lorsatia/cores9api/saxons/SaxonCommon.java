/*
 * Sets up a Saxon Serializer's character maps. It lists each map in a CharacterMapIndex in the
 * use-character-maps output property, then adds a map, under a name decoded at class load, that
 * deletes five private-use code points on output.
 */
package com.lorsatia.cores9api.saxons;

import java.util.Iterator;

import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.serialize.CharacterMap;
import net.sf.saxon.serialize.CharacterMapIndex;
import net.sf.saxon.z.IntHashMap;

class  SaxonCommon {
  
  
  private SaxonCommon() { }
  
  private static final String characterMapName;
  
  /**
   * Does nothing when the index is null or empty, so neither the property nor the extra map is
   * set.
   */
  static void addCharacterMapsToSerializer(Serializer serializer, CharacterMapIndex characterMapIndex) {
    boolean b = MsvVersions.opaqueFlag;
    if (characterMapIndex!=null && !characterMapIndex.isEmpty()) {
      Iterator<CharacterMap> mapIter = characterMapIndex.iterator();
      // The list starts with the extra map's name, so the property names that map even though it
      // enters the index only after the property is set.
      String s = characterMapName;
      while (true) {
        if (mapIter.hasNext()) {
          CharacterMap cm = mapIter.next();
          // leaves the loop without setting the output property
          if (b) break;
          if (s.length()==0) {
            s+=cm.getName().getLocalPart();
          } else {
            s+=" "+cm.getName().getLocalPart();
          }
          continue;
        }
        serializer.setOutputProperty(Serializer.Property.USE_CHARACTER_MAPS, s);
        break;
      }
      // Mapping 0xE801 to 0xE805 onto the empty string drops those characters from serialized
      // output.
      IntHashMap<String> delDes = new IntHashMap<String>();
      delDes.put(0xE801, "");
      delDes.put(0xE802, "");
      delDes.put(0xE803, "");
      delDes.put(0xE804, "");
      delDes.put(0xE805, "");
      CharacterMap charMap = new CharacterMap(new StructuredQName("", "", characterMapName), delDes);
      characterMapIndex.putCharacterMap(new StructuredQName("", "", characterMapName), charMap);
      serializer.setCharacterMap(characterMapIndex);
    }    
  }

  static {
    characterMapName = decodeString(78, toCharBuffer("\u00ac\u008a\u00fd\u008f\u00c46\u0086\u00a1\u00c8\u00e2\u009d\u00d7)\u008a\u00b2\u0096"));
  }

  /**
   * XORs each char with d and with a key that repeats every seven positions.
   */
  private static String decodeString(int d, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ d ^ xorFrom(i % 7));
    }
    return new String(chars).intern();
}

private static int xorFrom(int i) {
  switch(i){case 0:return 0x8e;case 1:return 0xab;case 2:return 0xc1;case 3:return 0xb2;case 4:return 0xeb;case 5:return 0xc;default:return 0xa1;}
}
private static char[] toCharBuffer(String sequence) {
  char[] buf = sequence.toCharArray();
  if (buf.length < 2) {
    buf[0] = (char) (buf[0] ^ ((char) 0xa1));
  }
  return buf;
}}
