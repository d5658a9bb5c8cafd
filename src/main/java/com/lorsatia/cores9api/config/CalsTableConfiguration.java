package com.lorsatia.cores9api.config;

/**
 * Contains the configuration for the comparisons of CALS tables.
 */
public class CalsTableConfiguration {
  private InvalidTableBehaviour invalidTableBehaviour = InvalidTableBehaviour.getInvalidTableBehaviour(null);
  private WarningReportMode warningReportMode = WarningReportMode.getWarningReportMode(null);
  private ValidationLevel validationLevel = ValidationLevel.RELAXED;
  private boolean processTables = true;

  /**
   * Enables or disables processing of CALS tables. By default this is enabled.
   * @param value If true configures Core S9API to process CALS tables.
   */
  public void setProcessTables(boolean value){
    this.processTables = value;
  }

  /**
   * Return whether processing of CALS tables is enabled or not, the default
   * being enabled.
   * @return If true CALS tables will be processed.
   */
  public boolean isProcessTables(){
   return this.processTables;
  }

  /**
   * Sets the behaviour for invalid CALS tables when a CALS table
   * is completely dropped or processed as text.
   *
   * @param behaviour
   *            Behaviour for an invalid table.
   */
  public void setInvalidTableBehaviour(InvalidTableBehaviour behaviour) {
    invalidTableBehaviour = behaviour;
  }

  /**
   * Gets the behaviour for invalid CALs tables when a CALS table is completely dropped or processed as text.
   *
   * @return Invalid Table behaviour
   */
  public InvalidTableBehaviour getInvalidTableBehaviour() {
    return invalidTableBehaviour;
  }


  /**
   * Sets the level of warning reports when dealing with invalid CALS tables.
   *
   * @param mode
   *            The level of warning reports.
   */
  public void setWarningReportMode(WarningReportMode mode) {
    warningReportMode = mode;
  }

  /**
   * Gets the level of warning reports when dealing with invalid CALS tables.
   */
  public WarningReportMode getWarningReportMode() {
    return warningReportMode;
  }


  /**
   * Sets the level of validation for the CALS tables.
   * ValidationLevel.STRICT requires the full DTD validation, while RELAXED only checks
   * for element relations and mandatory attributes.
   *
   * @param level
   *            The required level of validation.
   */
  public void setValidationLevel(ValidationLevel level) {
    this.validationLevel = level;
  }

  /**
   * Gets the level of validation for the CALS tables.
   * The default is RELAXED.
   *
   * @return Validation level used to check processed CALS tables
   */
  public ValidationLevel getValidationLevel() {
    return validationLevel;
  }
}
