/*
 * Builds the change-security-password screen: getContentView inflates the x_change_pwd layout,
 * binds its three GridPasswordView inputs for the current, new and confirmed password through
 * initWidget, and sets the screen title before returning the view.
 */
package com.quanotix.fragment.xbd.setting;

import android.view.View;

import com.jungly.gridpasswordview.GridPasswordView;
import com.quanotix.base.HP_Fragment;
import com.xuedaibao.sp2p.R;

public class ChangePwdFragment extends HP_Fragment {

    GridPasswordView curPwd, newPwd, confirmPwd;

    @Override
    protected View getContentView() {
        View mLayout = View.inflate(mActivity, R.layout.x_change_pwd, null);

        initWidget(mLayout);
        setTitle(true, "修改安全密码");
        return mLayout;
    }


    private void initWidget(View mLayout) {
        curPwd = (GridPasswordView) mLayout.findViewById(R.id.curPwd);
        newPwd = (GridPasswordView) mLayout.findViewById(R.id.newPwd);
        confirmPwd = (GridPasswordView) mLayout.findViewById(R.id.confirmPwd);

    }

}
