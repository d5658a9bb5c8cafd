/*
 * Calls a listener's heartbeatEvent at most once per interval, and only when beatIfDue is polled.
 */
package com.lorsatia.core2;

import com.lorsatia.api.ComparisonHeartbeatListener;

public class HeartbeatTimer {
	private long intervalMillis;
	private long lastBeatTime;
	private ComparisonHeartbeatListener listener;

	public HeartbeatTimer() {
		this(1000);
	}

	public HeartbeatTimer(long intervalMillis) {
		this.intervalMillis = intervalMillis;
		// The first interval is counted from construction, not from setListener.
		this.lastBeatTime = System.currentTimeMillis();
	}

	public void setListener(ComparisonHeartbeatListener listener) {
		this.listener = listener;
	}

	public void beatIfDue() {
		// With no listener nothing fires and lastBeatTime is not advanced, so a listener set later
		// can fire on its first poll.
		if (listener != null && (System.currentTimeMillis() - lastBeatTime) >= intervalMillis) {
			lastBeatTime = System.currentTimeMillis();
			listener.heartbeatEvent();
		}
	}

}
