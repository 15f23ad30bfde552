/*
 * Base for screens with an action bar. onCreate gets the shared Volley queue, registers the
 * activity in BaseApplication's list and turns on the up arrow when an action bar exists. It then
 * calls the onPreActionBar hook, where subclasses set their title. onDestroy unregisters the
 * activity, and selecting home finishes it.
 */
package com.quanotix.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.android.volley.RequestQueue;
import com.quanotix.BaseApplication;
import com.quanotix.base.MySingleton;

/**
 * Base of the screens with an action bar: the title comes from onPreActionBar, home goes back.
 */
public class BaseActivity2 extends FragmentActivity {
	protected RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requen = MySingleton.getInstance(this).getRequestQueue();
		BaseApplication.getInstance().activitys.add(this);
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
		}
		// Runs after the up arrow is set, so a title set in the hook lands on the prepared action
		// bar.
		onPreActionBar();
	}

	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().activitys.remove(this);
		super.onDestroy();
	}

	protected void onPreActionBar() {
	}

	public void setActivityTitle(String title) {
		setTitle(title);
	}

	public void setActivityTitle(int resId) {
		setTitle(resId);
	}

	/** Its callers (mode 9) make their own menu. */
	public void setRightMenuMode(int mode) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
