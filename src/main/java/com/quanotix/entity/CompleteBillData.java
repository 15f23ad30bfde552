package com.quanotix.entity;

/**
 * 还款完成账单 (opt 44)
 */
public class CompleteBillData {
	public long id;
	public String title;
	public double amount;
	public int period;
	public int periods;
	public Time time;
	public String status;

	public long getId() {
		return id;
	}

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
