package com.lorsatia.cores9api.saxons;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MsvVersionsTest {

  @Test
  void loadsTheAdapterForTheSaxonOnTheClassPath() {
    assertInstanceOf(Saxon_9_9.class, MsvVersions.getSaxonVersion());
    assertInstanceOf(Saxon_9_9.class, MsvVersions.getSaxonVersion("9.9"));
  }

  @Test
  void refusesAVersionWithoutAnAdapter() {
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
        () -> MsvVersions.getSaxonVersion("10.3"));
    assertTrue(e.getMessage().contains("10.3"), e.getMessage());
  }
}
