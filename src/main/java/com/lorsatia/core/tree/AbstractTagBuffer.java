package com.lorsatia.core.tree;

import com.lorsatia.api.Briefcase;
import com.lorsatia.api.BriefcaseItem;
import com.lorsatia.api.LorsaTiaError;
import com.lorsatia.core2.DiffItem;
import com.lorsatia.core2.DiffOutput;
import com.lorsatia.core2.Section;
import com.lorsatia.core2.OutputOptions;
import com.lorsatia.core.TreeWriter;
import com.lorsatia.timing.ReflectiveClock;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * A simple "lightweight DOM" structure. This is a set of two arrays int[] values and
 * byte[] tags. Values are accessed using index points. The tags describe what kind
 * of node is referred to by the value at that index
 * 
 */
public abstract class AbstractTagBuffer implements DiffOutput, BriefcaseItem {

  /** The id of this buffer as an item of a briefcase (INPUT_DOC1, INPUT_DOC2 or OUTPUT_DOC). */
  private int briefcaseItemID;

  public void setBriefcaseItemID(Briefcase briefcase, int itemID) {
    this.briefcaseItemID = itemID;
  }

  public int getBriefcaseItemID() {
    return briefcaseItemID;
  }

  private static final boolean ENABLED=
    true;

  private String label;
  private int[] values=new int[100];
  private byte[] tags=new byte[100];
  private int size=0;
  private com.lorsatia.core2.IntStack tagStack=new com.lorsatia.core2.IntStack();
  private static final int MAX_CAPACITY=2147483639;
  private static final byte TAG_MASK=14;
  
  /**
   * Start of an element; the value is the index of the entry following the element
   */
  protected static final byte TAG_START=2;
  
  /**
   * The value references the element's name
   */
  protected static final byte TAG_END=4;
  
  /**
   * The value references an attribute's name
   */
  protected static final byte TAG_ATTR=6;
  
  /**
   * The value references an attribute's value
   */
  protected static final byte TAG_VALUE=8;
  
  /**
   * The value references a text string
   */
  protected static final byte TAG_TEXT=10;

  /**
   * Interface to abstract access to Name, String, and Platform
   */
  protected com.lorsatia.core2.ComparisonConfig context;

  protected boolean useInterning=false;

  private final Set<String> knownNames;

  protected AbstractTagBuffer(com.lorsatia.core2.ComparisonConfig context) {
    tagStack.push(0);
    this.context=context;
    this.knownNames=OutputOptions.getPredefinedValues();
  }

  /**
   * Adds the specified offset to the path
   */
  private void pushTag(int offset){
    tagStack.push(offset);
  }

  private int popTag(){
    return tagStack.pop();
  }
  

  protected boolean hasOpenTag(){
    return tagStack.isNotEmpty();
  }

  /**
   * The last tag that was pushed onto the path
   */
  protected int currentDepth(){
    return tagStack.peek();
  }

  /**
   * Returns <code>true</code> if at least two entries are on the tag stack
   */
  protected boolean isRoot(){
    return tagStack.hasAtLeastTwo();
  }

  /**
   * The tag previous to the last tag that was pushed onto the path
   * 
   * @return the second-to-last offset in the path
   */
  protected int tagDepth(){
    return tagStack.peekSecond();
  }

  /**
   * Replaces the top of the tag stack with the specified offset
   */
  protected void setTagDepth(int depth){
    tagStack.setTop(depth);
  }

  /**
   * Replaces the tag stack with a new, empty one
   */
  protected void resetTagStack(){
    this.tagStack=new com.lorsatia.core2.IntStack();
  }

  /**
   * Empties the buffer, so that it can be filled again from its start
   */
  protected void clearEntries(){
    size=0;
    resetTagStack();
    tagStack.push(0);
  }

  /**
   * push a marker of the current position to the path stack
   */
  public void pushMarker(int marker){
    tagStack.push(marker);
  }
  
  /**
   * pop the most recently pushed marker off the stack
   */
  public void popMarker(){
    tagStack.pop();
  }

  /**
   * Returns an iterator of the tag stack
   */
  protected ListIterator<Integer> tagStackIterator(){
    return tagStack.snapshotIterator();
  }

  
  /**
   * Number of entries in the buffer
   */
  public int size2(){
    return size;
  }

