/*
 * Fills a flat order list, reusing row views through a ViewHolder kept in each row's tag. For each
 * row, getView builds an HTML snippet from the order fields, then sets the status text, icon and
 * text colour from orderStadus. Orders whose orderFrom is 0 show publish time, consignee phone and
 * amount. Any other orderFrom adds the source name and order number above those three lines.
 * setData swaps in a new list and refreshes the rows.
 */
package com.brinonia.zenlador.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinonia.zenlador.entitys.OrderInfor;
import com.brinonia.zenlador.utils.StringUtil;
import com.zenlador.zenlador.R;

import java.util.ArrayList;

/**
 * 订单列表适配器
 */
public class OrderAdapter extends BaseAdapter {

	/**
	 * Backing list; it may be null, and getCount then reports an empty list.
	 */
	private ArrayList<OrderInfor> ordersAdapter;
	private Context context;

	public OrderAdapter(ArrayList<OrderInfor> orders, Context context) {
		this.ordersAdapter = orders;
		this.context = context;
	}

	/**
	 * 设置新的数据
	 * 
	 * @param orders
	 */
	public void setData(ArrayList<OrderInfor> orders) {
		this.ordersAdapter = orders;
		this.notifyDataSetChanged();
	}

	/**
	 * 获取要加载的数据长度
	 */
	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView is never asked for a position.
		return ordersAdapter == null ? 0 : ordersAdapter.size();
	}

	/**
	 * 获取每个item的数据
	 */
	@Override
	public OrderInfor getItem(int position) {
		return ordersAdapter.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the row positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when the list has no recycled row to offer. Passing parent with
		// attach false applies the layout params but lets ListView add the row itself.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item, parent, false);
			holder.orderInfor = (TextView) convertView
					.findViewById(R.id.tv_orderInfo);
			holder.orderStatus = (TextView) convertView
					.findViewById(R.id.tv_orderStatus);
			holder.imvStatus = (ImageView) convertView
					.findViewById(R.id.imv_orderStatus);

			// Storing the holder in the tag lets recycled rows skip the findViewById lookups in
			// the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfor infor = getItem(position);

		// The phone stays an empty string when StringUtil.isNullByString reports the field empty.
		// Without this, string concatenation would insert the text "null" for a null field.
		String consigneePhone = "";
		if (!StringUtil.isNullByString(infor.consigneePhone)) {
			consigneePhone = infor.consigneePhone;
		}

		String infoStr = "";
		if (infor != null) {
			// orderFrom 0 selects the short three-line block; every other value uses the five-line
			// block with source and order number first.
			if (infor.orderFrom == 0) {
				// Html.fromHtml turns the font tags into colour spans and br into line breaks.
				// Labels use one fixed colour and the amount a separate highlight colour.
				infoStr = "<html>"
						+ "<font color='#BBC0C7'>发布时间："
						+ "</font>"
						+ infor.puvlishTime
						+ "<br/>"
						+ "<font color='#BBC0C7'>收货人电话："
						+ "</font>"
						+ consigneePhone
						+ "<br/>"
						+ "<font color='#BBC0C7'>订单金额："
						+ "</font>"
						+ "<font color='#FF4F00'>"
						+ StringUtil.getDoubleToString(infor.totalAmount)
						+ "</font>" + "<html>";
			} else {
				infoStr = "<html>"
						+ "<font color='#BBC0C7'>订单来源："
						+ "</font>"
						+ infor.orderFromName
						+ "<br/>"
						+ "<font color='#BBC0C7'>订单号："
						+ "</font>"
						+ infor.originalOrderNo
						+ "<br/>"
						+ "<font color='#BBC0C7'>发布时间："
						+ "</font>"
						+ infor.puvlishTime
						+ "<br/>"
						+ "<font color='#BBC0C7'>收货人电话："
						+ "</font>"
						+ consigneePhone
						+ "<br/>"
						+ "<font color='#BBC0C7'>订单金额："
						+ "</font>"
						+ "<font color='#FF4F00'>"
						+ StringUtil.getDoubleToString(infor.totalAmount)
						+ "</font>" + "<html>";
			}

		}

		// The HTML string is converted to styled text only after the branch, so both layouts share
		// this one setText.
		holder.orderInfor.setText(Html.fromHtml(infoStr));

		// 待接单状态0 已完成状态1 取货中状态2 已取消状态3 送货中4
		switch (infor.orderStadus) {
		// Each status case sets the label text, the icon and the label colour together, keeping
		// the three in step.
		case 0:
			holder.orderStatus.setText("待接单");
			holder.imvStatus.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.orderstatus_0));
			holder.orderStatus.setTextColor(context.getResources().getColor(
					R.color.orderstatus_0));
			break;
		case 1:
			holder.orderStatus.setText("已完成");
			holder.imvStatus.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.orderstatus_1));
			holder.orderStatus.setTextColor(context.getResources().getColor(
					R.color.orderstatus_1));
			break;
		case 2:
			holder.orderStatus.setText("取货中");
			holder.imvStatus.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.orderstatus_2));
			holder.orderStatus.setTextColor(context.getResources().getColor(
					R.color.orderstatus_2));
			break;
		case 3:
			holder.orderStatus.setText("已取消");
			holder.imvStatus.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.orderstatus_3));
			holder.orderStatus.setTextColor(context.getResources().getColor(
					R.color.orderstatus_3));
			break;
		case 4:
			holder.orderStatus.setText("送货中");
			holder.imvStatus.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.orderstatus_4));
			holder.orderStatus.setTextColor(context.getResources().getColor(
					R.color.orderstatus_2));
			break;

		// A status outside 0 to 4 changes none of the three status views.
		default:
			break;
		}

		// Returns the recycled or newly inflated row so the list can keep reusing it.
		return convertView;
	}

	// 使用holder来避免在getView方法中每次都要重复调用findViewById来查找控件
	static class ViewHolder {
		/**
		 * Holder fields are filled once per inflated row and read back on every rebind.
		 */
		TextView orderInfor;
		TextView orderStatus;
		ImageView imvStatus;
	}
}
