/*
 * Callbacks that describe one comparison run as a usage record, from startRecord through the
 * report methods to endRecord.
 */
package com.lorsatia.cores9api.usage;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IUsageListener {
	public void startRecord (String usageId, String comparisonId, Date time);
	public void reportInvocation(String mechanism, Map<String,String> parameters);
	public void reportFilters(Set<String> inputFilters, Set<String> outputFilters);
	public void reportXmlStructure(String rootName, Map<String,String> inputAStructure, Map<String,String> inputBStructure);
	public void reportComparisonTime(long cpuTime, long elapsedTime);
	public void reportDeltaCount(int count);
	public void reportMemoryUsage(long used, long max);
	public void reportVersion(String version);
	public void reportConfiguration(List<Object> parts);
	public void reportException(Throwable ex);	
	/**
	 * In UsageReporter this is the call that hands the collected record to its writer, so the
	 * report calls should come before it.
	 */
	public void endRecord(Date time);
}
