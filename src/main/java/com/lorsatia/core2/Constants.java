package com.lorsatia.core2;

public class Constants {
  public static final String emptyStringA = "";
  public static final String emptyStringB = "";
  public static final int defaultLimit = 100;
  public static final int defaultBufferSize = 16;
  public static final char []emptyCharArray = {'"', '\'', '|', '#', '!', '$', '%', '&', '*', '+', '/', ';', '?', '@', '^', '~'};
  public static final String decodedString20;
  public static final String decodedString7; public static final String decodedString1; public static final String decodedString49; public static final String decodedString0; public static final String decodedString50; public static final String decodedString52; public static final String decodedString23; public static final String decodedString15; public static final String decodedString26; public static final String decodedString10;
  public static final String decodedString58; public static final String decodedString47; public static final String decodedString29; public static final String decodedString44; public static final String decodedString22; public static final String decodedString12; public static final String decodedString16; public static final String decodedString25; public static final String decodedString5; public static final String decodedString43; public static final String decodedString48; public static final String decodedString13;
  public static final String decodedString54; public static final String decodedString2; public static final String decodedString36; public static final String decodedString31; public static final String decodedString9; public static final String decodedString14; public static final String decodedString33; public static final String decodedString27; public static final String decodedString42; public static final String decodedString6; public static final String decodedString45; public static final String decodedString8; public static final String decodedString30;
  public static final String decodedString53; public static final String decodedString56; public static final String decodedString57; public static final String decodedString39; public static final String decodedString24; public static final String decodedString51; public static final String decodedString18; public static final String decodedString28; public static final String decodedString34; public static final String decodedString3; public static final String decodedString19; public static final String decodedString55; public static final String decodedString41; public static final String decodedString11;
  public static final String decodedString4; public static final String decodedString32; public static final String decodedString46; public static final String decodedString17; public static final String decodedString38; public static final String decodedString37; public static final String decodedString40;
  public static final String prefixedString51; public static final String prefixedString4; public static final String prefixedString30; public static final String prefixedString23; public static final String prefixedString50; public static final String prefixedString6; public static final String prefixedString22; public static final String prefixedString32; public static final String prefixedString2; public static final String prefixedString54; public static final String prefixedString53; public static final String prefixedString5; public static final String prefixedString43; public static final String prefixedString3; public static final String prefixedString16; public static final String prefixedString26; public static final String prefixedString12;

