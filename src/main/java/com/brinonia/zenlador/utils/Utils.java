/*
 * Tells whether a double has at most a given number of decimal places.
 */
package com.brinonia.zenlador.utils;

import java.math.BigDecimal;

public class Utils {

	/**
	 * 小数位数不超过digits位时返回true
	 */
	public static boolean checkDigitByDecimal(int digits, double value) {
		return BigDecimal.valueOf(value).stripTrailingZeros().scale() <= digits;
	}
}
