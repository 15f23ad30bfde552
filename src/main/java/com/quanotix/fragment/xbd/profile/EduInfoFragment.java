/*
 * Loads the user's saved education record from the server, fills the form with it, and on confirm
 * checks the form and posts it back. onActivityCreated sends the load request built by
 * getRequestParams. onNetSuccess parses the reply into EduInfoEntity and writes to the views that
 * getContentView assigned. The confirm click checks the fields in a fixed order and stops at the
 * first failure with a toast. If every check passes, it sends a parameter map, and on success it
 * shows a dialog that finishes the activity when dismissed and posts a BusProfile event.
 */
package com.quanotix.fragment.xbd.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.tornezo.android.app.ShoveDialog;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.base.HP_Fragment;
import com.quanotix.bus.BusProfile;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;
import com.quanotix.entity.xdb.EduInfoEntity;
import com.quanotix.manager.ToastManager;
import com.quanotix.widget.AreaPicker;
import com.xuedaibao.sp2p.R;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

/**
 * 教育信息页
 * 
 */
public class EduInfoFragment extends HP_Fragment {
	private EditText name;
	private Spinner education;
	private AreaPicker collegeSite;
	private EditText collegeAddress;
	private EditText eduStart, eduStartMonth;
	private EditText eduEnd, eduEndMonth;
	private EditText collegeName;

	/**
	 * The load request goes out once each time the activity is created; its reply is handled in
	 * onNetSuccess.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		request(getRequestParams());
	}

	private void assignViews(View view) {
		name = (EditText) view.findViewById(R.id.name);
		education = (Spinner) view.findViewById(R.id.education);
		collegeSite = (AreaPicker) view.findViewById(R.id.collegeSite);
		collegeAddress = (EditText) view.findViewById(R.id.collegeAddress);
		eduStart = (EditText) view.findViewById(R.id.eduStart);
		eduStartMonth = (EditText) view.findViewById(R.id.eduStartMonth);
		eduEnd = (EditText) view.findViewById(R.id.eduEnd);
		eduEndMonth = (EditText) view.findViewById(R.id.eduEndMonth);
		collegeName = (EditText) view.findViewById(R.id.collegeName);
	}

	@Override
	protected View getContentView() {
		View root = View.inflate(mActivity, R.layout.x_edu_info, null);
		assignViews(root);
		// Spinner positions start at 0 while the server's education_id starts at 1, so position+1
		// is sent and id-1 is selected when loading.
		education.setAdapter(new CusSpinAdapter(mActivity,
				R.array.edu_degree));
		setTitle(true, "教育信息");
		root.findViewById(R.id.btnEnter).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(name.getText())) {
							ToastManager.showShort(mActivity, "请输入姓名");
							return;
						}
						if (TextUtils.isEmpty(collegeName.getText())) {
							ToastManager.showShort(mActivity, "请输入学校名称");
							return;
						}
						if (TextUtils.isEmpty(eduStart.getText())||TextUtils.isEmpty(eduStartMonth.getText())) {
							ToastManager.showShort(mActivity, "请输入入校年月");
							return;
						}
						if (TextUtils.isEmpty(eduEnd.getText())||TextUtils.isEmpty(eduEndMonth.getText())) {
							ToastManager.showShort(mActivity, "请输入离校年月");
							return;
						}
						// Years are parsed to int here, while months stay as strings so they can
						// be zero-padded after the checks pass.
						int edustartvalue=Integer.parseInt(eduStart.getText().toString());
						String edustartvaluemonth=eduStartMonth.getText().toString();
						int eduendvalue=Integer.parseInt(eduEnd.getText().toString());
						String eduendvaluemonth=eduEndMonth.getText().toString();
					
						// The months are parsed to int only for checking; nothing is padded or
						// sent unless checkEduYear returns true.
						if(!checkEduYear(edustartvalue,Integer.parseInt(edustartvaluemonth), eduendvalue,Integer.parseInt(eduendvaluemonth))){
							return;
						}
						// Pads a one-digit month so year plus month gives six digits: year 2015
						// and month "9" become "201509", the form that onNetSuccess splits back
						// apart.
						if(edustartvaluemonth.length()==1){
							edustartvaluemonth="0"+edustartvaluemonth;
						}
						if(eduendvaluemonth.length()==1){
							eduendvaluemonth="0"+eduendvaluemonth;
						}
						
							if (TextUtils.isEmpty(collegeAddress.getText())) {
								ToastManager.showShort(mActivity,
										"请输入宿舍详细地址");
								return;
							}
							Map<String, String> params = DataHandler
									.getNewParameters(184);
							params.put("id", User.getUserId());
							params.put("reality_name", name.getText().toString());
							params.put("education_id",
									String.valueOf(education
											.getSelectedItemPosition() + 1));
							// int + String concatenation gives the year's digits followed by the
							// padded month, e.g. 2015 + "09" is "201509".
							params.put("school_time", edustartvalue+edustartvaluemonth);
							params.put("end_school_time", eduendvalue+eduendvaluemonth);
							params.put("school_name", collegeName.getText()
									.toString());
							// The area picker's selected province, city and region ids are sent as
							// strings.
							params.put("dorm_province_id", String.valueOf(
									collegeSite.getSelectedProvince()));
							params.put("dorm_city_id", String.valueOf(
									collegeSite.getSelectedCity()));
							params.put("dorm_area_id", String.valueOf(
									collegeSite.getSelectedRegion()));
							params.put("dorm_address",collegeAddress.getText().toString());
							DataHandler.sendTrueRequest(mRequestQueue, params,
									mActivity, new Handler() {
										@Override
										public void handleMessage(Message msg) {
											// The activity finishes only when the dialog is
											// dismissed, while the BusProfile event is posted
											// straight away.
											ShoveDialog
													.showMessageDialog(
															mActivity, "保存成功")
													.setOnDismissListener(
															new DialogInterface.OnDismissListener() {
																@Override
																public void onDismiss(
																		DialogInterface dialog) {
																	mActivity
																			.finish();
																}
															});
											EventBus.getDefault().post(
													new BusProfile());
										}
									}, true);
						
						
					}
				});
		return root;
	}
	/**
	 * 验证教育年月
	 */
private boolean checkEduYear(int start_year,int statr_month,int end_year,int end_month){
	// flag stays false, so every early return reports failure; only the final line returns true.
	boolean flag = false;
	if(start_year<2000||start_year>2020){
		ToastManager.showShort(mActivity, "入校时间只能为2000-2020之间");
		return flag;
	}
	if(end_year<2000||end_year>2020){
		ToastManager.showShort(mActivity, "离校时间只能为2000-2020之间");
		return flag;
	}

		if(statr_month<=0||statr_month>12){
			ToastManager.showShort(mActivity, "入校的月份不合法");	
			return flag;
					}
		if(end_month<=0||end_month>12){
			ToastManager.showShort(mActivity, "离校的月份不合法");	
			return flag;
			}
		if(start_year>=end_year){
			ToastManager.showShort(mActivity, "入校时间必须在离校时间之前");	
			return flag;
		}
		
		return true;
		 
	}
	
