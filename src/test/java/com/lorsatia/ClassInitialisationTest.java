package com.lorsatia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.lorsatia.api.LorsaTiaError;

/**
 * Every class in the build initialises: a class whose blanked strings were not restored fails here.
 */
class ClassInitialisationTest {

  /** Classes that can't initialise for a reason the README gives. */
  private static final Set<String> SKIPPED = Set.of("com.lorsatia.resources.StringConstants");

  @Test
  void everyClassInitialises() throws IOException, URISyntaxException {
    // The class files are found from where LorsaTiaError was loaded, and the walk expects that
    // location to be a directory.
    Path classes = Paths.get(LorsaTiaError.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    List<String> failures = new ArrayList<>();
    try (Stream<Path> files = Files.walk(classes)) {
      for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
        // Turns a relative path such as com/x/Y.class into com.x.Y. Nested classes keep their '$'
        // form, which forName accepts.
        String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
        if (SKIPPED.contains(name)) {
          continue;
        }
        try {
          // Passing true runs static initialisers. Each failure is recorded rather than thrown, so
          // one run lists every failing class.
          Class.forName(name, true, getClass().getClassLoader());
        } catch (Throwable e) {
          failures.add(name + ": " + e);
        }
      }
    }
    // Comparing with an empty list puts every failure in the assertion message.
    assertEquals(List.of(), failures);
  }
}
