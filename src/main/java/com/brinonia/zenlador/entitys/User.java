package com.brinonia.zenlador.entitys;

/**
 * 登录的商家
 */
public class User {
	public int id;
	public String name;
	public String userPhone;
	// 0待验证 1已通过 2未添加地址 3审核中 4审核未通过
	public int userStadus;
	public int oneKeyPubOrder;
	// 配送补贴
	public double DistribSubsidy;
}
