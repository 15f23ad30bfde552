/*
 * A reply base carrying the error code that the two checks test.
 */
package com.quanotix.base;

/** The reply envelope: error -1 success, -2 login expired. */
public class ParentEntity extends BaseEntity {
	public int error;

	public boolean isSuccess() {
		return error == -1;
	}

	public boolean isLoginExpired() {
		return error == -2;
	}
}
