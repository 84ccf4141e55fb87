package com.brinonia.zenlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinonia.zenlador.activity.BindBankActivity;
import com.brinonia.zenlador.activity.BusinessCenterActivity;
import com.brinonia.zenlador.activity.BusinessInfoActivity;
import com.brinonia.zenlador.activity.FirstActivity;
import com.brinonia.zenlador.activity.GetCashActivity;
import com.brinonia.zenlador.activity.HomeActivity;
import com.brinonia.zenlador.activity.MoreActivity;
import com.brinonia.zenlador.activity.NewBusinessCenterActivity;
import com.brinonia.zenlador.activity.OrderSatisticsActivity;
import com.brinonia.zenlador.activity.SetDelivertFreeActivity;
import com.brinonia.zenlador.entitys.User;
import com.brinonia.zenlador.utils.UserUtil;
import com.zenlador.zenlador.R;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 商户中心（新旧两版）、订单统计、更多、配送费、退出登录 */
@RunWith(RobolectricTestRunner.class)
public class BusinessCentreTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestEnv.startServer();
	}

	@After
	public void tearDown() throws Exception {
		TestEnv.stopServer();
	}

	@Test
	public void newCentreShowsTheShopAndReloadsAfterAChildScreen() throws Exception {
		TestEnv.signIn("13800000001");
		Activity centre = open(NewBusinessCenterActivity.class, null);
		TestEnv.waitFor(() -> "鲜味小厨".equals(text(centre, R.id.business_center_user_name)));
		assertEquals("账户余额  ￥500.00", text(centre, R.id.business_center_balace));
		assertRedAmount(centre, "  ￥300.00");
		assertEquals("中国工商银行  ****3445", text(centre, R.id.business_center_bank_tv));
		assertEquals(View.GONE, centre.findViewById(R.id.business_center_status).getVisibility());
		centre.findViewById(R.id.business_center_cash_ll).performClick();
		Intent cash = shadowOf(centre).getNextStartedActivity();
		assertEquals(GetCashActivity.class.getName(), cash.getComponent().getClassName());
		assertEquals("6222020200112233445", cash.getStringExtra("cardNum"));
		// 子界面返回 RESULT_OK 时重新加载
		ThirdOrdersTest.call("finance/withdrawb?BusinessId=1&FinanceAccountId=1&WithdrawPrice=100");
		shadowOf(centre).receiveResult(cash, Activity.RESULT_OK, null);
		TestEnv.waitFor(() -> "账户余额  ￥400.00".equals(text(centre, R.id.business_center_balace)));
		centre.findViewById(R.id.business_center_order_count_ll).performClick();
		assertEquals(OrderSatisticsActivity.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		centre.findViewById(R.id.business_center_count_ll).performClick();
		Intent info = shadowOf(centre).getNextStartedActivity();
		assertEquals(BusinessInfoActivity.class.getName(), info.getComponent().getClassName());
		assertTrue(info.hasExtra("result"));
	}

	@Test
	public void aShopWithoutACardIsSentToBindOneFromWithdraw() throws Exception {
		TestEnv.signIn("13800000002");
		// 审核已通过而还没绑卡的商家
		User user = UserUtil.readUser(app);
		user.userStadus = 1;
		UserUtil.saveUser(app, user);
		Activity centre = open(NewBusinessCenterActivity.class, null);
		// 种子里 2 号店状态 0：显示“未审核”图标，没有银行卡
		TestEnv.waitFor(() -> centre.findViewById(R.id.business_center_status).getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.img_business_center_state_not_checke, shadowOf(
				centre.findViewById(R.id.business_center_status).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, centre.findViewById(R.id.business_center_bank_tv).getVisibility());
		centre.findViewById(R.id.business_center_cash_ll).performClick();
		assertEquals(BindBankActivity.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aShopNotYetPassedGetsTheIsPassToast() throws Exception {
		TestEnv.signIn("13800000002");
		Activity centre = open(NewBusinessCenterActivity.class, null);
		TestEnv.waitFor(() -> centre.findViewById(R.id.business_center_status).getVisibility() == View.VISIBLE);
		shadowOf(centre).clearNextStartedActivities();
		centre.findViewById(R.id.business_center_cash_ll).performClick();
		TestEnv.settle();
		assertEquals(app.getString(R.string.is_pass), ShadowToast.getTextOfLatestToast());
		centre.findViewById(R.id.business_center_bank_ll).performClick();
		assertNull(shadowOf(centre).getNextStartedActivity());
	}

	@Test
	public void statisticsShowWhatTheSeedImplies() throws Exception {
		TestEnv.signIn("13800000001");
		Activity stats = open(OrderSatisticsActivity.class, null);
		TestEnv.waitFor(() -> text(stats, R.id.tv_tody_publish_count).length() > 0);
		assertEquals("4单", text(stats, R.id.tv_tody_publish_count));
		assertEquals("￥155.50", text(stats, R.id.tv_tody_publish_amount));
		assertEquals("2单", text(stats, R.id.tv_tody_finish_count));
		assertEquals("￥88.00", text(stats, R.id.tv_tody_finsh_amount));
		// 本月：种子里自有订单的发布天数与金额，已完成的完成天数与金额
		int[] pubDays = { 0, 0, 0, 0, 1, 1, 2, 3, 4, 5, 10, 40, 45 };
		double[] pubAmount = { 30, 45.5, 28, 52, 36, 60, 25, 40, 18, 33, 70, 22, 15 };
		int[] doneDays = { 0, 0, 1, 3, 5, 9, 40 };
		double[] doneAmount = { 52, 36, 60, 40, 33, 70, 22 };
		int inMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int n = 0, m = 0;
		double a = 0, b = 0;
		for (int i = 0; i < pubDays.length; i++)
			if (pubDays[i] < inMonth) {
				n++;
				a += pubAmount[i];
			}
		for (int i = 0; i < doneDays.length; i++)
			if (doneDays[i] < inMonth) {
				m++;
				b += doneAmount[i];
			}
		assertEquals(n + "单", text(stats, R.id.tv_mouth_publish_count));
		assertEquals(String.format("￥%.2f", a), text(stats, R.id.tv_mouth_publish_amount));
		assertEquals(m + "单", text(stats, R.id.tv_mouth_finly_count));
		assertEquals(String.format("￥%.2f", b), text(stats, R.id.tv_mouth_finly_amount));
	}

	@Test
	public void deliveryFeeFromMoreIsSavedAndANegativeOneRefused() throws Exception {
		TestEnv.signIn("13800000001");
		Activity more = moreFromTheCentre();
		more.findViewById(R.id.linear_delivery_free).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(SetDelivertFreeActivity.class.getName(), next.getComponent().getClassName());
		Activity fee = open(SetDelivertFreeActivity.class, next);
		EditText et = (EditText) fee.findViewById(R.id.et_delivery_free);
		assertEquals("2.0", et.getText().toString());
		et.setText("-1");
		fee.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入正确配送费", ShadowToast.getTextOfLatestToast());
		et.setText(".");
		fee.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入正确配送费", ShadowToast.getTextOfLatestToast());
		et.setText("");
		fee.findViewById(R.id.btn_save).performClick();
		assertEquals("送费不能为空!", ShadowToast.getTextOfLatestToast());
		assertFalse(fee.isFinishing());
		et.setText("3.5");
		fee.findViewById(R.id.btn_save).performClick();
		TestEnv.waitFor(fee::isFinishing);
		assertEquals("配送费设置成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(3.5, UserUtil.readUser(app).DistribSubsidy, 0);
		assertTrue(ThirdOrdersTest.call("BusinessAPI/GetDistribSubsidy_B?userId=1").contains("\"DistribSubsidy\":3.5"));
	}

	@Test
	public void signingOutFromMoreReachesTheSignInScreen() throws Exception {
		TestEnv.signIn("13800000001");
		Activity more = moreFromTheCentre();
		more.findViewById(R.id.more_exit).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
		assertNull(UserUtil.readUser(app));
		assertTrue(more.isFinishing());
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.hasExtra("from"));
		Activity first = open(FirstActivity.class, next);
		assertEquals(View.VISIBLE, first.findViewById(R.id.btn_login).getVisibility());
	}

	@Test
	public void oldCentreFillsItsViewsTheSameWayAndSignsOut() throws Exception {
		TestEnv.signIn("13800000001");
		Activity centre = open(BusinessCenterActivity.class, null);
		TestEnv.waitFor(() -> "鲜味小厨".equals(text(centre, R.id.business_center_name_tv)));
		assertEquals("13800000001", text(centre, R.id.business_center_telephone_tv));
		assertEquals("010-12345678", text(centre, R.id.business_center_phone_tv));
		assertEquals("东长安街1号", text(centre, R.id.business_center_address_tv));
		assertEquals("￥500.00", text(centre, R.id.business_center_balace));
		assertRedAmount(centre, " ￥300.00");
		assertEquals("中国工商银行  ****3445", text(centre, R.id.business_center_bank_tv));
		centre.findViewById(R.id.business_center_information_rl).performClick();
		Intent info = shadowOf(centre).getNextStartedActivity();
		assertEquals(BusinessInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("AddAdressActivity", info.getStringExtra("from"));
		centre.findViewById(R.id.business_center_exit_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
		assertNull(UserUtil.readUser(app));
		assertEquals(FirstActivity.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	private static Activity open(Class<? extends Activity> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** 首页菜单进商户中心，再从它的菜单进入“更多” */
	private Activity moreFromTheCentre() {
		Activity home = open(HomeActivity.class, null);
		shadowOf(home).clickMenuItem(R.id.business_center);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(NewBusinessCenterActivity.class.getName(), next.getComponent().getClassName());
		Activity centre = open(NewBusinessCenterActivity.class, next);
		shadowOf(centre).clickMenuItem(R.id.business_center_more);
		next = shadowOf(centre).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());
		return open(MoreActivity.class, next);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 可提现金额：金额部分标红 */
	private static void assertRedAmount(Activity a, String amount) {
		CharSequence cash = ((TextView) a.findViewById(R.id.business_center_cash_tv)).getText();
		assertEquals("可提现金额" + amount, cash.toString());
		ForegroundColorSpan[] red = ((Spanned) cash).getSpans(0, cash.length(), ForegroundColorSpan.class);
		assertEquals(Color.RED, red[0].getForegroundColor());
		assertEquals(cash.length() - amount.length(), ((Spanned) cash).getSpanStart(red[0]));
	}
}
