/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.brinonia.zenlador.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class EtsBLog {
	private static final String TAG = "EtsB";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
