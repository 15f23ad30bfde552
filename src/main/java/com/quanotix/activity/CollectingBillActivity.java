/*
 * Shows the signed-in user's pending collection bills in a pull-to-refresh expandable list, loaded
 * page by page from the server. init builds the shared request parameters, adapter and list, then
 * starts a refresh. Pulling down sends page 1 to refreshListen and pulling up sends the next page
 * to loadMoreListen, both through setRequest. Both listeners hand the reply to dataHandler, which
 * appends parsed rows to mData and sets whether more pages exist. onResume reloads when
 * DataHandler.update has been raised.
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
import com.quanotix.adapter.CollectingBillAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CollectingBillData;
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
 * 待收款
 */
public class CollectingBillActivity extends BaseActivity implements
    AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView>,
    View.OnClickListener {

  private String TAG = "CollectingBillActivity";  // 输出Tag
  private PullToRefreshExListView mpull;
  private ActionSlideExpandableListView list; // 可滑动List列表
  private List<CollectingBillData> mData; // 实际数据源
  private CollectingBillAdapter mAdapter;
  private Map<String, String> paraMap;  // 网络请求参数
  private RequestQueue requen;  // 网络请求队列
  /**
   * Number of the last page loaded successfully; the next pull-up asks for currPage + 1, and only
   * a successful reply moves it.
   */
  private int currPage = 1;  // 当前页码

  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_collecting_bill);
    super.onCreate(savedInstanceState);
    TitleManager.showTitle(this, null, R.string.collecting_bid_title, true, 0, R.string.tv_back, 0);
  }

  /**
   * Overrides BaseActivity's hook and is not called from this class; mData is handed to the
   * adapter, so rows added by dataHandler appear after notifyDataSetChanged.
   */
  @Override
  protected void init() {
    super.init();
    paraMap = DataHandler.getNewParameters("42");
    requen = MySingleton.getInstance(this).getRequestQueue();
    mData = new ArrayList<>();
    mAdapter = new CollectingBillAdapter(this, mData);
    mpull = initPullRefresh(R.id.lv_collecting, this);
    list = mpull.getRefreshableView();
    list.setAdapter(mAdapter, R.id.collecting_item_bill, R.id.collecting_expandable);
    list.setOnItemClickListener(this);
    mpull.doPullRefreshing(true, 500);
  }

  // 请求参数
  private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
    // paraMap is reused, so each call overwrites currPage and id before the URL is built; the
    // currPage parameter shadows the field and never changes it.
    paraMap.put("currPage", currPage + "");
    paraMap.put("id", ((BaseApplication) getApplication()).getCurrentUser().getId() + "");
    JsonObjectRequest request =
        new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener,
            DataHandler.getErrorListener(CollectingBillActivity.this, mpull));
    requen.add(request);
  }

  private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

    @Override
    public void onResponse(JSONObject jobj) {
      // Only a successful reply (error -1) drops the old rows and resets paging, so a failed
      // refresh keeps the current list; clearing must come before dataHandler appends the new
      // page.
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
      // Example: after a refresh currPage is 1, so the pull-up requests page 2 and this success
      // sets currPage to 2, making the next pull-up ask for 3; on failure it stays 1 and a retry
      // asks for 2 again.
      if (JSONManager.getError(jobj) == -1) {
        currPage += 1;
      }
      dataHandler(jobj);
      mpull.onPullUpRefreshComplete();
    }
  };

  // 返回处理结果
  private void dataHandler(JSONObject jobj) {
    Log.i(TAG, jobj.toString());
    // -2 opens the login-expired dialog and leaves the list untouched; every other code reaches
    // the else branch, where rows are added only for -1 with totalNum above zero.
    if (JSONManager.getError(jobj) == -2) {
      UIManager.getLoginDialog(CollectingBillActivity.this, R.string.please_login_expired);
    } else {
      int totalNum = JSONManager.getInt(jobj, "totalNum");
      if (JSONManager.getError(jobj) == -1 && totalNum > 0) {
        try {
          JSONArray jArr = jobj.getJSONArray("list");
          for (int i = 0; i < jArr.length(); i++) {
            mData.add(JSON.parseObject(jArr.get(i).toString(), CollectingBillData.class));
          }
          // A page shorter than Constant.SINGLEPAGE_LENGTH is taken as the last one and pull-up
          // loading is turned off; a full page leaves it on.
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
      if (totalNum == 0) {
        Toast.makeText(CollectingBillActivity.this, getString(R.string.tv_empty_info),
            Toast.LENGTH_LONG).show();
      }
    }
  }

  // 刷新列表初始化
  public PullToRefreshExListView initPullRefresh(int resId, Context context) {
    PullToRefreshExListView pullRefresh = (PullToRefreshExListView) findViewById(resId);
    pullRefresh.setPullLoadEnabled(true);
    pullRefresh.setOnRefreshListener(this);
    return pullRefresh;
  }

  @Override
  public void onClick(View v) {
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
    Log.i(TAG, ">>>" + postion + ">>>>>" + id + ">>>>>" + view.getId());
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
    setRequest(1, refreshListen);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
    setRequest(currPage + 1, loadMoreListen);
  }

  /**
   * DataHandler.update is a static flag; it is cleared before refreshing, so one raise triggers a
   * single reload.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (DataHandler.update) {
      DataHandler.update = false;
      mpull.doPullRefreshing(true, 500);
    }
  }
}
