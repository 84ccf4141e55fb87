/*
 * Loads a business's payment records and shows them in an expandable list. onCreate builds the
 * views first, then reads the stored user and posts its id to "business/records" behind a progress
 * dialog. Both Volley callbacks dismiss that dialog. A parsed reply with result code 1 fills the
 * adapter and shows either the list or a no-data label; a parse exception or network error shows a
 * failure toast.
 */
package com.brinonia.zenlador.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinonia.zenlador.adapter.ExpandableListViewaAdapter;
import com.brinonia.zenlador.entitys.PaymentDeailEntity;
import com.brinonia.zenlador.protocol.PaymentDetailResponseMessage;
import com.brinonia.zenlador.utils.UserUtil;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.zenlador.zenlador.R;

import java.util.HashMap;
import java.util.List;

/**
 * 支付明细
 *
 */
public class PaymentDetailActivity extends BaseActionBarActivity implements VolleyUtil.HTTPListener{
    private ExpandableListView expendlistView;
    private ExpandableListViewaAdapter adapter;
    private TextView noDataTv;
    private List<PaymentDeailEntity> paymentList;
    private ProgressDialog dialog;

    private List<String> groupArray;
    private List<List<String>> childArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.payment_detail);

        // initView must run before initData, because the response callback uses the adapter and
        // views that initView creates.
        initView();
        initData();
    }

    private void initData() {
        actionBar.setTitle(R.string.payment_detail_title_str);
        user = UserUtil.readUser(this);
        getBankRecord();
    }

    public void getBankRecord() {
        // The last two false arguments make the dialog determinate and not cancelable, so only one
        // of the two callbacks closes it.
        dialog = ProgressDialog.show(this, "提示", "正在加载...", false, false);

        VolleyUtil request = new VolleyUtil(this);
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("BusinessId", user.id + "");
        // Request code 33 comes back to both callbacks, but neither callback reads it.
        request.post(paramHashMap,"business/records", this, 33);
    }

    private void initView() {
        expendlistView = (ExpandableListView) findViewById(R.id.expandableListView);
        noDataTv = (TextView) findViewById(R.id.tv_no_payment_detial);

        adapter = new ExpandableListViewaAdapter(this);
        expendlistView.setAdapter(adapter);
        // Passing null removes the default group expand indicator.
        expendlistView.setGroupIndicator(null);

    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        PaymentDetailResponseMessage msg = new PaymentDetailResponseMessage(this);
        try {
            msg.parseResponse(response, true);
            // For any other result code, the adapter and views are left exactly as they were.
            if (msg.getResultCode() == 1) {
                paymentList = msg.getPaymentList();
                adapter.setData(paymentList);
                if (paymentList.size() > 0) {
                    initDataView(true);
                    // With at least one record, group 0 exists, so the first group opens expanded.
                    expendlistView.expandGroup(0);
                } else {
                    initDataView(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // A parse failure falls back to the no-data label, in addition to showing the toast.
            initDataView(false);
            showToastSafe(R.string.payment_detail_fail_str, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Exactly one of the label and the list is visible after each call.
     */
    private void initDataView(boolean isHasData) {
        if (isHasData) {
            noDataTv.setVisibility(View.GONE);
            expendlistView.setVisibility(View.VISIBLE);
        } else {
            noDataTv.setVisibility(View.VISIBLE);
            expendlistView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        showToastSafe(R.string.payment_detail_fail_str, Toast.LENGTH_SHORT);
    }
}
