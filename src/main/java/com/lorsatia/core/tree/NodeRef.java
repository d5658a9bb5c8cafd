package com.lorsatia.core.tree;

import com.lorsatia.api.LorsaTiaError;
import com.lorsatia.core2.DiffItem;

public abstract class NodeRef
{
  AbstractTagBuffer container;
  int index;
  public static boolean singleMatch = false;
  
  private static final String[] messages;

  // Messages are stored as length-prefixed, XOR-encoded chunks.
  static
  {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "\u00ffj\u00d0P\u009b\u0092\u00c4\u00c2w\u00d9M\u009b\u0086\u00ca\u00d3q\u00d1L\u00d5\u0096\u00d6\u0090g\u00ddG\u009b\u0086\u00c0\u00c3g\u00ce@\u00d9\u0087\u0085\u00c0e\u00c8A\u00c8/\u00e4l\u00d9\u0009\u00d8\u008d\u00cb\u00c4a\u00c4]\u009b\u008b\u00d6\u0090j\u00d3]\u009b\u0083\u0085\u00dek\u00d8L\u009b\u008d\u00c3\u0090e\u009cY\u00da\u0090\u00d6\u00d5`\u009cM\u00d4\u0081\u00d0\u00dda\u00d2]\u0095";
    int packedLength = packed.length();
    int chunkLength = '(';
    int pos = -1;
    while(true)
    {
      pos++;
      decoded[count++] = decrypt(118, prepare(packed.substring(pos, pos + chunkLength)));
      if((pos += chunkLength) >= packedLength) break;
      chunkLength = packed.charAt(pos);
    }
    messages = decoded;
  }

  public String getValue()
  {
    return container.getTitle();
  }

  
  public String getRawValue()
  {
    if(container instanceof SaxTransformRunner)
    {
      SaxTransformRunner saxTransformRunner = (SaxTransformRunner)container;
      return saxTransformRunner.describeAll();
    }
    throw new UnsupportedOperationException(messages[0]);
    
  }

  public String resolve(DiffItem context)
  {
    if(container instanceof SaxTransformRunner)
    {
      SaxTransformRunner tp = (SaxTransformRunner)container;
      try
      {
        if(context instanceof NodeRef)
          return tp.describeFrom(((NodeRef)context).getIndex());
      }
      catch(UnsupportedOperationException e)
      { throw passThrough(e); }
      throw new LorsaTiaError(messages[1]);
    }
    throw new UnsupportedOperationException(messages[0]);
  }
  
  public int getIndex(){ return index; }

  private static final  UnsupportedOperationException passThrough(UnsupportedOperationException e){ return e; }

  private static char[] prepare(String val)
  {
    char[] chars = val.toCharArray();
    if(chars.length < 2) chars[0] ^= 0xd3;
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
        case 0: key = 198; break;
        case 1: key = 114; break;
        case 2: key = 202; break;
        case 3: key = 95; break;
        case 4: key = 205; break;
        case 5: key = 148; break;
        default: key = 211; break;
      }
      chars[i] = (char)(chars[i] ^ (seed ^ key));
    }
    return new String(chars).intern();
  }
}
