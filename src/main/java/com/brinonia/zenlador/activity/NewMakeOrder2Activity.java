/*
 * Order publishing form. onCreate posts the user id to GetDistribSubsidy_B and, when the result
 * code is 1, shows the subsidy in yuan. The submit button checks name, phone, address and amount
 * in that order, then posts all fields to PostPublishOrder_B behind a progress dialog. Both
 * requests share one listener and are told apart by REQUEST_DISTRIB and REQUEST_PUBLISH. A
 * successful publish records a UMeng event, shows a success toast, sets RESULT_OK and finishes.
 */
package com.brinonia.zenlador.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinonia.zenlador.protocol.GetDistrResponseMessage;
import com.brinonia.zenlador.protocol.SendOrdersResponseMessage;
import com.brinonia.zenlador.utils.StringUtil;
import com.brinonia.zenlador.utils.UMengUtil;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.zenlador.zenlador.R;

import java.util.HashMap;

/**
 * 发布订单：显示配送补贴，填写收货人、金额、数量、备注后提交
 */
public class NewMakeOrder2Activity extends BaseActionBarActivity implements
		VolleyUtil.HTTPListener, View.OnClickListener {
	/**
	 * These request codes are passed to VolleyUtil.post and come back in both callbacks, where
	 * they decide which response is being handled.
	 */
	private static final int REQUEST_DISTRIB = 1;
	private static final int REQUEST_PUBLISH = 2;
	private TextView tvSubsidy;
	private EditText etName;
	private EditText etPhone;
	private EditText etAddress;
	private EditText etMoney;
	private EditText etCount;
	private EditText etRemark;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_make_order_activity);
		actionBar.setTitle(R.string.send_order_titile);
		tvSubsidy = (TextView) findViewById(R.id.send_order_sum_sub);
		etName = (EditText) findViewById(R.id.et_reciverName);
		etPhone = (EditText) findViewById(R.id.et_reciverPhone);
		etAddress = (EditText) findViewById(R.id.et_reciverAddress);
		etMoney = (EditText) findViewById(R.id.send_order_et_money);
		etCount = (EditText) findViewById(R.id.send_order_count_num);
		etRemark = (EditText) findViewById(R.id.et_msg);
		findViewById(R.id.btn_putOrder).setOnClickListener(this);
		// 配送补贴
		HashMap<String, String> params = new HashMap<String, String>();
		// Needs a saved user, read by the base class in onCreate.
		params.put("userId", user.id + "");
		volleyUtil.post(params, "BusinessAPI/GetDistribSubsidy_B", this, REQUEST_DISTRIB);
	}

	@Override
	public void onClick(View v) {
		String name = etName.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		String address = etAddress.getText().toString().trim();
		String money = etMoney.getText().toString().trim();
		// 0 means no error, and only the first empty field is reported. For example, with both
		// name and phone empty, only the name message is shown.
		int msg = 0;
		if (StringUtil.isEmpty(name)) {
			msg = R.string.send_order_name_is_empty;
		} else if (StringUtil.isEmpty(phone)) {
			msg = R.string.send_order_telephone_is_empty;
		} else if (StringUtil.isEmpty(address)) {
			msg = R.string.send_order_address_is_empty;
		} else if (StringUtil.isEmpty(money)) {
			msg = R.string.send_order_money_is_empty;
		}
		if (msg != 0) {
			showToastSafe(msg, Toast.LENGTH_SHORT);
			return;
		}
		dialog = ProgressDialog.show(this, "提示", "正在提交...", false, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", user.id + "");
		params.put("receviceName", name);
		params.put("recevicePhone", phone);
		params.put("receviceAddress", address);
		params.put("amount", money);
		// Count and remark are optional and may be sent as empty strings.
		params.put("orderCount", etCount.getText().toString().trim());
		params.put("remark", etRemark.getText().toString().trim());
		volleyUtil.post(params, "BusinessAPI/PostPublishOrder_B", this, REQUEST_PUBLISH);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		try {
			if (requestCode == REQUEST_DISTRIB) {
				GetDistrResponseMessage distr = new GetDistrResponseMessage(this);
				// A failed subsidy lookup leaves the label with its layout text.
				distr.parseResponse(response, false);
				if (distr.getResultCode() == 1) {
					tvSubsidy.setText(getString(R.string.send_order_sub)
							+ StringUtil.getDoubleToString(distr.getDistrib())
							+ getString(R.string.send_order_str_yuan));
				}
				// Returning here keeps the subsidy reply away from the publish dialog, which was
				// never opened for it.
				return;
			}
			// Only the publish request opens the dialog, so it is dismissed only on this path.
			dialog.dismiss();
			// 失败时 ResponseMessage 会弹出服务器的原因
			SendOrdersResponseMessage send = new SendOrdersResponseMessage(this);
			send.parseResponse(response, true);
			if (send.getResultCode() == 1) {
				UMengUtil.onEvent(this, UMengUtil.UMENT_EVENT_ID_MAKEORDER);
				showToastSafe(R.string.send_order_success_str, Toast.LENGTH_SHORT);
				setResult(RESULT_OK);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// Errors from the subsidy request are ignored, and the form stays usable without the
		// subsidy.
		if (requestCode == REQUEST_PUBLISH) {
			dialog.dismiss();
			showToastSafe(R.string.send_order_fail_str, Toast.LENGTH_SHORT);
		}
	}
}
