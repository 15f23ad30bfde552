/*
 * Lists the user's bound bank cards and supports adding, syncing edits and unbinding. requestData
 * sends code "98" with the user id, and handData replaces the adapter contents with the parsed
 * "userBanks" array. Adding starts AlterCreditActivity with addAskCode and reloads the whole list
 * on RESULT_OK. A result for editAskCode instead carries a Parcelable "creditCard" and patches the
 * matching row in place. Unbinding goes through a confirmation dialog that sends code "133" and
 * removes the row locally once the reply arrives.
 */
package com.quanotix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quanotix.BaseApplication;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CreditCard;
import com.quanotix.utils.T;
import com.quanotix.view.CusAlert;
import com.xuedaibao.sp2p.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditSetActivity extends BaseActivity2 implements AdapterView.OnItemClickListener {
	private MyAdapter adapter;
	/**
	 * Request codes that let onActivityResult tell an added card from an edited one.
	 */
	public final static int addAskCode = 2185;
	public final static int editAskCode = 2456;

	public final static String type = "type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_credit);
		ListView listView = (ListView) findViewById(R.id.credit_list);
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		findViewById(R.id.addBankCard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreditSetActivity.this, AlterCreditActivity.class);
				CreditSetActivity.this.startActivityForResult(intent, CreditSetActivity.addAskCode);
			}
		});
		requestData();
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle(R.string.set_credit);
		setRightMenuMode(9);
	}

	private void requestData() {
		// 获取银行卡的绑定情况
		Map<String, String> params = DataHandler.getNewParameters("98");
		BaseApplication ba = (BaseApplication) this.getApplication();
		params.put("id", ba.getCurrentUser().getId() + "");
		// The reply goes to handData, which rebuilds the list.
		DataHandler.sendTrueRequest(requen, params, CreditSetActivity.this, handData, true);
	}

	private Handler handData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject obj = (JSONObject) msg.obj;
			List<CreditCard> temp = null;
			try {
				// If "userBanks" is missing, a JSONException is thrown before the adapter is
				// touched, so the old list stays.
				temp = JSON.parseArray(obj.getJSONArray("userBanks").toString(), CreditCard.class);
				// Clearing before addAll makes each reload replace the rows rather than append to
				// them.
				adapter.clear();
				adapter.addAll(temp);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == addAskCode && resultCode == RESULT_OK) {
			// 刷新列表
			requestData();
		} else if (requestCode == editAskCode && resultCode == RESULT_OK) {
			// Rows are matched by card id, and only the account, account name and bank name are
			// copied over. If no row matches, nothing changes.
			CreditCard card = data.getParcelableExtra("creditCard");
			// 直接同步 更改了的地方就好
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItem(i).getId() == card.getId()) {
					adapter.getItem(i).setAccount(card.getAccount());
					adapter.getItem(i).setAccountName(card.getAccountName());
					adapter.getItem(i).setBankName(card.getBankName());
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
		showDelCardDialog(position, id);
	}

	/**
	 * Only id, the card id, is used to build the unbind request.
	 */
	private void showDelCardDialog(final int position, final long id) {
		CusAlert.Builder builder = new CusAlert.Builder(this);
		builder.setMessage("确定解除绑定此银行卡吗？").setTitle("解绑");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 发真正的解绑
				Map<String, String> params = DataHandler.getNewParameters("133");
				params.put("accountId", id + "");
				BaseApplication ba = (BaseApplication) CreditSetActivity.this.getApplication();
				params.put("user_id", ba.getCurrentUser().getId() + "");
				// On reply, only the first row whose card id equals id is removed, without
				// fetching the list again.
				DataHandler.sendTrueRequest(requen, params, CreditSetActivity.this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Removes the row of the unbound card id, without fetching the list
						// again.
						for (int i = 0; i < adapter.getCount(); i++) {
							if (adapter.getItem(i).getId() == id) {
								adapter.data.remove(i);
								break;
							}
						}
						adapter.notifyDataSetChanged();
					}
				}, true);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.show();
	}

	/**
	 * Carries a row's position and card id, so the row's delete button opens the unbind dialog for
	 * that card.
	 */
	class BtnDelClick implements View.OnClickListener {

		private int position;
		private long id;

		public BtnDelClick(final int position, long id) {
			this.position = position;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			showDelCardDialog(position, id);
		}
	}

	/**
	 * Backed by a plain list. getItemId returns the card's id, not its position.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<CreditCard> data;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.data = new ArrayList<CreditCard>();
		}

		public void clear() {
			data.clear();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public CreditCard getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return data.get(position).getId();
		}

		private class ViewHolder {
			ImageView bankImage;
			TextView bank;
			TextView accountText;
			TextView btnDelete;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and caches the child views in a ViewHolder only for new views; recycled
			// ones reuse the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.credit_list, null);
				ViewHolder vh = new ViewHolder();
				vh.bankImage = (ImageView) convertView.findViewById(R.id.bankImage);
				vh.bank = (TextView) convertView.findViewById(R.id.credit_bank);
				vh.accountText = (TextView) convertView.findViewById(R.id.credit_account);
				vh.btnDelete = (TextView) convertView.findViewById(R.id.btnDelete);
				convertView.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
			CreditCard creditCard = data.get(position);
			vh.bank.setText(creditCard.getBankName());
			// T.getBankIcon may return null for a bank name it does not know; setImageResource is
			// then skipped.
			Integer imageRes = T.getBankIcon(creditCard.getBankName());
			if (imageRes != null)
				vh.bankImage.setImageResource(imageRes);
			String accountNumber = creditCard.getAccount();
			// Shows only the last four characters, e.g. account "6222020200112233" is shown as
			// "2233".
			vh.accountText.setText(accountNumber.substring(accountNumber.length() - 4));

			// A new listener is set on every bind, so a recycled view deletes the card it now
			// shows.
			vh.btnDelete.setOnClickListener(new BtnDelClick(position, creditCard.getId()));
			return convertView;
		}

		public void addAll(List<CreditCard> list) {
			data.addAll(list);
		}

	}

}
