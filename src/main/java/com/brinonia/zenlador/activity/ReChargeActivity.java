/*
 * Lets a merchant top up their balance. It shows the balance passed in the intent extra "balace",
 * checks the amount typed, and posts a recharge request with request code 35. On a result code of
 * 1 it hands the returned amount, order number and notify URL to AlixManager to start payment. The
 * flagSubmit flag and the disabled submit button stop a second request while one is pending. The
 * payment callback clears both, and a successful payment returns RESULT_OK and closes the screen.
 */
package com.brinonia.zenlador.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinonia.zenlador.alipay.AlixManager;
import com.brinonia.zenlador.entitys.PayStatusEntity;
import com.brinonia.zenlador.protocol.RechargeResponseMessage;
import com.brinonia.zenlador.utils.StringUtil;
import com.brinonia.zenlador.utils.UserUtil;
import com.brinonia.zenlador.utils.Utils;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.zenlador.zenlador.R;

import java.util.HashMap;

/**
 * 
 * 商家余额充值
 * 
 */
public class ReChargeActivity extends BaseActionBarActivity implements
		VolleyUtil.HTTPListener, OnClickListener {

	private EditText rechargeEt;
	private TextView rechargeBalanceTv;
	private RadioButton paymentRb;
	private Button submitRechargeBtn;

	private ProgressDialog dialog;

	private String rechargeMoney;
	private String balace;

	/**
	 * Set in onClick just before the request is sent, and cleared only in the payment callback.
	 */
	private boolean flagSubmit = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_activity);
		initView();
		// Must run after initView, because it writes into rechargeBalanceTv.
		initData();
		initListener();
	}

	private void initData() {

		actionBar.setTitle(R.string.recharge_pay_str);
		// The loaded user's id is sent as Businessid and passed to AlixManager.
		user = UserUtil.readUser(this);

		balace = getIntent().getStringExtra("balace");

		String str = "￥" + balace;
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.orderstatus_2)), 0, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The whole "￥" + balance string is coloured, but the view is left untouched when
		// StringUtil reports the extra as empty.
		if (!StringUtil.isNullByString(balace)) {
			rechargeBalanceTv.setText(ss);
		}
	}

	private void initView() {
		rechargeEt = (EditText) findViewById(R.id.recharge_can_get_et);
		rechargeBalanceTv = (TextView) findViewById(R.id.recharge_balance_tv);
		paymentRb = (RadioButton) findViewById(R.id.recharge_rb);
		submitRechargeBtn = (Button) findViewById(R.id.btn_submit_recharge);
	}

	private void initListener() {
		submitRechargeBtn.setOnClickListener(this);
	}

	/**
	 * Dismisses the progress dialog first, then handles only code 35, the code getRecharge posts
	 * with.
	 */
	public void onResponse(String response, int requestCode) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		switch (requestCode) {
		case 35:
			RechargeResponseMessage rechargeResponseMessage = new RechargeResponseMessage(
					this);
			try {
				rechargeResponseMessage.parseResponse(response, true);
				// Only result code 1 starts the payment.
				if (rechargeResponseMessage.getResultCode() == 1) {
					PayStatusEntity result = rechargeResponseMessage
							.getResult();
					AlixManager am = new AlixManager(this, "e代送商家充值",
							String.valueOf(user.id), result.getPayAmount(),
							result.getOrderNo(), result.getNotifyUrl(),
							new AlixManager.OnPayListener() {

								@Override
								public void payCallback(boolean success,
										String statusCode, String msg) {
									// Re-enables submitting whether or not the payment succeeded,
									// so the merchant can try again.
									flagSubmit = false;
									submitRechargeBtn.setEnabled(true);
									submitRechargeBtn.setClickable(true);

									if (success) {
										setResult(RESULT_OK);
										finish();
									}
								}
							});
					am.pay();
				}
			} catch (Exception e) {
				// Covers parse failures and any exception thrown while setting up the payment.
				showToastSafe(R.string.data_response_wrong, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
			break;
		}
	}

	public void onErrorResponse(VolleyError error, int requestCode) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_recharge:
			// Trimmed, so an input of only spaces counts as empty.
			rechargeMoney = rechargeEt.getText().toString().trim();
			if (StringUtil.isNullByString(rechargeMoney)) {
				showToastSafe(R.string.recharge_money_is_empty,
						Toast.LENGTH_SHORT);
			} else {
				double getCashMoneyDouble;
				try {
					getCashMoneyDouble = Double.parseDouble(rechargeMoney);
				} catch (NumberFormatException e) {// 只有小数点等，不是金额
					showToastSafe(R.string.recharge_money_is_empty,
							Toast.LENGTH_SHORT);
					return;
				}
				// Accepts 0.01 up to 10000000 inclusive, and the value must also pass
				// Utils.checkDigitByDecimal with 2. For example, 0.005 and 10000001 both show the
				// recharge_money_is_less message.
				if (getCashMoneyDouble < 0.01 || getCashMoneyDouble > 10000000
						|| !Utils.checkDigitByDecimal(2, getCashMoneyDouble)) {
					showToastSafe(R.string.recharge_money_is_less,
							Toast.LENGTH_SHORT);
				} else {
					// Ignores further taps until the payment callback resets the flag.
					if (!flagSubmit) {
						flagSubmit = true;
						submitRechargeBtn.setEnabled(false);
						submitRechargeBtn.setClickable(false);

						getRecharge();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	public void getRecharge() {
		// Not cancelable by the user; it is dismissed in onResponse, onErrorResponse or onDestroy.
		dialog = ProgressDialog.show(this, "提示", "正在加载...", false, false);
		VolleyUtil volleyUtil = new VolleyUtil(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Businessid", "" + user.id);
		params.put("PayType", "1");
		// Sends the trimmed text as typed, not the parsed double, so "5.0" goes out as "5.0".
		params.put("payAmount", rechargeMoney);

		volleyUtil.post(params, "pay/businessrecharge", this, 35);
	}

}
