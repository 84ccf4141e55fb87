package com.brinonia.zenlador.entitys;

import java.io.Serializable;

/**
 * Public fields with no checks; Quantity and UnitPrice accept any value. Serializable, as the
 * order that holds it is.
 */
public class ThirdOrderDish implements Serializable {
	public String OrderNo;

	public String ProductName;

	public int Quantity;

	public double UnitPrice;
}
