/*
 * Parses an order-list reply. parseBody reads the Result array and builds one OrderInfor per
 * element, copying nine fields. getResults returns that list, or null before parsing.
 */
package com.brinonia.zenlador.protocol;

import com.brinonia.zenlador.entitys.OrderInfor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：获取自己发布的订单列表
 */
public class GetOrdersResponseMessage extends ResponseMessage {

	private List<OrderInfor> result;

	public List<OrderInfor> getResults() {
		return result;
	}

	@Override
	protected void parseBody(String jsonStr) throws Exception {
		// getJSONArray and each get call throw JSONException when a key is missing or has the
		// wrong type, so one bad row stops the whole parse.
		JSONArray array = new JSONObject(jsonStr).getJSONArray("Result");
		result = new ArrayList<OrderInfor>();
		for (int i = 0; i < array.length(); i++) {
			OrderInfor infor = new OrderInfor();
			JSONObject obj = array.getJSONObject(i);

			// Server keys differ from the field names: PubDate fills puvlishTime, RecevicePhoneNo
			// fills consigneePhone and Status fills orderStadus.
			infor.orderId = obj.getInt("OrderId");
			infor.orderNo = obj.getString("OrderNo");
			infor.orderFrom = obj.getInt("OrderFrom");
			infor.orderFromName = obj.getString("OrderFromName");
			infor.originalOrderNo = obj.getString("OriginalOrderNo");
			infor.puvlishTime = obj.getString("PubDate");
			infor.consigneePhone = obj.getString("RecevicePhoneNo");
			infor.totalAmount = obj.getDouble("TotalAmount");
			infor.orderStadus = obj.getInt("Status");

			result.add(infor);
		}
	}
}
