package com.lorsatia.framework;

import java.util.List;

public interface Product {

  /** A simple uniquely recognisable name */
  String getAPIName();

  /** Minimal object detailing information about the product's version */
  ProductVersion getVersion();

  String getDownloadUrl();

  /** List of all the pipelines provided by this product */
  List<Pipeline> getPipelines();

  /** True if the pipelines from this product produce an end-user UI display result */
  boolean generatesDisplayableResult();

  /** The pipeline that will be used if one is not explicitly specified. */
  Pipeline getDefaultPipeline();

  /**
   * The string prefix supplied to the generic UI preferences node. 
   * <p><em>Although this can be overridden, it's important that overrides stay unique</em></p>
   */
  String getPreferenceNodeName();
}
