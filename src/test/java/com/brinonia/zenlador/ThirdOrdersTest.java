/*
 * Robolectric tests for the third-party order tab. Before each test a fresh server starts from the
 * seed and approved merchant 13800000001 signs in. Each test builds HomeActivity, switches to the
 * tab and drives rows, buttons and dialogs by clicks. It waits for asynchronous replies with
 * TestEnv.waitFor. It then often checks the server's own state through call(), which uses the same
 * proxy route as the app.
 */
package com.brinonia.zenlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinonia.zenlador.activity.HomeActivity;
import com.brinonia.zenlador.activity.ThirdOrderInfoActivity;
import com.brinonia.zenlador.adapter.ThirdOrderAdapter;
import com.brinonia.zenlador.entitys.User;
import com.brinonia.zenlador.fragments.ThirdOrderFragment;
import com.brinonia.zenlador.utils.UserUtil;
import com.brinonia.zenlador.view.RefuseReasonDialog;
import com.zenlador.zenlador.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 第三方订单：列表、勾选接单、带原因拒单（原因按版本缓存）、部分接单、详情页接单 */
@RunWith(RobolectricTestRunner.class)
public class ThirdOrdersTest {

	/**
	 * Application context, used for string resources and the app's SharedPreferences.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * home, page and list are set only by openThirdTab, so each test calls it before adapter(),
	 * tick() or any page lookup.
	 */
	private HomeActivity home;
	private View page;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestEnv.startServer();
		TestEnv.signIn("13800000001");
	}

	@After
	public void tearDown() throws Exception {
		TestEnv.stopServer();
	}

	@Test
	public void listShowsTheSeededThirdPartyOrders() throws Exception {
		openThirdTab(4);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.tv_no_third_order).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_thrid_bottom).getVisibility());
		// getView with a null convertView builds a fresh row, so texts can be read without the
		// ListView having laid out any children.
		View row = adapter().getView(0, null, list);
		assertEquals("订单来源：美团外卖", text(row, R.id.tv_orderSource));
		assertEquals("订单号：MT66001", text(row, R.id.tv_orderNum));
		assertEquals("订单金额：32.0", text(row, R.id.tv_orderMoney));
		// Position 3 is the last of the four seeded rows.
		assertEquals("订单号：MT66004", text(adapter().getView(3, null, list), R.id.tv_orderNum));
	}

	@Test
	public void tickingTwoAndAcceptingConfirmsBothAndReloads() throws Exception {
		openThirdTab(4);
		tick(0);
		tick(1);
		page.findViewById(R.id.btn_submit).performClick();
		// The first submit only opens a confirmation dialog carrying the hint; the accept request
		// is sent by that dialog's own submit button.
		assertTrue(texts(dialog()).contains(app.getString(R.string.receiver_order_hint)));
		dialog().findViewById(R.id.btn_submit).performClick();
		// Ticked rows 0 and 1 disappear after the reload, leaving 2 of 4, and TP2015061103 moves
		// to the top.
		TestEnv.waitFor(() -> adapter().getCount() == 2);
		assertEquals(app.getString(R.string.reject_order_succes), ShadowToast.getTextOfLatestToast());
		assertEquals("TP2015061103", adapter().getItem(0).orderNo);
		// 接下的单进入商家自己的订单
		String own = call("BusinessAPI/GetOrderList_B?userId=1&status=100&orderfrom=0&pagedIndex=1&pagedSize=50");
		assertTrue(own.contains("TP2015061101") && own.contains("TP2015061102"));
	}

	@Test
	public void refusingCancelsTheTickedOrderAndCachesTheReasons() throws Exception {
		openThirdTab(4);
		tick(0);
		// The reason dialog appears only after the reasons are fetched, so the test waits for it
		// instead of reading dialog() at once.
		page.findViewById(R.id.btn_refuse).performClick();
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RefuseReasonDialog);
		Spinner reasons = (Spinner) dialog().findViewById(R.id.sp_reason);
		// The server's three reasons fill the spinner; the first one is selected by default.
		assertEquals(3, reasons.getCount());
		assertEquals("商品已售完", reasons.getSelectedItem());
		dialog().findViewById(R.id.btn_submit).performClick();
		TestEnv.waitFor(() -> adapter().getCount() == 3);
		assertEquals(app.getString(R.string.refuse_order_succes), ShadowToast.getTextOfLatestToast());
		assertTrue(call("BusinessAPI/GetOrderDetail?orderno=TP2015061101").contains("\"Status\":3"));
		// 原因按版本缓存；版本未变时用缓存的原因
		android.content.SharedPreferences sp = app.getSharedPreferences("file_config", 0);
		// After the fetch, the stored version key holds "1". Overwriting the cached reasons under
		// that same version shows whether the next refuse reads the cache or refetches.
		assertEquals("1", sp.getString("last_refuse_order_time", ""));
		sp.edit().putString("last_refuse_order_reason", "[\"缓存的原因\"]").commit();
		tick(0);
		page.findViewById(R.id.btn_refuse).performClick();
		// The dismissed first RefuseReasonDialog is still the latest dialog, so waiting on type
		// alone would pass at once; isShowing makes it wait for the new one.
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RefuseReasonDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		reasons = (Spinner) dialog().findViewById(R.id.sp_reason);
		// One cached reason instead of the server's three proves the cache was used.
		assertEquals(1, reasons.getCount());
		assertEquals("缓存的原因", reasons.getSelectedItem());
	}

	@Test
	public void acceptingOrRefusingWithNothingTickedShowsTheHint() throws Exception {
		openThirdTab(4);
		page.findViewById(R.id.btn_submit).performClick();
		assertTrue(texts(dialog()).contains(app.getString(R.string.no_select_orders)));
		dialog().dismiss();
		page.findViewById(R.id.btn_refuse).performClick();
		assertTrue(texts(dialog()).contains(app.getString(R.string.no_select_orders)));
		// After settling, the count is still 4, showing neither click sent a request that changed
		// the list.
		TestEnv.settle();
		assertEquals(4, adapter().getCount());
	}

	@Test
	public void aPartialConfirmationShowsItsDialogAndReloads() throws Exception {
		openThirdTab(4);
		tick(0);
		tick(1);
		// 另一台设备先接了第一单
		call("BusinessAPI/OtherOrderConfirm_B?orderlist=TP2015061101");
		page.findViewById(R.id.btn_submit).performClick();
		dialog().findViewById(R.id.btn_submit).performClick();
		// The dialog that follows names the order already taken.
		TestEnv.waitFor(() -> texts(dialog()).contains("TP2015061101"));
		dialog().findViewById(R.id.btn_cancel).performClick();
		TestEnv.waitFor(() -> adapter().getCount() == 2);
		assertEquals("TP2015061103", adapter().getItem(0).orderNo);
	}

	@Test
	public void statusOtherThanOneShowsItsTextInsteadOfTheList() throws Exception {
		// Parallel arrays: status[i] should show text[i]; 0 and 2 share one text, and 1 is left
		// out because an approved merchant sees the list.
		int[] status = { 0, 2, 3, 4 };
		int[] text = { R.string.third_info_no, R.string.third_info_no, R.string.third_info_shenhe,
				R.string.third_info_shenhe_no };
		for (int i = 0; i < status.length; i++) {
			setStatus(status[i]);
			// A new HomeActivity is built for each status after it is saved. With 0 rows, the wait
			// can pass before any reply arrives.
			openThirdTab(0);
			assertEquals(app.getString(text[i]), text(page, R.id.tv_no_third_order));
			assertEquals(View.GONE, list.getVisibility());
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void detailShowsTheOrderWithItsDishesAndAcceptsIt() throws Exception {
		Intent intent = new Intent(app, ThirdOrderInfoActivity.class).putExtra("orderNo", "TP2015061102");
		Activity detail = Robolectric.buildActivity(ThirdOrderInfoActivity.class, intent).setup().get();
		// The detail is opened by its key TP2015061102 but is ready only once it shows the
		// source's own number ELM77002.
		TestEnv.waitFor(() -> "ELM77002".equals(text(detail.getWindow().getDecorView(), R.id.tv_orderdetail_orderNum)));
		assertEquals("饿了么", text(detail.getWindow().getDecorView(), R.id.tv_orderdetail_orderSource));
		assertEquals("38.0元", text(detail.getWindow().getDecorView(), R.id.tv_detail_amount));
		String dishes = texts(detail.findViewById(R.id.ll_dish_info));
		assertTrue(dishes, dishes.contains("鱼香肉丝x1") && dishes.contains("酸辣汤x1"));
		// Relies on the dish area's nesting: first child, then its first child, which holds the
		// dish tags.
		ViewGroup flow = (ViewGroup) ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.ll_dish_info)).getChildAt(0)).getChildAt(0);
		assertEquals(60, flow.getChildAt(0).getLayoutParams().height);// 30dp，xhdpi 下 60 像素
		detail.findViewById(R.id.btn_submit_superMan).performClick();
		dialog().findViewById(R.id.btn_submit).performClick();
		TestEnv.waitFor(detail::isFinishing);
		assertEquals(app.getString(R.string.reject_order_succes), ShadowToast.getTextOfLatestToast());
		assertFalse(call("BusinessAPI/GetOrderList_B?userId=1&orderfrom=4").contains("TP2015061102"));
	}

	/** 请求失败（服务端不在）后可以再滚动加载，下拉刷新的头部也收起 */
	@Test
	public void afterAFailedLoadTheListScrollsAgainAndTheHeaderCloses() throws Exception {
		openThirdTab(4);
		// Tag "1" is the third-order tab's fragment, the same one openThirdTab looks up.
		ThirdOrderFragment fragment = (ThirdOrderFragment) home.getFragmentManager().findFragmentByTag("1");
		TestEnv.stopServer();
		// A snapshot of the count, so the wait below detects any new toast rather than one shown
		// earlier.
		final int toasts = ShadowToast.shownToastCount();
		// Reports 5 visible of 5 starting at 0, so the bottom is reached and the next idle state
		// asks for more.
		fragment.onScroll(list, 0, 5, 5);
		fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestEnv.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		TestEnv.startServer();
		// No new onScroll is sent, so a load here shows the failed request did not leave loading
		// blocked; the seed has no more rows, giving the no_more_data toast.
		fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestEnv.waitFor(() -> app.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
		// Stopping again makes the pull refresh fail; its progress header must show, then hide.
		TestEnv.stopServer();
		final View progress = page.findViewById(R.id.bx_pull_to_refresh_progress);
		MyOrdersTest.pull(page.findViewById(R.id.pull_refresh_view));
		assertEquals(View.VISIBLE, progress.getVisibility());
		TestEnv.waitFor(() -> progress.getVisibility() == View.GONE);
	}

	/** 改变已保存用户的审核状态 */
	private void setStatus(int status) {
		// Changes only the saved copy; screens built afterwards read it.
		User user = UserUtil.readUser(app);
		user.userStadus = status;
		UserUtil.saveUser(app, user);
	}

	/** 打开首页，切到第三方订单，等列表有 rows 行 */
	private void openThirdTab(int rows) throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Clicking rb_2 shows the fragment tagged "1"; the wait below times out after 10 s unless
		// the count matches exactly.
		home.findViewById(R.id.rb_2).performClick();
		page = home.getFragmentManager().findFragmentByTag("1").getView();
		list = (ListView) page.findViewById(R.id.list_order);
		TestEnv.waitFor(() -> adapter().getCount() == rows);
	}

	private ThirdOrderAdapter adapter() {
		// Header views make the list wrap its adapter in a HeaderViewListAdapter, so the real
		// ThirdOrderAdapter is unwrapped here.
		return (ThirdOrderAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** 勾选一行的复选框 */
	private void tick(int position) {
		((CheckBox) adapter().getView(position, null, list).findViewById(R.id.checkout)).performClick();
	}

	private static Dialog dialog() {
		// The latest dialog shown, which may already be dismissed.
		return ShadowDialog.getLatestDialog();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String texts(Dialog d) {
		return texts(d.getWindow().getDecorView());
	}

	/** 视图树中所有文字 */
	private static String texts(View v) {
		// Any TextView subclass (buttons, checkboxes) ends the descent; each text is followed by a
		// newline, in depth-first child order.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		// A view that is neither a TextView nor a ViewGroup adds nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** 直接向服务端替身发请求（经同一代理） */
	static String call(String methodAndQuery) throws Exception {
		// The proxy properties set by TestEnv route this to the running server. With the server
		// stopped, the call throws.
		try (InputStream in = new URL("https://api.shop.example/20150611/" + methodAndQuery).openStream()) {
			// The "\A" delimiter makes next() return the whole body as one token; an empty body
			// throws NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}
