/*
 * Application singleton that holds app-wide state: the list of open activities, the cached
 * logged-in user and a lazily built LockPatternUtils. onCreate stores the instance and initialises
 * the global ImageLoader, so getInstance returns null until the platform has run it. The user is
 * read once from a private preferences file and then cached. clearUserInfo drops both the cache
 * and the stored entry, so the next getCurrentUser call yields an empty User.
 */
package com.quanotix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanotix.entity.User;
import com.quanotix.manager.Constant;
import com.quanotix.view.LockPatternUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
	/**
	 * Set in onCreate; the base activities reach the activity list through it.
	 */
	private static BaseApplication instance;

	/** Open activities of BaseActivity/BaseActivity2, added in onCreate and removed in onDestroy. */
	public List<Activity> activitys = new ArrayList<Activity>();

	private User user;
	private LockPatternUtils lockPatternUtils;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** The logged-in user, restored from "user_info" when needed; an empty User when logged out. */
	public User getCurrentUser() {
		if (user == null) {
			String info = getPrefs().getString(Constant.USER_INFO, null);
			// Never returns null: with no stored "user_info" string a fresh User is made,
			// otherwise fastjson parses the stored JSON into a User.
			user = info == null ? new User() : JSON.parseObject(info, User.class);
		}
		return user;
	}

	/**
	 * Replaces only the cached user; this method writes nothing to preferences.
	 */
	public void setUser(User user) {
		this.user = user;
	}

	public void clearUserInfo() {
		user = null;
		getPrefs().edit().remove(Constant.USER_INFO).commit();
	}

	public LockPatternUtils getLockPatternUtils() {
		if (lockPatternUtils == null) {
			lockPatternUtils = new LockPatternUtils(this);
		}
		return lockPatternUtils;
	}

	/** Finishes every open activity. */
	public void exit(int code) {
		// Walks a copy, so removals made by the activities' onDestroy cannot change the list being
		// iterated.
		for (Activity a : new ArrayList<Activity>(activitys)) {
			a.finish();
		}
		activitys.clear();
	}

	private SharedPreferences getPrefs() {
		// The preferences file is named by the same key as the entry it holds.
		return getSharedPreferences(Constant.USER_INFO, Context.MODE_PRIVATE);
	}
}
