/*
 * Builds an OrderDetailEntity from an order-detail reply. parseBody first reads every top-level
 * field of "Result" into locals, then creates the entity and copies them over, and last turns each
 * element of "listOrderChild" into an OrderChildEntity. ResponseMessage.parseResponse calls it
 * only after Status 1 and catches whatever it throws, setting resultCode to 0.
 */
package com.brinonia.zenlador.protocol;

import android.app.Activity;

import com.brinonia.zenlador.entitys.OrderChildEntity;
import com.brinonia.zenlador.entitys.OrderDetailEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：订单详情
 */
public class GetOrderDetailResponseMessage extends ResponseMessage{
	private OrderDetailEntity order;
	
	public GetOrderDetailResponseMessage(Activity context) {
		super(context);
	}

	public OrderDetailEntity getOrder() {
		return order;
	}

	public void setOrder(OrderDetailEntity order) {
		this.order = order;
	}

	@Override
	protected void parseBody(String jsonStr) throws Exception {
		JSONObject object = new JSONObject(jsonStr);
		JSONObject resultObject = object.getJSONObject("Result");
		
		// All top-level reads come before the entity is created. A missing key such as "Remark"
		// therefore throws before order is assigned, and order keeps its earlier value, which is
		// null on a fresh message.
		double totalDistribSubsidy = resultObject.getDouble("TotalDistribSubsidy");
		int id = resultObject.getInt("Id");
		String orderNo = resultObject.getString("OrderNo");
		int status = resultObject.getInt("Status");
		int orderFrom = resultObject.getInt("OrderFrom");
		// Keys differ in case ("businessName" beside "BusinessAddress"), and lookups are
		// case-sensitive, so each key must match the reply's spelling exactly.
		String businessName = resultObject.getString("businessName");
		String businessPhone = resultObject.getString("businessPhone2");
		String businessAddress = resultObject.getString("BusinessAddress");
		String receviceName = resultObject.getString("ReceviceName");
		String recevicePhoneNo = resultObject.getString("RecevicePhoneNo");
		String receviceAddress = resultObject.getString("ReceviceAddress");
		String clienterName = resultObject.getString("ClienterName");
		String clienterPhoneNo = resultObject.getString("ClienterPhoneNo");
		String pubDate = resultObject.getString("PubDate");
		String remark = resultObject.getString("Remark");
		boolean isPay = resultObject.getBoolean("IsPay");
		double amount = resultObject.getDouble("Amount");
		double amountTotal = resultObject.getDouble("TotalAmount");
		// getJSONArray throws when the key is absent or does not hold an array, so a reply without
		// "listOrderChild" fails the whole parse.
		JSONArray array = resultObject.getJSONArray("listOrderChild");
		
		order = new OrderDetailEntity();
		order.setTotalDistribSubsidy(totalDistribSubsidy);
		order.setBusinessAddress(businessAddress);
		order.setBusinessName(businessName);
		order.setBusinessPhone(businessPhone);
		order.setClienterName(clienterName);
		order.setClienterPhoneNo(clienterPhoneNo);
		order.setId(id);
		order.setAmountTotal(amountTotal);
		order.setOrderNo(orderNo);
		order.setRemark(remark);
		order.setPay(isPay);
		order.setAmount(amount);
		order.setPubDate(pubDate);
		order.setStatus(status);
		order.setOrderFrom(orderFrom);
		order.setReceviceAddress(receviceAddress);
		order.setReceviceName(receviceName);
		order.setRecevicePhoneNo(recevicePhoneNo);

		if(array!=null){
			List<OrderChildEntity> orderList = new ArrayList<OrderChildEntity>();
			// A bad child element throws after order is already set. The entity stays filled but
			// gets no child list, and the children read before the bad one are dropped too.
			for (int i = 0; i < array.length(); i++) {
				OrderChildEntity entity = new OrderChildEntity();
				JSONObject obj = array.getJSONObject(i);
				
				int childId = obj.getInt("ChildId");
				double totalPrice = obj.getDouble("TotalPrice");
				double goodPrice = obj.getDouble("GoodPrice");
				double deliveryPrice = obj.getDouble("DeliveryPrice");
				String payStyle = obj.getString("PayStyle");
				int payStatus = obj.getInt("PayStatus");
				String payBy = obj.getString("PayBy");
				String payTime = obj.getString("PayTime");
				String ticketUrl = obj.getString("TicketUrl");
				boolean hasUploadTicket = obj.getBoolean("HasUploadTicket");
				
				entity.setChildId(childId);
				entity.setDeliveryPrice(deliveryPrice);
				entity.setGoodPrice(goodPrice);
				entity.setHasUploadTicket(hasUploadTicket);
				entity.setPayBy(payBy);
				entity.setPayStatus(payStatus);
				entity.setPayStyle(payStyle);
				entity.setPayTime(payTime);
				entity.setTicketUrl(ticketUrl);
				entity.setTotalPrice(totalPrice);
				
				orderList.add(entity);
			}
			order.setOrderList(orderList);
		}
	}

}