  /**
   * Returns the value at the specified index.
   * 
   * @param i the index
   * @return the value
   */
  protected int valueAt(int i){
    if (i >= size) {
      throw new IndexOutOfBoundsException(_strings[13]+i+_strings[19]+size);
    }
    return values[i];
  }

  /**
   * Sets the entry and tag at the specified location to the values specified in the
   * arguments
   * 
   * @param a data
   * @param b tag
   */
  protected void setEntry(int i, int a, byte b){
    if (i >= size) {
      throw new IndexOutOfBoundsException(_strings[13]+i+_strings[19]+size);
    }
    values[i]=a;
    tags[i]=b;
  }

  /**
   * Add an entry to the end of the buffer, growing the arrays when needed
   * 
   * @param a
   * @param b
   */
  protected void appendEntry(int a, byte b){
    try{
      if (size + 1L > values.length) {
        if (values.length == MAX_CAPACITY) {
          throw new LorsaTiaError(_strings[31]);
        }
        int[] values2=values;
        long newLength=values.length * 3L / 2L + 1L;
        if(newLength>MAX_CAPACITY) {
          newLength=MAX_CAPACITY;
        }
        values=new int[(int)newLength];
        System.arraycopy(values2,0,values,0,size);
        byte[] tags2=tags;
        tags=new byte[(int)newLength];
        System.arraycopy(tags2,0,tags,0,size);
      }
      values[size]=a;
      tags[size]=b;
      size++;
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
  }

  protected int nextIndex(){
    return size2();
  }

  /**
   * Returns the label identifying the buffer
   */
  @Override
  public String getTitle(){
    return label;
  }

  /**
   * A simple string to identify the buffer (assists in debugging)
   * 
   * @param s the label string
   */
  public void setLabel(String s){
    this.label=s;
  }

  /**
   * Returns true if the flag bit of the entry's tag is set
   */
  public boolean hasNextSibling(int i){
    return !hasChildContent(i);
  }

  public boolean isFlaggedOrAt(int i){
    return !hasChildContent(i);
  }

  public boolean isFlagged(int index){
    try{
      return tags[index] % 2 == 1;
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
  }

  public boolean isStartAt(int i){
    try{
      return tagAt(i) == TAG_START;
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
  }

  public boolean isEndAt(int i){
    try{
      return tagAt(i) == TAG_END;
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
  }

  public boolean isAttrAt(int i){
    try{
      return tagAt(i) == TAG_ATTR;
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
  }

  public int nameIndexOf(int i){
    assert tagAt(i) == TAG_START;
    return values[i+1];
  }

  public boolean isValueAt(int i){
    try{
      return tagAt(i) == TAG_VALUE;
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
  }

  public boolean isTextAt(int i){
    try{
      return tagAt(i) == TAG_TEXT;
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
  }

  public boolean isEmptyAt(int i){
    try{
      return valueAt(i) == -1;
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
  }

  /**
   * Checks whether the entry is the start of an element with the specified name
   */
  public boolean isElementNamed(int i, int name){
    try{
      if(!isStartAt(i)){
        return false;
      }
      return getIntValue(i+1) == name;
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
  }

  /**
   * Checks whether the element whose name is at index+1 has nothing but attributes
   */
  public boolean hasOnlyAttributes(int index){
    index=index+1;
    if(isFlagged(index)){
      return true;
    }
    index=index+1;
    while(isAttrAt(index) && !isFlagged(index)){
      index=nextSiblingIndex(index);
    }
    return isAttrAt(index);
  }

  /**
   * Checks whether the element has an entry other than an attribute after its name
   */
  public boolean hasChildContent(int index){
    if(isStartAt(index)){
      index=index+1;
    }
    if(isFlagged(index)){
      return false;
    }
    do{
      index=nextSiblingIndex(index);
    }while(!isFlagged(index) && isAttrAt(index));
    return !isAttrAt(index);
  }
  
  /**
   * Checks whether the attribute with the specified name key has the specified value
   */
  public boolean hasChildWithValue(int start, int key, int value){
    if(hasAttributes(start+1)){
      int afterText=start+2;
      boolean done=false;
      while( !done ){
        if(getIntAt(afterText)== key){
          return getLongAt(afterText+1)== value;
        }
        done=isFlagged(afterText);
        if(!done){
          afterText=nextSiblingIndex(afterText);
          done=!isAttrAt(afterText);
        }
      }
    }
    return false;
  }
  

  /**
   * get the value of the attribute with the specified name key, or -1
   */
  public int getChildNamedIndex(int start, int key){
    if(hasAttributes(start+1)){
      int afterText=start+2;
      boolean done=false;
      while( !done ){
        if(getIntAt(afterText)== key){  
          return getLongAt(afterText+1);
        }
        done=isFlagged(afterText);
        if(!done){
          afterText=nextSiblingIndex(afterText);
          done=!isAttrAt(afterText);
        }
      }
    }
    return -1;
  }
  
  public com.lorsatia.core2.ComparisonConfig getContext(){
    return context;
  }

  /**
   * Checks to see if an attribute with the specified name exists
   */
  public boolean hasAttribute(int start, String name){
    int key=context.xmlOptions.add(name);
    if(hasAttributes(start+1)){
      int afterText=start+2;
      boolean done=false;
      while( !done ){
        if(getIntAt(afterText)== key){
          return true;
        }
        done=isFlagged(afterText);
        if(!done){
          afterText=nextSiblingIndex(afterText);
          done=!isAttrAt(afterText);
        }
      }
    }
    return false;
  }

  public int nextSiblingIndex(int i){
    try{
      if (isStartAt(i)) {
        return valueAt(i);
      }
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
    try{
      if (isAttrAt(i)) {
        return i+2;
      }
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
    return i+1;
  }

  /**
   * skips the current entry; after an element name its attributes are skipped too
   * 
   * @param i
   * @return the index of the following entry
   */
  public int skipEntry(int i){
    try{
      if(isEndAt(i)){
        i=i+1;
        while(isAttrAt(i) ){
          i=nextSiblingIndex(i);
        }
        return i;
      }
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
    return nextSiblingIndex(i);
  }
 
  /**
   * Number of attributes following the name of the element at the index
   */
  public int countChildren(int index){
    index=index+1;
    try{
      if(isFlagged(index)){
        return 0;
      }
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
    index=index+1;
    int answer=0;
    boolean done=false;
    while(!done){
      try{
        if(isAttrAt(index)) {
          answer=answer+1;
        }
        done=isFlagged(index) || !isAttrAt(index);
      }catch(IndexOutOfBoundsException e){throw passThrough(e);}
      if(!done){
        index=nextSiblingIndex(index);
      }
    }
    return answer;
  }

  /**
   * Returns the value at the referenced string
   * 
   * @param index the reference (typically an index)
   */
  public int getIntValue(int index){
    return valueAt(index);
  }

  /**
   * Get the interned string for the specified index, interpreted as a QName or Name
   * 
   * @param index
   * @return
   */
  public String getNameAt(int index){
    return context.textOptions.get(valueAt(index));
  }

  /**
   * Returns the value typically used as an index
   * 
   * @param index the reference (typically an index)
   */
  public int getIntAt(int index){
    return valueAt(index);
  }

  /**
   * Returns the String for this value
   * 
   * @param index
   * @return the String at the specified index
   */
  public String getStringAt(int index){
    return context.xmlOptions.get(valueAt(index));
  }

  /**
   * get the value as an int
   * 
   * @param i
   * @return
   */
  public int getLongAt(int i){
    return valueAt(i);
  }

  /**
   * get the value as a String
   */
  public String getValueAt(int index){
    return context.xmlOptions.get(valueAt(index));
  }

  /**
   * get the value as an int
   */
  public int getFlagAt(int index){
    return valueAt(index);
  }

  /**
   * get the value as a string
   * 
   * @param i
   * @return
   */
  public String getTextAt(int i){
    return context.stringPool.get(valueAt(i));
  }

  /**
   * Appends the start of an element; the previous sibling start is pointed at it
   */
  protected void openElement(int name){
    int top=currentDepth();
    int next=nextIndex();
    try{
      if(top!=0 && isStartAt(top)){
        setEntry(top,nextIndex(),TAG_START);
      }
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
    setTagDepth(next);
    pushTag(next+1);
    appendEntry(0,TAG_START);
    appendEntry(name,TAG_END);
  }

  public void startElement(String name){
    int key=context.textOptions.add(name);
    openElement(key);
  }

  public void startQualifiedElement(String localName, String prefix){
    if(useInterning){
      int key=context.textOptions.intern2("{"+prefix+"}"+localName, knownNames.contains(prefix));
      openElement(key);
      return;
    }
    startElement("{"+prefix+"}"+localName);
  }

  @Override
  public void startElementFrom(Section element){
    openElement(((ElementNode)element).nameIndex);
  }

  @Override
  public void endElement(){
    int index=popTag();
    setEntry(index,valueAt(index),(byte)(tags[index]+1));
    elementEnded(currentDepth());
  }

  protected abstract void elementEnded(int depth);

  protected void appendAttribute(int name, int value){
    setTagDepth(nextIndex());
    appendEntry(name,TAG_ATTR);
    appendEntry(value,TAG_VALUE);
  }

  @Override
  public void addAttributeFrom(com.lorsatia.core2.ElementNode attribute){
    AttributeRef ref=(AttributeRef)attribute;
    appendAttribute(ref.getKeyIndex(),ref.getValueIndex());
  }

  @Override
  public void addAttribute(String name, String value){
    appendAttribute(context.xmlOptions.add(name),context.xmlOptions.add(value));
  }

  public void addQualifiedAttribute(String localName, String prefix, String value){
    String qualifiedName="{"+prefix+"}"+localName;
    if(useInterning){
      int key=context.xmlOptions.intern2(qualifiedName, knownNames.contains(prefix));
      appendAttribute(key,context.xmlOptions.add(value));
      return;
    }
    appendAttribute(context.xmlOptions.add(qualifiedName),context.xmlOptions.add(value));
  }

  public abstract void finish();

  void closeAll(){
  }

  @Override
  public void addText(String text){
    int top=currentDepth();
    int next=nextIndex();
    try{
      if(isStartAt(top)){
        setEntry(top,next,TAG_START);
      }
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
    appendEntry(context.stringPool.add(text),TAG_TEXT);
    setTagDepth(next);
  }

  /**
   * Appends an entry with value -1 and tag -1
   */
  protected void appendTerminator(int index){
    int top=currentDepth();
    try{
      if(isStartAt(top)){
        setEntry(top,nextIndex(),TAG_START);
      }
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
    setTagDepth(nextIndex());
    appendEntry(-1,(byte)-1);
  }

  /**
   * Returns true if the entry is not flagged and an attribute follows it
   */
  public boolean hasAttributes(int i){
    try{
      if(isFlagged(i)){
        return false;
      }
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
    return isAttrAt(i+1);
  }

  public boolean isAttrNamed(int i, int name){
    try{
      if(!isAttrAt(i)){
        return false;
      }
      return getIntAt(i) == name;
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
  }

  public boolean isValueEqualTo(int i, int value){
    try{
      if(!isValueAt(i)){
        return false;
      }
      return getLongAt(i) == value;
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
  }

  /**
   * Scans the entries after the element's name for an attribute with the specified
   * name key and returns its value, or -1
   */
  protected int findAttrValue(int start, int key){
    int i=start+1;
    if(isFlagged(i)){
      return -1;
    }
    while(true){
      i=nextSiblingIndex(i);
      boolean found=isAttrAt(i) && getIntAt(i)==key;
      if(found){
        return getLongAt(i+1);
      }
      if(isFlagged(i)){
        return -1;
      }
    }
  }

  public com.lorsatia.core2.ElementNode getAttribute(int i, String name){
    com.lorsatia.core2.ElementNode result=null;
    Map<String,com.lorsatia.core2.ElementNode> map=getAttributeMap(i);
    if(map.containsKey(name)){
      result=map.get(name);
    }
    return result;
  }

  /**
   * Writes the element starting at the index and its content to the writer
   */
  protected void write(TreeWriter writer, int i){
    i=i+1;
    String name=elementAt(i-1).getLocalName();
    if(isFlagged(i)){
      writer.emptyElement(name);
      return;
    }
    boolean hasAttributes=hasAttributes(i);
    if(!hasAttributes){
      writer.startElement(name);
    }else{
      writer.openStartTag(name);
      i=i+1;
      while(true){
        com.lorsatia.core2.ElementNode attribute=(com.lorsatia.core2.ElementNode)childAt(i);
        writer.attribute(attribute.getValue3(),attribute.getId());
        boolean flagged=isFlagged(i);
        if(!flagged){
          i=nextSiblingIndex(i);
          if(isAttrAt(i)){
            continue;
          }
        }
        if(isAttrAt(i)){
          writer.closeEmptyElement();
          return;
        }
        writer.closeStartTag();
        break;
      }
    }
    while(true){
      if(isStartAt(i)){
        write(writer,i);
      }else if(isTextAt(i)){
        String text=getTextAt(i);
        // long text is handed over separately
        if(text.length()>=100){
          writer.largeText(text);
        }else{
          writer.text(text);
        }
      }
      boolean flagged=isFlagged(i);
      if(!flagged){
        i=nextSiblingIndex(i);
        if(i==0){
          flagged=true;
        }
      }
      if(flagged){
        writer.endElement(name);
        return;
      }
    }
  }

  protected byte tagAt(int i){
    return (byte)(tags[i] & TAG_MASK);
  }

  protected byte rawTagAt(int i){
    return tags[i];
  }

  public Set<com.lorsatia.core2.ElementNode> getAttributes(int i){
    try{
      if(!isStartAt(i)){
        throw new IllegalArgumentException(_strings[17]);
      }
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
    Set<com.lorsatia.core2.ElementNode> set=new HashSet<>();
    i=i+2;
    while(i < size){
      if(!isAttrAt(i)){
        break;
      }
      set.add(new AttributeRef(this,i));
      i=i+2;
    }
    return set;
  }

  public Map<String,com.lorsatia.core2.ElementNode> getAttributeMap(int i){
    try{
      if(!isStartAt(i)){
        throw new IllegalArgumentException(_strings[17]);
      }
    }catch(IndexOutOfBoundsException e){throw passThrough(e);}
    Map<String,com.lorsatia.core2.ElementNode> map=new HashMap<>();
    i=i+2;
    while(i < size){
      if(!isAttrAt(i)){
        break;
      }
      map.put(context.xmlOptions.get(valueAt(i)),new AttributeRef(this,i));
      i=i+2;
    }
    return map;
  }

  @Override
  public Section getRoot(){
    ElementNode result=null;
    if(size>0){
      result=new ElementNode(this,0);
    }
    return result;
  }

  public Section elementAt(int i){
    ElementNode result=null;
    if(isStartAt(i)){
      result=new ElementNode(this,i);
    }
    return result;
  }

  /**
   * Checks whether the element has the attribute context.defaultFlags with the value
   * context.maxDepth
   */
  public boolean hasNamedValue(int start){
    assert tagAt(start) == TAG_START;
    if(isFlagged(start+1) ) {
      return false;
    }
    int i=start+2;
    while(i < size){
      try{
        if(!isAttrAt(i)){
          break;
        }
        if(valueAt(i)==context.validateXml){
          return valueAt(i+1)== context.maxDepth;
        }
        i=i+2;
      }catch(IndexOutOfBoundsException e){throw passThrough(e);}
    }
    return false;
  }
  
  /**
   * Checks whether the element has the attribute context.secondaryFlags with the value
   * context.initialCapacity
   */
  public boolean hasNamedFlag(int start){
    assert tagAt(start) == TAG_START;
    if( isFlagged(start+1) ) {
      return false;
    }
    int i=start+2;
    while(i < size){
      try{
        if(!isAttrAt(i)){
          break;
        }
        if(valueAt(i)==context.secondaryFlags){
          return valueAt(i+1)== context.initialCapacity;
        }
        i=i+2;
      }catch(IndexOutOfBoundsException e){throw passThrough(e);}
    }
    return false;
  }

  /**
   * Retrieves the value of the named attribute or an empty Optional
   */
  public Optional<String> findStringAttr(int start){
    assert tagAt(start) == TAG_START;
    if(isFlagged(start+1) ) {
      return Optional.empty();
    }
    for(int i=start+2; i < size; i=i+2){
      if(!isAttrAt(i)){
        break;
      }
      if(valueAt(i)==context.includeComments){
        return Optional.of(context.xmlOptions.get(valueAt(i+1)));
      }
    }
    return Optional.empty();
  }

  public DiffItem childAt(int index){
    DiffItem result=null;
    if(isStartAt(index)){
      result=new ElementNode(this,index);
    }else if(isTextAt(index)){
      result=new TextRef(this,index);
    }else if(isAttrAt(index)){
      result=new AttributeRef(this,index);
    }
    return result;
  }

  protected void walk(NodeVisitor v,int start){
    int i=start;
    assert isStartAt(start);
    
    v.begin(i);
    i=i+1;
    v.visitText(valueAt(i));
    boolean isFlagged=isFlagged(i);
    while(!isFlagged){
      i=i+1;
      isFlagged=isFlagged(i);
      switch(tagAt(i)){
      case TAG_ATTR:
        int name=valueAt(i);
        i=i+1;
        v.visitPair(name,valueAt(i));
        break;
      case TAG_START:
        v.visitNode(i);
        if(isFlagged){
          continue;
        }
        // set i to the index of nextSiblingIndex(i) - 1, so after i=i+1 it will work
        i=valueAt(i)-1;
        break;
      case TAG_TEXT:
        v.visitLeaf(valueAt(i));
        break;
      case 12:
      case 14:
        throw new LorsaTiaError(_strings[29]+i+_strings[28]);
      default:
        throw new LorsaTiaError(_strings[12]+tagAt(i)+_strings[16]+i);
      }
      if(isFlagged){
        break;
      }
    }
    v.end();
  }

  /**
   * Outputs the contents of the array of values and tags to the stream specified in the
   * argument
   * 
   * @param stream
   */
  @Override
  public void setStream(PrintStream stream){
    String kind=_strings[33]; 
    String output=_strings[33];
    for(int i=0;i<size;i++){
      final byte tag=tagAt(i);
      boolean flagSet;
      String flag="";
      try{
        flagSet= (tags[i] % 2 !=0);
      }catch(RuntimeException e){throw passThrough(e);}
      boolean isFlagged=isFlagged(i);
      String tagError=_strings[14];
      try{
        if(flagSet!= isFlagged){
          System.out.println(_strings[11]);
        }
      }catch(RuntimeException e){throw passThrough(e);}
      switch (tag) {
      case TAG_ATTR:
        kind=_strings[23];
        try{
          flag=flagSet?_strings[4]:"";}catch(RuntimeException e){throw passThrough(e);}
        output=context.xmlOptions.get(values[i])+flag;
        break;
      case TAG_START:
        kind=_strings[24];
        try{
          flag=flagSet?_strings[2]:_strings[7];
          output=(values[i]==0)?flag:_strings[27]+values[i]+"";}catch(RuntimeException e){throw passThrough(e);}
        break;
      case TAG_END:
        kind=_strings[20];
        try{
          flag=flagSet?_strings[8]:"";}catch(RuntimeException e){throw passThrough(e);}
        try{
          output=context.textOptions.get(values[i])+flag;
        }catch(RuntimeException e){
          output=_strings[1]+values[i]+_strings[22]+flag;
        }
        break;
      case TAG_VALUE:
        kind=_strings[10];
        try{
          flag=flagSet?_strings[4]:"";}catch(RuntimeException e){throw passThrough(e);}
        output=context.xmlOptions.get(values[i])+flag;
        break;
      case TAG_TEXT:
        kind=_strings[18];
        try{
          flag=flagSet?_strings[4]:"";}catch(RuntimeException e){throw passThrough(e);}
        output=context.stringPool.get(values[i])+flag;
        break;
      case 12:
        kind=_strings[0];
        try{
          flag=flagSet?_strings[4]:"";}catch(RuntimeException e){throw passThrough(e);}
        output=_strings[25]+values[i]+flag;
        break;
      case 14:
        kind=_strings[5];
        try{
          flag=flagSet?_strings[4]:"";}catch(RuntimeException e){throw passThrough(e);}
        output=_strings[25]+values[i]+flag;
        break;
      default:
        break;
      }
      try{
        stream.println(i +_strings[21]+values[i]+"/"+tags[i]+" "+kind+" "+output+" "+ (flagSet?_strings[30]:_strings[26]));
      }catch(RuntimeException e){throw passThrough(e);}
    }
    List<Integer> tagged=new ArrayList<Integer>();
    for(ListIterator<Integer> iter=tagStackIterator();iter.hasNext();){
      try{
        tagged.add(iter.next());}catch(RuntimeException e){throw passThrough(e);}
    }
    stream.println(describe());
  }

  public String describe(){
    List<Integer> tagged=new ArrayList<Integer>();
    for(ListIterator<Integer> iter=tagStackIterator();iter.hasNext();){
      try{
        tagged.add(iter.next());}catch(IndexOutOfBoundsException e){throw passThrough(e);}
    }
    String tagError;
    if(tagged.isEmpty()){
      tagError=_strings[15];
    }else{
      tagError=_strings[32]+tagged.get(tagged.size()-1);
    }
    return _strings[6]+tagged+_strings[3]+tagError+_strings[9]+tagStack.getSize();
  }
  
 public long memoryUsage(){
   return ReflectiveClock.read( values)+ReflectiveClock.read( tags);
 }
  
  private static RuntimeException passThrough(RuntimeException e){
    return e;
  }

  private static String []_strings;

  static {
    String[] result=new String[34];
    int ip=0;
    String s="\u0006\u0095{0\u00b87\u00d6~\u00ea\u0002\u0010o\u00b5_^\u0099\u0001\u00f56\u00fbV\u0011\u0085@\u00f17\u00fb\u0007s\u00f3\\\u001f\u0084\u0014\u00b1\n\u007f\u00fbC\n\u0096\u0014\u00ed \u00e1\u0010\u0002s\u00f1\n\u0006\u0095{0\u00b87\u00d6~\u00ea\u0004\u000b\u001c\u00abU\u0010\u00d7\u0014\u00f94\u00a8\n^\u0001C\u0007s\u00f3\\\u001f\u0084\u0014\u00b1\u000e\u007f\u00fbC\n\u0096\u0003\u00f3s\u00a8Y\u0004\u0092Z\u00b8\u0005\u0005\u009a|+\u00b2+\u0007\u00b3U^\u0091\u000c\u00f94\u00fbR\u0017\u0083@\u00f9=\u00bf\u0010\n\u009f\u0005\u00b8 \u00b2R\u0012\u009e\u000e\u00ffs\u00bd\\\u001f\u0090@\u00fc:\u00a8Q\u0019\u0085\u0005\u00fd}\u000f\u0006\u00b5U\u0006\u0087\u0005\u00fb'\u00beT^\u0083\u0001\u00ffs\u0006\u001a\u00b5T\u001b\u008f@\u0002<\u00b0\u000b=\u00b4\u0010\u0011\u0087\u0005\u00f6s\u00afQ\u0019\ns\u00baD^\u009e\u000e\u00fc6\u00a3\u0010#\u0007\u00b3U^\u009e\u000e\u00fc6\u00a3\u0010\u0017\u0084@\u00f6<\u00af\u0010\u0009\u009e\u0014\u00f0:\u00b5\u0010\n\u009f\u0005\u00b81\u00aeV\u0018\u0092\u0012\u00b6\u0005\u0007\u009eh*\u00d7\u001as\u00b2C^\u0098\u0015\u00ecs\u00b4V^\u0085\u0001\u00f64\u00be\u000b^\u0084\u0009\u00e26\u00fbY\r\u00d7";
    int length="\u0006\u0095{0\u00b87\u00d6~\u00ea\u0002\u0010o\u00b5_^\u0099\u0001\u00f56\u00fbV\u0011\u0085@\u00f17\u00fb\u0007s\u00f3\\\u001f\u0084\u0014\u00b1\n\u007f\u00fbC\n\u0096\u0014\u00ed \u00e1\u0010\u0002s\u00f1\n\u0006\u0095{0\u00b87\u00d6~\u00ea\u0004\u000b\u001c\u00abU\u0010\u00d7\u0014\u00f94\u00a8\n^\u0001C\u0007s\u00f3\\\u001f\u0084\u0014\u00b1\u000e\u007f\u00fbC\n\u0096\u0003\u00f3s\u00a8Y\u0004\u0092Z\u00b8\u0005\u0005\u009a|+\u00b2+\u0007\u00b3U^\u0091\u000c\u00f94\u00fbR\u0017\u0083@\u00f9=\u00bf\u0010\n\u009f\u0005\u00b8 \u00b2R\u0012\u009e\u000e\u00ffs\u00bd\\\u001f\u0090@\u00fc:\u00a8Q\u0019\u0085\u0005\u00fd}\u000f\u0006\u00b5U\u0006\u0087\u0005\u00fb'\u00beT^\u0083\u0001\u00ffs\u0006\u001a\u00b5T\u001b\u008f@\u0002<\u00b0\u000b=\u00b4\u0010\u0011\u0087\u0005\u00f6s\u00afQ\u0019\ns\u00baD^\u009e\u000e\u00fc6\u00a3\u0010#\u0007\u00b3U^\u009e\u000e\u00fc6\u00a3\u0010\u0017\u0084@\u00f6<\u00af\u0010\u0009\u009e\u0014\u00f0:\u00b5\u0010\n\u009f\u0005\u00b81\u00aeV\u0018\u0092\u0012\u00b6\u0005\u0007\u009eh*\u00d7\u001as\u00b2C^\u0098\u0015\u00ecs\u00b4V^\u0085\u0001\u00f64\u00be\u000b^\u0084\u0009\u00e26\u00fbY\r\u00d7".length();
    char c=10;
    int pos=-1;
    main: while(true){
      int key=168;
      pos++;
      String chunk=s.substring(pos,pos+c);
      int phase=-1;
      while(true){
        String decoded=decode(key,toChars(chunk));
        switch(phase){
        case 0:
          result[ip++]=decoded;
          if((pos+=c)<length){
            c=s.charAt(pos);
            break;
          }
          _strings=result;
          break main;
        default:
          result[ip++]=decoded;
          if((pos+=c)<length){
            c=s.charAt(pos);
            continue main;
          }
          s="3\u00b0Q{\u00f2\u0002L\u00de\u0001x\u00057\u00aaA\u0009\u00f2\u0005%\u00aaT\u0009\u0086\u0006\u0000\u009fy.\u00b7e\u0004\u001b\u0091g>\u0008\u0018\u009bm/\u00f2$\u00c9V V\u0097f{\u00bc*\u00c9V\u008a}>\u00f26\u00c9\u0017\u008ca{\u00bd#\u009d\u0017\u00905>\u00be \u00d0\u0013\u0090au\r\"\u0096p{\u00b7+\u00c9\u0004\u00875:\u00a6e\u0004\u001a\u009ff/-\"\u0096p{\u00b00\u00db\u0010\u009bg{\u00ba$\u00ceV\u0090z{\u00a0*\u00d2\u001b\u00dey>\u00b41\u009d\u0010\u0091g{\u00bf*\u00cf\u0013\u00dep5\u00a67\u00d4\u0013\u008d;\u000f\u001a\u009ff/\u00f2*\u00cd\u0013\u00905/\u00b3\"\u0087V\u0001y";
          length="3\u00b0Q{\u00f2\u0002L\u00de\u0001x\u00057\u00aaA\u0009\u00f2\u0005%\u00aaT\u0009\u0086\u0006\u0000\u009fy.\u00b7e\u0004\u001b\u0091g>\u0008\u0018\u009bm/\u00f2$\u00c9V V\u0097f{\u00bc*\u00c9V\u008a}>\u00f26\u00c9\u0017\u008ca{\u00bd#\u009d\u0017\u00905>\u00be \u00d0\u0013\u0090au\r\"\u0096p{\u00b7+\u00c9\u0004\u00875:\u00a6e\u0004\u001a\u009ff/-\"\u0096p{\u00b00\u00db\u0010\u009bg{\u00ba$\u00ceV\u0090z{\u00a0*\u00d2\u001b\u00dey>\u00b41\u009d\u0010\u0091g{\u00bf*\u00cf\u0013\u00dep5\u00a67\u00d4\u0013\u008d;\u000f\u001a\u009ff/\u00f2*\u00cd\u0013\u00905/\u00b3\"\u0087V\u0001y".length();
          c=5;
          pos=-1;
          break;
        }
        key=141;
        pos++;
        chunk=s.substring(pos,pos+c);
        phase=0;
      }
    }
  }
    
  private static String decode(int key, char[] cs){
    for(int z=0,l=cs.length;z < l;z=z+1){
      final char c=cs[z];
      int mask;
      switch(z%7){
        case 0:mask=251; break;
        case 1:mask=115; break;
        case 2:mask=152; break;
        case 3:mask=214; break;
        case 4:mask=95; break;
        case 5:mask=200; break;
        default:mask=48; break;
      }
      cs[z]=(char)(c ^ (key ^ mask));
    }
    String r=new String(cs);
    return r.intern();
  }
    
  private static char[] toChars(String text){
    char[] result=text.toCharArray();
    if(result.length<2){
      result[0] ^= 48;
    }
    return result;
  }
}
