/*
 * Feeds JSON text straight into three response-message classes and reads back the result code,
 * message and parsed body. Toast checks idle the main looper first, because a toast only shows
 * once the main thread runs. A last check round-trips an order with its dishes through Java
 * serialization.
 */
package com.brinonia.zenlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brinonia.zenlador.entitys.ThirdOrderDish;
import com.brinonia.zenlador.entitys.ThirdOrderInfor;
import com.brinonia.zenlador.protocol.GetBanksResponseMessage;
import com.brinonia.zenlador.protocol.GetDistrResponseMessage;
import com.brinonia.zenlador.protocol.GetThridOrdersResponseMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 应答解析的共同规则：Status 1 才解析正文，其他状态按需提示 Message，格式错误给出固定提示且不算成功；订单连同菜品可序列化 */
@RunWith(RobolectricTestRunner.class)
public class ResponseMessageTest {

	/**
	 * A plain activity is all the messages need as a context for their toasts.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void statusOneParsesTheBody() throws Exception {
		GetBanksResponseMessage banks = new GetBanksResponseMessage(activity);
		// Status 1, so both list entries are parsed in order; index 1 is the second bank.
		banks.parseResponse("{\"Status\":1,\"Message\":\"成功\",\"Result\":[{\"Id\":1,\"Name\":\"工商银行\"},{\"Id\":3,\"Name\":\"建设银行\"}]}");
		assertEquals(1, banks.getResultCode());
		assertEquals(2, banks.getResults().getList().size());
		assertEquals("建设银行", banks.getResults().getList().get(1).getName());
	}

	@Test
	public void otherStatusShowsMessageOnlyWhenAsked() throws Exception {
		GetDistrResponseMessage quiet = new GetDistrResponseMessage(activity);
		// Passing false suppresses the toast. Distrib stays 0 although the body holds
		// DistribSubsidy 3, because the body is only read when Status is 1.
		quiet.parseResponse("{\"Status\":0,\"Message\":\"商户不存在\",\"Result\":{\"DistribSubsidy\":3}}", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		assertEquals(0.0, quiet.getDistrib(), 0);
		assertEquals("商户不存在", quiet.getMessage());

		GetDistrResponseMessage shown = new GetDistrResponseMessage(activity);
		// The one-argument overload shows the Message as a toast, and the result code keeps the
		// server's status, -1.
		shown.parseResponse("{\"Status\":-1,\"Message\":\"参数错误\",\"Result\":null}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, shown.getResultCode());

		// 没有界面（不带 context）的应答：无处提示，服务端的 Message 留着
		GetThridOrdersResponseMessage third = new GetThridOrdersResponseMessage();
		// Asked to show, but built without a context, so no toast can appear; the server's Message
		// and status 0 are kept.
		third.parseResponse("{\"Status\":0,\"Message\":\"商户未审核\",\"Result\":null}", true);
		assertEquals("商户未审核", third.getMessage());
		assertEquals(0, third.getResultCode());
	}

	@Test
	public void anOrderWithItsDishesSerializes() throws Exception {
		ThirdOrderInfor order = new ThirdOrderInfor();
		ThirdOrderDish dish = new ThirdOrderDish();
		dish.ProductName = "酸辣汤";
		order.ThirdOrderDishes = new ArrayList<ThirdOrderDish>(Arrays.asList(dish));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Writing the order writes the dish list and each dish with it, so the whole graph must be
		// serializable.
		new ObjectOutputStream(bytes).writeObject(order);
		ThirdOrderInfor back = (ThirdOrderInfor) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("酸辣汤", back.ThirdOrderDishes.get(0).ProductName);
	}

	@Test
	public void malformedAnswerLeavesTheFixedMessage() throws Exception {
		GetDistrResponseMessage distr = new GetDistrResponseMessage(activity);
		distr.parseResponse("{\"Status\":1,\"Message\":\"成功\",\"Result\":{\"Other\":1}}");
		// A body missing its expected key turns a Status 1 answer into result code 0, and the
		// server's Message is replaced.
		assertEquals(0, distr.getResultCode());// 正文缺键：不算成功
		assertEquals("\u6570\u636e\u89e3\u6790\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5", distr.getMessage());

		GetBanksResponseMessage banks = new GetBanksResponseMessage(activity);
		// A body that is not JSON at all gives the same fixed message and leaves the results null.
		banks.parseResponse("<html>502</html>");
		assertEquals("\u6570\u636e\u89e3\u6790\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5", banks.getMessage());
		assertNull(banks.getResults());
	}
}
