/*
 * Shows the security settings screen from the x_setting layout and, through its click handler,
 * opens ChangePwdFragment inside CommonActivity when the loginPwd view is clicked.
 */
package com.quanotix.fragment.xbd.setting;

import android.view.View;

import com.quanotix.base.CommonActivity;
import com.quanotix.base.HP_Fragment;
import com.xuedaibao.sp2p.R;

public class SafeSettingFragment extends HP_Fragment implements View.OnClickListener {


    View mLayout;


    @Override
    protected View getContentView() {
        mLayout = View.inflate(mActivity, R.layout.x_setting, null);

        setTitle(true, "安全设置");
        return mLayout;
    }

    @Override
    public void onClick(View v) {
        // Ids other than loginPwd fall through with no action.
        switch (v.getId()) {
            case R.id.loginPwd:
                CommonActivity.start(mActivity, ChangePwdFragment.class.getName());
                break;
        }
    }
}
