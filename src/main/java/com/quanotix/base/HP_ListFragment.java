/*
 * Pull-to-refresh list page. getContentView builds a PullToRefreshListView, registers this
 * fragment for refresh and item clicks, and backs the list with MyListAdapter over mData. A pull
 * down resets the page counter to 1 and sends a refresh request; a pull up advances it and sends
 * an append request, and both put "currPage" into getRequestParams(). The network hooks end the
 * matching pull state by request tag. Subclasses supply row views, holders and binding, and fill
 * rows through setData or appendData.
 */
package com.quanotix.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.tornezo.android.utils.DateFormatUtils;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * <p>Title: HP_ListFragment</p>
 * HP（ViewPager和Fragment）组合 ，包含下拉刷新
 */
public abstract class HP_ListFragment extends HP_Fragment implements
		PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener {
	/**
	 * Final, so the adapter always reads the same list; setData and clear change its contents in
	 * place.
	 */
	protected final List<BaseEntity> mData = new ArrayList<BaseEntity>();
	protected PullToRefreshListView mRefreshView;
	protected ListView mListView;
	protected MyListAdapter mAdapter;

	/** 当前加载页码 */
	private int mCurrentPage = 1;

	protected View getContentView() {
		mRefreshView = new PullToRefreshListView(mActivity);
		mRefreshView.setOnRefreshListener(this);
		// Pull-up loading is on unless a subclass returns false from isLoadMoreEnable.
		mRefreshView.setPullLoadEnabled(isLoadMoreEnable());
		mListView = mRefreshView.getRefreshableView();
		initListView(mListView);
		mAdapter = new MyListAdapter();
		mListView.setAdapter(mAdapter);
		return mRefreshView;
	}
	protected void initListView(ListView lv) {
		// An empty ColorDrawable removes the default pressed highlight, and a transparent cache
		// hint keeps rows from darkening while scrolling.
		lv.setSelector(new ColorDrawable());
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setOnItemClickListener(this);
	}
	protected boolean isLoadMoreEnable() {
		return true;
	}

	@Override
	public void request(Map<String, String> params) {
		// Init and retry requests carry whatever page the counter holds, which is 1 until a pull
		// changes it.
		params.put("currPage", String.valueOf(mCurrentPage));
		super.request(params);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// After two successful appends the counter is 3; a pull down sets it back to 1, so the
		// list reloads from the first page.
		mCurrentPage = 1;
		Map<String, String> params = getRequestParams();
		// With the default null parameters, nothing is sent.
		if (params != null) {
			params.put("currPage", String.valueOf(mCurrentPage));
			requestForRefresh(params);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The counter advances before the request; a failed or refused append steps it back.
		mCurrentPage++;
		Map<String, String> params = getRequestParams();
		if (params != null) {
			params.put("currPage", String.valueOf(mCurrentPage));
			requestForAppend(params);
		}
	}

	@Override
	public void onNetSuccess(Request request, JSONObject response) {
		Object tag = request.getTag();
		// Init and refresh both close the pull-down header and stamp the update time; silent
		// requests touch no pull state.
		if (tag.equals(TAG_REFRESH) || tag.equals(TAG_INIT)) {
			mRefreshView.onPullDownRefreshComplete();
			mRefreshView.setLastUpdatedLabel(DateFormatUtils.getCurrentTime());
		} else if (tag.equals(TAG_APPEND)) {
			mRefreshView.onPullUpRefreshComplete();
		}
	}

	@Override
	public void onNetFailed(Request request, VolleyError error) {
		Object tag = request.getTag();
		// Init failures leave the pull states alone, since the loading box already shows them as
		// failed.
		if (tag.equals(TAG_REFRESH))
			mRefreshView.onPullDownRefreshComplete();
		else if (tag.equals(TAG_APPEND)) {
			// If the request for page 2 fails, the counter drops back to 1, so the next pull up
			// asks for page 2 again.
			mCurrentPage--;
			mRefreshView.onPullUpRefreshComplete();
		}

	}

	@Override
	public void onNetIllegal(Request request, JSONObject response) {
		// A refused or unparsable reply ends the pull states as a failed request does.
		onNetFailed(request, null);
	}

	/**
	 * bindViews： 绑定数据到View
	 * 
	 * @param pos
	 * @param obj
	 * @param vh
	 */
	public void bindViews(int pos, BaseEntity obj, BaseViewHolder vh) {
	}

	/**
	 * Called only when the ListView has no row to recycle; getViewHolder runs once for each new
	 * row.
	 */
	public abstract View getItemView();

	public abstract BaseViewHolder getViewHolder(View convertView);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
	}
	/**
	 * ListView的适配器
	 * 
	 */
	public class MyListAdapter extends BaseAdapter {

		protected MyListAdapter() {
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from each entity's getBaseId.
			return mData.get(position).getBaseId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaseViewHolder vh;
			// A new row gets its holder stored as the view tag, and a recycled row reads that
			// holder back, so bindViews always gets the holder made for that view.
			if (convertView == null) {
				convertView = getItemView();
				vh = getViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (BaseViewHolder) convertView.getTag();
			}
			bindViews(position, mData.get(position), vh);
			return convertView;
		}

		/**
		 * Empties mData without notifying, so the list redraws only after the next
		 * notifyDataSetChanged, for example from setData or appendData.
		 */
		public void clear() {
			mData.clear();
		}

		public void appendData(List<? extends BaseEntity> data) {
			// Null is ignored; an empty list still triggers a notify.
			if (data != null) {
				mData.addAll(data);
				notifyDataSetChanged();
			}
		}

		/**
		 * setData：设置适配器的数据
		 * 
		 * @param data
		 */
		public void setData(List<? extends BaseEntity> data) {
			// Null keeps the current rows; an empty list clears them.
			if (data != null) {
				mData.clear();
				mData.addAll(data);
				notifyDataSetChanged();
			}
		}
	}
}
