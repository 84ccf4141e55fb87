/*
 * String and unit helpers: emptiness tests, two-decimal formatting, and dp/px conversion using the
 * screen density.
 */
package com.brinonia.zenlador.utils;

import android.content.Context;

import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * null、空白或"null"都算空
	 */
	public static boolean isNullByString(String str) {
		// Unlike isEmpty, this treats "  " and "NULL" as empty.
		return str == null || str.trim().length() == 0
				|| "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * 保留两位小数，12.5 -> "12.50"
	 */
	public static String getDoubleToString(double value) {
		// Locale.US keeps '.' as the decimal separator whatever the device locale is.
		return String.format(Locale.US, "%.2f", value);
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results; for example, 15dp at density 1.5
		// gives 22.5+0.5, which becomes 23.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
