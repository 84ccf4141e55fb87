/*
 * List of completed orders. onCreate binds an OrderAdapter over the orders list and sends one GET
 * to GetOrderList_B for status 1, page 1, with a page size of 100. Results are appended to the
 * list and passed to the adapter. A failed parse, a result code other than 1 or a network error
 * shows a generic toast.
 */
package com.brinonia.zenlador.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinonia.zenlador.adapter.OrderAdapter;
import com.brinonia.zenlador.entitys.OrderInfor;
import com.brinonia.zenlador.protocol.GetOrdersResponseMessage;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.zenlador.zenlador.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 历史订单：已完成的订单
 */
public class PastOrderActivity extends BaseActionBarActivity implements
		VolleyUtil.HTTPListener {
	/**
	 * The same list is given to the adapter and filled by responses.
	 */
	private ArrayList<OrderInfor> orders = new ArrayList<OrderInfor>();
	private OrderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.past_order_activity);
		actionBar.setTitle(R.string.pastorderinfo);
		adapter = new OrderAdapter(orders, this);
		((ListView) findViewById(R.id.lv_pastOrder)).setAdapter(adapter);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", user.id + "");
		params.put("status", "1");// 已完成
		params.put("pagedIndex", "1");
		// Only the first page of up to 100 completed orders is requested, and no further pages are
		// fetched.
		params.put("pagedSize", "100");
		params.put("orderfrom", "0");
		volleyUtil.get(params, "BusinessAPI/GetOrderList_B", this, 1);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		GetOrdersResponseMessage message = new GetOrdersResponseMessage();
		try {
			// Parse exceptions are logged, and the result-code check below then decides what
			// happens.
			message.parseResponse(response, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (message.getResultCode() == 1 && message.getResults() != null) {
			orders.addAll(message.getResults());
			adapter.setData(orders);
		} else {
			showToastSafe(R.string.request_server_wrong, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		showToastSafe(R.string.request_server_wrong, Toast.LENGTH_SHORT);
	}
}
