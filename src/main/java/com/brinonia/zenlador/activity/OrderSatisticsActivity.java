/*
 * Statistics screen that posts the user id to OrderStatistics_B once in onCreate. It writes eight
 * figures from the Result object into fixed labels: counts and amounts of orders published and
 * finished, today and this month. Counts get a 单 suffix, and amounts get a ￥ prefix after
 * formatting with StringUtil.getDoubleToString. A Status other than 1 shows the server's Message,
 * while a network error or bad JSON shows a generic failure toast.
 */
package com.brinonia.zenlador.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinonia.zenlador.utils.StringUtil;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.zenlador.zenlador.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 订单统计：今日、本月发布与完成的订单数和金额
 */
public class OrderSatisticsActivity extends BaseActionBarActivity implements VolleyUtil.HTTPListener {

	/**
	 * These labels are filled only in onResponse; until then they keep their layout text.
	 */
	private TextView tvTodyPublishCount, tvTodyPublishAmount, tvTodyFinishCount, tvTodyFinishAmount;
	private TextView tvMouthPublishCount, tvMouthPublishAmount, tvMouthFinishCount, tvMouthFinishAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_all_activity);
		actionBar.setTitle(R.string.business_center_order_count_str);
		tvTodyPublishCount = (TextView) findViewById(R.id.tv_tody_publish_count);
		tvTodyPublishAmount = (TextView) findViewById(R.id.tv_tody_publish_amount);
		tvTodyFinishCount = (TextView) findViewById(R.id.tv_tody_finish_count);
		tvTodyFinishAmount = (TextView) findViewById(R.id.tv_tody_finsh_amount);
		tvMouthPublishCount = (TextView) findViewById(R.id.tv_mouth_publish_count);
		tvMouthPublishAmount = (TextView) findViewById(R.id.tv_mouth_publish_amount);
		tvMouthFinishCount = (TextView) findViewById(R.id.tv_mouth_finly_count);
		tvMouthFinishAmount = (TextView) findViewById(R.id.tv_mouth_finly_amount);
		HashMap<String, String> params = new HashMap<String, String>();
		// Needs a saved user, read by the base class in onCreate.
		params.put("userId", user.id + "");
		volleyUtil.post(params, "BusinessAPI/OrderStatistics_B", this, 1);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		try {
			JSONObject object = new JSONObject(response);
			if (object.getInt("Status") != 1) {
				sendMsg(object.getString("Message"));
				return;
			}
			JSONObject r = object.getJSONObject("Result");
			// getInt and getDouble throw on a missing key. If, say, TodayFinishCount is absent,
			// the first two labels are already updated, the rest keep their old text, and the
			// catch shows the error toast.
			tvTodyPublishCount.setText(r.getInt("TodayPublishCount") + "单");
			tvTodyPublishAmount.setText("￥" + StringUtil.getDoubleToString(r.getDouble("TodayPublishAmount")));
			tvTodyFinishCount.setText(r.getInt("TodayFinishCount") + "单");
			tvTodyFinishAmount.setText("￥" + StringUtil.getDoubleToString(r.getDouble("TodayFinishAmount")));
			tvMouthPublishCount.setText(r.getInt("MonthPublishCount") + "单");
			tvMouthPublishAmount.setText("￥" + StringUtil.getDoubleToString(r.getDouble("MonthPublishAmount")));
			tvMouthFinishCount.setText(r.getInt("MonthFinishCount") + "单");
			tvMouthFinishAmount.setText("￥" + StringUtil.getDoubleToString(r.getDouble("MonthFinishAmount")));
		} catch (Exception e) {
			showToastSafe(R.string.request_server_wrong, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		showToastSafe(R.string.request_server_wrong, Toast.LENGTH_SHORT);
	}
}
