/*
 * Alipay payment helper. The constructor stores the order fields; pay builds the order string and
 * runs PayTask.pay on a new background thread. It reads resultStatus and memo from the returned
 * text and posts the listener call back to the activity's UI thread. The listener's success flag
 * is true only when resultStatus is exactly "9000".
 */
package com.brinonia.zenlador.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.brinonia.zenlador.utils.StringUtil;

/**
 * 支付宝支付：拼订单信息，在子线程调起支付，在UI线程回调结果
 */
public class AlixManager {
	private Activity mActivity;
	private String mSubject;
	private String mBody;
	private double mAmount;
	private String mOrderNo;
	private String mNotifyUrl;
	private OnPayListener mListener;

	public interface OnPayListener {
		/**
		 * @param success resultStatus为9000
		 */
		void payCallback(boolean success, String statusCode, String msg);
	}

	public AlixManager(Activity activity, String subject, String body,
			double amount, String orderNo, String notifyUrl,
			OnPayListener listener) {
		mActivity = activity;
		mSubject = subject;
		mBody = body;
		mAmount = amount;
		mOrderNo = orderNo;
		mNotifyUrl = notifyUrl;
		mListener = listener;
	}

	public void pay() {
		// The order string is built on the calling thread, before the worker starts.
		final String orderInfo = getOrderInfo();
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until payment ends, which is why it runs off the UI thread.
				String result = new PayTask(mActivity).pay(orderInfo, true);
				final String status = getValue(result, "resultStatus");
				final String memo = getValue(result, "memo");
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListener.payCallback("9000".equals(status), status, memo);
					}
				});
			}
		}.start();
	}

	/**
	 * 订单信息：key="value"，以&连接
	 */
	private String getOrderInfo() {
		return "service=\"mobile.securitypay.pay\""
				+ "&_input_charset=\"utf-8\""
				+ "&payment_type=\"1\""
				+ "&out_trade_no=\"" + mOrderNo + "\""
				+ "&subject=\"" + mSubject + "\""
				+ "&body=\"" + mBody + "\""
				+ "&total_fee=\"" + StringUtil.getDoubleToString(mAmount) + "\""
				+ "&notify_url=\"" + mNotifyUrl + "\"";
	}

	/**
	 * 取结果中 key={value} 的value
	 */
	private static String getValue(String result, String key) {
		// For example, with result "a={1};memo={done}" and key "memo", start points at 'm', is
		// moved past "memo={" (4 + 2 characters), and "done" is returned, up to the next closing
		// brace.
		int start = result.indexOf(key + "={");
		if (start < 0) {
			return "";
		}
		start += key.length() + 2;
		return result.substring(start, result.indexOf("}", start));
	}
}
