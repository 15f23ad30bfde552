/*
 * Reuses CollectingBillAdapter's row binding with the completed-bill layout and a paid-amount
 * label; that layout must carry the same bill_* view ids.
 */
package com.quanotix.adapter;

import android.content.Context;

import com.quanotix.entity.CompleteBillData;
import com.xuedaibao.sp2p.R;

import java.util.List;

/** Rows of CompleteBillActivity, as CollectingBillAdapter shows them (complete_item_bill, complete_expandable). */
public class CompleteBillAdapter extends CollectingBillAdapter {

	public CompleteBillAdapter(Context context, List<CompleteBillData> data) {
		super(context, data, R.layout.item_complete_bill, "已还：￥");
	}
}
