/*
 * Holds the signed-in user's id, name, password and avatar path. isLogged counts a user as logged
 * in only when id is non-null and non-empty. The static getUserId reads the id through the
 * application's current user, not from this instance.
 */
package com.quanotix.entity;

import com.quanotix.BaseApplication;

/**
 * 登录用户 (login reply + "pwd")
 */
public class User {
	public String id;
	public String username;
	public String pwd;
	public String headImg;

	public static String getUserId() {
		return BaseApplication.getInstance().getCurrentUser().getId();
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public boolean isLogged() {
		return id != null && id.length() > 0;
	}
}
