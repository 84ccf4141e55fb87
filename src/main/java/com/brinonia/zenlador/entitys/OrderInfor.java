package com.brinonia.zenlador.entitys;

/**
 * 自己发布的订单（列表行）
 */
public class OrderInfor {
	public int orderId;
	public String orderNo;
	// 0为自己发布
	public int orderFrom;
	public String orderFromName;
	public String originalOrderNo;
	public String puvlishTime;
	public String consigneePhone;
	public double totalAmount;
	// 0待接单 1已完成 2取货中 3已取消 4送货中
	public int orderStadus;
}
