/*
 * Builds eight public string constants once, when the class loads, by cutting two packed blocks
 * into chunks and XOR-unmasking each chunk; the order of the decoded strings decides which
 * constant gets which value.
 */
package com.lorsatia.resources;

public class StringConstants {
  static public final String constantA;
  static public final String constantB;
  static public final String constantC;
  static public final String constantD;
  static public final String constantE;
  static public final String constantF;
  static public final String constantG;
  static public final String constantH;

  static {
    // strings are stored XOR-masked in two chunked blocks and unmasked when the class loads
    String[] decoded = new String[8];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    // The first chunk length is fixed; each later length is read from the character just after the
    // previous chunk.
    char chunkLength = '\u001a';
    int index = -1;
    int key = 201;
    boolean secondBlock = false;
    while (true) {
      index++;
      decoded[count++] = unmask(key, toMaskedChars(packed.substring(index, index + chunkLength)));
      // Advancing past a chunk lands on the next length character, which index++ then skips.
      if ((index += chunkLength) < packedLength) {
        chunkLength = packed.charAt(index);
        continue;
      }
      // The first block's end resets the loop state for the second block with its own key, and the
      // second block's end stops the loop.
      if (secondBlock) {
        break;
      }
      packed = "";
      packedLength = ""
          .length();
      chunkLength = '"';
      index = -1;
      key = 86;
      secondBlock = true;
    }
    // Fields take decoded slots out of order.
    constantF = decoded[4];
    constantB = decoded[5];
    constantA = decoded[3];
    constantD = decoded[1];
    constantC = decoded[6];
    constantG = decoded[7];
    constantE = decoded[0];
    constantH = decoded[2];
  }

  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    // A one-character chunk gets an extra XOR before unmasking.
    if (chars.length < 2) {
      chars[0] ^= 0x9d;
    }
    return chars;
  }

  /**
   * Each character is XORed with the key and a mask picked by position modulo 7, so position 8
   * reuses mask 228.
   */
  private static String unmask(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 41;
          break;
        case 1:
          mask = 228;
          break;
        case 2:
          mask = 9;
          break;
        case 3:
          mask = 34;
          break;
        case 4:
          mask = 195;
          break;
        case 5:
          mask = 219;
          break;
        default:
          mask = 157;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