	@Override
	public void onNetSuccess(Request request, JSONObject response) {
		super.onNetSuccess(request, response);
		EduInfoEntity entity = JSON.parseObject(response.toString(),
				EduInfoEntity.class);
		// The form is filled only when the server reports a saved record; otherwise the fields
		// keep their empty start state.
		if (entity.isAddEducationInfo) {
			name.setText(entity.realityName);
			int eduDegree = entity.educationId;
			// A degree id outside 1..item count leaves the spinner on its current selection.
			if (eduDegree > 0
					&& eduDegree <= education.getAdapter().getCount()) {
				education.setSelection(eduDegree - 1);
			}
			collegeAddress.setText(entity.dormAddress);
			String start = entity.schoolTime;
			// A six-character time such as "201509" splits into year "2015" and month "09"; any
			// other length goes whole into the year field and leaves the month empty.
			if (start.length() == 6) {
				eduStart.setText(start.substring(0, 4));
				eduStartMonth.setText(start.substring(4, 6));
			} else {
				eduStart.setText(start);
			}
			String end = entity.endSchoolTime;
			if (end.length() == 6) {
				eduEnd.setText(end.substring(0, 4));
				eduEndMonth.setText(end.substring(4, 6));
			} else {
				eduEnd.setText(end);
			}
			collegeName.setText(entity.schoolName);
			// The saved province, city and region ids are set before setAreaEntity, which runs
			// whether or not a record exists.
			collegeSite.setInitProvince(entity.dormProvinceId);
			collegeSite.setInitCity(entity.dormCityId);
			collegeSite.setInitRegion(entity.dormAreaId);
		}
		collegeSite.setAreaEntity(entity);
	}

	@Override
	public Map<String, String> getRequestParams() {
		Map<String, String> params = DataHandler.getNewParameters(183);
		params.put("id", ComAsk.getUser(mActivity).getId());
		return params;
	}
}
