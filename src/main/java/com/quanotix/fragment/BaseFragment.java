/*
 * Base for list screens. onAttach keeps the host activity, its FragmentManager and an inflated
 * empty view. onActivityCreated then calls findViews, init and setListener in that order, and
 * subclasses override these hooks, which do nothing here. initPullRefresh finds a pull-to-refresh
 * list in the activity layout, turns on pull-up loading and attaches the given listener.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.quanotix.adapter.NewsAdapter;
import com.quanotix.adapter.TransferAdapter;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.xuedaibao.sp2p.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表界面的公用基类（下拉刷新控件初始化等）
 */
public class BaseFragment extends Fragment
{
	public static final String tag = "BaseFragment";
	public FragmentActivity fa;
	public FragmentManager fm;

	public PullToRefreshListView mTransferPullRefresh;
	public ListView mTransferListView;
	public List<Map<String, Object>> listTransfer;
	public TransferAdapter transferAdapter;
	public HashMap<String, Object> transferMap;
	public int transferPage;
	public View mLvEmptyView;
	
	/**
	 * 主动投标
	 */
	public PullToRefreshListView mInvestPullRefresh;
	public HashMap<String, Object> investMap;
	public int investPage;
	
	public PullToRefreshListView mCFNewsPullRefresh;
	public ListView mCFNewsListView;
	public List<Map<String, Object>> listCFNews;
	public NewsAdapter cfNewsAdapter;
	public HashMap<String, Object> cfNewsMap;
	public int cfNewsPage;

	public BaseFragment()
	{

	}

	@Override
	public void onAttach(Activity activity)
	{
		this.fa = (FragmentActivity) activity;
		fm = getFragmentManager();
		// Inflated with no parent, so the empty view belongs to no layout until a subclass places
		// it.
		mLvEmptyView = View.inflate(fa, R.layout.empty_view,null);
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The hooks run after the activity's views exist, so lookups through fa can succeed.
		// findViews must come first because init and setListener use what it finds.
		findViews();
		init();
		setListener();
	}

	protected void findViews()
	{

	}

	protected void init()
	{

	}

	protected void setListener()
	{

	}

	/**
	 * 初始化下拉刷新控件
	 * @param resId 下拉刷新控件id
	 * @param refreshListener 下拉刷新接口
	 * @return 下拉刷新控件
	 */
	public PullToRefreshListView initPullRefresh(int resId, PullToRefreshBase.OnRefreshListener<ListView> refreshListener){
		// Searches the host activity's layout, not this fragment's own view. An id missing from
		// that layout leaves pullRefresh null, and the next line then throws.
		PullToRefreshListView pullRefresh = (PullToRefreshListView)fa.findViewById(resId);
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
	}

}
