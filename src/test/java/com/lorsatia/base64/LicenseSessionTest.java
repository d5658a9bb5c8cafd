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
    assertThrows(WrappedException.class, () -> session().begin());

    LicenseSession withCode = session();
    withCode.registerLicenseCode(new long[] { 1L, -2L });
    assertThrows(WrappedException.class, withCode::begin);

    File file = File.createTempFile("licence", ".lic");
    file.deleteOnExit();
    Files.write(file.toPath(), new byte[] { 1, 2, 3 });
    LicenseSession withFile = session();
    withFile.registerLicenseLocation(file);
    assertThrows(WrappedException.class, withFile::begin);
  }

  @Test
  void aSessionPointedAtAServerRefuses() throws Exception {
    LicenseSession session = session();
    session.useLicenseServer("127.0.0.1", 8001);
    WrappedException refused = assertThrows(WrappedException.class, session::begin);
    assertTrue(refused.getCause() instanceof FailureException);
  }
}
