package com.lorsatia.base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import de.schlichtherle.license.DefaultLicenseParam;
import de.schlichtherle.license.LicenseManager;
import de.schlichtherle.license.LicenseNotary;
import de.schlichtherle.license.LicenseParam;

/**
 * A licence session for the product a PageLink names: the caller registers a licence code,
 * a licence file or a licence server, then begin() verifies the licence before the licensed
 * work and end() closes the session after it.
 * <p>The keystore and cipher parameters that verify a licence (and the notary made from them) are
 * credentials that are not part of this build, so no licence can be verified: with nothing registered
 * begin() refuses with TrueLicense's NoLicenseInstalledException, as the api's licence manager does,
 * and a registered licence is refused as one that cannot be verified.
 * No licence server is part of this build either, so a session pointed at a server refuses.</p>
 */
public class LicenseSession {

  private final PageLink product;
  private final LicenseManager licenseManager;
  private byte[] licenseKey = null;
  private String serverHost = null;
  private int serverPort = -1;
  private boolean begun = false;

  public LicenseSession(PageLink product) {
    this.product = product;
    this.licenseManager = licenseManager(product.getName(), LicenseSession.class);
  }

  /**
   * A licence manager for the subject, whose licence is installed in the preferences node of the owner's
   * package. It has no keystore, cipher parameters or notary (credentials not part of this build), so its
   * verify() refuses with NoLicenseInstalledException.
   */
  public static LicenseManager licenseManager(String subject, Class<?> owner) {
    final LicenseParam param = new DefaultLicenseParam(subject, Preferences.userNodeForPackage(owner), null, null);
    return new LicenseManager() {
      @Override
      public synchronized LicenseParam getLicenseParam() {
        return param;
      }

      @Override
      protected synchronized LicenseNotary getLicenseNotary() {
        return null;
      }
    };
  }

  /** Registers a licence given as a code (the key in signed longs). */
  public void registerLicenseCode(long[] licenseCode) throws WrappedException {
    if (licenseCode == null || licenseCode.length == 0) {
      throw new WrappedException(new InputException());
    }
    byte[] key = new byte[licenseCode.length * 8];
    for (int i = 0; i < licenseCode.length; i++) {
      for (int b = 0; b < 8; b++) {
        key[i * 8 + b] = (byte) (licenseCode[i] >>> (56 - 8 * b));
      }
    }
    this.licenseKey = key;
  }

  /** Registers a licence file. */
  public void registerLicenseLocation(File location) throws WrappedException, SecurityException, IOException {
    if (location == null) {
      throw new WrappedException(new InputException());
    }
    this.licenseKey = Files.readAllBytes(location.toPath());
  }

  /** Points the session at a licence server. */
  public void useLicenseServer(String host, int port) throws WrappedException {
    if (host == null || port < 0 || port > 65535) {
      throw new WrappedException(new InputException());
    }
    this.serverHost = host;
    this.serverPort = port;
  }

  /** Points the session at a licence server on its default port. */
  public void useLicenseServerHost(String host) throws WrappedException {
    if (host == null) {
      throw new WrappedException(new InputException());
    }
    this.serverHost = host;
  }

  /** Verifies the registered licence (or the one installed) and begins the licensed work. */
  public void begin() throws WrappedException {
    if (begun) {
      throw new WrappedException(new StateException());
    }
    if (serverHost != null) {
      throw new WrappedException(product.getName() + ": no licence server can be used for "
          + serverHost + (serverPort == -1 ? "" : ":" + serverPort), new FailureException());
    }
    if (licenseKey != null) {
      throw new WrappedException(product.getName() + ": the registered licence cannot be verified", new FailureException());
    }
    try {
      licenseManager.verify();
    } catch (Exception e) {
      throw new WrappedException(product.getName() + ": no licence can be verified", e);
    }
    begun = true;
  }

  /** Ends the licensed work, if it began. */
  public void end() {
    begun = false;
  }
}
