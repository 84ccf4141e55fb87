/*
 * Holds one entry of an account's income and expense detail as a plain Serializable bean, so it
 * can travel in a Bundle or an Intent extra. Every field has a setter, but only amount, statusStr,
 * recordTypeStr, timeInfo and dateInfo have getters; the others can be written but not read back
 * through this class.
 */
package com.brinonia.zenlador.entitys;

import java.io.Serializable;

/**
 * 收支明细的一条记录
 */
public class PaymentDetailDataEntity implements Serializable {
	private int id;
	private int userId;
	private double amount;
	/**
	 * status and recordType are numeric codes, while statusStr and recordTypeStr carry text for
	 * them. Each is set separately, so nothing here keeps a code and its text in step.
	 */
	private int status;
	private double balance;
	private int recordType;
	private int withwardId;
	private String statusStr;
	private String recordTypeStr;
	private String operator;
	private String operateTime;
	private String relationNo;
	private String remark;
	/**
	 * timeInfo, dateInfo and monthInfo are independent strings filled by callers; none of them is
	 * derived from operateTime inside this class.
	 */
	private String timeInfo;
	private String dateInfo;
	private String monthInfo;

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public void setWithwardId(int withwardId) {
		this.withwardId = withwardId;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public String getRecordTypeStr() {
		return recordTypeStr;
	}

	public void setRecordTypeStr(String recordTypeStr) {
		this.recordTypeStr = recordTypeStr;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public void setRelationNo(String relationNo) {
		this.relationNo = relationNo;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTimeInfo() {
		return timeInfo;
	}

	public void setTimeInfo(String timeInfo) {
		this.timeInfo = timeInfo;
	}

	public String getDateInfo() {
		return dateInfo;
	}

	public void setDateInfo(String dateInfo) {
		this.dateInfo = dateInfo;
	}

	public void setMonthInfo(String monthInfo) {
		this.monthInfo = monthInfo;
	}
}
