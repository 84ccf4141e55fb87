/*
 * Tests start-up against the server double: signing in through FirstActivity, refusals, a stored
 * user skipping the form, the sign-out path that keeps it, home's two order tabs, and the one-time
 * filling of the region table. The static helpers seededUser, tabList and rows are
 * package-visible, so other tests can reuse them.
 */
package com.brinonia.zenlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brinonia.zenlador.activity.FirstActivity;
import com.brinonia.zenlador.activity.HomeActivity;
import com.brinonia.zenlador.entitys.RegionBean;
import com.brinonia.zenlador.entitys.User;
import com.brinonia.zenlador.utils.DBUtils;
import com.brinonia.zenlador.utils.UserUtil;
import com.zenlador.zenlador.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 启动：登录、已登录直达首页、首页两个标签、区域数据版本检查 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestEnv.startServer();
	}

	@After
	public void tearDown() throws Exception {
		TestEnv.stopServer();
	}

	/** 种子里的商家（id 1，状态 1） */
	static User seededUser() {
		// Saving this user through UserUtil makes the app treat the merchant as already signed in,
		// without calling the server.
		User u = new User();
		u.id = 1;
		u.name = "鲜味小厨";
		u.userPhone = "13800000001";
		u.userStadus = 1;
		return u;
	}

	/** 某个标签（"0" 我的订单，"1" 第三方订单）的列表 */
	static ListView tabList(HomeActivity home, String tab) {
		// The two tab fragments are found by tag, "0" and "1", and each holds a list_order view.
		return (ListView) home.getFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.list_order);
	}

	/** 列表的订单行数（不含底部加载条） */
	static int rows(ListView list) {
		// The footer views are subtracted, so 10 means ten order rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/**
	 * Fills the form and clicks login without waiting; callers wait for whatever outcome they
	 * expect.
	 */
	private FirstActivity signIn(String phone, String password) {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		((EditText) first.findViewById(R.id.et_phone)).setText(phone);
		((EditText) first.findViewById(R.id.et_password)).setText(password);
		first.findViewById(R.id.btn_login).performClick();
		return first;
	}

	@Test
	public void signInReachesHomeWithBothTabs() throws Exception {
		final FirstActivity first = signIn("13800000001", "123456");
		TestEnv.waitFor(() -> first.isFinishing());
		User user = UserUtil.readUser(app);
		assertEquals(1, user.id);
		assertEquals("鲜味小厨", user.name);
		assertEquals(1, user.userStadus);
		// The stored user includes DistribSubsidy 2.0 from the sign-in answer, besides id, name
		// and status.
		assertEquals(2.0, user.DistribSubsidy, 0);
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertEquals("我的订单", ((RadioButton) home.findViewById(R.id.rb_1)).getText().toString());
		assertEquals("第三方订单", ((RadioButton) home.findViewById(R.id.rb_2)).getText().toString());
		// The seed gives 10 rows on "我的订单" and 4 on "第三方订单"; both lists load while tab "1" is
		// still hidden.
		TestEnv.waitFor(() -> rows(tabList(home, "0")) == 10 && rows(tabList(home, "1")) == 4);
		assertTrue(home.getFragmentManager().findFragmentByTag("1").isHidden());
		((RadioButton) home.findViewById(R.id.rb_2)).setChecked(true);
		// Idling the main looper lets the fragment transaction run, so tab "1" is shown and tab
		// "0" hidden.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(home.getFragmentManager().findFragmentByTag("1").isHidden());
		assertTrue(home.getFragmentManager().findFragmentByTag("0").isHidden());
	}

	@Test
	public void wrongPasswordStaysWithServersReason() throws Exception {
		final FirstActivity first = signIn("13800000001", "000000");
		// The server's refusal arrives asynchronously, so the test waits for a toast; no user is
		// stored and no screen is started.
		TestEnv.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(first.isFinishing());
		assertNull(UserUtil.readUser(app));
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void emptyFieldIsRefused() {
		FirstActivity first = signIn("13800000001", "");
		// An empty password is refused before any request is made, so the toast is already there
		// without waiting.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(first.isFinishing());
	}

	@Test
	public void storedUserSkipsSignIn() {
		UserUtil.saveUser(app, seededUser());
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		// With a stored user, FirstActivity starts home and finishes during setup itself.
		assertTrue(first.isFinishing());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signOutShowsTheFormDespiteStoredUser() {
		UserUtil.saveUser(app, seededUser());
		// The "from" extra with value "BusinessCenterActivity" keeps the form open even though a
		// user is stored.
		Intent intent = new Intent(app, FirstActivity.class).putExtra("from", "BusinessCenterActivity");
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
		assertFalse(first.isFinishing());
		assertTrue(first.findViewById(R.id.btn_login).isShown());
	}

	@Test
	public void regionVersionFillsOnceThenLeavesIt() throws Exception {
		DBUtils.delAllRegion(app);
		UserUtil.saveUser(app, seededUser());
		Robolectric.buildActivity(HomeActivity.class).setup();
		// Starting from an empty table, home downloads version "2", giving 2 cities and 3
		// districts under 110100.
		TestEnv.waitFor(() -> "2".equals(DBUtils.getRegionDBLoacalVersion(app)));
		assertEquals(2, DBUtils.getCityLevelRegion(app).size());
		assertEquals(3, DBUtils.getAreaLevelRegionIdAndJB(app, "110100", "3").size());

		// 版本相同：不再重建（多加的一行仍在）
		RegionBean extra = new RegionBean();
		extra.setCode("999");
		extra.setName("测试市");
		extra.setParentId("0");
		extra.setJiBie("2");
		extra.setVersion("2");
		ArrayList<RegionBean> batch = new ArrayList<RegionBean>();
		batch.add(extra);
		// An extra city is added with the same version "2"; if home rebuilt the table on the
		// second start, the count would fall back to 2.
		DBUtils.addRegionByBatch(app, batch);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestEnv.waitFor(() -> rows(tabList(home, "0")) == 10);
		// Settling after the orders load lets the version check finish before the city count is
		// read.
		TestEnv.settle();
		assertEquals(3, DBUtils.getCityLevelRegion(app).size());
	}
}
