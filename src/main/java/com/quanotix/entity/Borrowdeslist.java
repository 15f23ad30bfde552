/*
 * One period of a bill; every field, amount and time included, is kept as the string the reply
 * gave.
 */
package com.quanotix.entity;

/**
 * 账单的一期 (opt 207)
 */
public class Borrowdeslist {
	public String billtitle;
	public String billamount;
	public String repaymenttime;
	public String overduemark;
	public String status;

	public String getBilltitle() {
		return billtitle;
	}

	public String getBillamount() {
		return billamount;
	}

	public String getRepaymenttime() {
		return repaymenttime;
	}

	public String getOverduemark() {
		return overduemark;
	}

	public String getStatus() {
		return status;
	}
}
