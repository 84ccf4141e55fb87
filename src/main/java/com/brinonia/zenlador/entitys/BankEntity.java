/*
 * Bank with an id and a display name; only the name has a getter.
 */
package com.brinonia.zenlador.entitys;

/**
 * 银行
 */
public class BankEntity {
	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
