/*
 * Shows the funds-management screen and routes taps to other activities. Each handled view id maps
 * to one activity, which is opened through UIManager.switcher.
 */
package com.quanotix.fragment.xbd;

import android.view.View;

import com.quanotix.activity.BillActivity;
import com.quanotix.activity.CreditSetActivity;
import com.quanotix.activity.DealRecordActivity;
import com.quanotix.base.HP_Fragment;
import com.quanotix.manager.UIManager;
import com.xuedaibao.sp2p.R;

public class FundsManageFragment extends HP_Fragment implements View.OnClickListener {

    @Override
    protected View getContentView() {
        View layout = View.inflate(mActivity, R.layout.x_funds_manage, null);

        setTitle(true, "资金管理");

        return layout;
    }

    @Override
    public void onClick(View v) {
        // The view id picks the target: funds records, card settings or the bill. Any other id
        // falls through the switch and nothing happens.
        switch (v.getId()) {
            case R.id.fundsRecord: //资金记录
                UIManager.switcher(mActivity, DealRecordActivity.class);
                break;
            case R.id.cardManage: //卡管理
                UIManager.switcher(mActivity, CreditSetActivity.class);
                break;
            case R.id.bill: //账单
                UIManager.switcher(mActivity, BillActivity.class);
                break;

        }
    }

}
