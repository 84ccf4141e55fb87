/*
 * Holds one region row with a string code, name, parent id, level and version. Every field, the
 * level included, is a String, so levels compare as text such as "2", not as numbers.
 */
package com.brinonia.zenlador.entitys;

/**
 * 区域（城市JiBie为2，区县为3）
 */
public class RegionBean {
	private String code;
	private String name;
	private String parentId;
	private String jiBie;
	private String version;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * parentId is a String like code, so matching a child to its parent is a string comparison.
	 */
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getJiBie() {
		return jiBie;
	}

	public void setJiBie(String jiBie) {
		this.jiBie = jiBie;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
