/*
 * Reads a balance top-up reply into a PayStatusEntity holding the order number, notify URL, pay
 * type and amount from "Result".
 */
package com.brinonia.zenlador.protocol;

import android.app.Activity;

import com.brinonia.zenlador.entitys.PayStatusEntity;

import org.json.JSONObject;

/**
 * 说明：余额充值接口
 */
public class RechargeResponseMessage extends ResponseMessage {

	private PayStatusEntity result;
	
	public PayStatusEntity getResult() {
		return result;
	}

	public void setResult(PayStatusEntity result) {
		this.result = result;
	}

	public RechargeResponseMessage(Activity context) {
		super(context);
	}

	@Override
	protected void parseBody(String jsonStr) throws Exception {
		JSONObject object = new JSONObject(jsonStr);
		JSONObject objResult = object.getJSONObject("Result");
		result = new PayStatusEntity();
		
		// Keys mix case ("orderNo" beside "PayType"). result is already assigned, so a missing key
		// leaves an unfilled PayStatusEntity behind.
		String orderNo = objResult.getString("orderNo");
		String notifyUrl = objResult.getString("notifyUrl");
		int payType = objResult.getInt("PayType");
		double payAmount = objResult.getDouble("payAmount");
		
		result.setNotifyUrl(notifyUrl);
		result.setOrderNo(orderNo);
		result.setPayAmount(payAmount);
		result.setPayType(payType);
	}
}
