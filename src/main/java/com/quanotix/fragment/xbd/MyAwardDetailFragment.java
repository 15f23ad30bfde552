package com.quanotix.fragment.xbd;

import android.view.View;

import com.quanotix.base.HP_Fragment;
import com.xuedaibao.sp2p.R;

public class MyAwardDetailFragment extends HP_Fragment {

    /**
     * Sets the title and inflates the layout; the list fragment is added into its listBody.
     */
    @Override
    protected View getContentView() {
        setTitle(true, "奖励使用明细");
        mActivity.getSupportFragmentManager().beginTransaction().add(R.id.listBody, new MyAwardListFragment()).commit();
        return View.inflate(mActivity,R.layout.x_award_detail,null);
    }
}
