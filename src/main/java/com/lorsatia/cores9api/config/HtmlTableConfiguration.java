package com.lorsatia.cores9api.config;

/**
 * Contains the configuration for the comparisons of HTML tables.
 */
public class HtmlTableConfiguration {
  private InvalidTableBehaviour invalidTableBehaviour = InvalidTableBehaviour.getInvalidTableBehaviour(null);
  private WarningReportMode warningReportMode = WarningReportMode.getWarningReportMode(null);
  private ValidationLevel validationLevel = ValidationLevel.RELAXED;
  private boolean processTables = true;
  private boolean normalizeTable = true;

  /**
   * Enables or disables processing of HTML tables. By default this is enabled.
   * @param value If true configures Core S9API to process HTML tables.
   */
  public void setProcessTables(boolean value){
    this.processTables = value;
  }

  /**
   * Return whether processing of HTML tables is enabled or not, the default
   * being enabled.
   * @return If true HTML tables will be processed.
   */
  public boolean isProcessTables(){
   return this.processTables;
  }

  /**
   * Sets the level of validation for the HTML tables.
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
   * Gets the level of validation for the HTML tables.
   * The default is RELAXED.
   *
   * @return Validation level used to check processed HTML tables
   */
  public ValidationLevel getValidationLevel() {
    return validationLevel;
  }

  /**
   * Sets the behaviour for invalid HTML tables when a given HTML table
   * can not be processed.
   *
   * @param behaviour
   *            Behaviour for an invalid table.
   */
  public void setInvalidTableBehaviour(InvalidTableBehaviour behaviour) {
    invalidTableBehaviour = behaviour;
  }
  /**
   * Gets the behaviour for invalid HTML tables when a given HTML table
   * can not be processed.
   *
   * @return Invalid Table behaviour
   */
  public InvalidTableBehaviour getInvalidTableBehaviour() {
    return invalidTableBehaviour;
  }


  /**
   * Sets the level of warning reports when dealing with invalid HTML tables.
   *
   * @param mode
   *            The level of warning reports.
   */
  public void setWarningReportMode(WarningReportMode mode) {
    warningReportMode = mode;
  }

  /**
   * Gets the level of warning reports when dealing with invalid HTML tables.
   */
  public WarningReportMode getWarningReportMode() {
    return warningReportMode;
  }


  /**
   * Tells parsers the HTML tables should be normalized or not.
   * When normalized, the interpreter will try to fix any invalid HTML tables according to a set of predefined rules.
   * When not normalized, the invalid tables will just be handled according to the <pre>invalidTableBehaviour</pre> settings.
   *
   * @param value True if the HTML tables should be normalized, false otherwise
   */
  public void setNormalizeTable(boolean value){
    this.normalizeTable=value;
  }

  /**
   * Return whether processing of HTML tables will be normalized or not.
   * @return True if the tables are to be normalized, false if they are to be treated according to invalidTableBehaviour settings.
   */
  public boolean isNormalizeTable(){
    return this.normalizeTable;
  }
}
