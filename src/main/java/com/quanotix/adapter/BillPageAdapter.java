/*
 * Supplies a two-page pager: page 0 lists borrow bills and page 1 lists finance bills, each in a
 * pull-to-refresh list. Building a page creates its list view, data list, month-group map and
 * adapter, then starts a pull-down. onPullDownToRefresh and onPullUpToRefresh set that tab's
 * refresh flag and call requestDate, which sends a list request to borrowHand or financeHand. Each
 * handler parses the reply, clears the list when the flag is true, puts a null row plus a label
 * before each new year-month, advances the page counter and decides whether more pages remain.
 * Index 0 of listView, currPage and refresh is the borrow tab and index 1 is the finance tab.
 */
package com.quanotix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.quanotix.activity.BorrowBillDetailActivity;
import com.quanotix.activity.FinancialBillDetailActivity;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BorrowBill;
import com.quanotix.entity.FinancialBilData;
import com.quanotix.manager.Constant;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.manager.Utils;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;
import com.xuedaibao.sp2p.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPageAdapter extends PagerAdapter implements PullToRefreshBase.OnRefreshListener<ListView>,
		AdapterView.OnItemClickListener {
	/**
	 * Page positions. instantiateItem treats every position other than TAB_BORROW as the finance
	 * page.
	 */
	private static final int TAB_BORROW = 0;
	private static final int TAB_FINANCE = 1;

	// 记录两个页面的列表
	private PullToRefreshListView[] listView;
	// 记录加载的页数
	private int[] currPage;

	/**
	 * onItemClick casts this to Activity, so it must be an Activity.
	 */
	private Context context;
	private LayoutInflater layout;
	/**
	 * Passed to DataHandler.sendListRequest for every list request.
	 */
	private RequestQueue requen;

	// 借款管理
	private List<BorrowBill> borrowData;
	/**
	 * The adapter holds the same borrowData list and borrowGroup map objects. The handlers change
	 * them in place and then call notifyDataSetChanged.
	 */
	private BorrowBillAdapter borrowAdapter;
	// 日期分组
	private Map<Integer, String> borrowGroup;
	
	// 理财管理
	private List<FinancialBilData> financeData;
	private FinancialBilAdapter financeAdapter;
	private Map<Integer, String> financeGroup;
	// 是否刷新, one per tab (indexed like listView), so a pull on one tab leaves the other's pending reply alone
	private boolean[] refresh = new boolean[2];

	public BillPageAdapter(Context mContext, RequestQueue requen) {
		this.context = mContext;
		layout = LayoutInflater.from(context);
		this.requen = requen;

		listView = new PullToRefreshListView[2];
		// Both tabs start at page 1. A handler moves its counter forward after each reply that
		// contains bills.
		currPage = new int[] { 1, 1 };
	}

	@Override
	public int getCount() {
		// Always two pages, borrow first and finance second.
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check matches
		// view to key.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new list view replaces any earlier one at this index. The branch below also replaces
		// that tab's data list, group map and adapter, so a rebuilt page starts empty.
		listView[position] = new PullToRefreshListView(context);
		PullToRefreshListView tarView = listView[position];
		tarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// 获得加了下拉刷新的ListView
		ListView list = ListViewUtils.getListView(tarView, false, context);
		// 将不同的适配器赋值给不同的ListView
		if (position == TAB_BORROW) {
			borrowData = new ArrayList<BorrowBill>();
			borrowGroup = new HashMap<Integer, String>();
			borrowAdapter = new BorrowBillAdapter(context, borrowData, borrowGroup);
			list.setAdapter(borrowAdapter);
			// The same id goes on the inner ListView and on its pull-to-refresh wrapper.
			// onItemClick reads the id from the ListView, while the refresh callbacks read it from
			// the wrapper.
			list.setId(R.id.billBorrow);
			tarView.setId(R.id.billBorrow);
		} else {
			financeData = new ArrayList<FinancialBilData>();
			financeGroup = new HashMap<Integer, String>();
			financeAdapter = new FinancialBilAdapter(context, financeData, financeGroup);
			list.setAdapter(financeAdapter);
			list.setId(R.id.billFinance);
			tarView.setId(R.id.billFinance);
		}
		// 将两个ListView的item的点击都交给该类处理
		list.setOnItemClickListener(this);
		// 将两个ListView的下拉刷新都交给该类处理
		tarView.setOnRefreshListener(this);
		// No request is sent here. The first load of the tab comes from the pull-down started
		// below.
		container.addView(tarView, position);
		// 触发刷新
		tarView.doPullRefreshing(true, 0);
		return tarView;
	}

	/**
	 * The finance tab sends the default parameters with its own currPage. The borrow tab overrides
	 * OPT with "87" and overwrites currPage with currPage[0]. For example, after one finance page
	 * has loaded, the next finance request sends currPage "2".
	 */
	private void requestDate(boolean finance) {
		Map<String, String> mp = DataHandler.getNewParameters("35");
		mp.put("currPage", "" + currPage[1]);
		Handler hand = null;
		// 理财管理的请求
		if (finance) {
			hand = financeHand;
		} else {
			// 借款管理的请求
			mp.put("OPT", "87");
			hand = borrowHand;
			mp.put("currPage", "" + currPage[0]);
		}
		mp.put("payType", "0");
		mp.put("isOverType", "0");
		mp.put("keyType", "0");
		// The result of ComAsk.getUser(context) is dereferenced here, so a user must be present
		// before any request is made.
		mp.put("id", "" + ComAsk.getUser(context).getId());
		DataHandler.sendListRequest(requen, mp, context, hand);
	}

	/**
	 * 理财数据处理
	 */
	private Handler financeHand = new Handler() {
		// Handles a finance list reply. Only a what of 200 changes the data; any other code only
		// stops the refresh indicators below.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 200) {
					// The reply carries the bills under "list" and the overall bill count under
					// "totalNum".
					JSONObject obj = (JSONObject) msg.obj;
					// refresh comes from the tab's last pull: true replaces the list, false appends
					// the next page.
					if (refresh[1])
						financeData.clear();
					// 获得的是JSON数组
					List<FinancialBilData> infos = JSON.parseArray(obj.getJSONArray("list").toString(),
							FinancialBilData.class);
					if (infos.size() > 0) {
						// 分组数据处理
						Calendar cal = Calendar.getInstance();
						// Year and month start at -1, so the first bill added to an empty list
						// always opens a group. If the list already has rows, they take the last
						// bill's month, so a page that continues that month adds no second header.
						// Example: last row in month 3, next bill in month 3 of the same year adds
						// no header; a bill in month 4 adds one.
						int year = -1;
						int mouth = -1;
						if (financeData.size() != 0) {
							cal.setTimeInMillis(financeData.get(financeData.size() - 1).getRepayment_time().getTime());
							year = cal.get(Calendar.YEAR);
							mouth = cal.get(Calendar.MONTH) + 1;
						}
						for (int i = 0; i < infos.size(); i++) {
							cal.setTimeInMillis(infos.get(i).getRepayment_time().getTime());
							// 月份需要加1
							int jyear = cal.get(Calendar.YEAR);
							int jmouth = cal.get(Calendar.MONTH) + 1;
							if (jyear != year || jmouth != mouth) {
								// 根据加载项目的个数来分组
								financeGroup.put(financeData.size(), jyear + "年" + jmouth + "月");
								// 用null占位作为分组标题
								financeData.add(null);
								year = jyear;
								mouth = jmouth;
							}
							// 添加数据
							financeData.add(infos.get(i));
						}
						// The counter moves only when the page had bills, so an empty reply leaves
						// the same page to be requested again.
						currPage[1] += 1;
					}
					// 判断是否无数据
					int totalNum = obj.getInt("totalNum");
					// Once the list holds totalNum bills (header nulls not counted), pull-up loading stops.
					if (totalNum <= financeData.size() - Collections.frequency(financeData, null))
						listView[1].setHasMoreData(false);
					// Runs only after the list and group map are fully updated, so the list view
					// never draws a half-built page.
					financeAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// These three calls run for every reply, including other codes and JSON failures, so
			// the pull indicators always stop.
			listView[1].setLastUpdatedLabel(Utils.getCurDate());
			listView[1].onPullDownRefreshComplete();
			listView[1].onPullUpRefreshComplete();
		};

	};

	/**
	 * 借款数据处理
	 */
	private Handler borrowHand = new Handler() {
		// Works like financeHand's grouping, but the bills sit under "page"."page" and the last
		// page is detected from the page size rather than a total.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 200) {
					JSONObject obj = (JSONObject) msg.obj;
					// Set by the borrow tab's last pull: true for a pull-down, false for a
					// pull-up.
					if (refresh[0])
						borrowData.clear();
					// json 对象转化 成bean
					List<BorrowBill> infos = JSON.parseArray(obj.getJSONObject("page").getJSONArray("page").toString(),
							BorrowBill.class);
					if (infos.size() > 0) {
						// 分组数据处理
						Calendar cal = Calendar.getInstance();
						int year = -1;
						int mouth = -1;
						if (borrowData.size() != 0) {
							cal.setTimeInMillis(borrowData.get(borrowData.size() - 1).getRepayment_time().getTime());
							year = cal.get(Calendar.YEAR);
							mouth = cal.get(Calendar.MONTH) + 1;
						}
						for (int i = 0; i < infos.size(); i++) {
							cal.setTimeInMillis(infos.get(i).getRepayment_time().getTime());
							// 月份需要加1
							int jyear = cal.get(Calendar.YEAR);
							int jmouth = cal.get(Calendar.MONTH) + 1;
							if (jyear != year || jmouth != mouth) {
								// 根据加载项目的个数来分组
								borrowGroup.put(borrowData.size(), jyear + "年" + jmouth + "月");
								// 用null占位作为分组标题
								borrowData.add(null);
								year = jyear;
								mouth = jmouth;
							}
							// 添加数据
							borrowData.add(infos.get(i));
						}
						// Moves forward only on a non-empty page, as in the finance handler.
						currPage[0] += 1;
					}
					// 判断是否无数据
					// borrowData also holds the header nulls, so a short page marks the end
					if (infos.size() < Constant.SINGLEPAGE_LENGTH)
						listView[0].setHasMoreData(false);
					borrowAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Stops the borrow tab's indicators whatever the reply code was.
			listView[0].setLastUpdatedLabel(Utils.getCurDate());
			listView[0].onPullDownRefreshComplete();
			listView[0].onPullUpRefreshComplete();
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down marks this tab so that its handler clears the list before adding page 1.
		refresh[refreshView.getId() == R.id.billBorrow ? 0 : 1] = true;
		if (refreshView.getId() == R.id.billBorrow) {
			// Resets the counter so the request asks for the first page again.
			currPage[0] = 1;
			requestDate(false);
		} else {
			currPage[1] = 1;
			requestDate(true);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// False makes the handler append. currPage already holds the next page number, set after
		// the last non-empty reply.
		refresh[refreshView.getId() == R.id.billBorrow ? 0 : 1] = false;
		if (refreshView.getId() == R.id.billBorrow)
			requestDate(false);
		else
			requestDate(true);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Every position other than TAB_BORROW gets the finance title.
		return position == TAB_BORROW ? "借款" : "理财";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		// 根据不同的ID,将ID传递至不同的Activity
		if (parent.getId() == R.id.billBorrow) {
			intent.setClass(context, BorrowBillDetailActivity.class);
			// position indexes borrowData directly, so it counts the null header rows as well.
			b.putString("billId", borrowData.get(position).getSign());
			b.putString("status", borrowData.get(position).getStatus());
		} else {
			// A finance bill with status -7 shows the toast "已转出" and opens no detail screen.
			if(financeData.get(position).getStatus() == -7){
				ToastManager.showShort(context, "已转出");
				return;
			}
			intent.setClass(context, FinancialBillDetailActivity.class);
			b.putString("billId", financeData.get(position).getSign());
		}
		intent.putExtras(b);
		// The result comes back to the hosting Activity under request code Constant.ReqRepay.
		UIManager.startActivityForResult((Activity) context, intent, Constant.ReqRepay);
	}

	public void refreshBorrowPage() {
		// Re-runs the borrow tab's pull-down, which reloads from page 1. listView[0] stays null
		// until instantiateItem has built that page.
		listView[0].doPullRefreshing(true, 0);
	}
}
