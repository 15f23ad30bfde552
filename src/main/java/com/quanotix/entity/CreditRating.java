/*
 * A credit rating from a reply: score, limit, two credit line amounts, a rating label and an
 * over-borrow flag. The flag's getter is named IsOverBorrow.
 */
package com.quanotix.entity;

/**
 * 信用等级 (opt 112)
 */
public class CreditRating {
	public int creditScore;
	public double creditLimit;
	public double lastCreditLine;
	public double overCreditLine;
	public String creditRating;
	public boolean isOverBorrow;

	public int getCreditScore() {
		return creditScore;
	}

	public double getCreditLimit() {
		return creditLimit;
	}

	public double getLastCreditLine() {
		return lastCreditLine;
	}

	public double getOverCreditLine() {
		return overCreditLine;
	}

	public String getCreditRating() {
		return creditRating;
	}

	public boolean IsOverBorrow() {
		return isOverBorrow;
	}
}
