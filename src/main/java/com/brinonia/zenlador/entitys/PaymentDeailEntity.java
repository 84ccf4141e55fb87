/*
 * Groups one month's payment detail entries under the MonthIfo label. Serializing it with a
 * non-empty list also requires the list and each PaymentDetailDataEntity in it to be Serializable.
 */
package com.brinonia.zenlador.entitys;

import java.io.Serializable;
import java.util.List;

public class PaymentDeailEntity implements  Serializable{
	private String MonthIfo;
	private List<PaymentDetailDataEntity> dataList;
	public String getMonthIfo() {
		return MonthIfo;
	}
	public void setMonthIfo(String monthIfo) {
		MonthIfo = monthIfo;
	}
	public List<PaymentDetailDataEntity> getDataList() {
		return dataList;
	}
	public void setDataList(List<PaymentDetailDataEntity> dataList) {
		this.dataList = dataList;
	}
	
	
	
}
