/*
 * Shows the user's promotion reward total and links to promotion details, award details, the
 * invite screen and a help page. On creation it requests command 176. onNetSuccess parses the
 * reply, shows cpsAmount formatted and keeps the entity in mEntity, which the help-page tap reads
 * for its activity id. The title bar's right button opens InviteFriendsFragment hosted in
 * CommonActivity.
 */
package com.quanotix.fragment.xbd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.quanotix.activity.HelpDesActivity;
import com.quanotix.base.BaseEntity;
import com.quanotix.base.CommonActivity;
import com.quanotix.base.HP_Fragment;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;
import com.quanotix.manager.StringManager;
import com.xuedaibao.sp2p.R;

import java.util.Map;

import org.json.JSONObject;

public class MyPromoteFragment extends HP_Fragment implements View.OnClickListener {

    View mLayout;

    private static class PromoteEntity extends BaseEntity {

        /**
         * cpsAmount is the reward total on screen. activityId picks the help page and is passed on
         * as Key_id.
         */
        public double cpsAmount;
        public String cpsDescription;
        public String activityId;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        request(getRequestParams());
    }

    @Override
    protected View getContentView() {
        mLayout = View.inflate(mActivity, R.layout.x_my_promote, null);

        mLayout.findViewById(R.id.promoteUsage).setOnClickListener(this);

        mTitleBar.setTitleBar(true, "我的推广", 0, "邀请好友", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonActivity.start(mActivity, InviteFriendsFragment.class.getName());
            }
        });

        return mLayout;
    }

    @Override
    public void onClick(View v) {
        // The two detail views open their fragments through CommonActivity by class name. The
        // usage link depends on the loaded entity.
        switch (v.getId()) {
            case R.id.promoteDetail:
                CommonActivity.start(mActivity, MyPromoteDetailFragment.class.getName());
                break;
            case R.id.awardDetail:
                CommonActivity.start(mActivity, MyAwardDetailFragment.class.getName());
                break;
            case R.id.promoteUsage:
                // data not loaded yet
                if (mEntity == null) {
                    break;
                }
                Intent intent = new Intent(mActivity, HelpDesActivity.class);
                Bundle bundle = new Bundle();
                try {
                    // activityId arrives as a string. A null or non-numeric value makes parseInt
                    // throw, and the catch then means the help page simply does not open.
                    bundle.putInt("Key_id", Integer.parseInt(mEntity.activityId));
                    bundle.putString("title", "推荐好友");
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Stays null until the first successful reply, and is assigned only after the reward text has
     * been set.
     */
    PromoteEntity mEntity;

    @Override
    public void onNetSuccess(Request request, JSONObject data) {
        super.onNetSuccess(request, data);

        PromoteEntity entity = JSON.parseObject(data.toString(), PromoteEntity.class);
        ((TextView) mLayout.findViewById(R.id.cpsReward)).setText(StringManager.parseAmount(entity.cpsAmount));
        mEntity = entity;

    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> parames = DataHandler.getNewParameters(176);
        parames.put("id", User.getUserId());

        return parames;
    }

}
