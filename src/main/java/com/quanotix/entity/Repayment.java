/*
 * Holds one repayment way: its id, its name and an isUse flag, which getIsUse reads back.
 */
package com.quanotix.entity;

/**
 * 还款方式
 */
public class Repayment {
	public long id;
	public String name;
	public boolean isUse;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean getIsUse() {
		return isUse;
	}
}
