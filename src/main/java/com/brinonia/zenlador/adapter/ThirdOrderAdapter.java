/*
 * Shows orders in a list with a checkbox on each row, recording the selection on the order objects
 * themselves. getView binds the current order to the row's checkbox tag. The checkbox listener,
 * created once per inflated row, reads that tag to set isSelected. getData returns the same list,
 * so a caller can read which orders are ticked. Each text line is an HTML snippet made of a
 * string-resource label followed by an order field.
 */
package com.brinonia.zenlador.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinonia.zenlador.entitys.ThirdOrderInfor;
import com.zenlador.zenlador.R;

import java.util.ArrayList;

/**
 * 可勾选的订单列表适配器
 */
public class ThirdOrderAdapter extends BaseAdapter {

	/**
	 * Backing list, which also holds the selection flags; a null list counts as empty.
	 */
	private ArrayList<ThirdOrderInfor> ordersAdapter;
	private Context context;

	public ThirdOrderAdapter(ArrayList<ThirdOrderInfor> orders, Context context) {
		this.ordersAdapter = orders;
		this.context = context;
	}

	/**
	 * 设置新的数据
	 *
	 * @param orders
	 */
	public void setData(ArrayList<ThirdOrderInfor> orders) {
		this.ordersAdapter = orders;
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's list reference, carrying any isSelected flags written by the checkbox
	 * listener.
	 */
	public ArrayList<ThirdOrderInfor> getData() {
		return this.ordersAdapter;
	}

	/**
	 * 获取要加载的数据长度
	 */
	@Override
	public int getCount() {
		return ordersAdapter == null ? 0 : ordersAdapter.size();
	}

	/**
	 * 获取每个item的数据
	 */
	@Override
	public ThirdOrderInfor getItem(int position) {
		return ordersAdapter.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The order is read before the view is set up so it can be bound to the checkbox tag
		// below.
		final ThirdOrderInfor infor = ordersAdapter.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.third_order_item, parent, false);
			holder.orderSource = (TextView) convertView
					.findViewById(R.id.tv_orderSource);
			holder.orderNum = (TextView) convertView
					.findViewById(R.id.tv_orderNum);
			holder.orderTime = (TextView) convertView
					.findViewById(R.id.tv_orderTime);
			holder.orderTelephone = (TextView) convertView
					.findViewById(R.id.tv_orderTelephone);
			holder.orderMoney = (TextView) convertView
					.findViewById(R.id.tv_orderMoney);
			holder.checkout = (CheckBox) convertView
					.findViewById(R.id.checkout);
			// Final copy of the holder so the anonymous listener can refer to it.
			final ViewHolder finalHolder = holder;
			// 勾选状态写回到复选框tag中绑定的订单
			holder.checkout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
					// The listener reads the order from the tag at event time instead of capturing
					// one order. A recycled row shows different orders over time, and the tag
					// always points at the current one.
					ThirdOrderInfor infor = (ThirdOrderInfor) finalHolder.checkout.getTag();
					infor.isSelected = buttonView.isChecked();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tag must be set before setChecked further down, because setChecked fires the
		// listener, which writes to the tagged order. Example: a ticked row from position 0 is
		// reused for unticked position 5. The tag becomes order 5, setChecked(false) writes false
		// to order 5, and order 0 keeps true.
		holder.checkout.setTag(infor);
		// Labels come from string resources and are wrapped in a colour tag ahead of the field
		// value.
		String sourceStr = context.getString(R.string.order_source);
		String orderSourceStr = "<html>" + "<font color='#BBC0C7'>" + sourceStr + "</font>"
				+ infor.orderFromName + "<html>";
		holder.orderSource.setText(Html.fromHtml(orderSourceStr));

		String numStr = context.getString(R.string.order_num);
		String orderNumStr = "<html>" + "<font color='#BBC0C7'>" + numStr + "</font>"
				+ infor.originalOrderNo + "<html>";
		holder.orderNum.setText(Html.fromHtml(orderNumStr));

		String timeStr = context.getString(R.string.order_time);
		String orderTimeStr = "<html>" + "<font color='#BBC0C7'>" + timeStr + "</font>"
				+ infor.pubDate+ "<html>";
		holder.orderTime.setText(Html.fromHtml(orderTimeStr));

		String telephoneStr = context.getString(R.string.order_telehone);
		String orderTelephoneStr = "<html>" + "<font color='#BBC0C7'>" + telephoneStr
				+ "</font>" + infor.recevicePhoneNo + "<html>";
		holder.orderTelephone.setText(Html.fromHtml(orderTelephoneStr));

		String moneyStr = context.getString(R.string.order_money);
		// The amount is inserted as-is by string concatenation, with no number formatting applied.
		String orderMoneyStr = "<html>" + "<font color='#BBC0C7'>" + moneyStr + "</font>"
				+ "<font color='#FF4F00'>" + infor.amount + "</font>"
				+ "<html>";
		holder.orderMoney.setText(Html.fromHtml(orderMoneyStr));

		// Restores this order's own tick state on the possibly recycled checkbox.
		holder.checkout.setChecked(infor.isSelected);

		return convertView;
	}

	// 使用holder来避免在getView方法中每次都要重复调用findViewById来查找控件
	static class ViewHolder {
		/**
		 * Looked up once per inflated row; the checkbox also carries the bound order in its tag.
		 */
		TextView orderSource;
		TextView orderNum;
		TextView orderTime;
		TextView orderTelephone;
		TextView orderMoney;
		CheckBox checkout;
	}
}
