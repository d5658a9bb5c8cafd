package com.lorsatia.core.tree;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;

import com.lorsatia.c_e.c_a.layout.ComparisonSettings;
import com.lorsatia.c_e.c_a.layout.PageIndex;

final class ScopeTracker implements NodeVisitor {

  private static final String[] STRINGS;

  // Builds the string table used for the log messages below.
  static {
    String[] table = new String[2];
    int count = 0;
    String data = "\u00f2D\u000f\u0018\u009d\u001eK\u00a6ei\u00bf\u00a1\u001f\u000f\u00b0tj\u00aa\u00b7LN\u00b77k\u00b5\u00b6\u0009\u000f";
    int dataLength = "\u00f2D\u000f\u0018\u009d\u001eK\u00a6ei\u00bf\u00a1\u001f\u000f\u00b0tj\u00aa\u00b7LN\u00b77k\u00b5\u00b6\u0009\u000f".length();
    char chunkLength = '\u0003';
    int index = -1;
    while (true) {
      index++;
      String decoded = decode(143, prepare(data.substring(index, index + chunkLength)));
      table[count++] = decoded;
      if ((index += chunkLength) >= dataLength) {
        break;
      }
      chunkLength = data.charAt(index);
    }
    STRINGS = table;
  }

final SaxTransformRunner runner;

  ScopeTracker(SaxTransformRunner runner) {
    this.runner = runner;
    openFlags = new ArrayDeque<>();
    closeFlags = new ArrayDeque<>();
    changeFlags = new ArrayDeque<>();
    depths = new ArrayDeque<>();
  }

  @Override
  public void begin(int opcode) {
    enterElement( opcode );
  }

  @Override
  public void visitText(int opcode) { }
  @Override
  public void visitPair(int prm1, int prm2) { }
  
  @Override
  public void visitNode(int opcode) {
    runner.insertOperation(this, opcode);
  }
  
  @Override
  public void visitLeaf(int opcode) { }
  @Override
  public void end() {
    exitElement(); }
  
  
  private Deque<Boolean> openFlags;
  private Deque<Boolean> closeFlags;
  private Deque<Boolean> changeFlags;
  private Deque<Integer> depths;
  
  
  private void enterElement(int opcode) {
    depths.push(opcode);
    var isClose = runner.hasNamedValue(opcode);
    var isCloseParent = closeFlags.isEmpty() ? false : closeFlags.peek();
    closeFlags.push( isClose);
    var isOpenParent = openFlags.isEmpty() ? false : openFlags.peek();
    openFlags.push( isOpenParent || isClose);
    var isChangeParent = changeFlags.isEmpty() ? false : changeFlags.peek();
    var isChange = ( runner.isMarked(opcode) || isChangeParent) && ! isClose && !isCloseParent;
    changeFlags.push( isChange);
    
  }
  
  private void exitElement() {
    int opcode = depths.pop();
    if(openFlags.peek()) {
      if (runner.hasNamedValue(opcode)) {
        var visitor = new ChangeRecorder(runner);
        runner.insertOperation(visitor,opcode);
       
        runner.nodeResults.put(opcode, 
            new PageIndex(visitor.changes, visitor.toChange(), visitor.nodes, false, runner.threshold, Optional.of(runner.context) ));
         
        assert runner.context.getContentHandler().getOptions().useContentAnalysis;
        ComparisonSettings log = runner.context.getContentHandler().getOptions().settings;
        if (log.logEnabled) {
          log.log( STRINGS[1] + opcode + STRINGS[0]
              + runner.context.textOptions.get(runner.nameIndexOf(opcode)) + ")" );
          log.log( runner.nodeResults.get(Integer.valueOf(opcode)).dump(1, runner, runner.context));
        }
        
      }
      else {
        
        if (!changeFlags.peek()) {
          var visitor = new LinePathBuilder(runner);
          runner.insertOperation(visitor,opcode);
          var path = visitor.graph;
          runner.pendingNodes.put(opcode, path);
        } 
        
      }
  }
  openFlags.pop();
  changeFlags.pop();
  closeFlags.pop();
}

  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x55;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 93;
          break;
        case 1:
          mask = 227;
          break;
        case 2:
          mask = 160;
          break;
        case 3:
          mask = 76;
          break;
        case 4:
          mask = 152;
          break;
        case 5:
          mask = 138;
          break;
        default:
          mask = 85;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
