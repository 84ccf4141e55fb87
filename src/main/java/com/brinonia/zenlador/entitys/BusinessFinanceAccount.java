/*
 * Serializable holder for one merchant withdrawal account, so it can travel in an Intent extra. It
 * keeps the holder name, account number, bank and branch, the belong type, and audit fields for
 * creation and update. Several fields, such as accountType, businessId, the audit fields and
 * isEnable, only have setters here, so nothing in this class reads them back.
 */
package com.brinonia.zenlador.entitys;

import java.io.Serializable;

/**
 * 商家提现账户（在Intent中传递）
 */
public class BusinessFinanceAccount implements Serializable {
	private int id;
	private int accountType;
	private int businessId;
	// 0个人 1企业
	private int belongType;
	// 户名
	private String trueName;
	// 卡号
	private String accountNo;
	// 开户行
	private String openBank;
	// 开户支行
	private String openSubBank;
	private String createBy;
	private String createTime;
	private String updateBy;
	private String updateTime;
	private boolean isEnable;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

	public int getBelongType() {
		return belongType;
	}

	public void setBelongType(int belongType) {
		this.belongType = belongType;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getOpenBank() {
		return openBank;
	}

	public void setOpenBank(String openBank) {
		this.openBank = openBank;
	}

	public String getOpenSubBank() {
		return openSubBank;
	}

	public void setOpenSubBank(String openSubBank) {
		this.openSubBank = openSubBank;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * The setter is named setEnable but writes the isEnable field.
	 */
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
}
