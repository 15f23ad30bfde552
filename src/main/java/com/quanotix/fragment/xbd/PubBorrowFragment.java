/*
 * Lets the user publish a borrowing request. On creation it requests command 20 for product 1.
 * onNetSuccess keeps only the enabled repayment types, fills the purpose, repayment and 24-entry
 * period spinners, and applies the amount and period passed in through configArgs. commit checks
 * the form, maps spinner positions back to the purpose and repayment lists, sends command 21, and
 * closes the activity once the success dialog is dismissed.
 */
package com.quanotix.fragment.xbd;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.tornezo.android.app.ShoveDialog;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.base.HP_Fragment;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BorrowPurpose;
import com.quanotix.entity.ReleaseBorrow;
import com.quanotix.entity.Repayment;
import com.quanotix.entity.User;
import com.quanotix.manager.ToastManager;
import com.xuedaibao.sp2p.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * info: 我要借款
 */

public class PubBorrowFragment extends HP_Fragment {


    private EditText borrowTitle, borrowNum, etBorrowDetail;
    private Spinner limitUnit, spiUse, spiRepay;
    /**
     * Both lists are set in onNetSuccess. Spinner positions index into them, so the adapters are
     * built from them in the same order.
     */
    private List<BorrowPurpose> purposes;
    private List<Repayment> repayments;

    /**
     * Builds the arguments that onNetSuccess reads. An amount above zero fills and locks the
     * amount field. A period from 1 to 24 preselects that entry, and any other period leaves the
     * first entry selected.
     */
    public static Bundle configArgs(long amount, int limit) {

        Bundle args = new Bundle();
        args.putLong("amount", amount);
        args.putInt("period", limit);
        return args;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the borrowing purposes and repayment types that fill the spinners. commit reads
        // both lists, so it sends nothing until this load has filled them.
        request(getRequestParams());
    }

    /**
     * Caches the form views from the inflated layout. getContentView calls it before it returns
     * the layout.
     */
    public void initViews(View mLayout) {
        borrowTitle = (EditText) mLayout.findViewById(R.id.borrow_title);
        borrowNum = (EditText) mLayout.findViewById(R.id.borrow_num);

        spiUse = (Spinner) mLayout.findViewById(R.id.spi_use);
        limitUnit = (Spinner) mLayout.findViewById(R.id.limit_unit);

        spiRepay = (Spinner) mLayout.findViewById(R.id.spi_repay);
        etBorrowDetail = (EditText) mLayout.findViewById(R.id.et_borrow_detail);


    }

    @Override
    protected View getContentView() {
        View mLayout = View.inflate(mActivity, R.layout.x_pub_borrow, null);

        initViews(mLayout);

        setTitle(true, "我要借款");
        mLayout.findViewById(R.id.pub_borrow_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

        return mLayout;
    }

    /**
     * Checks the title, amount and description in that order, shows a toast for the first empty
     * one, then stops.
     */
    private void commit() {
        if (TextUtils.isEmpty(borrowTitle.getText())) {
            ToastManager.showShort(mActivity, "请输入借款标题");
            return;
        }
        if (TextUtils.isEmpty(borrowNum.getText())) {
            ToastManager.showShort(mActivity, "请输入借款金额");
            return;
        }
        if (TextUtils.isEmpty(etBorrowDetail.getText())) {
            ToastManager.showShort(mActivity, "请输入借款详细描述");
            return;
        }
        // No purpose or repayment type can be chosen until the options have arrived, or when a
        // list came back empty; there is then nothing to send.
        if (spiUse.getSelectedItemPosition() < 0 || spiRepay.getSelectedItemPosition() < 0) {
            return;
        }

        Map<String, String> p = DataHandler.getNewParameters(21);
        p.put("id", User.getUserId());
        p.put("title", borrowTitle.getText().toString());
        p.put("amount", borrowNum.getText().toString());
        p.put("purpose", String.valueOf(purposes.get(spiUse.getSelectedItemPosition()).getId()));
        // Period entries run from 1 to 24 in order, so the value sent is the position plus one:
        // the sixth entry, at position 5, sends 6.
        p.put("period", String.valueOf(limitUnit.getSelectedItemPosition() + 1));
        p.put("repayment_type_id", String.valueOf(repayments.get(spiRepay.getSelectedItemPosition()).getId()));
        p.put("description", etBorrowDetail.getText().toString());

        // On success a dialog confirms the publication, and the activity finishes only when the
        // user dismisses it, so the message is seen first.
        DataHandler.sendTrueRequest(mRequestQueue, p, mActivity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ShoveDialog.showMessageDialog(mActivity, "恭喜，发布借款成功！").setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mActivity.finish();
                    }
                });
            }
        }, true);
    }

    @Override
    public void onNetSuccess(Request request, JSONObject data) {
        super.onNetSuccess(request, data);

        ReleaseBorrow borrow = JSON.parseObject(data.toString(), ReleaseBorrow.class);

        List<Repayment> repaymentWay = borrow.getRepayWay();

        // drop repayment types that are not enabled
        if (repaymentWay != null && repaymentWay.size() > 0) {
            // Removing through the iterator filters the list in place. Removing inside a for-each
            // loop would throw ConcurrentModificationException.
            ListIterator<Repayment> litor = repaymentWay.listIterator();
            while (litor.hasNext()) {
                Repayment repayment = litor.next();
                if (!repayment.getIsUse()) {
                    litor.remove();
                }
            }
        }

        // A zero or missing amount argument leaves the field empty and editable.
        long amount = getArguments().getLong("amount");
        if (amount > 0) {
            borrowNum.setText(String.valueOf(amount));
            borrowNum.setEnabled(false);
        }

        int limit = getArguments().getInt("period");

        // The period list always holds "1" to "24". For a passed limit of 6 the loop sets
        // selection to 5, and a limit of 0 or above 24 leaves it at 0.
        List<String> limits = new ArrayList<String>();
        int selection = 0;
        for (int i = 0; i < 24; i++) {
            int newLimit = i + 1;
            limits.add(String.valueOf(newLimit));
            if (newLimit == limit) {
                selection = i;
            }
        }

        limitUnit.setAdapter(new CusSpinAdapter(mActivity, limits));
        limitUnit.setSelection(selection);


        purposes = borrow.getPurpose();
        List<String> purposes_title = new ArrayList<String>();
        // Titles are added in list order, so a spinner position maps straight back to purposes in
        // commit.
        for (BorrowPurpose purpose : purposes) {
            purposes_title.add(purpose.getName());
        }

        spiUse.setAdapter(new CusSpinAdapter(mActivity, purposes_title));

        repayments = borrow.getRepayWay();
        List<String> repayment_title = new ArrayList<String>();
        // Repayment titles follow list order too, matching the index that commit uses on
        // repayments.
        for (Repayment payment : repayments) {
            repayment_title.add(payment.getName());
        }
        spiRepay.setAdapter(new CusSpinAdapter(mActivity, repayment_title));

    }

    @Override
    public Map<String, String> getRequestParams() {
        // Command 20 with productId 1 is the request whose reply supplies the purposes and
        // repayment types read in onNetSuccess.
        Map<String, String> parames = DataHandler
                .getNewParameters(20);
        parames.put("productId", String.valueOf(1));

        return parames;
    }
}
