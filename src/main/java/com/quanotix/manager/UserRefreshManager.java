/*
 * Offers one eagerly created shared instance. Its refresh method takes a state code and a message
 * and has an empty body.
 */
package com.quanotix.manager;

/** Where a change of the login state is reported (state -1: logged out). Nothing in the app reacts to it. */
public class UserRefreshManager {
	private static final UserRefreshManager instance = new UserRefreshManager();

	public static UserRefreshManager getInstance() {
		return instance;
	}

	public void refresh(int state, String msg) {
	}
}