  // Decodes the string table from two encoded streams of length-prefixed chunks.
  static {
    String []decodedStrings = new String[59];
    int count=0;
    String encodedString = "5\u00ac\"[\u00fe\u0081\r8/1\u00b7$X\u00a5\u00daK.\u00b4'\u0006\u00f3\u009a\u0016*\u00a2$A\u00fe\u00db\u00076\u00ae\u007fF\u00ec\u00da\u0013<\u00af<\u0005\u00f9\u009a\u00164\u00a64\u0005\u00fb\u0090\u0008-\u00a2}^\u00ae\u0005=\u00a6<\\\u00fe\u0005*\u00b31K\u00fa\u00036\u00af4\u0007=\u00a6<\\\u00fe\u00a3V\u0008<\u00bb3@\u00fe\u009b\u0003<\u0009,\u00ad3@\u00fe\u009b\u0003<\u00a7\u00038\u00a74\u0006=\u00a6<M\u00eb\u0090\u0008\u000e\u0085=G\u00fb\u009c\u0002 \u0011,\u00ad?Z\u00fb\u0090\u0016<\u00a7\u0007n\u00f2\u009a\u00000\u00a5)\u00090\u00a4>G\u00ed\u0094\u00065\u00a6\u0001\u0098\u0001\u009b\u0003\u0018\u00fe\u0012\u000b)\u00b6>K\u00eb\u0080\u0005-\u00aa?F\u0004\u0018\u00e2mj\u00032\u00a6)\u00116\u00b19O\u00f6\u009b\u00055\u00ee G\u00ec\u009c\u00100\u00ac>\u000e6\u00af4\u0005\u00fe\u0081\u0010+\u00aa2]\u00eb\u0090\u0017\u0009)\u00b15[\u00fa\u0087\u0012<\u00f9\u000c\u0009\u0080\u0014i\u00cb\u00b4\u00096\u00a79N\u00e6\u0009\u0009\u0080\u0014i\u00cb\u00b4\u000b5\u00a7\u000e7\u00a6'\u0005\u00fe\u0081\u0010+\u00aa2]\u00eb\u0090\u0017\u0007/\u00a6\"[\u00f6\u009a\n\u0009-\u00a6(\\\u00d8\u0087\u000b,\u00b3\u000c:\u00ac>\\\u00fa\u009b\u0010t\u00b7)X\u00fa\u000c?\u00b6<D\u00b2\u0096\u000b7\u00b75P\u00eb\u000c:\u00ab1F\u00f8\u0090\u0017t\u00ac>D\u00e6\u0009\u0009\u0080\u0014i\u00cb\u00b4\n<\u00b4\u0004-\u00b1%M\n8\u00b7$Z\u00f6\u0097\u0011-\u00a6#\u0005?\u00a2<[\u00fa31\u00b7$X\u00a5\u00daK.\u00b4'\u0006\u00f3\u009a\u0016*\u00a2$A\u00fe\u00db\u00076\u00ae\u007fF\u00ec\u00da\n6\u00ad}F\u00fe\u0098\u0001*\u00b31K\u00fa\u0091I8\u00b7$Z\u00f6\u0097\u0011-\u00a6\u00095\u00ac\"[\u00fe\u0081\r8\u00f9";
    int clen = "5\u00ac\"[\u00fe\u0081\r8/1\u00b7$X\u00a5\u00daK.\u00b4'\u0006\u00f3\u009a\u0016*\u00a2$A\u00fe\u00db\u00076\u00ae\u007fF\u00ec\u00da\u0013<\u00af<\u0005\u00f9\u009a\u00164\u00a64\u0005\u00fb\u0090\u0008-\u00a2}^\u00ae\u0005=\u00a6<\\\u00fe\u0005*\u00b31K\u00fa\u00036\u00af4\u0007=\u00a6<\\\u00fe\u00a3V\u0008<\u00bb3@\u00fe\u009b\u0003<\u0009,\u00ad3@\u00fe\u009b\u0003<\u00a7\u00038\u00a74\u0006=\u00a6<M\u00eb\u0090\u0008\u000e\u0085=G\u00fb\u009c\u0002 \u0011,\u00ad?Z\u00fb\u0090\u0016<\u00a7\u0007n\u00f2\u009a\u00000\u00a5)\u00090\u00a4>G\u00ed\u0094\u00065\u00a6\u0001\u0098\u0001\u009b\u0003\u0018\u00fe\u0012\u000b)\u00b6>K\u00eb\u0080\u0005-\u00aa?F\u0004\u0018\u00e2mj\u00032\u00a6)\u00116\u00b19O\u00f6\u009b\u00055\u00ee G\u00ec\u009c\u00100\u00ac>\u000e6\u00af4\u0005\u00fe\u0081\u0010+\u00aa2]\u00eb\u0090\u0017\u0009)\u00b15[\u00fa\u0087\u0012<\u00f9\u000c\u0009\u0080\u0014i\u00cb\u00b4\u00096\u00a79N\u00e6\u0009\u0009\u0080\u0014i\u00cb\u00b4\u000b5\u00a7\u000e7\u00a6'\u0005\u00fe\u0081\u0010+\u00aa2]\u00eb\u0090\u0017\u0007/\u00a6\"[\u00f6\u009a\n\u0009-\u00a6(\\\u00d8\u0087\u000b,\u00b3\u000c:\u00ac>\\\u00fa\u009b\u0010t\u00b7)X\u00fa\u000c?\u00b6<D\u00b2\u0096\u000b7\u00b75P\u00eb\u000c:\u00ab1F\u00f8\u0090\u0017t\u00ac>D\u00e6\u0009\u0009\u0080\u0014i\u00cb\u00b4\n<\u00b4\u0004-\u00b1%M\n8\u00b7$Z\u00f6\u0097\u0011-\u00a6#\u0005?\u00a2<[\u00fa31\u00b7$X\u00a5\u00daK.\u00b4'\u0006\u00f3\u009a\u0016*\u00a2$A\u00fe\u00db\u00076\u00ae\u007fF\u00ec\u00da\n6\u00ad}F\u00fe\u0098\u0001*\u00b31K\u00fa\u0091I8\u00b7$Z\u00f6\u0097\u0011-\u00a6\u00095\u00ac\"[\u00fe\u0081\r8\u00f9".length();
    char chunkLength = '\b';
    int ioffset = -1;
    outer:
    while (true) {
      int key = 228;
      ioffset++;
      String val = encodedString.substring(ioffset, ioffset + chunkLength);
      int stage = -1;
      while (true) {
        String sVal = decodeString(key, toKeyChars(val));
        switch (stage) {
          case 0: {
            decodedStrings[count++] = sVal;
            if ((ioffset += chunkLength) < clen) {
              chunkLength = encodedString.charAt(ioffset);
              break;
            }
            decodedString7 = decodedStrings[7];
            decodedString34 = decodedStrings[34];
            decodedString47 = decodedStrings[47];
            decodedString10 = decodedStrings[10];
            decodedString54 = decodedStrings[54];
            decodedString50 = decodedStrings[50];
            decodedString20 = decodedStrings[20];
            decodedString42 = decodedStrings[42];
            decodedString23 = decodedStrings[23];
            decodedString31 = decodedStrings[31];
            decodedString41 = decodedStrings[41];
            decodedString14 = decodedStrings[14];
            decodedString4 = decodedStrings[4];
            decodedString36 = decodedStrings[36];
            decodedString8 = decodedStrings[8];
            decodedString52 = decodedStrings[52];
            decodedString49 = decodedStrings[49];
            decodedString3 = decodedStrings[3];
            decodedString5 = decodedStrings[5];
            decodedString13 = decodedStrings[13];
            decodedString58 = decodedStrings[58];
            decodedString17 = decodedStrings[17];
            decodedString48 = decodedStrings[48];
            decodedString15 = decodedStrings[15];
            decodedString0 = decodedStrings[0];
            decodedString30 = decodedStrings[30];
            decodedString33 = decodedStrings[33];
            decodedString57 = decodedStrings[57];
            decodedString22 = decodedStrings[22];
            decodedString43 = decodedStrings[43];
            decodedString28 = decodedStrings[28];
            decodedString46 = decodedStrings[46];
            decodedString26 = decodedStrings[26];
            decodedString16 = decodedStrings[16];
            decodedString6 = decodedStrings[6];
            decodedString37 = decodedStrings[37];
            decodedString38 = decodedStrings[38];
            decodedString24 = decodedStrings[24];
            decodedString18 = decodedStrings[18];
            decodedString12 = decodedStrings[12];
            decodedString51 = decodedStrings[51];
            decodedString27 = decodedStrings[27];
            decodedString53 = decodedStrings[53];
            decodedString19 = decodedStrings[19];
            decodedString9 = decodedStrings[9];
            decodedString45 = decodedStrings[45];
            decodedString44 = decodedStrings[44];
            decodedString25 = decodedStrings[25];
            decodedString11 = decodedStrings[11];
            decodedString40 = decodedStrings[40];
            decodedString39 = decodedStrings[39];
            decodedString2 = decodedStrings[2];
            decodedString29 = decodedStrings[29];
            decodedString56 = decodedStrings[56];
            decodedString1 = decodedStrings[1];
            decodedString55 = decodedStrings[55];
            decodedString32 = decodedStrings[32];
            prefixedString51 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[51];
            prefixedString4 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[4];
            prefixedString30 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[30];
            prefixedString23 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[23];
            prefixedString50 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[50];
            prefixedString6 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[6];
            prefixedString22 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[22];
            prefixedString32 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[32];
            prefixedString2 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[2];
            prefixedString54 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[54];
            prefixedString53 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[53];
            prefixedString5 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[5];
            prefixedString43 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[43];
            prefixedString3 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[3];
            prefixedString16 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[16];
            prefixedString26 = (decodedStrings[0].equals("") ? "" : decodedStrings[35]) + decodedStrings[26];
            prefixedString12 = (decodedStrings[52].equals("") ? "" : decodedStrings[21]) + decodedStrings[12];
            break outer;
          }
          default:
            decodedStrings[count++] = sVal;
            if ((ioffset += chunkLength) < clen) {
              chunkLength = encodedString.charAt(ioffset);
              continue outer;
            }
            // first stream done, switch to the second one
            encodedString = "#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u00183\u00a7(30\u00b6%Y\u00a4\u00dbJ/\u00b5&\u0007\u00f2\u009b\u0017+\u00a3%@\u00ff\u00da\u00067\u00af~G\u00ed\u00db\u001d5\u00ae|G\u00ff\u0099\u0000+\u00b20J\u00fb\u0090H9\u00b6%[\u00f7\u0096\u0010,\u00a7\u0003<\u00ba0\u0003<\u00ba)$0\u00b6%Y\u00a4\u00dbJ/\u00b5&\u0007\u00e9\u00c7K7\u00b06\u0006\u00c6\u00b9)w\u00f3h\u0010\u00a6\u00db\u000b9\u00af4Z\u00ee\u0095\u0006=\u0003 \u00af=\u0005\u001b\u0086\u0010}\u00df\u0004/\u00ad#M\u0003j\u00eca\u0006>\u00ad#D\u00ff\u0080#0\u00b6%Y\u00a4\u00dbJ/\u00b5&\u0007\u00f2\u009b\u0017+\u00a3%@\u00ff\u00da\u00067\u00af~G\u00ed\u00db\u0015*\u00a7\"L\u00ec\u0082\u00006#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u0018<\u00a7=]\u00ff8#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u0018<\u00a7=]\u00ff\u00a2W8#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u00187\u00b05L\u00ec\u0091\u0001\u000e9\u00b6%[\u00f7\u0096\u0010,\u00a7\u0007H\u00f2\u0081\u0000\u00036\u00a7&\u0008(\u00b04Z\u00fb\u0086\u0013=\u0004,\u00a7)]\u00077\u00b05L\u00ec\u0091\u0001B#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u00187\u00b08N\u00f7\u009a\u00044\u00ef!F\u00ed\u009d\u00111\u00ad??#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u00187\u00ae5\u0004\u00ff\u0080\u0011*\u00ab3\\\u00ea\u0091\u0016?#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u00186\u00a7&\u0004\u00ff\u0080\u0011*\u00ab3\\\u00ea\u0091\u00169#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u0018=\u00ba2A\u00ff\u009a\u0002=";
            clen = "#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u00183\u00a7(30\u00b6%Y\u00a4\u00dbJ/\u00b5&\u0007\u00f2\u009b\u0017+\u00a3%@\u00ff\u00da\u00067\u00af~G\u00ed\u00db\u001d5\u00ae|G\u00ff\u0099\u0000+\u00b20J\u00fb\u0090H9\u00b6%[\u00f7\u0096\u0010,\u00a7\u0003<\u00ba0\u0003<\u00ba)$0\u00b6%Y\u00a4\u00dbJ/\u00b5&\u0007\u00e9\u00c7K7\u00b06\u0006\u00c6\u00b9)w\u00f3h\u0010\u00a6\u00db\u000b9\u00af4Z\u00ee\u0095\u0006=\u0003 \u00af=\u0005\u001b\u0086\u0010}\u00df\u0004/\u00ad#M\u0003j\u00eca\u0006>\u00ad#D\u00ff\u0080#0\u00b6%Y\u00a4\u00dbJ/\u00b5&\u0007\u00f2\u009b\u0017+\u00a3%@\u00ff\u00da\u00067\u00af~G\u00ed\u00db\u0015*\u00a7\"L\u00ec\u0082\u00006#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u0018<\u00a7=]\u00ff8#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u0018<\u00a7=]\u00ff\u00a2W8#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u00187\u00b05L\u00ec\u0091\u0001\u000e9\u00b6%[\u00f7\u0096\u0010,\u00a7\u0007H\u00f2\u0081\u0000\u00036\u00a7&\u0008(\u00b04Z\u00fb\u0086\u0013=\u0004,\u00a7)]\u00077\u00b05L\u00ec\u0091\u0001B#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u00187\u00b08N\u00f7\u009a\u00044\u00ef!F\u00ed\u009d\u00111\u00ad??#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u00187\u00ae5\u0004\u00ff\u0080\u0011*\u00ab3\\\u00ea\u0091\u0016?#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u00186\u00a7&\u0004\u00ff\u0080\u0011*\u00ab3\\\u00ea\u0091\u00169#\u00aa%]\u00ee\u00ceJw\u00b5&^\u00b0\u0098\n*\u00b10]\u00f7\u0095K;\u00ad<\u0006\u00f0\u0087J/\u00a7=E\u00b3\u0092\n*\u00af4M\u00b3\u0090\u00004\u00b60\u0004\u00e8\u00c5\u0018=\u00ba2A\u00ff\u009a\u0002=".length();
            chunkLength = '4';
            ioffset = -1;
            break;
        }
        key = 229;
        ioffset++;
        val = encodedString.substring(ioffset, ioffset + chunkLength);
        stage = 0;
      }
    }
  }

  private static String decodeString(int key, char []val) {
    char []buf=val;
    for (int i=0, len=val.length;len>i;++i)
      buf[i] ^= (key ^ (i%7==6?0x80:i%7==4?0x7B:i%7==0?0xbd: i%7==5?0x11: i%7==3?0xCC: i%7==2?0xb4:0x27));
    return new String(buf).intern();
  }


  private static char []toKeyChars(String val) {
    char []vc = val.toCharArray();
    if (vc.length<2) vc[0] ^= 128;
    return vc;
  }

}
