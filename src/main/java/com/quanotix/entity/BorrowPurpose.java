/*
 * A loan purpose as an id and display name pair.
 */
package com.quanotix.entity;

/**
 * 借款用途
 */
public class BorrowPurpose {
	public long id;
	public String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
