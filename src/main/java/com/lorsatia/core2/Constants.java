package com.lorsatia.core2;

public class Constants {
  public static final String emptyStringA = "";
  public static final String emptyStringB = "";
  public static final int defaultLimit = 100;
  public static final int defaultBufferSize = 16;
  public static final char []emptyCharArray = {};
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
    String encodedString = "";
    int clen = "".length();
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
            encodedString = "";
            clen = "".length();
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
