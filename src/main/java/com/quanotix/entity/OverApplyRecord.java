/*
 * Holds one application record: its id, its amount, a server Time and an int status, all exposed
 * through read-only getters.
 */
package com.quanotix.entity;

/**
 * 申请记录 (status 0-3)
 */
public class OverApplyRecord {
	public long id;
	public double amount;
	public Time time;
	public int status;

	public long getId() {
		return id;
	}

	public double getAmount() {
		return amount;
	}

	public Time getTime() {
		return time;
	}

	public int getStatus() {
		return status;
	}
}
