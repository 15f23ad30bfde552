/*
 * Common base for reply entities; the row id it gives adapters is always 0.
 */
package com.quanotix.base;

/** Base of the entities parsed from replies (fastjson fills the subclasses' fields). */
public class BaseEntity {

	/** Row id for list adapters; the lists here have no stable ids. */
	public long getBaseId() {
		return 0;
	}
}
