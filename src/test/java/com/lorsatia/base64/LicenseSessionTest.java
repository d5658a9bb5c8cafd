package com.lorsatia.base64;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LicenseSessionTest {

  private static LicenseSession session() {
    return new LicenseSession(new PageLink("Compare", "LorsaTia", "LorsaTia", 10, 3, ""));
  }

  @Test
  void noLicenceCanBeVerifiedWhateverIsRegistered() throws Exception {
    WrappedException none = assertThrows(WrappedException.class, () -> session().begin());
    assertTrue(none.getCause() instanceof de.schlichtherle.license.NoLicenseInstalledException, String.valueOf(none.getCause()));

    LicenseSession withCode = session();
    withCode.registerLicenseCode(new long[] { 1L, -2L });
    assertTrue(assertThrows(WrappedException.class, withCode::begin).getCause() instanceof FailureException);

    File file = File.createTempFile("licence", ".lic");
    file.deleteOnExit();
    Files.write(file.toPath(), new byte[] { 1, 2, 3 });
    LicenseSession withFile = session();
    withFile.registerLicenseLocation(file);
    assertTrue(assertThrows(WrappedException.class, withFile::begin).getCause() instanceof FailureException);
  }

  @Test
  void aSessionPointedAtAServerRefuses() throws Exception {
    LicenseSession session = session();
    session.useLicenseServer("127.0.0.1", 8001);
    WrappedException refused = assertThrows(WrappedException.class, session::begin);
    assertTrue(refused.getCause() instanceof FailureException);
  }
}
