package com.lorsatia.cores9api.config;

/**
 * Marker interface allowing a different strategy to be applied while comparing
 * the children of certain elements in certain supported document types,
 * such as HTML and DITA.
 * 
 * This interface is used within an instance of 
 * {@link ContentAnalysisConfig}
 * to select whether orderless processing of such children is enabled or not.
 * 
 * @see ContentAnalysisConfig
 */
public interface IContentAnalysisOrderlessProcessingConfig {

}
