package com.lorsatia.cores9api.config;

/**
 * A convenience class for configuring processing of both CALS and HTML tables.
 * This class can be used to set flags relating to both CALS and HTML tables as 
 * well as applying <code>TableConfiguration</code> instances.
 */
public class TableConfigurationSet {
  private HtmlTableConfiguration htmlTableConfiguration; 
  private CalsTableConfiguration calsTableConfiguration;
  
  /**
   * Constructs a new TableConfigurationSet.
   */
  public TableConfigurationSet() {
  	htmlTableConfiguration = new HtmlTableConfiguration();
  	calsTableConfiguration = new CalsTableConfiguration();
  }
  
	/**
	 * Get the internal TableConfiguration instance that configures HTML table processing.
	 * @return the HtmlTableConfiguration instance
	 */
	public HtmlTableConfiguration getHtmlTableConfiguration() {
		return htmlTableConfiguration;
	}

	/**
	 * Get the internal TableConfiguration instance that configures CALS table processing.
	 * @return the CalsTableConfiguration instance
	 */
	public CalsTableConfiguration getCalsTableConfiguration() {
		return calsTableConfiguration;
	}

	/**
	 * Set a HTML TableConfiguration instance.
	 * @param htmlTableConfiguration the HtmlTableConfiguration
	 */
	public void setHtmlTableConfiguration(HtmlTableConfiguration htmlTableConfiguration) {
		this.htmlTableConfiguration = htmlTableConfiguration;
	}
	
	/**
	 * Set a CALS TableConfiguration instance.
	 * @param calsTableConfiguration the CalsTableConfiguration instance
	 */
	public void setCalsTableConfiguration(CalsTableConfiguration calsTableConfiguration) {
		this.calsTableConfiguration = calsTableConfiguration;
	}
	

	/**
	 * Return a <code>TableConfiguration</code> instance that matches all of the features set for this TableConfigurationSet instance.
	 * @return the <code>TableConfiguration</code> instance with the matching table configurations enabled.
	 */
	public TableConfiguration toTableConfiguration() {
		TableConfiguration tableConfig = new TableConfiguration(this);
		tableConfig.setProcessCalsTables(isProcessCalsTables());
		tableConfig.setProcessHtmlTables(isProcessHtmlTables());
		tableConfig.setInvalidCalsTableBehaviour(getInvalidCalsTableBehaviour());
		tableConfig.setWarningReportMode(getWarningReportMode());
		tableConfig.setCalsValidationLevel(getCalsValidationLevel());
		return tableConfig;
	}

	/**
	 * Reset this table configuration to match the values of the provided <code>TableConfiguration</code> instance.
	 * @param tableConfig the <code>TableConfiguration</code> instance.
	 */
	public void applyTableConfiguration(TableConfiguration tableConfig) {
		setProcessCalsTables(tableConfig.isProcessCalsTables());
		setProcessHtmlTables(tableConfig.isProcessHtmlTables());
		setInvalidCalsTableBehaviour(tableConfig.getInvalidCalsTableBehaviour());
		setWarningReportMode(tableConfig.getWarningReportMode());
		setCalsValidationLevel(tableConfig.getCalsValidationLevel());
	}
	
	/**
	 * Used to configure whether CALS tables are processed.
	 * @param processTables enable or disable CALS table processing
	 */
	public void setProcessCalsTables(boolean processTables) {
		calsTableConfiguration.setProcessTables(processTables);
	}

	/**
	 * Reports whether or not CALS table processing has been enabled.
	 * @return true if CALS table processing enabled
	 */
	public boolean isProcessCalsTables() {
		return calsTableConfiguration.isProcessTables();
	}

	/**
	 * Used to configure whether HTML tables are processed.
	 * @param processTables enable or disable HTML table processing
	 */
	public void setProcessHtmlTables(boolean processTables) {
		htmlTableConfiguration.setProcessTables(processTables);
	}

	/**
	 * Reports whether or not HTML table processing has been enabled.
	 * @return true if HTML table processing enabled
	 */
	public boolean isProcessHtmlTables() {
		return htmlTableConfiguration.isProcessTables();
	}

	/**
	 * Configures the comparison's behaviour when an invalid CALS table is detected, for more details see {@link InvalidCalsTableBehaviour}.
	 * @param behaviour specifies the comparison behaviour.
	 */
	public void setInvalidCalsTableBehaviour(InvalidCalsTableBehaviour behaviour) {
		InvalidTableBehaviour invalidTableBehaviour = InvalidTableBehaviour.getInvalidTableBehaviour(behaviour.toString());
		calsTableConfiguration.setInvalidTableBehaviour(invalidTableBehaviour);
	}

	/**
	 * Returns the current invalid CALS table behaviour
	 * @return the current invalid CALS table behaviour
	 */
	public InvalidCalsTableBehaviour getInvalidCalsTableBehaviour() {
		return InvalidCalsTableBehaviour.getInvalidCalsTableBehaviour(calsTableConfiguration.getInvalidTableBehaviour().toString());
	}

	/**
	 * Sets the warning report mode.
	 * @param mode the warning mode
	 */
	public void setWarningReportMode(WarningReportMode mode) {
		calsTableConfiguration.setWarningReportMode(mode);
	}

	/**
	 * Returns the current warning report mode
	 * @return the current warning report mode.
	 */
	public WarningReportMode getWarningReportMode() {
		return calsTableConfiguration.getWarningReportMode();
	}

	/**
	 * Set the CALS validation level for validation of input tables.
	 * @param level the validity level of tables to process.
	 */
	public void setCalsValidationLevel(ValidationLevel level) {
		calsTableConfiguration.setValidationLevel(level);
	}
	
	/**
	 * Get the CALS validation level for validation of input tables.
	 * @return the validity level of tables to process.
	 */
	public ValidationLevel getCalsValidationLevel() {
		return calsTableConfiguration.getValidationLevel();
	}
	
}
