package com.lorsatia.framework;

public interface ProductVersion {

  /** A human-readable name identifying simply the product and major.minor version */
  String getName();

  /** The version formatted as a hyphen-separated string containing only characters permitted in a file or path name
   * that would be safe to use as a part of either 
   */  
  String getFilename();

  /** The major version - as a number */
  int getMajor();

  /** The minor version - as a number */
  int getMinor();

  /** @return An optional string code, null if not set */
  String getPatch();

  @Override
  String toString();
}
