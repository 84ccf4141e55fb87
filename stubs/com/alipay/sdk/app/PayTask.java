// Stand-in for the Alipay SDK's PayTask (billing): answers unpaid (resultStatus 6001) unless a test has
// called setAnswerPaid(true); a paid answer first notifies the order's notify_url as Alipay's server would.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
	private static boolean sAnswerPaid;

	public PayTask(Activity activity) {
	}

	/** Test only: makes pay() answer paid (9000) or unpaid (6001, the default). */
	public static void setAnswerPaid(boolean paid) {
		sAnswerPaid = paid;
	}

	// 在非主线程调用
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (!sAnswerPaid) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(("orderNo=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
						+ "&status=TRADE_SUCCESS").getBytes("UTF-8"));
			}
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			return "resultStatus={6002};memo={网络连接出错};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	// key="value"
	private static String field(String orderInfo, String key) throws Exception {
		Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : "";
	}
}
