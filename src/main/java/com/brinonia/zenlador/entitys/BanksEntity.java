/*
 * Wraps a list of BankEntity objects; the list stays null until setList is called.
 */
package com.brinonia.zenlador.entitys;

import java.util.List;

/**
 * 银行数据实体模型
 * 
 */
public class BanksEntity {

	private List<BankEntity> list;

	public List<BankEntity> getList() {
		return list;
	}

	public void setList(List<BankEntity> list) {
		this.list = list;
	}
}
