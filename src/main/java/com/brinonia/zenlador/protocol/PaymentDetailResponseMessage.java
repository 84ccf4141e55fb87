/*
 * Reads payment records grouped by month. Each element of "Result" gives a month label
 * ("MonthIfo") and a "Datas" array, and each entry in that array becomes a PaymentDetailDataEntity
 * in that month's PaymentDeailEntity. parseBody runs only on Status 1, and
 * ResponseMessage.parseResponse turns any exception here into resultCode 0.
 */
package com.brinonia.zenlador.protocol;

import android.app.Activity;

import com.brinonia.zenlador.entitys.PaymentDeailEntity;
import com.brinonia.zenlador.entitys.PaymentDetailDataEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收款明细的说明<br>
 */
public class PaymentDetailResponseMessage extends ResponseMessage{

	/**
	 * Null until a reply with at least one non-empty month parses. An empty "Result" array leaves
	 * it null rather than an empty list, so readers must check for null.
	 */
	private List<PaymentDeailEntity> paymentList;
	
	public List<PaymentDeailEntity> getPaymentList() {
		return paymentList;
	}

	public void setPaymentList(List<PaymentDeailEntity> paymentList) {
		this.paymentList = paymentList;
	}

	public PaymentDetailResponseMessage(Activity context) {
		super(context);
	}

	@Override
	protected void parseBody(String jsonStr) throws Exception {
		JSONObject object = new JSONObject(jsonStr);
		JSONArray jsonArray = object.getJSONArray("Result");
		
		if(jsonArray != null && jsonArray.length() > 0) {
			// Created before the loop, so a failing entry leaves only the months completed before
			// it in the list.
			paymentList = new ArrayList<PaymentDeailEntity>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objectChild = jsonArray.getJSONObject(i);
				PaymentDeailEntity paymentBean = new PaymentDeailEntity();
				
				String monthIfo = objectChild.getString("MonthIfo");
				paymentBean.setMonthIfo(monthIfo);
				
				JSONArray jsonArrayChild = objectChild.getJSONArray("Datas");
				List<PaymentDetailDataEntity> dataList = new ArrayList<PaymentDetailDataEntity>();
				
				// Every data entry must have all sixteen keys read below. "MonthIfo" on the group
				// and "MonthInfo" on each entry are separate keys.
				for (int j = 0; j < jsonArrayChild.length(); j++) {
					PaymentDetailDataEntity dataEntity = new PaymentDetailDataEntity();
					JSONObject objectData = jsonArrayChild.getJSONObject(j);
					
					int id = objectData.getInt("Id");
					int userId = objectData.getInt("UserId");
					double amount = objectData.getDouble("Amount");
					int status = objectData.getInt("Status");
					double balance = objectData.getDouble("Balance");
					int recordType = objectData.getInt("RecordType");
					int withwardId = objectData.getInt("WithwardId");
					String statusStr = objectData.getString("StatusStr");
					String recordTypeStr = objectData.getString("RecordTypeStr");
					String operator = objectData.getString("Operator");
					String operateTime = objectData.getString("OperateTime");
					String relationNo = objectData.getString("RelationNo");
					String remark = objectData.getString("Remark");
					String timeInfo = objectData.getString("TimeInfo");
					String dateInfo = objectData.getString("DateInfo");
					String monthInfo = objectData.getString("MonthInfo");
							
					dataEntity.setAmount(amount);
					dataEntity.setBalance(balance);
					dataEntity.setDateInfo(dateInfo);
					dataEntity.setId(id);
					dataEntity.setMonthInfo(monthInfo);
					dataEntity.setOperateTime(operateTime);
					dataEntity.setOperator(operator);
					dataEntity.setRecordType(recordType);
					dataEntity.setRecordTypeStr(recordTypeStr);
					dataEntity.setRelationNo(relationNo);
					dataEntity.setRemark(remark);
					dataEntity.setStatus(status);
					dataEntity.setStatusStr(statusStr);
					dataEntity.setTimeInfo(timeInfo);
					dataEntity.setUserId(userId);
					dataEntity.setWithwardId(withwardId);
					
					dataList.add(dataEntity);
				}
				
				// Months with an empty "Datas" array are dropped. For a Result of two months
				// holding 3 and 0 entries, paymentList ends with one PaymentDeailEntity of 3
				// items.
				if(dataList.size() > 0) {
					paymentBean.setDataList(dataList);
					
					paymentList.add(paymentBean);
				}
			}
		}
	}
}
