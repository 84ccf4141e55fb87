/*
 * Public-field, Serializable record of one order: its source, pickup and receiver details, status
 * code, amount, courier and dish lines, plus isSelected and isPay flags. Nothing validates any
 * field.
 */
package com.brinonia.zenlador.entitys;

import java.io.Serializable;
import java.util.List;

public class ThirdOrderInfor implements Serializable {

	public int orderFrom;

	public String orderFromName;

	public String remark;

	public String pickUpName;

	public String pickUpAddress;

	public String receviceName;

	public String receviceAddress;

	// 订单状态
	// 0、申请中,1、抢单,2、待配送,3、配送中,4、完成

	public int status;

	public String orderNo;

	public double amount;

	public double distanceB2R;

	public String recevicePhoneNo;

	public String pubDate;

	public String actualDoneDate;

	public String superManName;

	public String superManPhone;
	/**
	 * ThirdOrderDish is Serializable, so the order serializes together with its dishes.
	 */
	public List<ThirdOrderDish> ThirdOrderDishes;

	public boolean isSelected;

	public boolean isPay;

	public String originalOrderNo;

}
