/*
 * Shows the loan product list. onCreateView binds an expandable list to mData through
 * BorrowAdapter. onActivityCreated creates a Volley queue, shows the loading state and requests
 * the list with code "18". The reply goes to hand, which either appends parsed LoanType items and
 * refreshes the adapter or puts an empty or network message in the load box. Tapping the load box
 * requests again.
 */
package com.quanotix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.activity.BorrowInfoActivity;
import com.quanotix.adapter.BorrowAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.LoanType;
import com.quanotix.manager.L;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;
import com.quanotix.view.LoadStatusBox;
import com.xuedaibao.sp2p.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowFragment extends BaseFragment2 implements View.OnClickListener{

	private RequestQueue requen;
	//列表 
	private BorrowAdapter mBorrowAdapter;
	
	private List<LoanType> mData;
	//加载器
	private LoadStatusBox loadbox;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_borrow, container, false);
		//初始化列表
		ActionSlideExpandableListView exlist = (ActionSlideExpandableListView) view.findViewById(R.id.list);
		mData = new ArrayList<LoanType>();
		mBorrowAdapter = new BorrowAdapter(parent, mData);	
		exlist.setAdapter(mBorrowAdapter);
		exlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View clickedView, int position, long id) {
				Intent it = new Intent(parent,BorrowInfoActivity.class);
				// position is used directly as an index into mData. The tapped item's id and name
				// go to BorrowInfoActivity, and the name is turned into a string so a null name
				// arrives as the text null.
				it.putExtra("id", mData.get(position).getId());
				it.putExtra("title", mData.get(position).getName()+"");
				L.d("pos "+position + " "+ mData.get(position).getId()+" " );
				startActivity(it);
			}
		});
		loadbox = (LoadStatusBox) view.findViewById(R.id.loadStatusBox);
		loadbox.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The queue is created here, before the first request, because requestData sends through
		// it.
		requen = Volley.newRequestQueue(parent);
		loadbox.loading();
		requestData();
	}	
	
	private void requestData(){
		Map<String, String> param = DataHandler.getNewParameters("18");
		// The reply arrives in hand, where what equal to 200 marks a usable response.
		DataHandler.sendListRequest(requen, param, parent, hand);
	}
	private Handler hand = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				JSONObject job = (JSONObject) msg.obj;
				try {
					// A totalNum of zero or less is shown as the empty message, whatever the list
					// holds.
					if(job.getInt("totalNum")>0){
					// Items are parsed with fastjson and appended without clearing, so each
					// successful reply adds to what mData already holds.
					mData.addAll(JSON.parseArray(job.getJSONArray("list").toString(), LoanType.class));
					loadbox.success();
													//刷新列表数据
					mBorrowAdapter.notifyDataSetChanged();
					}else{
						((TextView)loadbox.findViewById(R.id.loadErrorText)).setText("暂时没有借款项");
						// The failed state reuses the load box with the empty-list text set just
						// before it.
						loadbox.failed();
					}
				} catch (JSONException e) {
					// A missing totalNum or list key, or a wrong type, lands here and shows the
					// data-error toast.
					Toast.makeText(parent, "数据异常", Toast.LENGTH_SHORT).show();
					loadbox.failed();
					e.printStackTrace();
				}

			} else {
				((TextView)loadbox.findViewById(R.id.loadErrorText)).setText(R.string.msg_bad_net);
				loadbox.failed();
			}
		}
	};
	@Override
	public void onClick(View v) {
		// Called from the load box, so a failed load can be retried by tapping it.
		requestData();
		
	}
}
