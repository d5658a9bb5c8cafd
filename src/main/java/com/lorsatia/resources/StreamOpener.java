/*
 * Declares the one-method contract that resolvers use to turn a resolved URL into a readable input
 * stream.
 */
package com.lorsatia.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public interface StreamOpener {
	/**
	 * Failures surface as IOException, which createSource logs before returning a null source.
	 */
	InputStream openStream(URL url) throws IOException;
}
