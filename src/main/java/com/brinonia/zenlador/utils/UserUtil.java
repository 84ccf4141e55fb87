/*
 * Keeps the logged-in User in one private SharedPreferences file. saveUser writes every field,
 * readUser rebuilds a User from them, and logOut clears the file so that readUser returns null
 * again.
 */
package com.brinonia.zenlador.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinonia.zenlador.entitys.User;

/**
 * 登录用户的保存与读取
 */
public class UserUtil {
	private static final String FILE_NAME = "user_info";

	/**
	 * 没有保存用户时返回null
	 */
	public static User readUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// The "id" key marks whether a user was saved; any other missing key falls back to its
		// default.
		if (!sp.contains("id")) {
			return null;
		}
		User user = new User();
		user.id = sp.getInt("id", 0);
		user.name = sp.getString("name", "");
		user.userPhone = sp.getString("userPhone", "");
		user.userStadus = sp.getInt("userStadus", 0);
		user.oneKeyPubOrder = sp.getInt("oneKeyPubOrder", 0);
		// SharedPreferences has no double type, so the subsidy is stored as its raw long bits. A
		// missing key gives bits 0, which is 0.0.
		user.DistribSubsidy = Double.longBitsToDouble(sp.getLong("DistribSubsidy", 0));
		return user;
	}

	public static void saveUser(Context context, User user) {
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
				.putInt("id", user.id)
				.putString("name", user.name)
				.putString("userPhone", user.userPhone)
				.putInt("userStadus", user.userStadus)
				.putInt("oneKeyPubOrder", user.oneKeyPubOrder)
				.putLong("DistribSubsidy", Double.doubleToLongBits(user.DistribSubsidy))
				.commit();
	}

	/**
	 * 登出：清除保存的用户
	 */
	public static void logOut(Context context) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
