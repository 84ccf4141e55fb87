/*
 * Plain holder for one order's detail, returned by GetOrderDetailResponseMessage.getOrder. It
 * holds ids, status code, merchant, receiver and rider contact data, publish time, remark, a pay
 * flag, three amounts and the child orders. OrderInfoActivity uses the status as an index into its
 * label array, shows the amounts as given and adds one row per child order. Several fields,
 * including orderFrom, the merchant fields, the rider fields and isPay, only have setters here.
 */
package com.brinonia.zenlador.entitys;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailEntity {
	private int id;
	private String orderNo;
	// 0待接单 1已完成 2取货中 3已取消 4送货中
	private int status;
	private int orderFrom;
	private String businessName;
	private String businessPhone;
	private String businessAddress;
	private String receviceName;
	private String recevicePhoneNo;
	private String receviceAddress;
	// 骑士
	private String clienterName;
	private String clienterPhoneNo;
	private String pubDate;
	private String remark;
	private boolean isPay;
	private double amount;
	/**
	 * The class stores this total as given and does not compute it from amount and subsidy.
	 */
	private double amountTotal;
	// 配送补贴
	private double totalDistribSubsidy;
	// 子订单
	private List<OrderChildEntity> orderList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * OrderInfoActivity shows values outside 0 to 4 as empty text.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setOrderFrom(int orderFrom) {
		this.orderFrom = orderFrom;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public void setBusinessPhone(String businessPhone) {
		this.businessPhone = businessPhone;
	}

	public void setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress;
	}

	public String getReceviceName() {
		return receviceName;
	}

	public void setReceviceName(String receviceName) {
		this.receviceName = receviceName;
	}

	public String getRecevicePhoneNo() {
		return recevicePhoneNo;
	}

	public void setRecevicePhoneNo(String recevicePhoneNo) {
		this.recevicePhoneNo = recevicePhoneNo;
	}

	public String getReceviceAddress() {
		return receviceAddress;
	}

	public void setReceviceAddress(String receviceAddress) {
		this.receviceAddress = receviceAddress;
	}

	public void setClienterName(String clienterName) {
		this.clienterName = clienterName;
	}

	public void setClienterPhoneNo(String clienterPhoneNo) {
		this.clienterPhoneNo = clienterPhoneNo;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setPay(boolean isPay) {
		this.isPay = isPay;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getAmountTotal() {
		return amountTotal;
	}

	public void setAmountTotal(double amountTotal) {
		this.amountTotal = amountTotal;
	}

	public double getTotalDistribSubsidy() {
		return totalDistribSubsidy;
	}

	public void setTotalDistribSubsidy(double totalDistribSubsidy) {
		this.totalDistribSubsidy = totalDistribSubsidy;
	}

	/**
	 * May return null; OrderInfoActivity checks for null before looping over it.
	 */
	public List<OrderChildEntity> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<OrderChildEntity> orderList) {
		this.orderList = orderList;
	}
}
