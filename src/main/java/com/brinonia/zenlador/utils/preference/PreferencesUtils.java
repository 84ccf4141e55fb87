/*
 * Reads and writes string values in one named private SharedPreferences file. putString saves with
 * apply, so the write reaches disk in the background while getString sees the new value at once.
 */
package com.brinonia.zenlador.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写
 */
public class PreferencesUtils {
	private SharedPreferences mPreferences;

	public PreferencesUtils(Context context, String fileName) {
		mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}
}
