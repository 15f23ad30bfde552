package com.quanotix.manager;

/**
 * Where a change of the login state is reported (state -1: logged out, with its message). Nothing
 * in the app reacts to it, so it keeps the last report only.
 */
public class UserRefreshManager {
	private static final UserRefreshManager instance = new UserRefreshManager();

	private int state;
	private String msg;

	public static UserRefreshManager getInstance() {
		return instance;
	}

	public void refresh(int state, String msg) {
		this.state = state;
		this.msg = msg;
		L.d("user refresh " + state + " " + msg);
	}
}
