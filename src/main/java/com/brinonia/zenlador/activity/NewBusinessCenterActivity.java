/*
 * A merchant's account dashboard. On creation it finds its views, reads the stored user and posts
 * a "business/Get" request with that user's id under request code 29, showing a modal progress
 * dialog. A successful reply is kept in result and drawn by initViewData: name, balance,
 * withdrawable amount, the first bound card and the review-status badge. Taps open recharge,
 * withdrawal, card binding, payment detail, order statistics and business info screens, passing
 * figures from result. Any of those screens finishing with RESULT_OK triggers the same request
 * again, so the dashboard reloads.
 */
package com.brinonia.zenlador.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinonia.zenlador.entitys.BusinessFinanceAccount;
import com.brinonia.zenlador.entitys.BusinessInfoBean;
import com.brinonia.zenlador.protocol.GetBusinessInfoResponseMessage;
import com.brinonia.zenlador.utils.StringUtil;
import com.brinonia.zenlador.utils.UserUtil;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.zenlador.zenlador.R;

import java.util.HashMap;

public class NewBusinessCenterActivity extends BaseActionBarActivity implements VolleyUtil.HTTPListener, View.OnClickListener {
	/**
	 * Request codes for child screens: 10000 binds a card, 10001 withdraws and 10002 recharges;
	 * onActivityResult does not tell them apart.
	 */
	public final static int BIND_BANK_CODE = 10000;
	public final static int GET_CASH_CODE = BIND_BANK_CODE + 1;
	public final static int RECHARGE_CODE = BIND_BANK_CODE + 2;
	/**
	 * Last business info the server accepted with result code 1; null until then, so every reader
	 * checks it.
	 */
	private BusinessInfoBean result;
	private TextView businessCenterNameTv;
	private TextView businessCenterBalanceTv;
	private TextView businessCenterGetCashTv;
	private TextView businessCenterBankCardTv;
	private LinearLayout businessCenterRechargeRL;
	private LinearLayout businessCenterCashRL;
	private RelativeLayout businessCenterPaymentDetailRL;
	private RelativeLayout businessCenterBankRL;
	private RelativeLayout businessCenterOrderCountRL;
	private RelativeLayout businessCenterPersonalRL;
	private ImageView businessCenterStatusIv;
	/**
	 * Progress dialog for the info request, replaced on each call and dismissed by either callback
	 * or by onDestroy.
	 */
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_business_center);
		// initView must run first, because initListener attaches to the views it finds; initData
		// reads user before getBusinessInfo uses user.id.
		initView();
		initData();
		initListener();
	}

	private void initData() {
		actionBar.setTitle(R.string.business_center_title);
		user = UserUtil.readUser(this);
		getBusinessInfo();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.business_menus, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			// Finishing also drops this screen from the shared activityList.
			activityList.remove(this);
			break;
		case R.id.business_center_more:
			// 更多的点击事件
			Intent intentBusinessCenter = new Intent(this, MoreActivity.class);
			startActivity(intentBusinessCenter);
			break;
		default:
			break;
		}
		return true;
	}

	private void initView() {
		// 商家名称
		businessCenterNameTv = (TextView) findViewById(R.id.business_center_user_name);
		// 商家状态
		businessCenterStatusIv = (ImageView) findViewById(R.id.business_center_status);
		// 商家信息
		businessCenterPersonalRL = (RelativeLayout) findViewById(R.id.business_center_count_ll);
		// 账户余额
		businessCenterBalanceTv = (TextView) findViewById(R.id.business_center_balace);
		// 可提现金额
		businessCenterGetCashTv = (TextView) findViewById(R.id.business_center_cash_tv);
		// 所属银行卡
		businessCenterBankCardTv = (TextView) findViewById(R.id.business_center_bank_tv);
		// 提现
		businessCenterCashRL = (LinearLayout) findViewById(R.id.business_center_cash_ll);
		// 充值
		businessCenterRechargeRL = (LinearLayout) findViewById(R.id.business_recharge_money);
		// 支付明细
		businessCenterPaymentDetailRL = (RelativeLayout) findViewById(R.id.business_center_payment_detail_ll);
		// 添加银行卡
		businessCenterBankRL = (RelativeLayout) findViewById(R.id.business_center_bank_ll);
		// 订单统计
		businessCenterOrderCountRL = (RelativeLayout) findViewById(R.id.business_center_order_count_ll);
	}

	/**
	 * 设置界面数据
	 */
	private void initViewData() {
		// Called only from onResponse after a successful parse, so nothing is drawn while the
		// request is pending or has failed.
		if (result != null) {
			businessCenterNameTv.setText(result.getName());
			businessCenterBalanceTv.setText(getString(R.string.business_center_left_money) + "  ￥" + StringUtil.getDoubleToString(result.getBalacePrice()));
			businessCenterGetCashTv.setVisibility(View.VISIBLE);
			String allowPrice = "  ￥" + StringUtil.getDoubleToString(result.getAllowPrice());
			String hintStr = getString(R.string.business_center_get_cash) + allowPrice;
			SpannableStringBuilder builder = new SpannableStringBuilder(hintStr);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
			// Only the trailing amount is coloured red: the span runs from hintStr.length() -
			// allowPrice.length() to the end, so a 5-character label plus an 8-character amount
			// colours characters 5 to 13.
			builder.setSpan(colorSpan, hintStr.length() - allowPrice.length(), hintStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			businessCenterGetCashTv.setText(builder);
			if (result.getList() != null && result.getList().size() > 0) {
				businessCenterBankCardTv.setVisibility(View.VISIBLE);
				// Only the first bound account is used, here and in onClick.
				BusinessFinanceAccount account = result.getList().get(0);
				// Shows the bank name plus the last four characters of the account number, so
				// "6222001234" becomes "****1234"; the number needs at least four characters for
				// substring.
				businessCenterBankCardTv.setText(account.getOpenBank() + "  ****" + account.getAccountNo().substring(account.getAccountNo().length() - 4, account.getAccountNo().length()));
			} else {
				businessCenterBankCardTv.setVisibility(View.GONE);
			}
			// Statuses 0 and 2 share the not-checked badge, 1 hides the badge, and any other value
			// leaves it as it was.
			switch (result.getStatus()) {
			case 0:// 未提交审核资料
				businessCenterStatusIv.setVisibility(View.VISIBLE);
				businessCenterStatusIv.setBackgroundResource(R.drawable.img_business_center_state_not_checke);
				break;
			case 1:// 已经是签约状态
				businessCenterStatusIv.setVisibility(View.GONE);
				break;
			case 2:
				businessCenterStatusIv.setVisibility(View.VISIBLE);
				businessCenterStatusIv.setBackgroundResource(R.drawable.img_business_center_state_not_checke);
				break;
			case 3:// 已经提交审核
				businessCenterStatusIv.setVisibility(View.VISIBLE);
				businessCenterStatusIv.setBackgroundResource(R.drawable.img_business_center_state_checking);
				break;
			case 4:// 审核不通过
				businessCenterStatusIv.setVisibility(View.VISIBLE);
				businessCenterStatusIv.setBackgroundResource(R.drawable.img_business_center_state_check_false);
				break;
			}
		}
	}

	/**
	 * Only these six views are wired, and onClick switches on their ids.
	 */
	private void initListener() {
		businessCenterCashRL.setOnClickListener(this);
		businessCenterBankRL.setOnClickListener(this);
		businessCenterOrderCountRL.setOnClickListener(this);
		businessCenterPaymentDetailRL.setOnClickListener(this);
		businessCenterRechargeRL.setOnClickListener(this);
		businessCenterPersonalRL.setOnClickListener(this);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// Both callbacks dismiss the dialog first, so it closes whether the request succeeds,
		// fails or throws while parsing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		switch (requestCode) {
		// 29 matches the code passed in getBusinessInfo.
		case 29:
			GetBusinessInfoResponseMessage businessInfoResponseMessage = new GetBusinessInfoResponseMessage(this);
			try {
				businessInfoResponseMessage.parseResponse(response, true);
				// Only result code 1 replaces result and refreshes the views. Any other code keeps
				// the previous data (the server's message is shown by the parser); a parse exception
				// keeps it too and shows the failure toast.
				if (businessInfoResponseMessage.getResultCode() == 1) {
					result = businessInfoResponseMessage.getResults();
					initViewData();
				}
			} catch (Exception e) {
				showToastSafe(R.string.business_center_info_fail, Toast.LENGTH_SHORT);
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
		// A network error keeps the previously shown data and only toasts.
		showToastSafe(R.string.business_center_info_fail, Toast.LENGTH_SHORT);
	}

	/**
	 * 获取商家信息的数据
	 */
	public void getBusinessInfo() {
		// Not cancelable by back or outside touch, so the screen stays blocked until a callback or
		// onDestroy dismisses it.
		dialog = ProgressDialog.show(this, "提示", "正在加载...", false, false);
		VolleyUtil volleyUtil = new VolleyUtil(this);
		HashMap<String, String> params = new HashMap<String, String>();
		// The user's id is sent as a decimal string under "BussinessId".
		params.put("BussinessId", user.id + "");
		volleyUtil.post(params, "business/Get", this, 29);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.business_recharge_money:
			// 充值
			Intent rechargeMoney = new Intent(this, ReChargeActivity.class);
			// Without loaded info the recharge screen opens with no "balace" extra.
			if (result != null) {
				rechargeMoney.putExtra("balace", StringUtil.getDoubleToString(result.getBalacePrice()));
			}
			startActivityForResult(rechargeMoney, RECHARGE_CODE);
			break;
		case R.id.business_center_cash_ll:
			// Withdrawal needs userStadus 1; with a bound card it passes account id, balance,
			// withdrawable amount and card number, and without one it opens card binding instead.
			if (user.userStadus == 1) {
				if (result != null && result.getList() != null && result.getList().size() > 0) {
					BusinessFinanceAccount account = result.getList().get(0);
					Intent intent = new Intent(this, GetCashActivity.class);
					intent.putExtra("FinanceAccountId", account.getId() + "");
					intent.putExtra("balace", StringUtil.getDoubleToString(result.getBalacePrice()));
					intent.putExtra("withdrawl", StringUtil.getDoubleToString(result.getAllowPrice()));
					intent.putExtra("cardNum", account.getAccountNo());
					startActivityForResult(intent, GET_CASH_CODE);
				} else {
					Intent businessBindBank = new Intent(this, BindBankActivity.class);
					startActivityForResult(businessBindBank, BIND_BANK_CODE);
				}
			} else {
				showToastSafe(R.string.is_pass, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.business_center_payment_detail_ll:
			// 支付明细
			Intent paymentDetail = new Intent(this, PaymentDetailActivity.class);
			startActivity(paymentDetail);
			break;
		case R.id.business_center_bank_ll:
			if (user.userStadus == 1) {
				// 绑定银行卡
				Intent businessBindBank = new Intent(this, BindBankActivity.class);
				if (result != null && result.getList() != null && result.getList().size() > 0) {
					// An existing account is passed along so the bind screen can start from it;
					// without one the screen opens empty.
					businessBindBank.putExtra("BusinessFinanceAccount", result.getList().get(0));
				}
				startActivityForResult(businessBindBank, BIND_BANK_CODE);
			} else {
				showToastSafe(R.string.is_pass, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.business_center_order_count_ll:
			// 订单统计
			Intent orderCount = new Intent(this, OrderSatisticsActivity.class);
			startActivity(orderCount);
			break;
		case R.id.business_center_count_ll:
			// 商家信息
			Intent intent = new Intent(this, BusinessInfoActivity.class);
			// result may still be null here if the info request has not succeeded.
			intent.putExtra("result", result);
			// The request code reuses GET_CASH_CODE; only RESULT_OK matters on return.
			startActivityForResult(intent, GET_CASH_CODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen finishing with RESULT_OK reloads the business info, whatever the
		// request code.
		if (resultCode == RESULT_OK) {
			getBusinessInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a showing dialog from outliving the destroyed activity's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
