/*
 * Opens any support Fragment by class name in a bare activity. start packs the name and an
 * optional argument Bundle into the intent, and onCreate instantiates the fragment into a
 * FrameLayout built in code. After recreation the fragment manager has already restored the
 * fragment, so onCreate only looks it up again. onClick and onActivityResult are forwarded to that
 * fragment, so layout android:onClick handlers and activity results reach it.
 */
package com.quanotix.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.quanotix.activity.BaseActivity;

/**
 * Hosts one fragment, given by class name and arguments, and passes XML clicks and activity
 * results on to it.
 */
public class CommonActivity extends BaseActivity {
	private static final String EXTRA_FRAGMENT = "fragment";
	private static final String EXTRA_ARGS = "args";
	/**
	 * A fixed id for the container built in code, so findFragmentById can find the restored
	 * fragment after recreation.
	 */
	private static final int CONTAINER_ID = 0x00ff0001;

	private Fragment mFragment;

	public static void start(Context context, String fragmentName) {
		start(context, fragmentName, null);
	}

	public static void start(Context context, String fragmentName, Bundle args) {
		Intent intent = new Intent(context, CommonActivity.class);
		intent.putExtra(EXTRA_FRAGMENT, fragmentName);
		intent.putExtra(EXTRA_ARGS, args);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(CONTAINER_ID);
		setContentView(container);
		if (savedInstanceState == null) {
			mFragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
					getIntent().getBundleExtra(EXTRA_ARGS));
			getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, mFragment).commit();
		} else {
			mFragment = getSupportFragmentManager().findFragmentById(CONTAINER_ID);
		}
	}

	public void onClick(View v) {
		if (mFragment instanceof View.OnClickListener) {
			((View.OnClickListener) mFragment).onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mFragment.onActivityResult(requestCode, resultCode, data);
	}
}
