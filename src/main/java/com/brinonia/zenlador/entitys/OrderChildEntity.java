/*
 * Serializable holder for one child order's prices, payment state and receipt ticket, exposed only
 * through getters and setters. No setter checks a range or links fields, so TotalPrice is never
 * recomputed from GoodPrice and DeliveryPrice, and PayPrice is never compared with any of them.
 */
package com.brinonia.zenlador.entitys;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * renaming a field changes it.
 */
public class OrderChildEntity implements Serializable {
	// 子单ID
	private int ChildId;
	// 总价
	private double TotalPrice;
	// 货款
	private double GoodPrice;
	// 配送费
	private double DeliveryPrice;
	//支付方式   1:网上(仅网银支付)   2:货到付款(现金付款)
	private String PayStyle;
	//支付类型1:网上支付 2:已到付款
	private int PayType;
	//支付状态  0:未支付 1:第一次支付 2 :第二次支付
	private int PayStatus;
	
	//是否已经被支付  1:被谁  
	private String PayBy;
	//如果被支付的情况下支付时间
	private String PayTime;
	//支付总金额
	private double PayPrice;
	//上传小票
	private boolean HasUploadTicket;
	//小票地址
	private String TicketUrl;
	public int getChildId() {
		return ChildId;
	}
	public void setChildId(int childId) {
		ChildId = childId;
	}
	public double getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		TotalPrice = totalPrice;
	}
	public double getGoodPrice() {
		return GoodPrice;
	}
	public void setGoodPrice(double goodPrice) {
		GoodPrice = goodPrice;
	}
	public double getDeliveryPrice() {
		return DeliveryPrice;
	}
	public void setDeliveryPrice(double deliveryPrice) {
		DeliveryPrice = deliveryPrice;
	}
	/**
	 * PayStyle holds its codes 1 and 2 as a String, while PayType holds similar codes as an int.
	 */
	public String getPayStyle() {
		return PayStyle;
	}
	public void setPayStyle(String payStyle) {
		PayStyle = payStyle;
	}
	public int getPayType() {
		return PayType;
	}
	public void setPayType(int payType) {
		PayType = payType;
	}
	/**
	 * Any int is stored here, not only the listed 0, 1 or 2.
	 */
	public int getPayStatus() {
		return PayStatus;
	}
	public void setPayStatus(int payStatus) {
		PayStatus = payStatus;
	}
	public String getPayBy() {
		return PayBy;
	}
	public void setPayBy(String payBy) {
		PayBy = payBy;
	}
	public String getPayTime() {
		return PayTime;
	}
	public void setPayTime(String payTime) {
		PayTime = payTime;
	}
	public double getPayPrice() {
		return PayPrice;
	}
	public void setPayPrice(double payPrice) {
		PayPrice = payPrice;
	}
	/**
	 * The boolean getter uses the isX form, which gives the name isHasUploadTicket.
	 */
	public boolean isHasUploadTicket() {
		return HasUploadTicket;
	}
	public void setHasUploadTicket(boolean hasUploadTicket) {
		HasUploadTicket = hasUploadTicket;
	}
	public String getTicketUrl() {
		return TicketUrl;
	}
	public void setTicketUrl(String ticketUrl) {
		TicketUrl = ticketUrl;
	}
	
}
