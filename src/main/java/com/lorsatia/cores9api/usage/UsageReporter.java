/*
 * Gathers listener callbacks into one UsageData and passes it to the IUsageWriter when endRecord
 * is called. Each report method only overwrites its matching fields, so a repeated call keeps the
 * last values. The same UsageData instance is used for the reporter's whole life: a second
 * startRecord does not clear fields left by an earlier run, and the writer gets that same object
 * each time.
 */
package com.lorsatia.cores9api.usage;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UsageReporter implements IUsageListener {

	private IUsageWriter writer;
	private UsageData usageData;

	/**
	 * The writer is stored without a check; a null writer fails only when endRecord calls it.
	 */
	public UsageReporter(IUsageWriter writer){
		this.writer = writer;
		usageData = new UsageData();
	}
	
	@Override
	public void startRecord(String usageId, String comparisonId, Date time) {
		usageData.setUsageId(usageId);
		usageData.setComparisonId(comparisonId);
		usageData.setStartTime(time);
	}

	@Override
	public void reportInvocation(String mechanism, Map<String, String> parameters) {
		usageData.setMechanism(mechanism);
		usageData.setParameters(parameters);
	}

	@Override
	public void reportFilters(Set<String> inputFilters, Set<String> outputFilters) {
		usageData.setInputFilters(inputFilters);
		usageData.setOutputFilters(outputFilters);
	}

	@Override
	public void reportXmlStructure(String rootName, Map<String, String> inputAStructure, Map<String,String> inputBStructure) {
		usageData.setRootName(rootName);
		usageData.setInputAStructure(inputAStructure);
		usageData.setInputBStructure(inputBStructure);
	}

	@Override
	public void reportComparisonTime(long cpuTime, long elapsedTime) {
		usageData.setCpuTime(cpuTime);
		usageData.setElapsedTime(elapsedTime);
	}

	@Override
	public void endRecord(Date time) {
		usageData.setEndTime(time);
		// Writing happens here only, after the end time is set so the writer sees a complete
		// record.
		writer.write(usageData);		
	}

	@Override
	public void reportVersion(String version) {
		usageData.setProductVersion(version);
	}

	@Override
	public void reportDeltaCount(int count) {
		usageData.setDeltaCount(count);
	}

	@Override
	public void reportMemoryUsage(long used, long max) {
		usageData.setUsedMemory(used);
		usageData.setMaxMemory(max);
	}

	@Override
	public void reportConfiguration(List<Object> parts) {
		usageData.setConfiguration(parts);
	}
	
	@Override
	public void reportException(Throwable ex){
		usageData.setException(ex);
	}

}
