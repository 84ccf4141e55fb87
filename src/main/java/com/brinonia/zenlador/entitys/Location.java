/*
 * Public string fields for one location, with no checks or conversions.
 */
package com.brinonia.zenlador.entitys;

/**
 * 定位信息实体
 * 
 */
public class Location {
	public String city;
	public String distric;
	public String provice;
	public String latitude;
	public String longtitu;
}
