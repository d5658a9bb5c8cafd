package com.lorsatia.cores9api.config;

/**
 * Contains configuration options for the comparison of tables.
 * The list of available configuration options is:
 * <ul>
 * <li>Enabling or disabling of processing of CALS or HTML tables.</li>
 * <li>Behaviour for invalid CALS tables.</li>
 * <li>Level of warning reporting for invalid CALS tables.</li>
 * <li>Level of CALS table markup validation.
 *     See {@link ValidationLevel}.</li>
 * </ul>
 *
 * @deprecated Please use
 * {@link com.lorsatia.cores9api.config.CalsTableConfiguration} or
 * {@link com.lorsatia.cores9api.config.HtmlTableConfiguration} instead.
 */
@Deprecated
public class TableConfiguration {
  private TableConfigurationSet tableBackCompatibility = null;
  
  private InvalidCalsTableBehaviour invalidCalsTableBehaviour = InvalidCalsTableBehaviour.getInvalidCalsTableBehaviour(null);
  private WarningReportMode warningReportMode = WarningReportMode.getWarningReportMode(null);
  private ValidationLevel calsValidationLevel = ValidationLevel.RELAXED;
  private boolean processCalsTables = true;
  private boolean processHtmlTables = true;

  /**
   * Creates an instance that also forwards every setting to, and reads every
   * setting from, the given table configuration set.
   */
  protected TableConfiguration(TableConfigurationSet tableCompatibility) {
    this.tableBackCompatibility = tableCompatibility;
  }

  /**
   * Creates an instance of {@link TableConfiguration}.
   */
  public TableConfiguration(){}

  /**
   * Enables or disables processing of CALS tables. By default this is enabled.
   * Use {@link CalsTableConfiguration#setProcessTables(boolean)} instead.
   * @param value If true configures Core S9API to process CALS tables.
   */
  public void setProcessCalsTables(boolean value){
    this.processCalsTables = value;
    if (tableBackCompatibility!=null) tableBackCompatibility.setProcessCalsTables(value);
  }

  /**
   * Return whether processing of CALS tables is enabled or not, the default
   * being enabled.
   * Use {@link CalsTableConfiguration#isProcessTables()} instead.
   *
   * @return If true CALS tables will be processed.
   */
  public boolean isProcessCalsTables(){
   if (tableBackCompatibility!=null) return tableBackCompatibility.isProcessCalsTables();
   else return this.processCalsTables;
  }

  /**
   * Enables or disables processing of HTML tables. By default this is enabled.
   * Use {@link HtmlTableConfiguration#setProcessTables(boolean)} instead.
   * @param value If true configures Core S9API to process HTML tables.
   */
  public void setProcessHtmlTables(boolean value){
    this.processHtmlTables = value;
    if (tableBackCompatibility!=null) tableBackCompatibility.setProcessHtmlTables(value);
  }

  /**
   * Return whether processing of HTML tables is enabled or not, the default
   * being enabled.
   * Use {@link HtmlTableConfiguration#isProcessTables()} instead.
   *
   * @return If true HTML tables will be processed.
   */
  public boolean isProcessHtmlTables(){
   if (tableBackCompatibility!=null) return tableBackCompatibility.isProcessHtmlTables();
   else return this.processHtmlTables;
  }

  /**
   * Sets the behaviour for invalid CALS tables when a CALS table
   * is completely dropped or processed as text.
   * Use {@link com.lorsatia.cores9api.config.CalsTableConfiguration#setInvalidTableBehaviour(InvalidTableBehaviour)} instead.
   *
   * @param behaviour
   *            Behaviour for an invalid table.
   */
  public void setInvalidCalsTableBehaviour(InvalidCalsTableBehaviour behaviour) {
    invalidCalsTableBehaviour = behaviour;
    if (tableBackCompatibility!=null) tableBackCompatibility.setInvalidCalsTableBehaviour(behaviour);
  }

  /**
   * Gets the behaviour for invalid CALs tables when a CALS table is completely dropped or processed as text.
   * Use {@link com.lorsatia.cores9api.config.CalsTableConfiguration#getInvalidTableBehaviour()} instead.
   *
   * @return Invalid CALS Table behaviour
   */
  public InvalidCalsTableBehaviour getInvalidCalsTableBehaviour() {
    if (tableBackCompatibility!=null) return tableBackCompatibility.getInvalidCalsTableBehaviour();
    else return invalidCalsTableBehaviour;
  }


  /**
   * Sets the level of warning reports when dealing with invalid CALS tables.
   * Use {@link com.lorsatia.cores9api.config.CalsTableConfiguration#setWarningReportMode(WarningReportMode)} instead.
   *
   * @param mode
   *            The level of warning reports.
   */
  public void setWarningReportMode(WarningReportMode mode) {
    warningReportMode = mode;
    if (tableBackCompatibility!=null) tableBackCompatibility.setWarningReportMode(mode);
  }

  /**
   * Gets the level of warning reports when dealing with invalid CALS tables.
   * Use {@link com.lorsatia.cores9api.config.CalsTableConfiguration#getWarningReportMode()} instead.
   */
  public WarningReportMode getWarningReportMode() {
    if (tableBackCompatibility!=null) return tableBackCompatibility.getWarningReportMode();
    else return warningReportMode;
  }


  /**
   * Sets the level of validation for the CALS tables.
   * ValidationLevel.STRICT requires the full DTD validation, while RELAXED only checks
   * for element relations and mandatory attributes.
   * Use {@link com.lorsatia.cores9api.config.CalsTableConfiguration#setValidationLevel(ValidationLevel)} instead.
   *
   * @param level
   *            The required level of validation.
   */
  public void setCalsValidationLevel(ValidationLevel level) {
    this.calsValidationLevel = level;
    if (tableBackCompatibility!=null) tableBackCompatibility.setCalsValidationLevel(level);
  }

  /**
   * Gets the level of validation for the CALS tables.
   * Use {@link com.lorsatia.cores9api.config.CalsTableConfiguration#getValidationLevel()} instead.
   *
   * @return Validation level used to check processed CALS tables
   */
  public ValidationLevel getCalsValidationLevel() {
    if (tableBackCompatibility!=null) return tableBackCompatibility.getCalsValidationLevel();
    else return calsValidationLevel;
  }

}
