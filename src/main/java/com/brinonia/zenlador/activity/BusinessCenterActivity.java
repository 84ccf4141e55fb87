/*
 * Runs a merchant's shop home screen that loads the business record and routes taps to related
 * screens. On creation it reads the stored user and posts the business id with request code 29. A
 * reply with result code 1 is stored in result, and the name, phones, address, balance,
 * withdrawable amount and first bank account are shown from it. Cash, bank and recharge taps go
 * ahead only when user.userStadus is 1, and screens started for a result trigger a reload when
 * they return RESULT_OK.
 */
package com.brinonia.zenlador.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.brinonia.zenlador.entitys.BusinessFinanceAccount;
import com.brinonia.zenlador.entitys.BusinessInfoBean;
import com.brinonia.zenlador.protocol.GetBusinessInfoResponseMessage;
import com.brinonia.zenlador.utils.StringUtil;
import com.brinonia.zenlador.utils.UserUtil;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.brinonia.zenlador.view.AdvisertDialog;
import com.zenlador.zenlador.R;

import java.util.HashMap;

/**
 * 店铺首页
 */
public class BusinessCenterActivity extends BaseActionBarActivity implements
		VolleyUtil.HTTPListener, View.OnClickListener {
	private TextView businessCenterNameTv, businessCenterPhoneTv,
			businessCenterTelephoneTv, businessCenterAddressTv;
	private TextView businessCenterBalanceTv;
	private TextView businessCenterGetCashTv;
	private TextView businessCenterBankCardTv;
	private ImageView businessRechargeIv;

	private RelativeLayout businessCenterCashRL;
	private RelativeLayout businessCenterPaymentDetailRL;
	private RelativeLayout businessCenterBankRL;
	private RelativeLayout businessCenterOrderCountRL;
	private RelativeLayout businessCenterCustomerSupportRL;
	private RelativeLayout businessCenterInformationRL;
	private RelativeLayout businessCenterExitRL;
	// 状态图标 1：正常，0：未审核，-1 审核不通过
	private ImageView businessCenterStatusIv;
	private ProgressDialog dialog;

	/**
	 * Last successfully parsed business record. It stays null until the first reply with result
	 * code 1, so every click handler checks it before reading it.
	 */
	private BusinessInfoBean result;
	/**
	 * These request codes go to startActivityForResult, but onActivityResult does not tell them
	 * apart: any RESULT_OK reloads the business info.
	 */
	public static final int BIND_BANK_CODE = 10000;
	public static final int GET_CASH_CODE = 10001;
	public static final int RECHARGE_CODE = 10002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_center); // 设置主页布局文件
		// initView must run before initListener, because the listeners are attached to the fields
		// it fills. The network call started in initData only touches views after its reply
		// arrives.
		initView();
		initData();
		initListener();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		actionBar.setTitle(R.string.business_center_title);
		// user must be loaded before getBusinessInfo, which reads user.id. onClick later reads
		// user.userStadus from the same object.
		user = UserUtil.readUser(this);
		getBusinessInfo();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		businessCenterNameTv = (TextView) findViewById(R.id.business_center_name_tv);
		businessCenterPhoneTv = (TextView) findViewById(R.id.business_center_phone_tv);
		businessCenterTelephoneTv = (TextView) findViewById(R.id.business_center_telephone_tv);
		businessCenterAddressTv = (TextView) findViewById(R.id.business_center_address_tv);
		businessCenterStatusIv = (ImageView) findViewById(R.id.iv_business_center_status);
		businessCenterBalanceTv = (TextView) findViewById(R.id.business_center_balace);
		businessCenterGetCashTv = (TextView) findViewById(R.id.business_center_cash_tv);
		businessCenterBankCardTv = (TextView) findViewById(R.id.business_center_bank_tv);
		businessRechargeIv = (ImageView) findViewById(R.id.business_recharge_money);
		businessCenterCashRL = (RelativeLayout) findViewById(R.id.business_center_cash_ll);
		businessCenterPaymentDetailRL = (RelativeLayout) findViewById(R.id.business_center_payment_detail_ll);
		businessCenterBankRL = (RelativeLayout) findViewById(R.id.business_center_bank_ll);
		businessCenterOrderCountRL = (RelativeLayout) findViewById(R.id.business_center_order_count_ll);
		businessCenterCustomerSupportRL = (RelativeLayout) findViewById(R.id.business_center_service_support_ll);
		businessCenterInformationRL = (RelativeLayout) findViewById(R.id.business_center_information_rl);
		businessCenterExitRL = (RelativeLayout) findViewById(R.id.business_center_exit_rl);
	}

	/**
	 * 初始化界面数据
	 */
	private void initViewData() {
		// Nothing is shown until a reply with result code 1 has set result.
		if (result != null) {
			businessCenterNameTv.setText(result.getName());
			businessCenterTelephoneTv.setText(result.getPhone());
			businessCenterPhoneTv.setText(result.getLandLine());
			businessCenterAddressTv.setText(result.getAddress());
			businessCenterBalanceTv.setText("￥"
					+ StringUtil.getDoubleToString(result.getBalacePrice()));
			businessCenterGetCashTv.setVisibility(View.VISIBLE);
			// The red span covers exactly the trailing amount, counted from the end. For example,
			// if allowPrice is " ￥12.50" (7 chars) and hintStr is 15 chars, the span runs from
			// index 8 to 15.
			String allowPrice = " ￥"
					+ StringUtil.getDoubleToString(result.getAllowPrice());
			String hintStr = getString(R.string.business_center_get_cash)
					+ allowPrice;
			SpannableStringBuilder style = new SpannableStringBuilder(hintStr);
			// 可提现金额标红
			style.setSpan(new ForegroundColorSpan(Color.RED),
					hintStr.length() - allowPrice.length(), hintStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			businessCenterGetCashTv.setText(style);

			// Only the first account in the list is shown, and the bank line is hidden when the
			// list is null or empty.
			if (result.getList() != null && result.getList().size() > 0) {
				businessCenterBankCardTv.setVisibility(View.VISIBLE);

				BusinessFinanceAccount account = result.getList().get(0);
				// 只显示卡号后四位
				businessCenterBankCardTv.setText(account.getOpenBank()
						+ "  ****"
						+ account.getAccountNo().substring(
								account.getAccountNo().length() - 4,
								account.getAccountNo().length()));
			} else {
				businessCenterBankCardTv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		businessCenterCashRL.setOnClickListener(this);
		businessCenterPaymentDetailRL.setOnClickListener(this);
		businessCenterBankRL.setOnClickListener(this);
		businessCenterOrderCountRL.setOnClickListener(this);
		businessCenterCustomerSupportRL.setOnClickListener(this);
		businessCenterInformationRL.setOnClickListener(this);
		businessCenterExitRL.setOnClickListener(this);
		businessRechargeIv.setOnClickListener(this);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// The dialog is closed before parsing, so it goes away even if parsing throws.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		switch (requestCode) {
		// 29 is the code getBusinessInfo passes to post; replies with any other code are ignored.
		case 29:
			GetBusinessInfoResponseMessage businessInfoResponseMessage = new GetBusinessInfoResponseMessage(
					this);
			try {
				businessInfoResponseMessage.parseResponse(response, true);
				// Result code 1 replaces result and redraws the screen. Code 0 changes nothing,
				// and any other code only clears the status icon background. A parse exception is
				// printed and leaves the screen as it was.
				if (businessInfoResponseMessage.getResultCode() == 1) {
					result = businessInfoResponseMessage.getResults();

					initViewData();
				} else if (businessInfoResponseMessage.getResultCode() != 0) {
					businessCenterStatusIv.setBackground(null);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The same failure toast is shown for every request code.
		showToastSafe(R.string.business_center_info_fail, Toast.LENGTH_SHORT);
	}

	public void getBusinessInfo() {
		// The dialog can't be cancelled by the user; it is closed by onResponse, onErrorResponse
		// or onDestroy.
		dialog = ProgressDialog.show(this, "提示", "正在加载...", false, false);
		VolleyUtil volleyUtil = new VolleyUtil(this);
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id is sent as a decimal string under the key "BussinessId".
		params.put("BussinessId", "" + user.id);
		// The reply comes back to onResponse or onErrorResponse with request code 29.
		volleyUtil.post(params, "business/Get", this, 29);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.business_center_cash_ll:
			// Users whose status is not 1 only get a toast and no screen is opened.
			if (user.userStadus == 1) {
				// Without a loaded record or bound account, the bind screen opens first. Returning
				// RESULT_OK from it reloads the data, so the next tap can reach the cash screen.
				if (result == null || result.getList() == null
						|| result.getList().size() <= 0) {
					Intent bindIntent = new Intent(this, BindBankActivity.class);
					startActivityForResult(bindIntent, BIND_BANK_CODE);
				} else {
					BusinessFinanceAccount account = result.getList().get(0);
					Intent getCashIntent = new Intent(this,
							GetCashActivity.class);
					// Every extra is passed as a string: the account id, the balance and the
					// withdrawable amount formatted by StringUtil, and the full account number.
					getCashIntent.putExtra("FinanceAccountId",
							account.getId() + "");
					getCashIntent.putExtra("balace", StringUtil
							.getDoubleToString(result.getBalacePrice()));
					getCashIntent
							.putExtra("withdrawl", StringUtil
									.getDoubleToString(result.getAllowPrice()));
					getCashIntent.putExtra("cardNum", account.getAccountNo());
					startActivityForResult(getCashIntent, GET_CASH_CODE);
				}
			} else {
				showToastSafe(R.string.is_pass, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.business_center_payment_detail_ll:
			Intent paymentIntent = new Intent(this, PaymentDetailActivity.class);
			startActivity(paymentIntent);
			break;
		case R.id.business_center_bank_ll:
			if (user.userStadus == 1) {
				Intent bindIntent = new Intent(this, BindBankActivity.class);
				// When an account already exists, it is handed to the bind screen; otherwise the
				// screen opens without it.
				if (result != null && result.getList() != null
						&& result.getList().size() > 0) {
					bindIntent.putExtra("BusinessFinanceAccount", result
							.getList().get(0));
				}
				startActivityForResult(bindIntent, BIND_BANK_CODE);
			} else {
				showToastSafe(R.string.is_pass, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.business_recharge_money:
			if (user.userStadus == 1) {
				Intent rechargeIntent = new Intent(this,
						ReChargeActivity.class);
				// The balance extra is added only when a record is loaded, so the recharge screen
				// may receive no balance.
				if (result != null) {
					rechargeIntent.putExtra("balace",
							StringUtil.getDoubleToString(result.getBalacePrice()));
				}
				startActivityForResult(rechargeIntent, RECHARGE_CODE);
			} else {
				showToastSafe(R.string.is_pass, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.business_center_order_count_ll:
			Intent orderIntent = new Intent(this, OrderSatisticsActivity.class);
			startActivity(orderIntent);
			break;
		case R.id.business_center_information_rl:
			Intent addressIntent = new Intent(this, BusinessInfoActivity.class);
			// The "from" extra tells the info screen which caller opened it.
			addressIntent.putExtra("from", "AddAdressActivity");
			startActivity(addressIntent);
			break;
		case R.id.business_center_exit_rl:
			exit();
			break;
		default:
			break;
		}
	}

	private void exit() {
		// This local dialog shadows the progress dialog field; only the confirm button's listener
		// is set here.
		AdvisertDialog dialog = new AdvisertDialog(mContext,
				mContext.getString(R.string.exit_hint));

		dialog.setAdviserSureClickListener(new AdvisertDialog.AdviserSureClickListener() {

			@Override
			public void onAdviserSureBtnClick() {
				// After confirmation the user is logged out, push is stopped, the task is cleared,
				// and then FirstActivity is opened and tagged with this class name under "from".
				UserUtil.logOut(BusinessCenterActivity.this);
				JPushInterface.stopPush(getApplicationContext());
				BusinessCenterActivity.clearTask();
				Intent intent = new Intent(BusinessCenterActivity.this,
						FirstActivity.class);
				intent.putExtra("from", "BusinessCenterActivity");
				startActivity(intent);
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the bind, cash or recharge screen triggers a fresh load, which shows a
		// new progress dialog.
		if (resultCode == RESULT_OK) {
			getBusinessInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress dialog is closed here so it does not outlive the activity when a reply is
		// still pending.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
