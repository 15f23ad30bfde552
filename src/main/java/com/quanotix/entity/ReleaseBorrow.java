/*
 * Groups the two option lists that a borrowing form needs: the repayment ways and the borrowing
 * purposes.
 */
package com.quanotix.entity;

import java.util.List;

/**
 * 发布借款的选项 (opt 20)
 */
public class ReleaseBorrow {
	public List<Repayment> repayWay;
	public List<BorrowPurpose> purpose;

	public List<Repayment> getRepayWay() {
		return repayWay;
	}

	public List<BorrowPurpose> getPurpose() {
		return purpose;
	}
}
