/*
 * A bill awaiting collection: title, amount, the period and periods counts, time and status.
 * CompleteBillData reuses all of these fields.
 */
package com.quanotix.entity;

/**
 * 待收款账单 (opt 42)
 */
public class CollectingBillData {
	public String title;
	public double amount;
	public int period;
	public int periods;
	public Time time;
	public String status;

	public String getTitle() {
		return title;
	}

	public double getAmount() {
		return amount;
	}

	public int getPeriod() {
		return period;
	}

	public int getPeriods() {
		return periods;
	}

	public Time getTime() {
		return time;
	}

	public String getStatus() {
		return status;
	}
}
