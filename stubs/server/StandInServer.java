/*
 * Stand-in for the app's backend (服务端替身), which can't be had: a small working replacement on the JDK's
 * HttpsServer. State is kept in memory, loaded from a seed file; every answer is computed from it and the request.
 * The app keeps its base URL https://api.shop.example/20150611/ and reaches this server as its HTTPS proxy
 * (-Dhttps.proxyHost / -Dhttps.proxyPort): the port takes CONNECT and tunnels it to the TLS server, whose certificate
 * for api.shop.example is standin.p12 beside this class (password "standin"; a client trusts it through sslContext()).
 * Answers: {"Status":n,"Message":"...","Result":...}.
 * Run alone: java -cp target/classes server.StandInServer stubs/server/seed.json 8080 (no arguments: the seed on
 * the class path, a free port; it prints the port).
 *
 * Seed (stubs/server/seed.json; JSON has no comments, so it is described here):
 *   shops      shop accounts and profiles: Id, PhoneNo, Password, Status (0 待验证 1 已通过 2 未添加地址 3 审核中
 *              4 审核未通过), Name, PhoneNo2, Address, Province, City, district, Landline, Longitude, Latitude,
 *              BalancePrice, AllowWithdrawPrice, HasWithdrawPrice, DistribSubsidy, OneKeyPubOrder, CheckPicUrl,
 *              BusinessLicensePic
 *   accounts   bound bank cards (keys of business/Get's listBFAcount); banks: Id, Name
 *   cities     open cities {Code, Name, ParentId, districts [{Code, Name}]}; regionVersion
 *   orders     the shops' own orders (status 0 待接单 1 已完成 2 取货中 3 已取消 4 送货中), listOrderChild
 *   thirdOrders third-party orders waiting for the shop, with dishes; Amount is the dishes' sum
 *   reasons, reasonsVersion   refuse reasons; records: payment records (RecordType 1 提现 2 充值)
 *   Dates are offsets from now: daysAgo (published / operated), doneDaysAgo (finished).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
	private static final String PRE = "/20150611/", BASE = "https://api.shop.example" + PRE;
	private static final String ORDER = "OrderNo OrderFromName OriginalOrderNo Remark ReceviceName RecevicePhoneNo"
			+ " ReceviceAddress ClienterName ClienterPhoneNo #Id #OrderFrom #Status #Amount #TotalAmount"
			+ " #TotalDistribSubsidy #distanceB2R ?IsPay";
	private static final String SHOP_CALLS = " business/Get business/UpdateBusinessInfoB business/records finance/cardbindb"
			+ " finance/cardmodifyb finance/withdrawb pay/businessrecharge BusinessAPI/GetUserStatus BusinessAPI/GetOrderList_B"
			+ " BusinessAPI/GetDistribSubsidy_B BusinessAPI/PostDistribSubsidy_B BusinessAPI/PostPublishOrder_B"
			+ " BusinessAPI/OrderStatistics_B ";
	private HttpsServer mServer;
	private ServerSocket mProxy;
	private Map<String, Object> mSeed;
	private List<Map<String, Object>> mShops, mAccounts, mOrders, mRecords;
	private final Map<String, Map<String, Object>> mRecharges = new HashMap<>();
	private final Map<String, byte[]> mPics = new HashMap<>();
	private int mNextId = 1000;

	/** seed null: the seed.json beside this class on the class path; port 0: a free port. */
	public static StandInServer start(File seed, int port) {
		StandInServer s = new StandInServer();
		try (InputStream in = seed != null ? new FileInputStream(seed) : StandInServer.class.getResourceAsStream("seed.json")) {
			s.load(new String(readAll(in), UTF_8));
			s.mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			s.mServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			s.mProxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.mServer.createContext("/", s::handle);
		s.mServer.start();
		daemon(() -> {
			try {
				while (true) {
					Socket c = s.mProxy.accept();
					daemon(() -> s.tunnel(c));
				}
			} catch (IOException e) { // stopped
			}
		});
		return s;
	}

	/** TLS with the stand-in's key; a client that uses it trusts the stand-in's certificate. */
	public static SSLContext sslContext() {
		try (InputStream in = StandInServer.class.getResourceAsStream("standin.p12")) {
			char[] pw = "standin".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, pw);
			KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			km.init(ks, pw);
			TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tm.init(ks);
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(km.getKeyManagers(), tm.getTrustManagers(), null);
			return c;
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** The proxy port: CONNECT opens a tunnel to the TLS server; anything else (cleartext) is refused. */
	private void tunnel(Socket c) {
		try (Socket a = c; Socket b = new Socket(InetAddress.getLoopbackAddress(), mServer.getAddress().getPort())) {
			InputStream in = a.getInputStream();
			StringBuilder head = new StringBuilder();
			while (head.indexOf("\r\n\r\n") < 0) {
				int ch = in.read();
				if (ch < 0)
					return;
				head.append((char) ch);
			}
			boolean ok = head.toString().startsWith("CONNECT ");
			a.getOutputStream().write((ok ? "HTTP/1.1 200 Connection established\r\n\r\n"
					: "HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
			if (ok) {
				daemon(() -> pipe(b, a));
				pipe(a, b);
			}
		} catch (IOException e) { // the client or the server closed
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException e) { // closed
		}
	}

	public int getPort() {
		return mProxy.getLocalPort();
	}

	public void stop() {
		try {
			mProxy.close();
		} catch (IOException e) {
		}
		mServer.stop(0);
	}

	public static void main(String[] args) {
		StandInServer s = start(args.length > 0 ? new File(args[0]) : null,
				args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println(s.getPort());
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object o) {
		return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
	}

	@SuppressWarnings("unchecked")
	private void load(String text) {
		mSeed = (Map<String, Object>) Json.parse(text);
		mShops = list(mSeed.get("shops"));
		mAccounts = list(mSeed.get("accounts"));
		mOrders = list(mSeed.get("orders"));
		mRecords = list(mSeed.get("records"));
		for (Map<String, Object> x : list(mSeed.get("thirdOrders"))) {
			double a = 0;
			for (Map<String, Object> d : list(x.get("dishes")))
				a += d(d, "UnitPrice") * d(d, "Quantity");
			x.put("Amount", r2(a));
			x.put("TotalAmount", r2(a));
			x.put("P", 1.0); // 1 待确认, 0 the shop's own, 2 refused
			mOrders.add(x);
		}
		int n = 0; // one minute apart, in seed order, so the lists keep it within a day
		for (Map<String, Object> x : mOrders) {
			x.put("t", ago(x.get("daysAgo"), n++));
			if (x.containsKey("doneDaysAgo"))
				x.put("dt", ago(x.get("doneDaysAgo"), n));
		}
		for (Map<String, Object> x : mRecords)
			x.put("t", ago(x.get("daysAgo"), n++));
	}

	private static long ago(Object days, int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -(int) d(days));
		long t = c.getTimeInMillis() - minutes * 60000L;
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return Math.max(t, c.getTimeInMillis()); // stays on its day
	}

	private synchronized void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		int k = path.indexOf(PRE);
		String m = k < 0 ? path.substring(1) : path.substring(k + PRE.length());
		byte[] body = readAll(x.getRequestBody());
		byte[] pic = m.startsWith("pic/") ? mPics.get(m.substring(4)) : null;
		if (pic != null) {
			send(x, 200, "image/jpeg", pic);
			return;
		}
		Map<String, String> p = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		form(p, x.getRequestURI().getRawQuery());
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/"))
			multipart(p, files, ct, body);
		else
			form(p, new String(body, ISO_8859_1));
		Map<String, Object> r;
		try {
			r = call(m, p, files);
		} catch (RuntimeException e) { // a missing or malformed parameter
			r = ans(-1, "参数有误", null);
		}
		send(x, r == null ? 404 : 200, "application/json; charset=utf-8",
				Json.write(r == null ? ans(-1, "没有这个接口: " + m, null) : r).getBytes(UTF_8));
	}

	private Map<String, Object> call(String m, Map<String, String> p, Map<String, byte[]> files) {
		switch (m) {
		case "Bank/Get":
			return ok(mSeed.get("banks"));
		case "BusinessAPI/Login_B":
			for (Map<String, Object> u : mShops)
				if (s(u, "PhoneNo").equals(p.get("phoneNo")) && s(u, "Password").equals(p.get("passWord"))) {
					Map<String, Object> r = pick(u, "Name PhoneNo #Id #Status #DistribSubsidy #OneKeyPubOrder");
					return ok(o("userId", r.get("Id"), "userName", r.get("Name"), "phoneNo", r.get("PhoneNo"),
							"status", r.get("Status"), "DistribSubsidy", r.get("DistribSubsidy"),
							"OneKeyPubOrder", r.get("OneKeyPubOrder")));
				}
			return ans(0, "用户名或密码错误", null);
		case "BusinessAPI/GetOpenCityInfo":
			List<Object> areas = new ArrayList<>();
			for (Map<String, Object> c : list(mSeed.get("cities"))) {
				areas.add(o("Code", s(c, "Code"), "Name", s(c, "Name"), "ParentId", s(c, "ParentId"), "JiBie", "2"));
				for (Map<String, Object> d : list(c.get("districts")))
					areas.add(o("Code", s(d, "Code"), "Name", s(d, "Name"), "ParentId", s(c, "Code"), "JiBie", "3"));
			}
			return ok(o("Version", s(mSeed, "regionVersion"), "AreaModels", areas));
		case "BusinessAPI/OtherOrderCancelReasons":
			return ok(o("GlobalVersion", s(mSeed, "reasonsVersion"), "Reasons", mSeed.get("reasons")));
		case "BusinessAPI/OtherOrderConfirm_B": // Result: the numbers not confirmed
		case "BusinessAPI/OtherOrderCancel_B": // Result: how many were cancelled (0 = failed)
			boolean confirm = m.endsWith("Confirm_B");
			List<Object> left = new ArrayList<>();
			for (String no : p.get("orderlist").split(",")) {
				Map<String, Object> x = find("OrderNo", no);
				if (x == null || i(x, "P") != 1) {
					left.add(no);
					continue;
				}
				x.put("P", confirm ? 0.0 : 2.0);
				x.put("Status", confirm ? 0.0 : 3.0);
				if (!confirm)
					x.put("CancelNote", p.get("note"));
			}
			return confirm ? ok(left) : ok(p.get("orderlist").split(",").length - left.size());
		case "BusinessAPI/GetOrderDetail": // third-party order with its dishes
			Map<String, Object> t = find("OrderNo", p.get("orderno"));
			if (t == null)
				return ans(0, "订单不存在", null);
			List<Object> dishes = new ArrayList<>();
			for (Map<String, Object> d : list(t.get("dishes")))
				dishes.add(o("OrderNo", s(t, "OrderNo"), "ProductName", s(d, "ProductName"), "UnitPrice",
						d(d, "UnitPrice"), "Quantity", d(d, "Quantity")));
			return ok(o("order", row(t), "orderDetails", dishes));
		case "BusinessAPI/GetOrderDetail_B":
			Map<String, Object> od = find("Id", p.get("orderId"));
			if (od == null)
				return ans(0, "订单不存在", null);
			List<Object> kids = new ArrayList<>();
			for (Map<String, Object> c : list(od.get("listOrderChild"))) {
				Map<String, Object> r = pick(c, "PayStyle PayBy PayTime TicketUrl #GoodPrice #DeliveryPrice #PayStatus ?HasUploadTicket");
				r.put("ChildId", kids.size() + 1);
				r.put("TotalPrice", r2(d(c, "GoodPrice") + d(c, "DeliveryPrice")));
				kids.add(r);
			}
			Map<String, Object> r = row(od);
			r.put("listOrderChild", kids);
			return ok(r);
		case "pay/notify": // Alipay's notice: a paid recharge reaches the balance once
			Map<String, Object> rc = mRecharges.get(p.get("orderNo"));
			if (rc == null)
				return ans(0, "订单不存在", null);
			// Alipay's own notices are signed and carry trade_status and out_trade_no. Here plain
			// status and orderNo parameters are read and no signature is checked, so any request
			// with status TRADE_SUCCESS for an open recharge credits the balance.
			if ("TRADE_SUCCESS".equals(p.get("status")) && rc.remove("open") != null) {
				Map<String, Object> u = shop(s(rc, "BusinessId"));
				add(u, "BalancePrice", d(rc, "Amount"));
				record(u, 2, d(rc, "Amount"), 1, p.get("orderNo"), "支付宝充值");
			}
			return ok(o("orderNo", p.get("orderNo"), "paid", !rc.containsKey("open")));
		}
		String uid = p.getOrDefault("userId", p.getOrDefault("BusinessId", p.getOrDefault("BussinessId", p.get("Businessid"))));
		Map<String, Object> u = shop(uid);
		if (u == null)
			return SHOP_CALLS.contains(" " + m + " ") ? ans(-1, "商家不存在", null) : null;
		String now = fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		switch (m) {
		case "business/Get":
			Map<String, Object> r = pick(u, "Name PhoneNo2 Address Landline Province City district CheckPicUrl"
					+ " BusinessLicensePic #Status #BalancePrice #AllowWithdrawPrice #HasWithdrawPrice #Longitude #Latitude");
			List<Object> cards = new ArrayList<>();
			for (Map<String, Object> a : cards(uid))
				cards.add(pick(a, "TrueName AccountNo OpenBank OpenSubBank CreateBy CreateTime UpdateBy UpdateTime"
						+ " #Id #AccountType #BusinessId #BelongType ?IsEnable"));
			r.put("listBFAcount", cards);
			return ok(r);
		case "business/UpdateBusinessInfoB": // multipart: profile fields and the two pictures
			String[] keys = { "businessName", "Name", "Address", "Address", "phoneNo", "PhoneNo2", "landLine", "Landline",
					"Province", "Province", "City", "City", "districtName", "district", "longitude", "Longitude",
					"latitude", "Latitude" };
			for (int k = 0; k < keys.length; k += 2)
				if (p.containsKey(keys[k]))
					u.put(keys[k + 1], p.get(keys[k]));
			for (Map.Entry<String, byte[]> e : files.entrySet()) {
				String name = uid + "_" + e.getKey() + "_" + mNextId++ + ".jpg";
				mPics.put(name, e.getValue());
				u.put(e.getKey(), BASE + "pic/" + name);
			}
			if (i(u, "Status") != 1)
				u.put("Status", 3.0); // 审核中
			return ok(o("userId", uid));
		case "BusinessAPI/GetUserStatus":
			return ans(0, "成功", o("userid", d(u, "Id"), "status", d(u, "Status"), "OneKeyPubOrder", d(u, "OneKeyPubOrder")));
		case "BusinessAPI/GetDistribSubsidy_B":
			return ok(o("DistribSubsidy", d(u, "DistribSubsidy")));
		case "BusinessAPI/PostDistribSubsidy_B":
			double price = num(p.get("price"));
			if (!(price >= 0))
				return ans(-1, "配送费有误", null);
			u.put("DistribSubsidy", r2(price));
			return ans(0, "成功", null);
		case "BusinessAPI/PostPublishOrder_B":
			double amount = num(p.get("amount"));
			int count = blank(p.get("orderCount")) ? 1 : (int) num(p.get("orderCount"));
			if (blank(p.get("receviceName")) || blank(p.get("recevicePhone")) || blank(p.get("receviceAddress")))
				return ans(0, "请填写收货人姓名、电话和地址", null);
			if (!(amount > 0) || count < 1)
				return ans(0, "订单金额或数量有误", null);
			List<Object> children = new ArrayList<>();
			for (int k = 0; k < count; k++) // 货款分到子单，最后一单补足分差
				children.add(o("GoodPrice", k < count - 1 ? r2(amount / count) : r2(amount - r2(amount / count) * (count - 1)),
						"PayStyle", "2", "PayStatus", 0));
			int id = mNextId++;
			String no = fmt(System.currentTimeMillis(), "yyyyMMdd") + id;
			mOrders.add(o("Id", id, "OrderNo", no, "BusinessId", uid, "Status", 0, "ReceviceName", p.get("receviceName"),
					"RecevicePhoneNo", p.get("recevicePhone"), "ReceviceAddress", p.get("receviceAddress"),
					"Remark", p.get("remark"), "Amount", r2(amount), "TotalAmount", r2(amount), "TotalDistribSubsidy",
					r2(count * d(u, "DistribSubsidy")), "t", System.currentTimeMillis(), "listOrderChild", children));
			return ok(o("userId", uid, "orderNo", no));
		case "BusinessAPI/GetOrderList_B": // orderfrom 4: third-party orders waiting; else own orders, status 100 = all
			boolean third = "4".equals(p.get("orderfrom"));
			int st = (int) num(p.getOrDefault("status", "100"));
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> x : mOrders)
				if (s(x, "BusinessId").equals(uid) && i(x, "P") == (third ? 1 : 0) && (third || st == 100 || i(x, "Status") == st))
					l.add(x);
			l.sort((a, b) -> Double.compare(d(b, "t"), d(a, "t")));
			int size = (int) num(p.getOrDefault("pagedSize", "10"));
			int from = Math.max(0, ((int) num(p.getOrDefault("pagedIndex", "1")) - 1) * size);
			List<Object> rows = new ArrayList<>();
			for (int k = from; k < Math.min(l.size(), from + size); k++)
				rows.add(row(l.get(k)));
			return ok(rows);
		case "BusinessAPI/OrderStatistics_B": // published by PubDate, finished (status 1) by done date
			String today = now.substring(0, 10), month = now.substring(0, 7);
			double[] v = new double[8];
			for (Map<String, Object> x : mOrders) {
				if (!s(x, "BusinessId").equals(uid) || i(x, "P") != 0)
					continue;
				String[] when = { fmt(x.get("t"), "yyyy-MM-dd"), i(x, "Status") == 1 ? fmt(x.get("dt"), "yyyy-MM-dd") : "" };
				for (int k = 0; k < 4; k++)
					if (when[k % 2].startsWith(k < 2 ? today : month)) {
						v[k] += 1;
						v[k + 4] = r2(v[k + 4] + d(x, "TotalAmount"));
					}
			}
			return ok(o("TodayPublishCount", v[0], "TodayPublishAmount", v[4], "TodayFinishCount", v[1],
					"TodayFinishAmount", v[5], "MonthPublishCount", v[2], "MonthPublishAmount", v[6],
					"MonthFinishCount", v[3], "MonthFinishAmount", v[7]));
		case "finance/cardbindb":
		case "finance/cardmodifyb": // refusal: Status 0, the reason in Message and in Result [reason]
			boolean modify = m.endsWith("modifyb");
			Map<String, Object> a = modify ? find(mAccounts, "Id", p.get("Id")) : null;
			String no2 = p.get("AccountNo"), why = null;
			if (modify && (a == null || !s(a, "BusinessId").equals(uid)))
				why = "银行卡不存在";
			else if (!modify && !cards(uid).isEmpty())
				why = "已绑定银行卡，请修改";
			else if (no2 == null || no2.length() < 15 || !no2.equals(p.get("AccountNo2")))
				why = "卡号有误";
			else if (find(list(mSeed.get("banks")), "Name", p.get("OpenBank")) == null)
				why = "不支持该银行";
			else if (find(mAccounts, "AccountNo", no2) != null && find(mAccounts, "AccountNo", no2) != a)
				why = "该卡号已被其他商家绑定";
			if (why != null)
				return ans(0, why, Arrays.asList(why));
			if (a == null) {
				a = o("Id", mNextId++, "BusinessId", uid, "CreateBy", p.get("CreateBy"), "CreateTime", now, "IsEnable", true);
				mAccounts.add(a);
			} else {
				a.put("UpdateBy", p.get("UpdateBy"));
				a.put("UpdateTime", now);
			}
			for (String k : "TrueName AccountNo AccountType OpenBank OpenSubBank BelongType".split(" "))
				a.put(k, p.get(k));
			return ok(Arrays.asList(s(a, "Id")));
		case "finance/withdrawb":
			double w = num(p.get("WithdrawPrice"));
			Map<String, Object> card = find(mAccounts, "Id", p.get("FinanceAccountId"));
			if (card == null || !s(card, "BusinessId").equals(uid))
				return ans(0, "提现账户不存在", null);
			if (!(w > 0))
				return ans(0, "提现金额有误", null);
			if (w > d(u, "AllowWithdrawPrice"))
				return ans(0, "提现金额不能超过可提现金额", null);
			add(u, "AllowWithdrawPrice", -w);
			add(u, "BalancePrice", -w);
			add(u, "HasWithdrawPrice", w);
			String acc = s(card, "AccountNo");
			record(u, 1, w, 0, "W" + mNextId, s(card, "OpenBank") + " 尾号" + acc.substring(Math.max(0, acc.length() - 4)));
			return ok(null);
		case "business/records": // grouped by month, newest first
			List<Map<String, Object>> rs = new ArrayList<>();
			for (Map<String, Object> x : mRecords)
				if (s(x, "BusinessId").equals(uid))
					rs.add(x);
			rs.sort((a1, b1) -> Double.compare(d(b1, "t"), d(a1, "t")));
			Map<String, List<Object>> months = new LinkedHashMap<>();
			for (Map<String, Object> x : rs) {
				Map<String, Object> e = pick(x, "Operator RelationNo Remark #Id #Amount #Status #Balance #RecordType #WithwardId");
				e.put("UserId", d(x, "BusinessId"));
				e.put("StatusStr", i(x, "Status") == 1 ? "成功" : "处理中");
				e.put("RecordTypeStr", i(x, "RecordType") == 1 ? "提现" : "充值");
				e.put("OperateTime", fmt(x.get("t"), "yyyy-MM-dd HH:mm:ss"));
				e.put("DateInfo", fmt(x.get("t"), "yyyy-MM-dd"));
				e.put("TimeInfo", fmt(x.get("t"), "HH:mm"));
				e.put("MonthInfo", fmt(x.get("t"), "yyyy年MM月"));
				months.computeIfAbsent(s(e, "MonthInfo"), k -> new ArrayList<>()).add(e);
			}
			List<Object> groups = new ArrayList<>();
			for (Map.Entry<String, List<Object>> e : months.entrySet())
				groups.add(o("MonthIfo", e.getKey(), "Datas", e.getValue()));
			return ok(groups);
		case "pay/businessrecharge": // a pending order; the balance moves on pay/notify
			double pay = num(p.get("payAmount"));
			if (!(pay > 0))
				return ans(0, "充值金额有误", null);
			String rno = "R" + fmt(System.currentTimeMillis(), "yyyyMMdd") + mNextId++;
			mRecharges.put(rno, o("BusinessId", uid, "Amount", r2(pay), "open", true));
			return ok(o("orderNo", rno, "notifyUrl", BASE + "pay/notify", "PayType", d(p.get("PayType")), "payAmount", r2(pay)));
		}
		return null;
	}

	/** An order as lists and details read it (own and third-party keys together). */
	private Map<String, Object> row(Map<String, Object> x) {
		Map<String, Object> r = pick(x, ORDER), b = shop(s(x, "BusinessId"));
		r.put("OrderId", r.get("Id"));
		r.put("PubDate", fmt(x.get("t"), "yyyy-MM-dd HH:mm:ss"));
		r.put("ActualDoneDate", fmt(x.get("dt"), "yyyy-MM-dd HH:mm:ss"));
		r.put("superManName", r.get("ClienterName"));
		r.put("superManPhone", r.get("ClienterPhoneNo"));
		r.put("businessName", s(b, "Name"));
		r.put("BusinessName", s(b, "Name"));
		r.put("PickUpName", s(b, "Name"));
		r.put("businessPhone2", s(b, "PhoneNo2"));
		r.put("BusinessAddress", s(b, "Address"));
		r.put("PickUpAddress", s(b, "Address"));
		return r;
	}

	private void record(Map<String, Object> u, int type, double amount, int status, String relation, String remark) {
		int id = mNextId++;
		mRecords.add(o("Id", id, "BusinessId", s(u, "Id"), "RecordType", type, "Amount", r2(amount), "Balance",
				d(u, "BalancePrice"), "Status", status, "WithwardId", type == 1 ? id : 0, "Operator", s(u, "Name"),
				"RelationNo", relation, "Remark", remark, "t", System.currentTimeMillis()));
	}

	private Map<String, Object> shop(String id) {
		return find(mShops, "Id", id);
	}

	private Map<String, Object> find(String k, String v) {
		return find(mOrders, k, v);
	}

	private List<Map<String, Object>> cards(String uid) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> a : mAccounts)
			if (s(a, "BusinessId").equals(uid))
				l.add(a);
		return l;
	}

	private static Map<String, Object> find(List<Map<String, Object>> l, String k, String v) {
		for (Map<String, Object> x : l)
			if (s(x, k).equals(v))
				return x;
		return null;
	}

	/** Copies keys as text, or as numbers (#) or booleans (?); a missing key gives "", 0 or false. */
	private static Map<String, Object> pick(Map<String, Object> x, String spec) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : spec.split(" ")) {
			String n = k.substring(1);
			r.put(k.charAt(0) == '#' || k.charAt(0) == '?' ? n : k, k.charAt(0) == '#' ? (Object) d(x, n)
					: k.charAt(0) == '?' ? (Object) Boolean.TRUE.equals(x.get(n)) : s(x, k));
		}
		return r;
	}

	private static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	private static Map<String, Object> ans(int status, String msg, Object result) {
		return o("Status", status, "Message", msg, "Result", result);
	}

	private static Map<String, Object> ok(Object result) {
		return ans(1, "成功", result);
	}

	private static String s(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		return v == null ? "" : v instanceof Number ? Json.num((Number) v) : v.toString();
	}

	private static double d(Map<String, Object> m, String k) {
		return d(m.get(k));
	}

	private static double d(Object v) {
		double r = v instanceof Number ? ((Number) v).doubleValue() : num(v == null ? null : v.toString());
		return r == r ? r : 0; // NaN -> 0
	}

	private static int i(Map<String, Object> m, String k) {
		return (int) d(m, k);
	}

	private static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static void add(Map<String, Object> u, String k, double v) {
		u.put(k, r2(d(u, k) + v));
	}

	private static boolean blank(String v) {
		return v == null || v.trim().isEmpty();
	}

	private static String fmt(Object t, String pattern) {
		return t == null ? "" : new SimpleDateFormat(pattern).format(new Date((long) d(t)));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	private static void form(Map<String, String> p, String q) throws IOException {
		if (q != null && !q.isEmpty())
			for (String kv : q.split("&")) {
				int e = kv.indexOf('=');
				if (e > 0)
					p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
			}
	}

	/** multipart/form-data: text fields to p, file parts (with a filename) to files. */
	private static void multipart(Map<String, String> p, Map<String, byte[]> files, String ct, byte[] body) {
		String b = new String(body, ISO_8859_1); // one char a byte
		String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
		for (String part : b.split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!n.find())
				continue;
			byte[] v = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
			if (part.substring(0, h).contains("filename="))
				files.put(n.group(1), v);
			else
				p.put(n.group(1), new String(v, UTF_8));
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
		x.close();
	}
}
