/*
 * STAND-IN, not Apache code. LorsaTia was built against a patched xml-resolver whose
 * org.apache.xml.resolver.helpers.Platform is in no published xml-resolver; this small class
 * stands in for it with the one member the project calls. It only records the setting:
 * xml-resolver 1.2 has nothing that reads it.
 */
package org.apache.xml.resolver.helpers;

public class Platform {

  private static boolean bypassJAXP;

  public static void setBypassJAXP(boolean bypass) {
    bypassJAXP = bypass;
  }
}
