/*
 * Lists the user's contacts from the server as item views and lets the user add a contact through
 * an inline form or delete one from its row. onActivityCreated sends the list request.
 * onNetSuccess clears addedContacts and contactContainer together and rebuilds both from the
 * reply's "list" array through addContactItem, which keeps the list and the views in step. Saving
 * checks the form, sends the new contact, and on success adds a row, hides the form, posts
 * BusProfile and reloads. The pick button opens the system contact picker, and onActivityResult
 * copies the chosen name and first number into the form.
 */
package com.quanotix.fragment.xbd.profile;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.base.BaseEntity;
import com.quanotix.base.HP_Fragment;
import com.quanotix.bus.BusProfile;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;
import com.quanotix.manager.L;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.ToastManager;
import com.xuedaibao.sp2p.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 联系人页
 * 
 */
public class MyContactsFragment extends HP_Fragment implements View.OnClickListener {
	/**
	 * Request code that onActivityResult matches to recognise the picker's reply.
	 */
	private static final int REQ_CONTACTS = 0x10;
	View editContainer;
	private EditText name;
	private Spinner relation;
	private EditText company;
	private EditText position;
	private EditText phone;
	private ViewGroup contactContainer;
	/**
	 * Mirrors the rows in contactContainer: each addContactItem appends one entry, and each
	 * confirmed delete removes one.
	 */
	private List<ContactEntity> addedContacts = new ArrayList<ContactEntity>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		request(getRequestParams());
	}

	@Override
	protected View getContentView() {
		View root = View.inflate(mActivity, R.layout.x_contacts, null);
		editContainer = root.findViewById(R.id.editContainer);
		contactContainer = (ViewGroup) root.findViewById(R.id.contactContainer);
		setTitle(true, "联系人");
		assignViews(root);
		relation.setAdapter(new CusSpinAdapter(mActivity,
				R.array.relationship));
		return root;
	}

	private void assignViews(View root) {
		name = (EditText) root.findViewById(R.id.name);
		relation = (Spinner) root.findViewById(R.id.relation);
		company = (EditText) root.findViewById(R.id.company);
		position = (EditText) root.findViewById(R.id.position);
		phone = (EditText) root.findViewById(R.id.phone);
	}

	@Override
	public void onNetSuccess(Request request, JSONObject response) {
		super.onNetSuccess(request, response);
		// Clearing both first stops a reload from duplicating rows already shown.
		addedContacts.clear();
		contactContainer.removeAllViews();
		// optString returns an empty string for a missing key, so a reply with no list leaves the
		// container empty.
		String listJson = response.optString("list");
		if (!TextUtils.isEmpty(listJson)) {
			List<ContactEntityNet> contacts = JSON.parseArray(listJson,
					ContactEntityNet.class);
			ContactEntity contact;
			for (ContactEntityNet c : contacts) {
				contact = ContactEntity.parse(c);
				addContactItem(contact);
			}
		}
	}

	@Override
	public Map<String, String> getRequestParams() {
		Map<String, String> params = DataHandler.getNewParameters(186);
		params.put("id", User.getUserId());
		return params;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null data intent is needed; resultCode is not looked at.
		if (requestCode == REQ_CONTACTS && data != null) {
			// Element 0 is the display name and element 1 the first phone number; either stays
			// null when the lookup finds nothing.
			String[] contact = getPhoneContacts(data.getData());
			name.setText(contact[0]);
			phone.setText(contact[1]);
		}
	}
	/**
	 * 获取电话联系人信息
	 * @param uri
	 * @return [名字 电话]
	 */
	private String[] getPhoneContacts(Uri uri) {
		String[] contact = new String[2];
		// 得到ContentResolver对象
		ContentResolver cr = mActivity.getContentResolver();
		// 取得电话本中开始一项的光标
		Cursor cursor = cr.query(uri, null, null, null, null);
		// When the query gives no row, both elements stay null, the cursor is closed if present,
		// and a debug line is logged.
		if (cursor != null && cursor.moveToNext()) {
			cursor.moveToFirst();
			int nameFieldColumnIndex = cursor
					.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
			// 取得联系人名字
			contact[0] = cursor.getString(nameFieldColumnIndex);
			// 取得联系人ID
			String ContactId = cursor.getString(cursor
					.getColumnIndex(BaseColumns._ID));
			// 取得电话号码(可能存在多个号码)
			Cursor phoneCursor = cr.query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + "=" + ContactId, null, null);
			if (phoneCursor != null) {
				// 取得联系人的第一个电话号码
				if (phoneCursor.moveToFirst()) {
					contact[1] = phoneCursor.getString(phoneCursor
							.getColumnIndex(Phone.NUMBER));
				}
				phoneCursor.close();
			}
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			L.d("get Contacts is fail");
		}
		return contact;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAdd:
			// If contacts exist but none has relation 1 (the first spinner option), the spinner is
			// fixed on that option and disabled, so the next contact gets relation 1. Once one
			// exists, the spinner is left free, and an empty list keeps it enabled at the first
			// option.
			if (!addedContacts.isEmpty()) {
				boolean hasParents = false;
				for (ContactEntity entity : addedContacts) {
					if (entity.relation == 1) {
						hasParents = true;
						break;
					}
				}
				if (!hasParents) {
					relation.setSelection(0);
					relation.setEnabled(false);
				} else {
					relation.setEnabled(true);
				}
			} else {
				relation.setSelection(0);
				relation.setEnabled(true);
			}
			editContainer.setVisibility(View.VISIBLE);
			break;
		case R.id.btnPickContact:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, REQ_CONTACTS);
			break;
		case R.id.btnCancel:
			hideEditView();
			break;
		case R.id.btnSave:
			commitContact();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks name, company, position, phone presence and StringManager.isMobileNO in that order,
	 * stopping with a toast at the first failure.
	 */
	private void commitContact() {
		if (TextUtils.isEmpty(name.getText())) {
			ToastManager.showShort(mActivity, "请输入姓名");
			return;
		}
		if (TextUtils.isEmpty(company.getText())) {
			ToastManager.showShort(mActivity, "请输入工作单位");
			return;
		}
		if (TextUtils.isEmpty(position.getText())) {
			ToastManager.showShort(mActivity, "请输入职位");
			return;
		}
		if (TextUtils.isEmpty(phone.getText())) {
			ToastManager.showShort(mActivity, "请输入手机号码");
			return;
		}
		if (!StringManager.isMobileNO(phone.getText().toString())) {
			ToastManager.showShort(mActivity, "手机号码非法");
			return;
		}
		final ContactEntity entity = new ContactEntity();
		entity.name = name.getText().toString();
		// Spinner position 0 becomes relation 1, matching the 1-based lookups in addContactItem
		// and getRelationWord.
		entity.relation = relation.getSelectedItemPosition() + 1;
		entity.company = company.getText().toString();
		entity.position = position.getText().toString();
		entity.phone = phone.getText().toString();
		Map<String, String> params = DataHandler.getNewParameters(187);
		params.put("contact_name", entity.name);
		params.put("contact_relation", String.valueOf(entity.relation));
		params.put("contact_unit", entity.company);
		params.put("contact_position", entity.position);
		params.put("contact_mobile", entity.phone);
		params.put("id", User.getUserId());
		DataHandler.sendTrueRequest(mRequestQueue, params, mActivity,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						ToastManager.showShort(mActivity, "添加联系人成功");
						addContactItem(entity);
						hideEditView();
						EventBus.getDefault().post(new BusProfile());
						// The reload's onNetSuccess clears and rebuilds every row, so the row just
						// added is replaced by the server's list.
						request(getRequestParams());
					};
				}, true);
	}

	/**
	 * Inflates one row and fills its relation word, name, relation label and phone. It then adds
	 * the row with a bottom margin, wires its delete button, and finally appends the entity to
	 * addedContacts.
	 */
	private void addContactItem(final ContactEntity entity) {
		final View item = View.inflate(mActivity, R.layout.x_contacts_item, null);
		((TextView) item.findViewById(R.id.relationWord)).setText(getRelationWord(entity.relation));
		((TextView) item.findViewById(R.id.name)).setText(entity.name);
		// relation counts from 1, so relation 1 reads the first array entry; a value outside
		// 1..array length throws ArrayIndexOutOfBoundsException.
		String relation = getResources().getStringArray(
				R.array.relationship)[entity.relation - 1];
		((TextView) item.findViewById(R.id.relation)).setText(relation);
		((TextView) item.findViewById(R.id.phone)).setText(entity.phone);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.jx_vertical_margin);
		contactContainer.addView(item, lp);
		item.findViewById(R.id.btnDelete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row and its entity are removed only after the server confirms the
						// delete of this contact_id.
						Map<String, String> params = DataHandler.getNewParameters(192);
						params.put("id", User.getUserId());
						params.put("contact_id", String.valueOf(entity.contact_id));
						DataHandler.sendTrueRequest(mRequestQueue, params, mActivity, new Handler(){
							@Override
							public void handleMessage(android.os.Message msg) {
								ToastManager.showShort(mActivity, "删除成功");
								contactContainer.removeView(item);
								addedContacts.remove(entity);
								EventBus.getDefault().post(new BusProfile());
							};
						}, true);
					}
				});
		addedContacts.add(entity);
	}

	/**
	 * Local form of a contact; parse copies name, relation, phone and id from the network form and
	 * leaves company and position null.
	 */
	private static class ContactEntity {
		public String name;
		public int relation;
		public String company;
		public String position;
		public String phone;
		public long contact_id;

		public static ContactEntity parse(ContactEntityNet c) {
			ContactEntity contact = new ContactEntity();
			contact.name = c.contact_name;
			contact.relation = c.contact_relation;
			contact.phone = c.contact_mobile;
			contact.contact_id = c.contact_id;
			return contact;
		}
	}
	
	/**
	 * Field names match the reply's JSON keys so fastjson can fill them by name.
	 */
	private static class ContactEntityNet extends BaseEntity {
		public long contact_id;
		public String contact_name;
		public int contact_relation;
		public String contact_mobile;
	}
	
	/**
	 * Relations 1 and 2 map to the first word, and every other value, 3 included, maps to the
	 * second.
	 */
	private String getRelationWord(int relation){
		switch (relation) {
		case 1:
		case 2:
			return "亲";
		case 3:
		default:
			return "友";
		}
	}
	/**
	 * Hides the form and resets every field, with the spinner back on the first option.
	 */
	private void hideEditView(){
		editContainer.setVisibility(View.GONE);
		name.setText(null);
		relation.setSelection(0);
		company.setText(null);
		position.setText(null);
		phone.setText(null);
	}
}
