/*
 * Holds a date sent by the server as one millisecond count, which can be read and set directly.
 */
package com.quanotix.entity;

/**
 * 服务器日期对象 {"time": ms, ...}
 */
public class Time {
	private long time;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
