/*
 * Collects and submits a user's personal details form: name, sex, age, ID card number and monthly
 * pocket money, plus a current address and a family address, each made of an area picker and a
 * street line. On creation it requests the saved profile for the signed-in user's id. A JSON reply
 * is parsed into PersonInfoEntity, copied into the widgets when the record is marked complete, and
 * handed to both pickers either way. Pressing the enter button validates the fields in order and
 * sends them with the user id. On success it shows a dialog, posts a BusProfile event and closes
 * the activity once the dialog is dismissed.
 */
package com.quanotix.fragment.xbd.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.tornezo.android.app.ShoveDialog;
import com.quanotix.base.HP_Fragment;
import com.quanotix.bus.BusProfile;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.xdb.PersonInfoEntity;
import com.quanotix.manager.ToastManager;
import com.quanotix.widget.AreaPicker;
import com.xuedaibao.sp2p.R;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

/**
 * 个人信息认证
 */

public class PersonInfoFragment extends HP_Fragment {

	/**
	 * Holds the last reply parsed in onNetSuccess.
	 */
	PersonInfoEntity personEnity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads existing data for the user, using the parameters built by getRequestParams.
		request(getRequestParams());
	}

	/**
	 * Binds the view fields from the inflated layout; commit and onNetSuccess dereference them, so
	 * this has to run before either.
	 */
	private void assignViews(View v) {
		name = (EditText) v.findViewById(R.id.name);
		maleGroup = (RadioGroup) v.findViewById(R.id.maleGroup);
		checkMale = (RadioButton) v.findViewById(R.id.checkMale);
		checkFemale = (RadioButton) v.findViewById(R.id.checkFemale);
		age = (EditText) v.findViewById(R.id.age);
		idCard = (EditText) v.findViewById(R.id.idCard);
		change = (EditText) v.findViewById(R.id.change);
		currentArea = (AreaPicker) v.findViewById(R.id.currentArea);
		currentSiteAddress = (EditText) v.findViewById(R.id.currentSiteAddress);
		familyArea = (AreaPicker) v.findViewById(R.id.familyArea);
		familySiteAddress = (EditText) v.findViewById(R.id.familySiteAddress);
		btnEnter = (Button) v.findViewById(R.id.btnEnter);

		btnEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commit();
			}
		});
	}

	private void commit() {
		// Checks stop at the first empty field and only show a toast for it, so a form missing
		// both name and age reports only the name; the area pickers are not checked here.
		if (TextUtils.isEmpty(name.getText())) {
			ToastManager.showShort(mActivity, "请输入姓名");
		} else if (maleGroup.getCheckedRadioButtonId() == -1) {
			ToastManager.showShort(mActivity, "请选择性别");
		} else if (TextUtils.isEmpty(age.getText())) {
			ToastManager.showShort(mActivity, "请输入年龄");
		} else if (TextUtils.isEmpty(idCard.getText())) {
			ToastManager.showShort(mActivity, "请输入身份证号码");
		} else if (TextUtils.isEmpty(change.getText())) {
			ToastManager.showShort(mActivity, "请输入每月零用钱");
		} else if (TextUtils.isEmpty(currentSiteAddress.getText())) {
			ToastManager.showShort(mActivity, "请输入当前居住地详细地址");
		} else if (TextUtils.isEmpty(familySiteAddress.getText())) {
			ToastManager.showShort(mActivity, "请输入家庭详细地址");
		} else {
			// Reached only when every check passed; each value is sent as a string, with the
			// picker ids converted by String.valueOf.
			Map<String, String> params = DataHandler.getNewParameters(182);
			params.put("id", ComAsk.getUser(mActivity).getId());
			params.put("reality_name", name.getText().toString());
			// Sex is encoded from the checked id: checkMale gives "1" and any other checked button
			// gives "2"; the nothing-checked case (-1) was already rejected above.
			params.put("sex", String.valueOf(maleGroup.getCheckedRadioButtonId() == R.id.checkMale ? 1 : 2));
			params.put("age", age.getText().toString());
			params.put("idNumber", idCard.getText().toString());
			params.put("pocket_money", change.getText().toString());
			params.put("province_id", String.valueOf(currentArea.getSelectedProvince()));
			params.put("city_id", String.valueOf(currentArea.getSelectedCity()));
			params.put("area_id", String.valueOf(currentArea.getSelectedRegion()));
			params.put("address", currentSiteAddress.getText().toString());
			params.put("family_province_id", String.valueOf(familyArea.getSelectedProvince()));
			params.put("family_city_id", String.valueOf(familyArea.getSelectedCity()));
			params.put("family_area_id", String.valueOf(familyArea.getSelectedRegion()));
			params.put("family_address", familySiteAddress.getText().toString());
			// The handler covers the success path only; the trailing true is passed to DataHandler
			// unchanged.
			DataHandler.sendTrueRequest(mRequestQueue, params, mActivity, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ShoveDialog.showMessageDialog(mActivity, "保存资料成功").setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							mActivity.finish();
						}
					});
					// Posted right away rather than on dismissal, so subscribers refresh while the
					// message is still on screen.
					EventBus.getDefault().post(new BusProfile());
				}
			}, true);
		}
	}

	@Override
	protected View getContentView() {
		setTitle(true, "个人信息");
		// Inflated without a parent, then bound at once so the fields exist before any click or
		// reply uses them.
		View v = View.inflate(mActivity, R.layout.x_person_info, null);
		assignViews(v);
		return v;
	}

	private EditText name, age, idCard, change, currentSiteAddress, familySiteAddress;
	private RadioGroup maleGroup;
	private AreaPicker currentArea, familyArea;
	private RadioButton checkMale, checkFemale;
	private Button btnEnter;

	@Override
	public void onNetSuccess(Request request, JSONObject obj) {
		super.onNetSuccess(request, obj);
		PersonInfoEntity p = JSON.parseObject(obj.toString(), PersonInfoEntity.class);
		// Widgets are prefilled only for a complete record; otherwise the form keeps its blank
		// state.
		if(p.isCompleteData){
			name.setText(p.realityName);
			// Both buttons are set from isMale, so the group shows exactly one choice.
			checkMale.setChecked(p.isMale());
			checkFemale.setChecked(!p.isMale());
			age.setText(String.valueOf(p.age));
			idCard.setText(p.idNo);
			change.setText(String.valueOf(p.pocketMoney));
			currentSiteAddress.setText(p.address);
			familySiteAddress.setText(p.familyAddress);
			// Province, city, then region are set top-down for each picker.
			currentArea.setInitProvince(p.provinceId);
			currentArea.setInitCity(p.cityId);
			currentArea.setInitRegion(p.areaId);
			familyArea.setInitProvince(p.familyProvinceId);
			familyArea.setInitCity(p.familyCityId);
			familyArea.setInitRegion(p.familyAreaId);
		}
		// Both pickers get the entity even when the record is incomplete, since this sits outside
		// the check above.
		currentArea.setAreaEntity(p);
		familyArea.setAreaEntity(p);
		personEnity=p;
	} 

	@Override
	public Map<String, String> getRequestParams() {
		// Sends the same user id field as the save request, under a different request code.
		Map<String, String> params = DataHandler.getNewParameters(181);
		params.put("id", ComAsk.getUser(mActivity).getId());
		return params;
	}

}
