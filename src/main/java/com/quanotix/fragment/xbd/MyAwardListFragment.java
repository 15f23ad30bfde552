/*
 * Lists the user's award-usage records in a paged, refreshable list that is embedded without a
 * title bar. It requests command 179 for the user on creation. Each reply's list array is parsed
 * into AwardItem rows, which replace the adapter's data on a refresh-tagged request and are
 * appended otherwise. Paging stops when a page is short or the total is reached, and bindViews
 * fills one recycled row per item.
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

public class MyAwardListFragment extends HP_ListFragment {

    private static class AwardItem extends BaseEntity {

        public double amount;
        public double balance;
        public double cps_award;
        public String summary ;
        public Time time ;

    }

    private static class ViewHolder extends BaseViewHolder {

        final TextView no, date, expend, award, detail;

        public ViewHolder(View parent) {
            super(parent);

            this.no = (TextView) parent.findViewById(R.id.no);
            this.date = (TextView) parent.findViewById(R.id.date);
            this.expend = (TextView) parent.findViewById(R.id.expend);
            this.award = (TextView) parent.findViewById(R.id.award);
            this.detail = (TextView) parent.findViewById(R.id.detail);
        }
    }

    /**
     * The configNoTitle arguments are set in the constructor, so they are in place before the
     * fragment is attached.
     */
    public MyAwardListFragment() {

        setArguments(configNoTitle());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        request(getRequestParams());
    }

    @Override
    public View getItemView() {
        return View.inflate(mActivity, R.layout.x_award_item, null);
    }

    @Override
    public void onNetSuccess(Request request, JSONObject data) {
        super.onNetSuccess(request, data);

        // An empty or missing list leaves both the adapter and the paging state untouched.
        String strJson = data.optString("list");
        int totalNum = data.optInt("totalNum");
        if (!TextUtils.isEmpty(strJson)) {
            List<AwardItem> list = JSON.parseArray(strJson, AwardItem.class);

            // A request tagged refresh reloads from the start, so the old rows are cleared first.
            // Other requests add the next page.
            if ("refresh".equals(request.getTag())) {
                mAdapter.clear();
            }

            mAdapter.appendData(list);

            // Pages hold 18 rows, so a shorter page is the last one. Example: totalNum 40 gives
            // pages of 18, 18 and 4, and the short third page stops paging. With totalNum 36,
            // paging stops instead when the count reaches 36 after two full pages.
            if (list.size() < 18
                    || totalNum == mAdapter.getCount()) {
                mRefreshView.setHasMoreData(false);
            }

        }
    }

    @Override
    public void bindViews(int position, BaseEntity entity,
                          BaseViewHolder holder) {
        super.bindViews(position, entity, holder);

        AwardItem item = (AwardItem) entity;
        ViewHolder vh = (ViewHolder) holder;

        vh.no.setText(String.valueOf(position + 1));
        // Rows are reused, so the date is cleared when time is missing rather than left over from
        // an earlier item.
        if (item.time != null) {
            vh.date.setText(DateFormatUtils.formatStandardDate(item.time.getTime()));
        }else {
            vh.date.setText(null);
        }
        // The award column shows balance and the expend column shows amount, and both are
        // formatted by StringManager.parseAmount.
        vh.award.setText(StringManager.parseAmount(item.balance));
        vh.expend.setText(StringManager.parseAmount(item.amount));
        vh.detail.setText(item.summary);
    }

    @Override
    public BaseViewHolder getViewHolder(View converView) {
        return new ViewHolder(converView);
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> parames = DataHandler
                .getNewParameters(179);
        parames.put("id", User.getUserId());

        return parames;
    }
}
