/*
 * Sink for finished UsageData records, called by UsageReporter on endRecord.
 */
package com.lorsatia.cores9api.usage;

public interface IUsageWriter {
	public void write(UsageData data);
}
