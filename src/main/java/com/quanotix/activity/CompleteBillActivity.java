/*
 * Shows completed bill records in a pull-to-refresh expandable list, paged from the server. init
 * sets up the shared parameters, adapter and list and starts a refresh. onPullDownToRefresh asks
 * for page 1 through refreshListen, and onPullUpToRefresh asks for currPage + 1 through
 * loadMoreListen. Both pass the reply to dataHandler, which appends parsed CompleteBillData rows
 * to mData and sets whether more pages exist.
 */
package com.quanotix.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.base.MySingleton;
import com.quanotix.BaseApplication;
import com.quanotix.adapter.CompleteBillAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CompleteBillData;
import com.quanotix.manager.Constant;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshExListView;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;
import com.xuedaibao.sp2p.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款完成
 */
public class CompleteBillActivity extends BaseActivity implements
    PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView>, AdapterView.OnItemClickListener {

  private String TAG = "CompleteBillActivity";

  private PullToRefreshExListView mpull;
  private ActionSlideExpandableListView list;
  private List<CompleteBillData> mData;
  private CompleteBillAdapter mAdapter;
  private Map<String, String> paraMap;
  private RequestQueue requen;
  /**
   * Last page loaded successfully; only loadMoreListen advances it and only refreshListen resets
   * it.
   */
  private int currPage = 1;

  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_complete_bill);
    super.onCreate(savedInstanceState);
    TitleManager.showTitle(this, null, R.string.complete_bid_title, true, 0, R.string.tv_back, 0);
  }

  /**
   * Overrides BaseActivity's hook and is not called from this class; the adapter shares mData, so
   * appended rows show after notifyDataSetChanged.
   */
  @Override
  protected void init() {
    super.init();

    paraMap = DataHandler.getNewParameters("44");
    requen = MySingleton.getInstance(this).getRequestQueue();
    mData = new ArrayList<>();
    mAdapter = new CompleteBillAdapter(this, mData);

    mpull = initPullRefresh(R.id.lv_complete, this);
    list = mpull.getRefreshableView();
    list.setAdapter(mAdapter, R.id.complete_item_bill, R.id.complete_expandable);
    list.setOnItemClickListener(this);

    mpull.doPullRefreshing(true, 500);
  }

  private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
    // paraMap is shared across requests, so currPage and id are overwritten every call; the
    // parameter shadows the currPage field.
    paraMap.put("currPage", currPage + "");
    paraMap.put("id", ((BaseApplication) getApplication()).getCurrentUser().getId() + "");
    JsonObjectRequest request =
        new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener,
            DataHandler.getErrorListener(CompleteBillActivity.this, mpull));
    requen.add(request);
  }

  private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

    @Override
    public void onResponse(JSONObject jobj) {
      // A failed refresh keeps the old rows and paging; only a -1 reply clears mData before
      // dataHandler adds page 1.
      if (JSONManager.getError(jobj) == -1) {
        mData.clear();
        currPage = 1;
        mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
      }
      dataHandler(jobj);
      mpull.onPullDownRefreshComplete();
    }
  };
  private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
    @Override
    public void onResponse(JSONObject jobj) {
      // Example: currPage 1 means the pull-up asked for page 2, and success here makes it 2 so the
      // next asks for 3; a failure leaves 1 and the retry asks for 2 again.
      if (JSONManager.getError(jobj) == -1) {
        currPage += 1;
      }
      dataHandler(jobj);
      mpull.onPullUpRefreshComplete();
    }
  };

  private void dataHandler(JSONObject jobj) {
    Log.i(TAG, jobj.toString());
    // There are three outcomes: -2 opens the login-expired dialog; any other code except -1 shows
    // the server message in a toast without notifying the adapter; -1 adds the page's rows.
    if (JSONManager.getError(jobj) == -2) {
      UIManager.getLoginDialog(CompleteBillActivity.this, R.string.please_login_expired);
    } else if (JSONManager.getError(jobj) != -1) {
      Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
    } else {
      int totalNum = JSONManager.getInt(jobj, "totalNum");
      if (totalNum > 0) {
        try {
          JSONArray jArr = jobj.getJSONArray("list");
          for (int i = 0; i < jArr.length(); i++) {
            mData.add(JSON.parseObject(jArr.get(i).toString(), CompleteBillData.class));
          }
          // A page shorter than Constant.SINGLEPAGE_LENGTH marks the end and disables pull-up
          // loading; a full page keeps it enabled.
          if (jArr.length() < Constant.SINGLEPAGE_LENGTH) {
            mpull.setHasMoreData(false);
          } else {
            mpull.setHasMoreData(true);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      mAdapter.notifyDataSetChanged();
      // The empty toast appears only in the success branch, when the server reports totalNum 0.
      if (totalNum == 0) {
        Toast.makeText(CompleteBillActivity.this, getString(R.string.tv_empty_info), Toast.LENGTH_LONG).show();
      }
    }
  }

  public PullToRefreshExListView initPullRefresh(int resId, Context context) {
    PullToRefreshExListView pullRefresh = (PullToRefreshExListView) findViewById(resId);
    pullRefresh.setPullLoadEnabled(true);
    pullRefresh.setOnRefreshListener(this);
    return pullRefresh;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
    setRequest(1, refreshListen);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
    setRequest(currPage + 1, loadMoreListen);
  }

  @Override
  public void onItemClick(AdapterView<?> adapter, View view, int postion, long id) {
    Log.i("onItemClick", "onItemClick");
  }
}
