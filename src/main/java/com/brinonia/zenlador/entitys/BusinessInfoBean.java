/*
 * Serializable merchant profile passed between screens in an Intent. It holds contact and address
 * data, region names, picture URLs, a status code, three money figures, coordinates and the list
 * of withdrawal accounts. Serializing it also serializes every BusinessFinanceAccount in that
 * list, which that class's own Serializable supports. province has a getter but no setter here,
 * and hasGetPrice has a setter but no getter.
 */
package com.brinonia.zenlador.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * 商家信息（在Intent中传递）
 */
public class BusinessInfoBean implements Serializable {
	private String name;
	private String phone;
	private String address;
	// 座机
	private String landLine;
	private String province;
	private String city;
	private String district;
	// 验证图片
	private String checkPicUrl;
	// 营业执照
	private String lesencePicUrl;
	private int status;
	// 余额
	private double balacePrice;
	// 可提现金额
	private double allowPrice;
	// 已提现金额
	private double hasGetPrice;
	/**
	 * Coordinates are kept as doubles and stay 0.0 when never set.
	 */
	private double longitude;
	private double latitude;
	// 提现账户
	private List<BusinessFinanceAccount> list;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLandLine() {
		return landLine;
	}

	public void setLandLine(String landLine) {
		this.landLine = landLine;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCheckPicUrl() {
		return checkPicUrl;
	}

	public void setCheckPicUrl(String checkPicUrl) {
		this.checkPicUrl = checkPicUrl;
	}

	public String getLesencePicUrl() {
		return lesencePicUrl;
	}

	public void setLesencePicUrl(String lesencePicUrl) {
		this.lesencePicUrl = lesencePicUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getBalacePrice() {
		return balacePrice;
	}

	public void setBalacePrice(double balacePrice) {
		this.balacePrice = balacePrice;
	}

	public double getAllowPrice() {
		return allowPrice;
	}

	public void setAllowPrice(double allowPrice) {
		this.allowPrice = allowPrice;
	}

	public void setHasGetPrice(double hasGetPrice) {
		this.hasGetPrice = hasGetPrice;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Returns the stored list itself, so changes made by callers show up here; it is null if never
	 * set.
	 */
	public List<BusinessFinanceAccount> getList() {
		return list;
	}

	public void setList(List<BusinessFinanceAccount> list) {
		this.list = list;
	}
}
