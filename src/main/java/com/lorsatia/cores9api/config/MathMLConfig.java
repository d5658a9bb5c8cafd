package com.lorsatia.cores9api.config;

/**
 * Contains the configuration for the comparisons of MathML.
 */
public class MathMLConfig {
  private MathMLGranularity mathMLGranularity = MathMLGranularity.INLINE;
  private boolean enabled = true;

  /**
   * Enables or disables processing of MathML. By default this is enabled.
   * @param value If true configures Core S9API to process MathML.
   */
  public void setEnabled(boolean value){
    this.enabled = value;
  }

  /**
   * Return whether processing of MathML is enabled or not, the default
   * being enabled.
   * @return If true MathML will be processed.
   */
  public boolean isEnabled(){
   return this.enabled;
  }

  /**
  * Sets the granularity of the MathML mark-up.
  * By default this is inline, meaning that only operators and symbols are
  * matched before the comparison
  *
  * @param mathMLGranularity
  *            the granularity of the markup (the default is INLINE)
  *
  */
  public void setMathMLGranularity(MathMLGranularity mathMLGranularity) {
    this.mathMLGranularity = mathMLGranularity;
  }

  /**
   * Gets the granularity of the MathML markup.
   * The default is INLINE.
   * Other options are: BLOCK_ATTR, which is a coarser granularity and
   * NO_MML_ELEMENT_MATCHING, which is a finer granularity
   *
   * @see com.lorsatia.cores9api.config.MathMLGranularity
   *
   * @return The granularity of the MathML markup
   */
  public MathMLGranularity getMathMLGranularity() {
    return this.mathMLGranularity;
  }
}
