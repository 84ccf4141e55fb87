package com.brinonia.zenlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brinonia.zenlador.activity.BindBankActivity;
import com.brinonia.zenlador.activity.GetCashActivity;
import com.brinonia.zenlador.activity.NewBusinessCenterActivity;
import com.brinonia.zenlador.activity.PaymentDetailActivity;
import com.brinonia.zenlador.activity.ReChargeActivity;
import com.zenlador.zenlador.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** 钱：绑定/修改银行卡、提现、支付宝充值、收支明细，都从商户中心进入 */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	private NewBusinessCenterActivity centre;
	private Intent next;

	@Before
	public void setUp() throws Exception {
		TestEnv.startServer();
	}

	@After
	public void tearDown() throws Exception {
		PayTask.setAnswerPaid(false);
		TestEnv.stopServer();
	}

	@Test
	public void bindingACardFromThePopupStoresItAndTheCentreShowsItMasked() throws Exception {
		startWithoutCards();
		TestEnv.signIn("13800000001");
		openCentre();
		assertEquals(View.GONE, centre.findViewById(R.id.business_center_bank_tv).getVisibility());
		final BindBankActivity bind = open(R.id.business_center_bank_ll, BindBankActivity.class);
		TestEnv.waitFor(() -> text(bind, R.id.get_cash_bank_tv).equals("中国工商银行"));
		bind.findViewById(R.id.get_cash_bank_ll).performClick();
		ListView banks = popupList();
		assertEquals(5, banks.getAdapter().getCount());
		banks.performItemClick(banks.getAdapter().getView(1, null, banks), 1, 1);
		assertEquals("中国建设银行", text(bind, R.id.get_cash_bank_tv));
		fill(bind, "6217000011112222333", "6217000011112222333", "李华");
		bind.findViewById(R.id.btn_save_get_cash_account).performClick();
		TestEnv.waitFor(bind::isFinishing);
		back(bind);
		TestEnv.waitFor(() -> text(centre, R.id.business_center_bank_tv).equals("中国建设银行  ****2333"));
	}

	@Test
	public void editingTheCardKeepsEachAccountsDraftAndChangesIt() throws Exception {
		TestEnv.signIn("13800000001");
		openCentre();
		assertEquals("中国工商银行  ****3445", text(centre, R.id.business_center_bank_tv));
		final BindBankActivity bind = open(R.id.business_center_bank_ll, BindBankActivity.class);
		TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, bind.findViewById(R.id.btn_edit_get_cash_account).getVisibility());
		assertEquals("6222020200112233445", text(bind, R.id.get_cash_card_tv));
		// 企业账户另有草稿：切过去是空的，切回个人原样恢复
		bind.findViewById(R.id.rb_company).performClick();
		assertEquals("", text(bind, R.id.get_cash_card_tv));
		assertEquals(View.VISIBLE, bind.findViewById(R.id.get_cash_bank_branch_ll).getVisibility());
		fill(bind, "6228480011223344556", "6228480011223344556", "鲜味小厨餐饮有限公司");
		bind.findViewById(R.id.rb_personal).performClick();
		assertEquals("6222020200112233445", text(bind, R.id.get_cash_card_tv));
		bind.findViewById(R.id.rb_company).performClick();
		assertEquals("6228480011223344556", text(bind, R.id.get_cash_card_tv));
		// 企业账户须有开户支行
		long loads = loading();
		bind.findViewById(R.id.btn_edit_get_cash_account).performClick();
		assertToast(R.string.edit_bind_bank_bank_branch_str);
		assertEquals(loads, loading());
		((EditText) bind.findViewById(R.id.get_cash_bank_branch_tv)).setText("王府井支行");
		bind.findViewById(R.id.btn_edit_get_cash_account).performClick();
		TestEnv.waitFor(bind::isFinishing);
		back(bind);
		TestEnv.waitFor(() -> text(centre, R.id.business_center_bank_tv).equals("中国工商银行  ****4556"));
	}

	@Test
	public void eachRefusedBindInputShowsItsToastAndPostsNothing() throws Exception {
		TestEnv.signIn("13800000001");
		final BindBankActivity bind = Robolectric.buildActivity(BindBankActivity.class).setup().get();
		TestEnv.waitFor(() -> text(bind, R.id.get_cash_bank_tv).length() > 0);
		long loads = loading();
		refused(bind, "", "", "张明", R.string.edit_bind_bank_card_is_empty);
		refused(bind, "6222020200112233445", "6222020200112233446", "张明", R.string.edit_bind_bank_card_is_equal);
		refused(bind, "62220202001122", "62220202001122", "张明", R.string.edit_bind_bank_card_is_right);
		refused(bind, "6222020200112233445", "6222020200112233445", "", R.string.edit_bind_bank_card_name_is_empty);
		assertEquals(loads, loading());
		// 服务端拒绝：显示它给的原因，界面不关
		fill(bind, "6217000011112222333", "6217000011112222333", "张明");
		bind.findViewById(R.id.btn_save_get_cash_account).performClick();
		TestEnv.waitFor(() -> "已绑定银行卡，请修改".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
	}

	@Test
	public void aWithdrawalLowersTheWithdrawableAmountAndShowsInTheRecords() throws Exception {
		TestEnv.signIn("13800000001");
		openCentre();
		GetCashActivity cash = open(R.id.business_center_cash_ll, GetCashActivity.class);
		assertEquals("￥500.00", text(cash, R.id.get_cash_balance_tv));
		assertEquals("￥300.00", text(cash, R.id.get_cash_can_get_tv));
		assertEquals("6222020200112233445", text(cash, R.id.get_cash_card_num));
		((EditText) cash.findViewById(R.id.et_get_cash_money)).setText("100");
		cash.findViewById(R.id.btn_submit_get_cash).performClick();
		TestEnv.waitFor(cash::isFinishing);
		back(cash);
		TestEnv.waitFor(() -> text(centre, R.id.business_center_cash_tv).endsWith("￥200.00"));
		assertTrue(text(centre, R.id.business_center_balace).endsWith("￥400.00"));
		ExpandableListAdapter records = records(open(R.id.business_center_payment_detail_ll, PaymentDetailActivity.class));
		View row = records.getChildView(0, 0, false, null, null);
		assertEquals("提现", text(row, R.id.payment_type));
		assertEquals("￥100.00", text(row, R.id.payment_money));
		assertEquals("处理中", text(row, R.id.payment_state));
	}

	@Test
	public void withdrawAmountsOutsideTheRulesAreRefused() throws Exception {
		TestEnv.signIn("13800000001");
		openCentre();
		GetCashActivity cash = open(R.id.business_center_cash_ll, GetCashActivity.class);
		long loads = loading();
		submit(cash, R.id.et_get_cash_money, "", R.id.btn_submit_get_cash, R.string.input_cash_str);
		submit(cash, R.id.et_get_cash_money, ".", R.id.btn_submit_get_cash, R.string.input_cash_str);
		submit(cash, R.id.et_get_cash_money, "300.01", R.id.btn_submit_get_cash, R.string.input_cash_can_bit);
		submit(cash, R.id.et_get_cash_money, "2.99", R.id.btn_submit_get_cash, R.string.input_cash_can_more);
		assertEquals(loads, loading());
		assertFalse(cash.isFinishing());
	}

	@Test
	public void anUnpaidRechargeFreesTheButtonAndLeavesTheBalance() throws Exception {
		TestEnv.signIn("13800000001");
		openCentre();
		ReChargeActivity pay = open(R.id.business_recharge_money, ReChargeActivity.class);
		TextView balance = (TextView) pay.findViewById(R.id.recharge_balance_tv);
		assertEquals("￥500.00", balance.getText().toString());
		assertEquals(pay.getResources().getColor(R.color.orderstatus_2),
				((Spanned) balance.getText()).getSpans(0, 7, ForegroundColorSpan.class)[0].getForegroundColor());
		long loads = loading();
		submit(pay, R.id.recharge_can_get_et, "", R.id.btn_submit_recharge, R.string.recharge_money_is_empty);
		submit(pay, R.id.recharge_can_get_et, ".", R.id.btn_submit_recharge, R.string.recharge_money_is_empty);
		submit(pay, R.id.recharge_can_get_et, "0.001", R.id.btn_submit_recharge, R.string.recharge_money_is_less);
		submit(pay, R.id.recharge_can_get_et, "10000000.01", R.id.btn_submit_recharge, R.string.recharge_money_is_less);
		submit(pay, R.id.recharge_can_get_et, "12.345", R.id.btn_submit_recharge, R.string.recharge_money_is_less);
		assertEquals(loads, loading());
		// 一次只提交一笔；支付宝替身答未支付后按钮恢复
		final View button = pay.findViewById(R.id.btn_submit_recharge);
		((EditText) pay.findViewById(R.id.recharge_can_get_et)).setText("50");
		button.performClick();
		assertFalse(button.isEnabled());
		button.performClick();
		assertEquals(loads + 1, loading());
		TestEnv.waitFor(button::isEnabled);
		assertFalse(pay.isFinishing());
		openCentre();
		assertTrue(text(centre, R.id.business_center_balace).endsWith("￥500.00"));
	}

	@Test
	public void aPaidRechargeClosesTheScreenAndRaisesTheBalance() throws Exception {
		PayTask.setAnswerPaid(true);
		TestEnv.signIn("13800000001");
		openCentre();
		ReChargeActivity pay = open(R.id.business_recharge_money, ReChargeActivity.class);
		((EditText) pay.findViewById(R.id.recharge_can_get_et)).setText("50.5");
		pay.findViewById(R.id.btn_submit_recharge).performClick();
		TestEnv.waitFor(pay::isFinishing);
		back(pay);
		TestEnv.waitFor(() -> text(centre, R.id.business_center_balace).endsWith("￥550.50"));
	}

	@Test
	public void recordsGroupByMonthWithTheFirstOpen() throws Exception {
		TestEnv.signIn("13800000001");
		openCentre();
		PaymentDetailActivity detail = open(R.id.business_center_payment_detail_ll, PaymentDetailActivity.class);
		ExpandableListAdapter records = records(detail);
		// 种子记录在 1、2、35、40 天前
		Set<String> months = new LinkedHashSet<>();
		for (int days : new int[] { 1, 2, 35, 40 }) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -days);
			months.add(new SimpleDateFormat("yyyy年MM月").format(c.getTime()));
		}
		assertEquals(months.size(), records.getGroupCount());
		assertEquals(months.iterator().next(), text(records.getGroupView(0, true, null, null), R.id.data_tv));
		int children = 0;
		for (int g = 0; g < records.getGroupCount(); g++) {
			children += records.getChildrenCount(g);
		}
		assertEquals(4, children);
		assertTrue(((ExpandableListView) detail.findViewById(R.id.expandableListView)).isGroupExpanded(0));
		assertEquals(View.GONE, detail.findViewById(R.id.tv_no_payment_detial).getVisibility());
	}

	@Test
	public void noRecordsShowTheEmptyTextAndAFailedLoadItsToast() throws Exception {
		TestEnv.signIn("13800000002");
		openCentre();
		final PaymentDetailActivity detail = open(R.id.business_center_payment_detail_ll, PaymentDetailActivity.class);
		TestEnv.waitFor(() -> detail.findViewById(R.id.tv_no_payment_detial).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.expandableListView).getVisibility());
		// 载入失败：提示
		TestEnv.stopServer();
		final int toasts = ShadowToast.shownToastCount();
		Robolectric.buildActivity(PaymentDetailActivity.class).setup();
		final String fail = detail.getString(R.string.payment_detail_fail_str);
		TestEnv.waitFor(() -> ShadowToast.shownToastCount() > toasts && fail.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 本测试的种子：商户都还没有绑定银行卡 */
	private void startWithoutCards() throws Exception {
		TestEnv.startServer("(?s)\"accounts\": \\[.*?\\],", "\"accounts\": [],");
	}

	/** 打开商户中心，等它载入商家信息 */
	private void openCentre() throws Exception {
		centre = Robolectric.buildActivity(NewBusinessCenterActivity.class).setup().get();
		TestEnv.waitFor(() -> text(centre, R.id.business_center_balace).contains("￥"));
	}

	/** 点商户中心的一项，建起它打开的界面 */
	private <T extends Activity> T open(int id, Class<T> screen) {
		centre.findViewById(id).performClick();
		next = shadowOf(centre).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** 子界面以 RESULT_OK 关闭，把结果交回商户中心 */
	private void back(Activity child) {
		assertTrue(child.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
		shadowOf(centre).receiveResult(next, Activity.RESULT_OK, null);
	}

	private static ExpandableListAdapter records(PaymentDetailActivity detail) throws Exception {
		final ExpandableListAdapter records = ((ExpandableListView) detail.findViewById(R.id.expandableListView))
				.getExpandableListAdapter();
		TestEnv.waitFor(() -> records.getGroupCount() > 0);
		return records;
	}

	private static ListView popupList() {
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (v.findViewById(R.id.pop_lv) != null) {
				return (ListView) v.findViewById(R.id.pop_lv);
			}
		}
		throw new AssertionError("no bank popup");
	}

	private static void fill(Activity bind, String card, String again, String name) {
		((EditText) bind.findViewById(R.id.get_cash_card_tv)).setText(card);
		((EditText) bind.findViewById(R.id.get_cash_card_repeat_tv)).setText(again);
		((EditText) bind.findViewById(R.id.get_cash_account_name_tv)).setText(name);
	}

	private static void refused(Activity bind, String card, String again, String name, int toast) {
		fill(bind, card, again, name);
		bind.findViewById(R.id.btn_save_get_cash_account).performClick();
		assertToast(toast);
	}

	private static void submit(Activity screen, int field, String value, int button, int toast) {
		((EditText) screen.findViewById(field)).setText(value);
		screen.findViewById(button).performClick();
		assertToast(toast);
	}

	private static void assertToast(int res) {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(res), ShadowToast.getTextOfLatestToast());
	}

	/** 显示过的加载框个数：每次请求前显示一个 */
	private static long loading() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
