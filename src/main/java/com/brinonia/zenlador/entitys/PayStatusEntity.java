/*
 * Holds the fields of a payment order: order number, notify URL, pay type and amount, each set
 * through a setter. payType has no getter, so it cannot be read back through this class.
 */
package com.brinonia.zenlador.entitys;

/**
 * 充值订单
 */
public class PayStatusEntity {
	private String orderNo;
	private String notifyUrl;
	private int payType;
	private double payAmount;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}
}
