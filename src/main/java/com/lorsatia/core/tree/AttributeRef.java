package com.lorsatia.core.tree;

import com.lorsatia.api.LorsaTiaError;
import com.lorsatia.core2.DiffItem;
import com.lorsatia.core2.ElementNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AttributeRef extends NodeRef implements ElementNode
{
  int keyIndex;
  int valueIndex;
  
  private static final String[] strings;
  
  // Strings are stored in two sections of length-prefixed, XOR-encoded chunks.
  static
  {
    String[] decoded = new String[8];
    int count = 0;
    String packed = "RA\"\u008c\u00ab\u0018\\\u001aA$\u008c\u00b5]A\u0005\u0000)\u0088\u00f8HS\u0007\u0015j\u0096\u00adJ[\u0008\u000f+\u0080\u00bd\u0016\u0012-4\u000fj\u008c\u00acL@\u001c\u0003?\u0099\u00bd\u0018Q\u0014\u000f$\u0082\u00ac\u0018P\u0010A)\u0082\u00b5HS\u0007\u0004.\u00cd\u00afQF\u001dA+\u0083\u00f8QF\u0010\u000cd\u0014!\u0009/\u00cd\u00b9LF\u0007\u0008(\u0098\u00ac]\u0012\u001b\u0000'\u0088\u00f8\u001f-:\u000f&\u0094\u00f8W^\u0011N$\u0088\u00af\u0018S\u0001\u00158\u0084\u00baMF\u0010A&\u0084\u00abLAU\u0009%\u0081\u00bc\u0018S\u0001\u00158\u0084\u00baMF\u0010\u0012d?\u000e\u0009>\u0099\u00a8\u0002\u001dZ\u0016=\u009a\u00f6T]\u0007\u0012+\u0099\u00b1Y\u001c\u0016\u000e'\u00c2\u00b6K\u001d\u0002\u0004&\u0081\u00f5^]\u0007\u000c/\u0089\u00f5\\W\u0019\u0015+\u00c0\u00ae\u0009O\u001a\r.\u00c0\u00b9LF\u0007\u0008(\u0098\u00ac]A?\u000e\u0009>\u0099\u00a8\u0002\u001dZ\u0016=\u009a\u00f6T]\u0007\u0012+\u0099\u00b1Y\u001c\u0016\u000e'\u00c2\u00b6K\u001d\u0002\u0004&\u0081\u00f5^]\u0007\u000c/\u0089\u00f5\\W\u0019\u0015+\u00c0\u00ae\u0009O\u001b\u0004=\u00c0\u00b9LF\u0007\u0008(\u0098\u00ac]A/\u001d\u0015>\u009d\u00e2\u0017\u001d\u0002\u0016=\u00c3\u00b4W@\u0006\u0000>\u0084\u00b9\u0016Q\u001a\u000ce\u0083\u00ab\u0017E\u0010\r&\u00c0\u00beW@\u0018\u0004.\u00c0\u00bc]^\u0001\u0000g\u009b\u00e9";
    int packedLength = packed.length();
    int chunkLength = '#';
    int pos = -1;
    while(true)
    {
      pos++;
      decoded[count++] = decrypt(206, prepare(packed.substring(pos, pos + chunkLength)));
      if((pos += chunkLength) >= packedLength) break;
      chunkLength = packed.charAt(pos);
    }
    packed = "\u00d6\u00e3\u00cax\u0014\u00bb\u00b2\u00fd\u00a2\u00c8dC\u00f4\u00bf\u00ed\u00f9\u00d4hV\u00a1\u00aa\u00fc\u00ad\u00cahG\u00a0\u00ad\u00b9\u00e5\u00c9mP\u00f4\u00bd\u00f1\u00e4\u00cae\u0014\u00bd\u00aa\u00fc\u00e0\u00d5";
    packedLength = packed.length();
    chunkLength = '-';
    pos = -1;
    while(true)
    {
      pos++;
      decoded[count++] = decrypt(34, prepare(packed.substring(pos, pos + chunkLength)));
      if((pos += chunkLength) >= packedLength) break;
      chunkLength = packed.charAt(pos);
    }
    strings = decoded;
  }

  public AttributeRef(AbstractTagBuffer container, int index)
  {
    this.container = container;
    this.index = index;
    keyIndex = this.container.getIntAt( this.index );
    valueIndex = this.container.getLongAt( this.index+1 );
  }
  
  AttributeRef(AbstractTagBuffer container, int keyIndex, int valueIndex)
  {
    super();
    this.container = container;
    this.keyIndex = keyIndex;
    this.valueIndex = valueIndex;
    this.index = -1;
  }

  @Override
  public String getKind() 
  {
    return container.getContext().xmlOptions.get(keyIndex);
  } 
  
  @Override
  public String getLocalName() throws LorsaTiaError {
    String key = getKind();
    
    try
    {
      if(!(key.indexOf('}') == -1))
        return key.substring(1, key.indexOf('}'));
      else
      {
        System.err.println(strings[2]+key+strings[0]);
        return "";
      }
    }
    catch(LorsaTiaError e)
    { throw passThrough(e); }
  }
  
  @Override
  public String getNamespaceUri() {
    String key = getKind();
    return key.substring(1+key.indexOf('}'));
  }
  
  @Override
  public String getQualifiedName() {
    String key = getLocalName();
    return container.getContext().matcher.lookup(key, 1);
  }
  
  @Override
  public String getValue3() {
    String q = getQualifiedName();
    return (new StringBuilder())
        .append( 
            q==null || q.equals("")
                ?""
                 : q+":" )
        .append( getNamespaceUri() )
        .toString();
  }
  
  public int getKeyIndex() {
    return keyIndex;
  }

  @Override
  public String getId() {
    return container.getContext().xmlOptions.get(valueIndex);
  }

  public int getValueIndex() {
    return valueIndex;
  }
  
  protected void setKey(String key) {
    keyIndex = container.getContext().xmlOptions.add( key ); 
  }
  
  protected void setValue(String value) {
    valueIndex = container.getContext().xmlOptions.add( value );
  }

  @Override
  public boolean isLeaf() {
    return getLocalName().equals(strings[6]);
  }
  
  @Override
  public boolean isDeleted() {
    return false;
  }

  @Override
  public boolean isEmpty() {
    return true;
  }

  @Override
  public boolean isInserted() {
    return false;
  }

  @Override
  public boolean equalsItem(DiffItem get_other) {
    throw new UnsupportedOperationException(strings[1]);
  }

  @Override
  public Set<ElementNode> getChildren() {
    Set<ElementNode> result;
    String kind = getKind();
    boolean check = singleMatch;
    if(!(kind.equals(strings[5]) || kind.equals(strings[4])))
      throw new UnsupportedOperationException(strings[7]);
    result = new HashSet<ElementNode>();
    String memberList = getId();
    int start = 0;
    int pos;
    
    while ((pos = memberList.indexOf('=',start))!=-1)
    {
      String fullyQualifiedName = memberList.substring(start, pos);
      String localName = null;
      String prefix = null;
      final int colon = fullyQualifiedName.indexOf(':');
      if(colon==-1)
      {
        prefix = "";
        localName = fullyQualifiedName;
        if(check)
        {
          prefix = fullyQualifiedName.substring(0, colon);
          localName = fullyQualifiedName.substring(colon+1);
        }
      }
      else
      {
        prefix = fullyQualifiedName.substring(0, colon);
        localName = fullyQualifiedName.substring(colon+1);
      }

      String namespaceUri = 
          container.getContext().matcher
                     .findKey(prefix, 1);
      
      if(namespaceUri==null) namespaceUri = "";
      
      final String name = "{" + (namespaceUri + "}") + localName;
      
      // The value is delimited by the quote character that follows '='.
      final int endOfValueName = memberList.indexOf(memberList.charAt(pos+1), pos+2);
      final String value = memberList.substring(pos+2, endOfValueName);
      final AttributeRef attribute = new AttributeRef(container,0, 0);
      attribute.setKey(name);
      attribute.setValue(value);

      result.add(attribute);
      start = endOfValueName+2;
      if(check) break;
    }
    
    return result;
  }

  @Override
  public Map<String,ElementNode> getAttributes() {
    Map<String,ElementNode> result;
    String kind = getKind();
    boolean single = singleMatch;
    if(!(kind.equals(strings[5]) || kind.equals(strings[4])))
      throw new UnsupportedOperationException(strings[3]);
    result = new HashMap<String,ElementNode>();
    String memberList = getId();
    int start = 0;
    int pos;
    
    while ((pos = memberList.indexOf('=',start))!=-1)
    {
      String fullyQualifiedName = memberList.substring(start, pos);
      String localName = null;
      String prefix = null;
      final int colon = fullyQualifiedName.indexOf(':');
      if(colon==-1)
      {
        prefix = "";
        localName = fullyQualifiedName;
        if(single)
        {
          prefix = fullyQualifiedName.substring(0, colon);
          localName = fullyQualifiedName.substring(colon+1);
        }
      }
      else
      {
        prefix = fullyQualifiedName.substring(0, colon);
        localName = fullyQualifiedName.substring(colon+1);
      }

      String namespaceUri = 
          container.getContext().matcher
                     .findKey(prefix, 1);
      
      if(namespaceUri==null) namespaceUri = "";
      
      final String name = "{" + (namespaceUri + "}") + localName;
      
      // The value is delimited by the quote character that follows '='.
      final int endOfValueName = memberList.indexOf(memberList.charAt(pos+1), pos+2);
      final String value = memberList.substring(pos+2, endOfValueName);
      final AttributeRef attribute = new AttributeRef(container,0, 0);
      attribute.setKey(name);
      attribute.setValue(value);

      result.put(name, attribute);
      start = endOfValueName+2;
      if(single) break;
    }
    
    return result;
  }
  
 @Override
 public String toString()
 {
   return getValue3() + (("=") + getId());
 }
 
 @Override
 public int hashCode()
 {
   final int prime = 31;
   int result = 1;
   result = prime * result + keyIndex;
   result = prime * result + valueIndex;
   return result;
 }
 
 @Override
 public boolean equals(Object obj)
 {
   try
   {
     if(this == obj) return true;
     
     if(obj == null) return false;
     
     if(getClass() != obj.getClass()) return false;
     
     AttributeRef other = (AttributeRef) obj;
     
     if(keyIndex != other.keyIndex) return false;
     
     if(valueIndex != other.valueIndex) return false;
     
     return true;
   }
   catch(UnsupportedOperationException e)
   { throw passThrough(e); }
 }
  
  private static <T extends Throwable> T passThrough(T e){ return e; }

  private static char[] prepare(String val)
  {
    char[] chars = val.toCharArray();
    if(chars.length < 2) chars[0] ^= 0xfc;
    return chars;
  }

  // XORs each char with the seed and a 7-entry rotating key.
  private static String decrypt(int seed, char[] chars)
  {
    for(int i = 0; i < chars.length; i++)
    {
      int key;
      switch(i % 7)
      {
        case 0: key = 187; break;
        case 1: key = 175; break;
        case 2: key = 132; break;
        case 3: key = 35; break;
        case 4: key = 22; break;
        case 5: key = 246; break;
        default: key = 252; break;
      }
      chars[i] = (char)(chars[i] ^ (seed ^ key));
    }
    return new String(chars).intern();
  }
}
