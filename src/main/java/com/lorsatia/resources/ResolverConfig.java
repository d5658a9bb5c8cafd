/*
 * Declares a resolver for XSLT URIs and SAX entities that also holds swappable URI and entity
 * resolvers and boolean flags keyed by small integers.
 */
package com.lorsatia.resources;

import javax.xml.transform.URIResolver;

import org.xml.sax.EntityResolver;

public interface ResolverConfig extends URIResolver, EntityResolver {

	// keys for isOptionSet / setOption
	public static final int OPTION_A = 0;
	public static final int OPTION_B = 1;
	
	// keys for isFeatureSet / setFeature
	public static final int FEATURE_A = 0;
	public static final int FEATURE_B = 1;
	public static final int FEATURE_C = 2;
	

	public  URIResolver getURIResolver();

	public  EntityResolver getEntityResolver();

	public  boolean isFeatureSet(int key);

	public  boolean isOptionSet(int key);

	public  void setURIResolver(URIResolver uriResolver);

	public  void setEntityResolver(EntityResolver entityResolver);

	public  void setFeature(int key, boolean value);

	/**
	 * Option and feature keys share the values 0 and 1, so a key means nothing apart from the
	 * method it is passed to.
	 */
	public  void setOption(int key, boolean value);

}
