package com.quanotix.fragment.xbd;

import android.view.View;

import com.quanotix.base.HP_Fragment;
import com.xuedaibao.sp2p.R;

public class MyPromoteDetailFragment extends HP_Fragment {

    /**
     * Static page that only sets the title and inflates the layout.
     */
    @Override
    protected View getContentView() {
        setTitle(true, "我的推广明细");
        return View.inflate(mActivity,R.layout.x_promote_detail,null);
    }
}
