package com.lorsatia.base64;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class ReportPrinter {
  private String name;
  private String label;
  private Date startDate;
  private Date endDate;
  private Status status;
  private int total = -1;
  private int passed;
  private int failed;
  private boolean verbose;
  private int count;
  private String source;
  private double threshold = 50.0;
  private Map<String, String> options = Collections.emptyMap();
  
  public String getName() {
    return name;
  }
  
  public synchronized void setName(String name) {
    this.name = name;
  }
  
  public String getLabel() {
    return label;
  }
  
  public synchronized void setLabel(String label) {
    this.label = label;
  }
  
  public Date getStartDate() {
    return startDate;
  }
  
  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }
  
  public Date getEndDate() {
    return endDate;
  }
  
  public void setEndDate(Date endDate) {
    this.endDate = endDate;
  }
  
  public Status getStatus() {
    return status;
  }
  
  public void setStatus(Status status) {
    this.status = status;
  }
  
  public int getTotal() {
    return total;
  }
  
  public void setTotal(int total) {
    this.total = total;
  }
  
  public int getPassed() {
    return passed;
  }
  
  public void setPassed(int passed) {
    this.passed = passed;
  }
  
  public int getFailed() {
    return failed;
  }
  
  public void setFailed(int failed) {
    this.failed = failed;
  }
  
  public boolean isVerbose() {
    return verbose;
  }
  
  public void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getCount() {
    return this.count;
  }

  private static final String[] strings;

  // Two packed tables of segments; after the first segment each is preceded by its length char.
  static {
    String[] t = new String[16];
    int k=0;
    String pt= "C\u00b74\u00d2\u00ff\u00a5\u008eZ\u00b6\u0007C\u00b74\u00d2\u00e7\u00ae\u0095\u0004c\u00b9-\u0097\n~\u00ac!\u0080\u00e0\u00eb\u0085L\u00ac%\u0012h\u00ae!\u009e\u00e1\u00aa\u0095D\u00b7.\u00d2\u00f8\u00a2\u0082H\u00b6#\u0097\n\u0008\u00f5q\u00c6\u00e7\u00eb\u00c4^\u00fd.\u0007C\u00b74\u00d2\u00e7\u00ae\u0095\u0005n\u00b75\u009c\u00e0";
    int s=pt.length();
    int n=9;
    int i=-1;
    int mask=204;
    boolean second=false;
    while (true) {
      i++;
      String dt=pt.substring(i, i+n);
      t[k++]=decodeString(mask,decodeChars(dt));
      if ((i+=n)<s) {
        n=pt.charAt(i);
        continue;
      }
      if (second) {
        break;
      }
      second=true;
      pt= "w\u00b3=\u0088\u00ba\u00b7\u008aP\u00a3\"\u0088\u00e9\n\u0003\u00fe8\u0099\u00e8\u00a7\u0080P\u00b3g\u0007o\u00bf-\u0099\u00f4\u00a6\u008a\u0008f\u00b8*\u00dc\u00fe\u00a4\u009bF\u0014\u0006\u00b2n\u008c\u00fb\u00b6\u009cF\u00b2b\u00dc\u00bf\u00a1\u00cfE\u00b7'\u0090\u00ff\u00a1\u0004F\u00a0/\u0090\u0006p\u00a2/\u0088\u00ef\u00b6\u0005w\u00b9:\u009d\u00f6";
      s=pt.length();
      n=12;
      i=-1;
      mask=194;
    }
    strings=t;
  }

  private void printLine(String label, String text) {
    System.out.format(strings[5], label+":", text);
  }

  public void print() {
    String label = this.getLabel();
    if (strings[13].equals(label)) {
      label = strings[4];
    }
    printLine(strings[10], label+(this.isVerbose() ? strings[9] : ""));
    if (this.getName() != null && !"".equals(this.getName())) {
      printLine(strings[2], this.getName());
    }
    printLine(strings[14], this.getStatus().toString());
    printLine(strings[15], this.getTotal()==-1 ? strings[0] : String.valueOf(this.getTotal()));
    printLine(strings[7], this.getCount()==-1 ? strings[0] : String.valueOf(this.getCount()));
    printLine(strings[3], this.getStartDate()==null ? strings[1] : this.getStartDate().toString());
    printLine(strings[11], this.getEndDate()==null ? strings[6] : this.getEndDate().toString());
    String pf = String.format(strings[12], this.getPassed(), this.getFailed());
    printLine(strings[8], pf);
  }

  public void setSource(String source) {
    this.source = source;
  }

  public String getSource() {
    return source;
  }
  
  public double getThreshold() {
    return threshold;
  }

  public void setThreshold(double threshold) {
    this.threshold = threshold;
  }

  public Map<String, String> getOptions() {
    return options;
  }

  public void setOptions(Map<String, String> options) {
    int flag = WrappedException.flag;
    if (options == null) {
      this.options = Collections.emptyMap();
      if (flag == 0) {
        return;
      }
    }
    this.options = options;
  }

  private static char[] decodeChars(String text) {
    char[] ca = text.toCharArray();
    if (ca.length<2) {
      ca[0] ^= 45;
    }
    return ca;
  }
  private static String decodeString(int mask, char[] ca) {
    for (int i=0, n=ca.length; i<n; i++) {
      int keyMat;
      switch(i%7) {
      case 0:
        keyMat = 225; break;
      case 1:
        keyMat = 20; break;
      case 2:
        keyMat = 140; break;
      case 3:
        keyMat = 62; break;
      case 4:
        keyMat = 88; break;
      case 5:
        keyMat = 7; break;
      default:
        keyMat = 45; break;
      }
      ca[i] ^= (char)(keyMat^mask);
    }
    return (new String(ca)).intern();
  }
}
