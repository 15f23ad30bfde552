/*
 * Holds one bill entry: its title, amount, int status and a repayment Time, with public fields and
 * getters that only read them back.
 */
package com.quanotix.entity;

/**
 * 理财账单 (opt 35)
 */
public class FinancialBilData {
	public String sign;
	public String title;
	public double amount;
	public int status;
	public Time repayment_time;

	public String getSign() {
		return sign;
	}

	public String getTitle() {
		return title;
	}

	public double getAmount() {
		return amount;
	}

	public int getStatus() {
		return status;
	}

	public Time getRepayment_time() {
		return repayment_time;
	}
}
