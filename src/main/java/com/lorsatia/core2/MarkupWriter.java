package com.lorsatia.core2;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class MarkupWriter extends PrintWriter {

  private boolean lineBreaks = true;
  private ComparisonConfig options = null;
  private final static String[] stringTable;

  // Decode the string table from its scrambled form.
  static {
    String[] decoded = new String[34];
    int count = 0;
    String data = "\u00b0?\u001d\u00ac>\u00ef;\u009ctZ\u00f9k\u00b6s\u00d2#J\u00e9?\u00b6~\u00d9#d\u00ffm\u00b1w\u00e8jI\u00b0\n\u00ac0\u00b0s\u00cfvD\u00e4l\u00fc\u0006\u00b6n\u00b7y\u00c88\u0009\u00ac0\u00b0s\u00cclZ\u00e4!\u000e\u00f9r\u00b2z\u00d9nM\u00fek\u00a3b\u00d5lF\u0009\u00ac>\u0099U\u00f8B|\u00d1D\u0002\u00ad=\u0005\u00c5K\u0084;\u0084\u0007\u00ac0\u00abb\u00d9n\u0016\u0001\u009a\u0001\u0098\u0002\u00b0?\u0008\u00ac0\u00a6s\u00d0wI\u00ae\u0001\u009a";
    int dataLength = "\u00b0?\u001d\u00ac>\u00ef;\u009ctZ\u00f9k\u00b6s\u00d2#J\u00e9?\u00b6~\u00d9#d\u00ffm\u00b1w\u00e8jI\u00b0\n\u00ac0\u00b0s\u00cfvD\u00e4l\u00fc\u0006\u00b6n\u00b7y\u00c88\u0009\u00ac0\u00b0s\u00cclZ\u00e4!\u000e\u00f9r\u00b2z\u00d9nM\u00fek\u00a3b\u00d5lF\u0009\u00ac>\u0099U\u00f8B|\u00d1D\u0002\u00ad=\u0005\u00c5K\u0084;\u0084\u0007\u00ac0\u00abb\u00d9n\u0016\u0001\u009a\u0001\u0098\u0002\u00b0?\u0008\u00ac0\u00a6s\u00d0wI\u00ae\u0001\u009a".length();
    char chunkLength = '\u0002';
    int pos = -1;
    outer: while (true) {
      int key = 28;
      pos++;
      String chunk = data.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        String s = unscramble(key, toChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = s;
            if ((pos += chunkLength) < dataLength) {
              chunkLength = data.charAt(pos);
              break;
            }
            stringTable = decoded;
            break outer;
          default:
            decoded[count++] = s;
            if ((pos += chunkLength) < dataLength) {
              chunkLength = data.charAt(pos);
              continue outer;
            }
            data = "\u0088M\u0088\u0013\u0002\u0093\u0006\u0008\u0092\u000e\u0095\\\u00e7Pe\u0090\u0005\u0092\u0000\u00d1\u0005\u00a2\u0001\u00b8\u0009\u00c7O\u0088M\u00f0[w\u00cdD\u0006\u0088@\u008cG\u00f1\u0006\u0005\u0088@\u0091X\u00b9\r\u0092Q\u009dZ\u00e3P6\u00c0@\u0091M\u00bf\u001f\n\u0092\u000e\u008fM\u00e1I\u007f\u00c1O\u00c2\u0009\u008c\u0001\u008aI\u00eeHs\u0093\u0003\u000b\u0092\u000e\u0098G\u00e1H{\u00cbO\u0088\u0016\u000c\u0092D\u0092\\\u00f0D6\u00c5D\u0085\u0015\u00a0\u000c\u0092\u0000\u00d1\u0005\u00a2Xx\u00ca\u0001\u00d1\u0005\u00bc\u0004\u008e\u000c\u00d1\u0016\u0004\u008e\u000c\u00d1\u0016\u0001\u00ba\u0004\u0088F\u0088\u0013\u0002\u0093\u0003";
            dataLength = "\u0088M\u0088\u0013\u0002\u0093\u0006\u0008\u0092\u000e\u0095\\\u00e7Pe\u0090\u0005\u0092\u0000\u00d1\u0005\u00a2\u0001\u00b8\u0009\u00c7O\u0088M\u00f0[w\u00cdD\u0006\u0088@\u008cG\u00f1\u0006\u0005\u0088@\u0091X\u00b9\r\u0092Q\u009dZ\u00e3P6\u00c0@\u0091M\u00bf\u001f\n\u0092\u000e\u008fM\u00e1I\u007f\u00c1O\u00c2\u0009\u008c\u0001\u008aI\u00eeHs\u0093\u0003\u000b\u0092\u000e\u0098G\u00e1H{\u00cbO\u0088\u0016\u000c\u0092D\u0092\\\u00f0D6\u00c5D\u0085\u0015\u00a0\u000c\u0092\u0000\u00d1\u0005\u00a2Xx\u00ca\u0001\u00d1\u0005\u00bc\u0004\u008e\u000c\u00d1\u0016\u0004\u008e\u000c\u00d1\u0016\u0001\u00ba\u0004\u0088F\u0088\u0013\u0002\u0093\u0003".length();
            chunkLength = '\u0004';
            pos = -1;
            break;
        }
        key = 34;
        pos++;
        chunk = data.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
  }

  public MarkupWriter(ComparisonConfig options, FileOutputStream dest) throws UnsupportedEncodingException {
    super(new BufferedWriter(new OutputStreamWriter(dest,stringTable[8])));
    this.options = options;
  }
  public MarkupWriter(ComparisonConfig options, OutputStream dest) throws UnsupportedEncodingException {
    super(new BufferedWriter(new OutputStreamWriter(dest,stringTable[8])));
    this.options = options;
  }

  public MarkupWriter(ComparisonConfig options, Writer wrtr) {
    super(new BufferedWriter(wrtr));  // Always wrapped in a BufferedWriter.
    this.options = options;
  }

  public void setLineBreaks(boolean lineBreaks){
    this.lineBreaks = lineBreaks;
  }

  public boolean getLineBreaks(){
    return lineBreaks;
  }

  public void println(String s) {
    print(s);
    super.println();
    flush();
    return;
  }

  public void printHeader(boolean isImpl) {
    this.println(stringTable[1]+(isImpl? stringTable[5] : stringTable[20])+stringTable[29]);
  }
  public void printHeader() {
    printHeader(false);
  }

  public void printFooter() {
    for (final String s: new String[]{ stringTable[17], stringTable[24], stringTable[26], stringTable[13],
                                       stringTable[2], stringTable[4], stringTable[28] })
      println(s);
    return;
  }

  public void printKeyValue(String key, String value) {
    println(stringTable[27]+key+stringTable[25]+value+stringTable[19]);
  }

  public void printNamedValue(String name, String value) {
    println(stringTable[23]+name+stringTable[25]+value+stringTable[19]);
  }
  
  public void printField(boolean escaped, String name, String value)  {
    print(stringTable[12]+name);
    if (escaped)  {	  
	print(stringTable[7]);
    } else 
        print(stringTable[16]);
    println(value+stringTable[19]);
  }

  public void printText(String s) {
    print(""); print(s); if (lineBreaks) super.println(); print("");
  }

  public void printRaw(String s) {
    print(""); print(s);
  }

  public void printBreak() {
    if (lineBreaks) super.println();	  print("");
  }

  public void endLine() {
	  { if (lineBreaks) super.println();	    print(stringTable[0]); }
  }

  public void printBlock(String s) {
    super.print(stringTable[6]);	    print(s); if (lineBreaks) super.println(); super.print("]]>");
  }

  public void printLine(String s) {
    print(""); print(s); if (lineBreaks) super.println(); print(stringTable[0]);
  }

  public void printLabeled(String tag, String value) {
    print(" "); print(tag); print(stringTable[33]); printEscaped(value); print("\"");
  }

  public void printTriple(String tag, String v1, String v2) {
    print(" "); print(tag); print("=\""); printEscaped(v2); printEscaped(v1); printEscaped(v2); print("\"");
  }

  public void printEscaped(String s) {
    char[] cs = s.toCharArray();
    for (int i=0; i < cs.length; i++) { 
	    if (cs[i]=='&')  {super.print(stringTable[22]); continue;}
	    if (cs[i]=='\'') {super.print(stringTable[21]); continue;} 
	    if (cs[i]=='>')  {super.print(stringTable[32]); continue;} 
	    if (cs[i]=='<') { super.print(stringTable[15]); continue;}
	    if (cs[i]=='"')  {super.print(stringTable[3]);  continue;}
        super.print(cs[i]);
    }
  }

  public void printComment(String comment) {
    print(stringTable[18]+comment+stringTable[30]);
  }

  public void printElement(String tag, String content) {
    println(stringTable[11]+tag+stringTable[14]+content+stringTable[9]);
  }

  public void printAttributed(String tag, String content, String attrs) {
    println(stringTable[11]+tag+stringTable[31]+attrs+stringTable[10]+content+stringTable[9]);
  }

  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] ^= 0x34;
    }
    return cs;
  }

  private static String unscramble(int key, char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 140;
          break;
        case 1:
          mask = 3;
          break;
        case 2:
          mask = 222;
          break;
        case 3:
          mask = 10;
          break;
        case 4:
          mask = 160;
          break;
        case 5:
          mask = 31;
          break;
        default:
          mask = 52;
          break;
      }
      cs[i] = (char) (cs[i] ^ (key ^ mask));
    }
    return new String(cs).intern();
  }
}
