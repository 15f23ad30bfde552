/*
 * Lists the people the user has recommended and the voucher amount each one earned, in a paged,
 * refreshable list embedded without a title bar. Command 178 is requested for the user on
 * creation. Each reply's list is parsed into PromoteItem rows, which replace existing data on a
 * refresh-tagged request and are appended otherwise. Paging ends when a page has fewer than 18
 * rows or the adapter count equals totalNum.
 */
package com.quanotix.fragment.xbd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.tornezo.android.utils.DateFormatUtils;
import com.quanotix.base.BaseEntity;
import com.quanotix.base.BaseViewHolder;
import com.quanotix.base.HP_ListFragment;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.Time;
import com.quanotix.entity.User;
import com.quanotix.manager.StringManager;
import com.xuedaibao.sp2p.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyPromoteListFragment extends HP_ListFragment {

    /**
     * fastjson fills these fields from keys of the same names. recommend_user becomes the name
     * column and cps_award the voucher column.
     */
    private static class PromoteItem extends BaseEntity {

        public String recommend_user;
        public double cps_award;
        public Time time ;

    }

    private static class ViewHolder extends BaseViewHolder {

        final TextView no, name, date, voucher;

        public ViewHolder(View parent) {
            super(parent);

            this.no = (TextView) parent.findViewById(R.id.no);
            this.name = (TextView) parent.findViewById(R.id.name);
            this.date = (TextView) parent.findViewById(R.id.date);
            this.voucher = (TextView) parent.findViewById(R.id.voucher);
        }
    }

    public MyPromoteListFragment() {

        setArguments(configNoTitle());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        request(getRequestParams());
    }

    @Override
    public View getItemView() {
        return View.inflate(mActivity, R.layout.x_promote_item, null);
    }

    @Override
    public void onNetSuccess(Request request, JSONObject data) {
        super.onNetSuccess(request, data);

        String strJson = data.optString("list");
        int totalNum = data.optInt("totalNum");
        if (!TextUtils.isEmpty(strJson)) {
            List<PromoteItem> list = JSON.parseArray(strJson, PromoteItem.class);

            // A refresh starts over, so the earlier rows are dropped before the new page is added.
            if ("refresh".equals(request.getTag())) {
                mAdapter.clear();
            }

            mAdapter.appendData(list);

            // Example: totalNum 20 gives a first page of 18 and a second page of 2, and the short
            // page ends paging. With totalNum 18, the first full page already matches the count
            // and ends it.
            if (list.size() < 18
                    || totalNum == mAdapter.getCount()) {
                mRefreshView.setHasMoreData(false);
            }

        }
    }

    @Override
    public BaseViewHolder getViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void bindViews(int position, BaseEntity entity,
                          BaseViewHolder holder) {
        super.bindViews(position, entity, holder);

        PromoteItem item = (PromoteItem) entity;
        ViewHolder vh = (ViewHolder) holder;

        // Row numbers start at 1, counted from the list position. The date is cleared when time is
        // null because rows are recycled.
        vh.no.setText(String.valueOf(position + 1));
        if (item.time != null) {
            vh.date.setText(DateFormatUtils.formatStandardDate(item.time.getTime()));
        }else {
            vh.date.setText(null);
        }
        vh.name.setText(item.recommend_user);
        vh.voucher.setText(StringManager.parseAmount(item.cps_award));
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> parames = DataHandler
                .getNewParameters(178);
        parames.put("id", User.getUserId());

        return parames;
    }
}
