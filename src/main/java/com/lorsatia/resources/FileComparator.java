package com.lorsatia.resources;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Logger;

/**
 * Utility to compare two files for byte-by-byte equality.
 * 
 */
public final class FileComparator {
  private static final Logger logger = Logger.getLogger(FileComparator.class.getName());

  // Decodes the obfuscated string table, read in two blocks
  static {
    String[] dest = new String[11];
    int d = 0;
    String s = "%i\u00d1\u00e5";
    int sd = s.length();
    char ic1 = '\u0004';
    int ic2 = -1;
    outer:
    while (true) {
      int idx = 180;
      ic2++;
      String part = s.substring(ic2, ic2 + ic1);
      boolean secondBlock = false;
      while (true) {
        String decoded = decodeString(idx, prepareKey(part));
        dest[d++] = decoded;
        ic2 += ic1;
        if (secondBlock) {
          if (ic2 < sd) {
            ic1 = s.charAt(ic2);
          } else {
            decodedStrings = dest;
            break outer;
          }
        } else {
          if (ic2 < sd) {
            ic1 = s.charAt(ic2);
            continue outer;
          }
          s = "\u00ab\u0089r@\u00f9\u009a\u0089\u008e\u00c6qZ\u00b5\u0091\u00c6\u009e\u0089qQ\u00fc\u008c\u00dd\u00c4\u0011\u00ac\u00c0xL\u00b5\u008c\u00c0\u0090\u00ccg\u0009\u00f1\u0096\u00cf\u008c\u00ccf\u0009\u00ae\u00e0Ro\u00d0\u00ad\u00ec\u00a4\u00fd\u0003\u00ca\u00934\u0007\u00bf\u00e7_g\u00da\u00a8\u00e7\u0013\u00af\u00dbfF\u00e7\u00df\u00db\u008f\u00c8p@\u00fb\u0098\u0089\u008c\u00c0xL\u00e6\u0005\u00ca\u00959\u0017\u00b5\u0005\u00af\u00fbFf\u00c7\u0015\u00ac\u00c0xL\u00e6\u00df\u00cd\u0083\u00cfrL\u00e7\u00df\u00c8\u009e\u0089vP\u00e1\u009a\u0089\u0009\u00a3\u00edQg\u00c1\u00b6\u00ea\u00ab\u00e5";
          sd = s.length();
          ic1 = '\u0016';
          ic2 = -1;
        }
        idx = 29;
        ic2++;
        part = s.substring(ic2, ic2 + ic1);
        secondBlock = true;
      }
    }
  }

  private static char[] prepareKey(String s) {
    char[] keyChars = s.toCharArray();
    if (keyChars.length < 2) {
      keyChars[0] ^= 0xb4;
    }
    return keyChars;
  }

  private static String decodeString(int key, char[] chars) {
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 7) {
        case 0: mask = 247; break;
        case 1: mask = 180; break;
        case 2: mask = 9; break;
        case 3: mask = 52; break;
        case 4: mask = 136; break;
        case 5: mask = 226; break;
        default: mask = 180;
      }
      chars[n] = (char) (chars[n] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  private static String[] decodedStrings;
    /** Different */
    private static final int DIFFERENT = 0;  
    /** Identical */
    private static final int IDENTICAL = 1;  
    /** Error */
    private static final int ERROR = 2;  
    private FileComparator(){
    }
    private static void logComparison(String file1, String file2, int result, String info, Throwable err) {
      String resultString = "";
      switch (result){
        case DIFFERENT: resultString = decodedStrings[3]; break;
        case IDENTICAL: resultString = decodedStrings[10]; break;
        case ERROR:     resultString = decodedStrings[8]; break;
        default:        resultString = decodedStrings[5];
      } 
      logger.finest( file1 + decodedStrings[7]+ file2 + decodedStrings[4] +
          resultString + " " + info + " " +
          (err!=null?err.getMessage() : "")); 
    }
    public static int compareFiles(String file1, String file2) {
      URI uri1 = null;
      URI uri2 = null;
      try {
        uri1 = new URI(file1);
        uri2 = new URI(file2);
      } catch (URISyntaxException e) {
        logComparison(file1, file2, ERROR, decodedStrings[6], e);
        return ERROR;
      }
      // both URIs point to local files
      if(decodedStrings[0].equals(uri1.getScheme())
          && decodedStrings[0].equals(uri2.getScheme())) {
        File fileObj1 = new File(uri1);
        File fileObj2 = new File(uri2);
        if (!fileObj1.exists() || !fileObj2.exists()) {
          logComparison(file1, file2, ERROR, decodedStrings[1], null);
          return ERROR;
        }
        // Compare the file sizes, these need to be equal
        long length1 = fileObj1.length();
        long length2 = fileObj2.length();
    
        if (length1 != length2) {
          logComparison(file1, file2, DIFFERENT, decodedStrings[2], null);
          return DIFFERENT;
        }
      }
    
      // if here then they are either not both local file URIs or two equal-length files. Either way, we open the streams and compare them

      InputStream input1 = null;
      InputStream input2 = null;
      try {
      	input1 = uri1.toURL().openStream();
      	input2 = uri2.toURL().openStream();
      	BufferedInputStream fileInputStream1 = new BufferedInputStream(input1);
      	BufferedInputStream fileInputStream2 = new BufferedInputStream(input2);
      	// Compare the streams byte by byte
      	int data1, data2;
      	int pos = -1;
      	do {
          pos++;
          data1 = fileInputStream1.read();
          data2 = fileInputStream2.read();
          if (data1 != data2) {
            logComparison(file1, file2, DIFFERENT, decodedStrings[9] + pos, null);
            return DIFFERENT;
          } 
      	} while (data1 >= 0);
    
      	if( data1 != data2) { // different lengths
      	  logComparison(file1, file2, DIFFERENT, decodedStrings[9] + pos, null);
          return DIFFERENT;
      	}
    
      } catch (IOException | IllegalArgumentException e) {
          logComparison(file1, file2, ERROR, decodedStrings[6], e);
          return ERROR;
      } finally {
          try { if (input1 != null) {input1.close();}} catch (IOException e) {}
          try { if (input2 != null) {input2.close();}} catch (IOException e) {}
      }
      logComparison(file1, file2, IDENTICAL, "", null);
      return IDENTICAL;
    }
}
