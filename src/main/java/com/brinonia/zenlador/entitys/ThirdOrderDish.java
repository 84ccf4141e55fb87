package com.brinonia.zenlador.entitys;

/**
 * Public fields with no checks; Quantity and UnitPrice accept any value.
 */
public class ThirdOrderDish {
	public String OrderNo;

	public String ProductName;

	public int Quantity;

	public double UnitPrice;
}
