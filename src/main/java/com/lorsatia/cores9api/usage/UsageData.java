/*
 * Mutable holder for one comparison run's usage facts, filled field by field through setters by
 * UsageReporter and read back through getters by an IUsageWriter. Setters keep the references they
 * are given, so maps, sets and lists are shared with the caller, and later changes made by the
 * caller show through here.
 */
package com.lorsatia.cores9api.usage;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UsageData  {
	/**
	 * Stays null unless reportException was called, so a writer can tell a failed run by a
	 * non-null value.
	 */
	private Throwable exception = null;
	private String usageId;
	private String comparisonId;
	private String productVersion;
	private Date startTime;
	private Date endTime;
	/**
	 * The long, int and memory fields default to zero, so a zero cannot be told apart from a value
	 * that was never reported.
	 */
	private long cpuTime;
	private long elapsedTime;
	private int deltaCount;
	private String rootName;
	/**
	 * Structure maps for the two compared inputs, set together with rootName by
	 * reportXmlStructure.
	 */
	private Map<String,String> inputAStructure;
	private Map<String,String> inputBStructure;
	private String mechanism;
	private Map<String,String> parameters;
	/**
	 * Filter sets are set together as a pair; either may be null if the caller passed null or
	 * never reported filters.
	 */
	private Set<String> inputFilters = null;
	private Set<String> outputFilters = null;
	/**
	 * No UsageReporter callback sets restOptions, so it stays null when the record is filled only
	 * through the listener.
	 */
	private Map<String,String> restOptions;
	/**
	 * Holds the caller's list as given; its element types are not checked here.
	 */
	private List<Object> configuration = null;
	private long usedMemory;
	private long maxMemory;
	
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public long getCpuTime() {
		return cpuTime;
	}
	public void setCpuTime(long cpuTime) {
		this.cpuTime = cpuTime;
	}
	public long getElapsedTime() {
		return elapsedTime;
	}
	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	public int getDeltaCount() {
		return deltaCount;
	}
	public void setDeltaCount(int deltaCount) {
		this.deltaCount = deltaCount;
	}
	public String getRootName() {
		return rootName;
	}
	public void setRootName(String rootName) {
		this.rootName = rootName;
	}
	public Map<String, String> getInputAStructure() {
		return inputAStructure;
	}
	public void setInputAStructure(Map<String, String> inputAStructure) {
		this.inputAStructure = inputAStructure;
	}
	public Map<String, String> getInputBStructure() {
		return inputBStructure;
	}
	public void setInputBStructure(Map<String, String> inputBStructure) {
		this.inputBStructure = inputBStructure;
	}
	public String getMechanism() {
		return mechanism;
	}
	public void setMechanism(String mechanism) {
		this.mechanism = mechanism;
	}
	public Map<String, String> getParameters() {
		return parameters;
	}
	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}
	public Set<String> getInputFilters() {
		return inputFilters;
	}
	public void setInputFilters(Set<String> inputFilters) {
		this.inputFilters = inputFilters;
	}
	public Set<String> getOutputFilters() {
		return outputFilters;
	}
	public void setOutputFilters(Set<String> outputFilters) {
		this.outputFilters = outputFilters;
	}
	public String getProductVersion() {
		return productVersion;
	}
	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}
	public String getUsageId() {
		return usageId;
	}
	public void setUsageId(String usageId) {
		this.usageId = usageId;
	}
	public String getComparisonId() {
		return comparisonId;
	}
	public void setComparisonId(String comparisonId) {
		this.comparisonId = comparisonId;
	}
	public long getUsedMemory() {
		return usedMemory;
	}
	public void setUsedMemory(long usedMemory) {
		this.usedMemory = usedMemory;
	}
	public long getMaxMemory() {
		return maxMemory;
	}
	public void setMaxMemory(long maxMemory) {
		this.maxMemory = maxMemory;
	}
	public Map<String, String> getRestOptions() {
		return restOptions;
	}
	public void setRestOptions(Map<String, String> restOptions) {
		this.restOptions = restOptions;
	}
	public List<Object> getConfiguration() {
		return configuration;
	}
	public void setConfiguration(List<Object> configuration) {
		this.configuration = configuration;
	}
	public Throwable getException() {
		return exception;
	}
	public void setException(Throwable exception) {
		this.exception = exception;
	}
}
