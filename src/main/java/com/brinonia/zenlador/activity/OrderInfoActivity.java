/*
 * Order detail screen for the id passed in the "orderId" extra. It posts that id to
 * GetOrderDetail_B and parses the reply with GetOrderDetailResponseMessage. It then fills fixed
 * text views with order number, status text, publish time, receiver, amounts and remark, and adds
 * one generated TextView per child order. A failed request, a result code other than 1 or a
 * missing order hides the scroll view and shows the empty-state text instead.
 */
package com.brinonia.zenlador.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinonia.zenlador.entitys.OrderChildEntity;
import com.brinonia.zenlador.entitys.OrderDetailEntity;
import com.brinonia.zenlador.protocol.GetOrderDetailResponseMessage;
import com.brinonia.zenlador.utils.StringUtil;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.zenlador.zenlador.R;

import java.util.HashMap;

/**
 * 订单详情（extra "orderId"）
 */
public class OrderInfoActivity extends BaseActionBarActivity implements
		VolleyUtil.HTTPListener {
	// 与 OrderAdapter 相同：待接单0 已完成1 取货中2 已取消3 送货中4
	private static final String[] STATUS = { "待接单", "已完成", "取货中", "已取消", "送货中" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detil_activity);
		actionBar.setTitle(R.string.order_detail);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", getIntent().getStringExtra("orderId"));
		volleyUtil.post(params, "BusinessAPI/GetOrderDetail_B", this, 1);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		GetOrderDetailResponseMessage message = new GetOrderDetailResponseMessage(this);
		try {
			// Parse errors are only logged; the result-code and null checks below then decide what
			// to show.
			message.parseResponse(response, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		OrderDetailEntity order = message.getOrder();
		// This covers both a server failure and a parse that produced no order.
		if (message.getResultCode() != 1 || order == null) {
			showFail();
			return;
		}
		setText(R.id.tv_order_no, "订单号：" + order.getOrderNo());
		// Out-of-range codes, such as 5 or -1, show an empty label instead of indexing past the
		// end of STATUS.
		setText(R.id.tv_orderStatus, order.getStatus() >= 0 && order.getStatus() < STATUS.length ? STATUS[order.getStatus()] : "");
		setText(R.id.tv_pub_order_time, "发布时间：" + order.getPubDate());
		setText(R.id.tv_detail_reciverInfo, "收货人：" + order.getReceviceName() + "\n" + order.getReceviceAddress());
		setText(R.id.tv_detail_telephoneInfo, "收货人电话：" + order.getRecevicePhoneNo());
		// All three amounts are shown as the server sent them; the total is not recomputed here.
		setText(R.id.tv_detail_amount, "订单金额：" + StringUtil.getDoubleToString(order.getAmount())
				+ "元\n配送补贴：" + StringUtil.getDoubleToString(order.getTotalDistribSubsidy())
				+ "元\n订单总金额：" + StringUtil.getDoubleToString(order.getAmountTotal()) + "元");
		// When isNullByString says the remark is absent, an empty string is shown after the label.
		setText(R.id.tv_detail_remart, "备注：" + (StringUtil.isNullByString(order.getRemark()) ? "" : order.getRemark()));
		// 子订单
		LinearLayout llChild = (LinearLayout) findViewById(R.id.ll_child_order);
		// Rows from an earlier fill are removed first, so repeated fills do not stack child rows.
		llChild.removeAllViews();
		if (order.getOrderList() != null) {
			for (OrderChildEntity child : order.getOrderList()) {
				TextView tv = new TextView(this);
				// Any pay status other than 0 is shown as paid.
				tv.setText("子订单" + child.getChildId() + "：货款" + StringUtil.getDoubleToString(child.getGoodPrice())
						+ "元 配送费" + StringUtil.getDoubleToString(child.getDeliveryPrice())
						+ "元 合计" + StringUtil.getDoubleToString(child.getTotalPrice())
						+ "元 " + (child.getPayStatus() == 0 ? "未支付" : "已支付"));
				llChild.addView(tv);
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		showFail();
	}

	/**
	 * Every id passed here must refer to a TextView in order_detil_activity, or the cast fails.
	 */
	private void setText(int id, CharSequence text) {
		((TextView) findViewById(id)).setText(text);
	}

	/**
	 * 加载失败：只显示提示文字
	 */
	private void showFail() {
		findViewById(R.id.order_detail_sv).setVisibility(View.GONE);
		findViewById(R.id.tv_noOrderDeail).setVisibility(View.VISIBLE);
	}
}
