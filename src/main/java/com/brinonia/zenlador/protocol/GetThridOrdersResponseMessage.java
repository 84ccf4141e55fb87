/*
 * Turns a third-party order list reply into ThirdOrderInfor objects. Each field of every "Result"
 * element is written straight into the object's public fields.
 */
package com.brinonia.zenlador.protocol;

import com.brinonia.zenlador.entitys.ThirdOrderInfor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：获取第三方订单回执类
 */
public class GetThridOrdersResponseMessage extends ResponseMessage {

	/**
	 * The class declares no Activity constructor, so it is built through the no-argument
	 * ResponseMessage constructor. With no context, a reply whose Status is not 1 shows no toast.
	 */
	private List<ThirdOrderInfor> result;

	public List<ThirdOrderInfor> getResults() {
		return result;
	}

	public void setResults(List<ThirdOrderInfor> result) {
		this.result = result;
	}

	@Override
	protected void parseBody(String jsonStr) throws Exception {
		JSONObject object = new JSONObject(jsonStr);
		JSONArray array = object.getJSONArray("Result");
		
		// The list is replaced before the loop. An element missing any of the eighteen keys read
		// below leaves result holding only the orders before it, while resultCode ends as 0.
		result = new ArrayList<ThirdOrderInfor>();
		if(array!=null){
			for (int i = 0; i < array.length(); i++) {
				ThirdOrderInfor infor = new ThirdOrderInfor();
				JSONObject obj = array.getJSONObject(i);

				infor.orderNo = obj.getString("OrderNo");
				infor.recevicePhoneNo = obj.getString("RecevicePhoneNo");
				infor.superManName = obj.getString("superManName");
				infor.superManPhone = obj.getString("superManPhone");
				infor.distanceB2R = obj.getDouble("distanceB2R");
				infor.status = obj.getInt("Status");
				infor.pubDate = obj.getString("PubDate");
				infor.remark = obj.getString("Remark");
				infor.pickUpAddress = obj.getString("PickUpAddress");
				infor.pickUpName = obj.getString("PickUpName");
				infor.amount = obj.getDouble("Amount");
				infor.isPay = obj.getBoolean("IsPay");
				infor.actualDoneDate = obj.getString("ActualDoneDate");
				infor.receviceAddress = obj.getString("ReceviceAddress");
				infor.receviceName = obj.getString("ReceviceName");
				infor.orderFrom = obj.getInt("OrderFrom");
				infor.orderFromName = obj.getString("OrderFromName");
				infor.originalOrderNo = obj.getString("OriginalOrderNo");
				
				result.add(infor);
			}
		}
	}
}
