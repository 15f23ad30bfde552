package com.quanotix.base;

/** The reply envelope: error -1 success, -2 login expired, msg the server's text. */
public class ParentEntity extends BaseEntity {
	public int error;
	public String msg;

	public boolean isSuccess() {
		return error == -1;
	}

	public boolean isLoginExpired() {
		return error == -2;
	}
}
