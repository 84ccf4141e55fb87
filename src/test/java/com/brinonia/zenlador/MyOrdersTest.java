package com.brinonia.zenlador;

import static com.brinonia.zenlador.StartTest.rows;
import static com.brinonia.zenlador.StartTest.seededUser;
import static com.brinonia.zenlador.StartTest.tabList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinonia.zenlador.activity.BusinessInfoActivity;
import com.brinonia.zenlador.activity.HomeActivity;
import com.brinonia.zenlador.activity.NewMakeOrder2Activity;
import com.brinonia.zenlador.activity.OrderInfoActivity;
import com.brinonia.zenlador.activity.PastOrderActivity;
import com.brinonia.zenlador.entitys.User;
import com.brinonia.zenlador.fragments.MyOrderFragment;
import com.brinonia.zenlador.utils.UMengUtil;
import com.brinonia.zenlador.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;
import com.zenlador.zenlador.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** 我的订单：分页列表、下拉刷新、发布订单、订单详情、历史订单、状态 3、空列表 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		TestEnv.startServer();
		MobclickAgent.sEvents.clear();
	}

	@After
	public void tearDown() throws Exception {
		TestEnv.stopServer();
	}

	/** 以 user 登录后打开首页 */
	private ListView openHome(User user) {
		UserUtil.saveUser(RuntimeEnvironment.getApplication(), user);
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		return tabList(home, "0");
	}

	/** 第二个商家（id 2）的状态改成 status 的种子启动服务端替身，并以它登录 */
	private ListView openHomeAsShop2(int status) throws Exception {
		TestEnv.startServer("\"Password\": \"123456\", \"Status\": 0", "\"Password\": \"123456\", \"Status\": " + status);
		User user = seededUser();
		user.id = 2;
		user.userStadus = 0;
		return openHome(user);
	}

	private static String rowText(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_orderInfo)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_orderStatus)).getText();
	}

	private Intent clickAndGetNext(View v) {
		v.performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	static void touch(View v, int action, int y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void listShowsBothRowFormsPagesOnAndRefreshes() throws Exception {
		final ListView list = openHome(seededUser());
		TestEnv.waitFor(() -> rows(list) == 10);
		// 最新的在前：101 自己发的单，103 美团的单
		assertTrue(rowText(list, 0).contains("收货人电话：13700000101"));
		assertFalse(rowText(list, 0).contains("订单来源"));
		assertTrue(rowText(list, 0).endsWith("待接单"));
		assertTrue(rowText(list, 2).contains("订单来源：美团外卖"));
		assertTrue(rowText(list, 2).contains("MT20150611001"));

		// 滚到底部停下：加载第二页
		MyOrderFragment fragment = (MyOrderFragment) home.getFragmentManager().findFragmentByTag("0");
		fragment.onScroll(list, 6, 5, 11);
		fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestEnv.waitFor(() -> rows(list) == 13);
		assertTrue(rowText(list, 12).contains("收货人电话：13700000113"));

		// 下拉刷新：换成新的第一页
		list.setSelection(0);// 回到顶部再下拉
		TestEnv.settle();
		pull(home.findViewById(R.id.pull_refresh_view));
		TestEnv.waitFor(() -> rows(list) == 10);
	}

	/** 像手指一样下拉再松开 */
	static void pull(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 0);
		touch(view, MotionEvent.ACTION_MOVE, 50);
		touch(view, MotionEvent.ACTION_MOVE, 1000);
		touch(view, MotionEvent.ACTION_UP, 1000);
	}

	/** 请求失败（服务端不在）后可以再滚动加载，下拉刷新的头部也收起 */
	@Test
	public void afterAFailedLoadTheListScrollsAgainAndTheHeaderCloses() throws Exception {
		final ListView list = openHome(seededUser());
		TestEnv.waitFor(() -> rows(list) == 10);
		MyOrderFragment fragment = (MyOrderFragment) home.getFragmentManager().findFragmentByTag("0");
		TestEnv.stopServer();
		final int toasts = ShadowToast.shownToastCount();
		fragment.onScroll(list, 6, 5, 11);
		fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestEnv.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		TestEnv.startServer();
		fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestEnv.waitFor(() -> rows(list) == 13);
		TestEnv.stopServer();
		final View progress = fragment.getView().findViewById(R.id.bx_pull_to_refresh_progress);
		pull(fragment.getView().findViewById(R.id.pull_refresh_view));
		assertEquals(View.VISIBLE, progress.getVisibility());
		TestEnv.waitFor(() -> progress.getVisibility() == View.GONE);
	}

	@Test
	public void publishingAddsTheOrderAndCountsTheEvent() throws Exception {
		final ListView list = openHome(seededUser());
		TestEnv.waitFor(() -> rows(list) == 10);
		Intent next = clickAndGetNext(home.findViewById(R.id.btn_initiateOrder));
		final NewMakeOrder2Activity make = Robolectric.buildActivity(NewMakeOrder2Activity.class, next).setup().get();
		final TextView subsidy = (TextView) make.findViewById(R.id.send_order_sum_sub);
		TestEnv.waitFor(() -> subsidy.getText().toString().equals("配送补贴：2.00元"));

		// 空字段：提示并留在本页
		make.findViewById(R.id.btn_putOrder).performClick();
		assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());

		((EditText) make.findViewById(R.id.et_reciverName)).setText("马丽");
		((EditText) make.findViewById(R.id.et_reciverPhone)).setText("13712345678");
		((EditText) make.findViewById(R.id.et_reciverAddress)).setText("东城区东单北大街1号");
		((EditText) make.findViewById(R.id.send_order_et_money)).setText("35.5");
		make.findViewById(R.id.btn_putOrder).performClick();
		TestEnv.waitFor(() -> make.isFinishing());
		assertEquals(1, MobclickAgent.sEvents.size());
		assertEquals(UMengUtil.UMENT_EVENT_ID_MAKEORDER, MobclickAgent.sEvents.get(0));

		// 回到首页：新订单在最前
		controller.pause().resume();
		TestEnv.waitFor(() -> rows(list) == 10 && rowText(list, 0).contains("13712345678"));
		assertTrue(rowText(list, 0).contains("35.50"));
	}

	@Test
	public void detailShowsASeededOrder() throws Exception {
		final ListView list = openHome(seededUser());
		TestEnv.waitFor(() -> rows(list) == 10);
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("101", next.getStringExtra("orderId"));
		final Activity info = Robolectric.buildActivity(OrderInfoActivity.class, next).setup().get();
		final TextView no = (TextView) info.findViewById(R.id.tv_order_no);
		TestEnv.waitFor(() -> no.getText().length() > 0);
		assertEquals("订单号：2015061100101", no.getText().toString());
		assertEquals("待接单", ((TextView) info.findViewById(R.id.tv_orderStatus)).getText().toString());
		assertTrue(((TextView) info.findViewById(R.id.tv_detail_reciverInfo)).getText().toString().startsWith("收货人：刘洋"));
		assertTrue(((TextView) info.findViewById(R.id.tv_detail_amount)).getText().toString().contains("订单总金额：30.00"));
		assertEquals(2, ((LinearLayout) info.findViewById(R.id.ll_child_order)).getChildCount());

		// 不存在的订单：显示加载失败
		next.putExtra("orderId", "9999");
		final Activity missing = Robolectric.buildActivity(OrderInfoActivity.class, next).setup().get();
		TestEnv.waitFor(() -> missing.findViewById(R.id.tv_noOrderDeail).getVisibility() == View.VISIBLE);
	}

	@Test
	public void tappingARowOpensItsDetailAndTheFooterNothing() throws Exception {
		final ListView list = openHome(seededUser());
		TestEnv.waitFor(() -> rows(list) == 10);
		// 滚动加载第二页后加载条留在底部；滚到底，点它和它上面的一单
		MyOrderFragment fragment = (MyOrderFragment) home.getFragmentManager().findFragmentByTag("0");
		fragment.onScroll(list, 6, 5, 11);
		fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestEnv.waitFor(() -> rows(list) == 13);
		list.setSelection(12);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View footer = list.getChildAt(list.getChildCount() - 1);
		assertEquals(13, list.getPositionForView(footer));
		assertTrue(footer.isShown());
		tap(list, footer.getTop() + footer.getHeight() / 2);
		assertNull(shadowOf(home).getNextStartedActivity());
		View row = list.getChildAt(list.getChildCount() - 2);
		tap(list, row.getTop() + row.getHeight() / 2);
		assertEquals("113", shadowOf(home).getNextStartedActivity().getStringExtra("orderId"));
	}

	@Test
	public void aStatusReplyWithStatus1ReloadsTheListOnlyForAnApprovedShop() throws Exception {
		final ListView list = openHome(seededUser());
		TestEnv.waitFor(() -> rows(list) == 10);
		MyOrderFragment fragment = (MyOrderFragment) home.getFragmentManager().findFragmentByTag("0");
		fragment.onResponse("{\"Status\":1,\"Message\":\"\",\"Result\":{\"userid\":1,\"status\":1}}", 23);
		TestEnv.settle();
		assertEquals(10, rows(list));
		fragment.onResponse("{\"Status\":1,\"Message\":\"\",\"Result\":{\"userid\":1,\"status\":3}}", 23);
		TestEnv.settle();
		assertEquals("审核中", ((Button) home.findViewById(R.id.btn_initiateOrder)).getText().toString());
		assertEquals(10, rows(list));
	}

	private static void tap(View v, int y) {
		touch(v, MotionEvent.ACTION_DOWN, y);
		touch(v, MotionEvent.ACTION_UP, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void historyListsFinishedOrders() throws Exception {
		final ListView list = openHome(seededUser());
		TestEnv.waitFor(() -> rows(list) == 10);
		Intent next = clickAndGetNext(home.findViewById(R.id.tv_pastOrder));
		Activity past = Robolectric.buildActivity(PastOrderActivity.class, next).setup().get();
		final ListView pastList = (ListView) past.findViewById(R.id.lv_pastOrder);
		TestEnv.waitFor(() -> pastList.getAdapter().getCount() == 7);
		for (int i = 0; i < 7; i++) {
			assertTrue(rowText(pastList, i).endsWith("已完成"));
		}
	}

	@Test
	public void status3ShowsItsTextAndDisablesTheButton() throws Exception {
		openHomeAsShop2(3);
		final TextView hint = (TextView) home.findViewById(R.id.tv_noAddress);
		TestEnv.waitFor(() -> hint.getText().toString().equals("您已提交审核，审核通过后才可正常下单。"));
		Button btn = (Button) home.findViewById(R.id.btn_initiateOrder);
		assertEquals("审核中", btn.getText().toString());
		assertFalse(btn.isClickable());
		assertEquals(View.GONE, home.findViewById(R.id.tv_pastOrder).getVisibility());
		assertNull(clickAndGetNext(btn));
	}

	@Test
	public void status0ButtonOpensTheShopProfile() throws Exception {
		openHomeAsShop2(0);
		final TextView hint = (TextView) home.findViewById(R.id.tv_noAddress);
		TestEnv.waitFor(() -> hint.getText().toString().equals("您还未进行验证，暂时无法发单"));
		Intent next = clickAndGetNext(home.findViewById(R.id.btn_initiateOrder));
		assertEquals(BusinessInfoActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void emptyPageShowsTheEmptyText() throws Exception {
		final ListView list = openHomeAsShop2(1);
		final TextView hint = (TextView) home.findViewById(R.id.tv_noAddress);
		TestEnv.waitFor(() -> hint.getText().toString().equals("骑士已待命，快发起任务吧"));
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}
}
