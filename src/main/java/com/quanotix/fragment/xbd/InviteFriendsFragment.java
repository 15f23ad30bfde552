/*
 * Shows the user's invite code, promotion rule and cash-usage text, and lets the user share a
 * promotion link. When the activity is created it requests command 177 for the current user, and
 * onNetSuccess parses the reply into InviteEntity and fills three text views. The share button
 * sends a separate command 28 request. Its handler stores the image and link, builds a
 * ShareManager through setShareManager and shares at once, so each tap makes a new ShareManager.
 */
package com.quanotix.fragment.xbd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.quanotix.BaseApplication;
import com.quanotix.base.BaseEntity;
import com.quanotix.base.HP_Fragment;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.ShareManager;
import com.quanotix.manager.Utils;
import com.umeng.socialize.media.UMImage;
import com.xuedaibao.sp2p.R;

import java.util.Map;

import org.json.JSONObject;

public class InviteFriendsFragment extends HP_Fragment {

    View mLayout;

    protected ShareManager shareManager;
    private String spreadLink,promoteImg="";

    /**
     * fastjson fills these fields from the reply keys of the same names. A missing key leaves its
     * field null, and the matching text view then shows empty.
     */
    private static class InviteEntity extends BaseEntity {

        public String investCode;
        public String cpsRule;
        public String cashUsage;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        request(getRequestParams());
    }

    @Override
    protected View getContentView() {
        mLayout = View.inflate(mActivity, R.layout.x_invite_friends, null);

        mLayout.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> mp = DataHandler.getNewParameters("28");
                mp.put("id", BaseApplication.getInstance().getCurrentUser().getId() + "");
                DataHandler.sendTrueRequest(mRequestQueue, mp, mActivity, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        JSONObject json = (JSONObject) msg.obj;
                        // optString gives an empty string for a missing key, so promoteImg and
                        // spreadLink are never null here.
                        promoteImg = json.optString("promoteImg");
                        spreadLink = json.optString("spreadLink");
                        // The strings land by position: the link at index 0, the share content at
                        // 1 and the title at 2, matching the array that setShareManager fills.
                        setShareManager( new UMImage(mActivity, Utils.getImageUrl(promoteImg)), spreadLink,getString(R.string.default_share_content),getString(R.string.default_share_title));
                        shareManager.share(mActivity);
                    }
                }, false);
            }
        });

        setTitle(true, "邀请好友");

        return mLayout;
    }

    /**
     * Starts from the default title and content, then overwrites slots from index 0 with the given
     * strings. With only a link, the array becomes {link, default content, default title}. It
     * takes at most three strings, since the array has three slots.
     */
    protected void setShareManager(UMImage icon, String... shareStr) {
        String[] mShareStr = new String[3];
        mShareStr[2] = getString(R.string.default_share_title);
        mShareStr[1] = getString(R.string.default_share_content);
        for (int i = 0; i < shareStr.length; i++) {
            mShareStr[i] = shareStr[i];
        }

        // A null icon falls back to the app logo drawable.
        if (icon == null)
            icon = new UMImage(mActivity, R.drawable.app_logo);

        // ShareManager receives the title, then the content, then the link, which is the reverse
        // of the array order.
        shareManager = new ShareManager(mActivity, icon, mShareStr[2], mShareStr[1], mShareStr[0]);
    }

    @Override
    public void onNetSuccess(Request request, JSONObject data) {
        super.onNetSuccess(request, data);

        InviteEntity entity = JSON.parseObject(data.toString(), InviteEntity.class);
        ((TextView) mLayout.findViewById(R.id.inviteCode)).setText(entity.investCode);
        ((TextView) mLayout.findViewById(R.id.rule)).setText(entity.cpsRule);
        ((TextView) mLayout.findViewById(R.id.usage)).setText(entity.cashUsage);

    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> parames = DataHandler.getNewParameters(177);
        parames.put("id", ComAsk.getUser(mActivity).getId());

        return parames;
    }
}
