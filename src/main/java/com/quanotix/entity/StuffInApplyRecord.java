/*
 * Holds one document item in an application: its id, its name and its status, already as display
 * text.
 */
package com.quanotix.entity;

/**
 * 申请中的资料
 */
public class StuffInApplyRecord {
	public long id;
	public String name;
	public String strStatus;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStrStatus() {
		return strStatus;
	}
}
