/*
 * A borrow bill row filled from a reply. status and is_overdue are kept as strings, and
 * repayment_amount is a boxed Double that stays null when the field is absent.
 */
package com.quanotix.entity;

/**
 * 借款账单 (opt 87)
 */
public class BorrowBill {
	public String sign;
	public String title;
	public String status;
	public String is_overdue;
	public Double repayment_amount;
	public Time repayment_time;

	public String getSign() {
		return sign;
	}

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}

	public String getIs_overdue() {
		return is_overdue;
	}

	public Double getRepayment_amount() {
		return repayment_amount;
	}

	public Time getRepayment_time() {
		return repayment_time;
	}
}
