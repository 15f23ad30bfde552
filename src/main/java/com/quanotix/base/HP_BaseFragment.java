/*
 * Base for ViewPager page fragments: it keeps the host activity as a BaseActivity on attach, takes
 * the shared request queue on create, and turns repeated page selections into one first-selection
 * hook.
 */
package com.quanotix.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.RequestQueue;
import com.quanotix.activity.BaseActivity;

/**
 * 
 * @ClassName: HP_BaseFragment
 * @Description: ViewPager Fragment基类
 */
public class HP_BaseFragment extends Fragment implements HP_OnPageSelected {
	protected BaseActivity mActivity;
	protected RequestQueue mRequestQueue;

	protected OnDataLoadedListener mLoadedListener;

	/**
	 * Starts true so the first onPageSelected runs onPageFirstSelected; once cleared, later
	 * selections of this page do nothing.
	 */
	protected boolean initPageSelected = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so mActivity is set before the queue lookup that needs
		// it; a host that is not a BaseActivity throws ClassCastException here.
		mActivity = (BaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestQueue = MySingleton.getInstance(mActivity).getRequestQueue();
	}

	@Override
	public final void onPageSelected(int pagePosition) {
		if (initPageSelected) {
			onPageFirstSelected();
			initPageSelected = false;
		}
	}

	public interface OnDataLoadedListener {
		void onDataLoaded(BaseEntity entity);
	}

	public void onPageFirstSelected() {

	}
	public void setOnDataLoadedListener(OnDataLoadedListener l) {
		mLoadedListener = l;
	}
}
