/*
 * Hosts four bottom tabs in a ShoveTabHost, each backed by a fragment class, and starts an
 * automatic update check on creation. Clicks sent to onClick and all activity results are
 * forwarded to the fragment registered under the account tab's tag. Back must be pressed twice
 * within two seconds to exit the application.
 */
package com.quanotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.tornezo.android.widget.tabhost.ShoveTabHost;
import com.tornezo.android.widget.tabhost.ShoveTabView;
import com.quanotix.BaseApplication;
import com.quanotix.fragment.xbd.main.AccountFragment;
import com.quanotix.fragment.xbd.main.HelpCenterFragment;
import com.quanotix.fragment.xbd.main.HomeFragment;
import com.quanotix.fragment.xbd.main.MoreFragment;
import com.quanotix.manager.ToastManager;
import com.quanotix.update.UpdateMgr;
import com.xuedaibao.sp2p.R;

public class MainActivity extends BaseActivity{
	private static final String TAB_HOME="tabHome";
	/**
	 * onClick and onActivityResult find the account fragment by this tag, so changing it breaks
	 * that forwarding.
	 */
	private static final String TAB_ACCOUNT="tabInvest";
	private static final String TAB_HELP="tabUser";
	private static final String TAB_MORE="tabMore";
	
	/**
	 * Time of the last back press that showed the exit toast; starting at zero means the first
	 * press always shows it.
	 */
	private long exitTime=0;
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity and closes the activities above it;
	 * when jumpLogin is true, the login screen then opens on top.
	 */
	public static void jumpClearTop(Context context,boolean jumpLogin){
		Intent intent = new Intent(context,MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		
		if(jumpLogin ){
			context.startActivity(new Intent(context,LoginActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hp_activity_main);
		
		initContentView();
		UpdateMgr.checkUpdateAuto(this);
	}

	private void initContentView(){
		ShoveTabHost tabHost = (ShoveTabHost) this.findViewById(R.id.tabHost);

		// setup must run before any addTab so the host has the fragment manager it needs to create
		// tab fragments.
		tabHost.setup(mActivity, getSupportFragmentManager());

		ShoveTabView tab1 = (ShoveTabView) View.inflate(mActivity, R.layout.hp_main_tab, null);
		tab1.setIcon(R.drawable.selector_nav_tab_home).setLabel("首页");
		tabHost.addTab(tabHost.newTabSpec(TAB_HOME).setIndicator(tab1), HomeFragment.class, null);

		ShoveTabView tab2 = (ShoveTabView) View.inflate(mActivity, R.layout.hp_main_tab, null);
		tab2.setIcon(R.drawable.selector_nav_tab_account).setLabel("我的账户");
		tabHost.addTab(tabHost.newTabSpec(TAB_ACCOUNT).setIndicator(tab2), AccountFragment.class, null);
		
		ShoveTabView tab3 = (ShoveTabView) View.inflate(mActivity, R.layout.hp_main_tab, null);
		tab3.setIcon(R.drawable.selector_nav_tab_help).setLabel("帮助中心");
		tabHost.addTab(tabHost.newTabSpec(TAB_HELP).setIndicator(tab3), HelpCenterFragment.class, null);

		ShoveTabView tab4 = (ShoveTabView) View.inflate(mActivity, R.layout.hp_main_tab, null);
		tab4.setIcon(R.drawable.selector_nav_tab_more).setLabel("更多");
		tabHost.addTab(tabHost.newTabSpec(TAB_MORE).setIndicator(tab4), MoreFragment.class, null);
	}
	
	/**
	 * A click is passed on only when the account fragment exists and implements OnClickListener.
	 */
	public void onClick(View v){
		Fragment account = getSupportFragmentManager().findFragmentByTag(TAB_ACCOUNT);
		if(account instanceof View.OnClickListener){
			((View.OnClickListener) account).onClick(v);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment account = getSupportFragmentManager().findFragmentByTag(TAB_ACCOUNT);
		// Every result, whatever its request code, goes to the account fragment.
		account.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Example: a press at 10,000 ms with exitTime 9,000 is within 2000 ms and exits; a press
		// at 12,000 ms only shows the toast again and resets exitTime.
		if ((System.currentTimeMillis() - exitTime) > 2000) { 
			ToastManager.showShort(mActivity,getString(R.string.toast_press_again_backrun));
			exitTime = System.currentTimeMillis();
		} else {
			BaseApplication.getInstance().exit(1);
			finish();
		}
	}
}
