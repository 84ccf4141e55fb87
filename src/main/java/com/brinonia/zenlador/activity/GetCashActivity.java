/*
 * Lets the user request a withdrawal: the balance, withdrawable amount, card number and finance
 * account id arrive as intent extras, and the first three are shown when they are not blank.
 * Tapping submit validates the typed amount, and if it passes, getCash posts it to
 * "finance/withdrawb" under request code 32 while a non-cancelable progress dialog is shown. Both
 * callbacks dismiss that dialog. A result code of 1 shows success, returns RESULT_OK to the caller
 * and finishes, while a network error or a parse exception shows a failure toast.
 */
package com.brinonia.zenlador.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinonia.zenlador.protocol.GetCashResponseMessage;
import com.brinonia.zenlador.utils.StringUtil;
import com.brinonia.zenlador.utils.UserUtil;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.zenlador.zenlador.R;

import java.util.HashMap;

public class GetCashActivity extends BaseActionBarActivity implements
		VolleyUtil.HTTPListener, View.OnClickListener {

	private TextView getCashBalanceTv;
	private TextView getCashCanGetTv;
	private TextView getCashCardNumTV;
	private EditText getCashMoneyEt;
	private Button submitGetCashBtn;

	/**
	 * Trimmed text of the amount field, set in onClick and sent unchanged by getCash, so the
	 * server gets the string as typed rather than the parsed number.
	 */
	private String getCashMoney;
	private ProgressDialog dialog;

	private String financeAccountId;
	private String balace;
	private String withDrawl;
	private String cardNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_cash);
		// initView must run before initData, which writes the intent values into the views that
		// initView looks up.
		initView();
		initData();
		initListener();
	}

	private void initData() {
		actionBar.setTitle(R.string.get_cash_title);
		this.user = UserUtil.readUser(this);

		financeAccountId = getIntent().getStringExtra("FinanceAccountId");
		balace = getIntent().getStringExtra("balace");
		withDrawl = getIntent().getStringExtra("withdrawl");
		cardNum = getIntent().getStringExtra("cardNum");

		if (!StringUtil.isNullByString(balace)) {
			getCashBalanceTv.setText("￥" + balace);
		}

		if (!StringUtil.isNullByString(cardNum)) {
			getCashCardNumTV.setText(cardNum);
		}

		if (!StringUtil.isNullByString(withDrawl)) {
			getCashCanGetTv.setText("￥" + withDrawl);
		}
	}

	private void initView() {
		getCashMoneyEt = (EditText) findViewById(R.id.et_get_cash_money);
		getCashCardNumTV = (TextView) findViewById(R.id.get_cash_card_num);
		getCashBalanceTv = (TextView) findViewById(R.id.get_cash_balance_tv);
		getCashCanGetTv = (TextView) findViewById(R.id.get_cash_can_get_tv);
		submitGetCashBtn = (Button) findViewById(R.id.btn_submit_get_cash);
	}

	private void initListener() {
		submitGetCashBtn.setOnClickListener(this);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		switch (requestCode) {
		// 32 is the request code that getCash passes; other codes are ignored.
		case 32:
			GetCashResponseMessage getCashResponseMessage = new GetCashResponseMessage(
					this);
			try {
				getCashResponseMessage.parseResponse(response, true);
				// Any result code other than 1 leaves the screen open with no message, since only
				// a parse exception reaches the failure toast.
				if (getCashResponseMessage.getResultCode() == 1) {
					showToastSafe(R.string.get_cash_success_str, Toast.LENGTH_SHORT);
					setResult(Activity.RESULT_OK);
					finish();
				}
			} catch (Exception e) {
				showToastSafe(R.string.get_cash_fail_str,Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		showToastSafe(R.string.get_cash_fail_str,Toast.LENGTH_SHORT);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_submit_get_cash:
			getCashMoney = getCashMoneyEt.getText().toString().trim();
			if (StringUtil.isNullByString(getCashMoney)) {
				showToastSafe(R.string.input_cash_str,Toast.LENGTH_SHORT);
				return;
			}

			double getCashMoneyDouble;
			try {
				getCashMoneyDouble = Double.parseDouble(getCashMoney);
			} catch (NumberFormatException e) {// 只有小数点等，不是金额
				showToastSafe(R.string.input_cash_str,Toast.LENGTH_SHORT);
				return;
			}

			// With no withdrawable amount the limit stays 0, so every positive entry is rejected
			// as too large.
			double withDouble = 0;
			if (!StringUtil.isNullByString(withDrawl)) {
				withDouble = Double.parseDouble(withDrawl);
			}

			// Example: with "50" withdrawable, an input of "60" fails here, "2.5" passes this
			// check but fails the minimum below, and anything from "3" to "50" reaches getCash.
			if (getCashMoneyDouble > withDouble) {
				showToastSafe(R.string.input_cash_can_bit,Toast.LENGTH_SHORT);
				return;
				
			}
			if(getCashMoneyDouble < 3){
				showToastSafe(R.string.input_cash_can_more,Toast.LENGTH_SHORT);
				return;
			}
			getCash();
			break;

		default:
			break;
		}

	}

	public void getCash() {
		// Both flags are false, so the dialog cannot be cancelled and stays until a response or
		// error callback dismisses it.
		dialog = ProgressDialog
		.show(this, "提示", "正在加载...", false, false);

VolleyUtil http = new VolleyUtil(this);
HashMap<String, String> param = new HashMap<String, String>();
param.put("WithdrawPrice", getCashMoney);
param.put("FinanceAccountId",financeAccountId);
// user is read in initData; its id is concatenated into a string because every parameter in the
// map is a string.
param.put("BusinessId",user.id+"");

http.post(param, "finance/withdrawb", this, 32);
	}
}
