/*
 * Keeps the host activity in parent when the fragment attaches, so subclasses can use it as their
 * context.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/** A plain fragment that keeps its host activity in parent. */
public class BaseFragment2 extends Fragment {
	protected Activity parent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// parent stays null until the first attach.
		parent = activity;
	}
}
