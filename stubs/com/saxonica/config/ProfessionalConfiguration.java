/*
 * STAND-IN, not Saxonica code. Saxon-PE (com.saxonica.config.ProfessionalConfiguration)
 * is not on Maven Central and no Saxon-PE licence key can be had, so this small class
 * stands in for it: a plain Saxon-HE Configuration with the one member the project calls,
 * supplyLicenseKey. It can verify no key, so it refuses every key it is given, as Saxon-PE
 * refuses a key it cannot verify.
 */
package com.saxonica.config;

import java.io.BufferedReader;

import net.sf.saxon.Configuration;
import net.sf.saxon.trans.LicenseException;

public class ProfessionalConfiguration extends Configuration {

  public void supplyLicenseKey(BufferedReader reader) {
    throw new LicenseException("Saxon-PE stand-in: no Saxon-PE licence key can be verified",
        LicenseException.INVALID);
  }
}
