/*
 * Base activity that every screen here extends. onCreate fills the shared fields: context,
 * application, an action bar with the up arrow on, the saved user, a VolleyUtil and a
 * PreferencesUtils over "file_config". It also adds the activity to a static list, and onDestroy
 * removes it. Subclasses must call super.onCreate before touching these fields. clearTask finishes
 * every activity in the list, and the home arrow finishes the current one.
 */
package com.brinonia.zenlador.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.brinonia.zenlador.constant.MyApplication;
import com.brinonia.zenlador.entitys.User;
import com.brinonia.zenlador.utils.UserUtil;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.brinonia.zenlador.utils.preference.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有带ActionBar界面的基类
 */
public class BaseActionBarActivity extends Activity {
	// 所有存活的界面
	public static List<Activity> activityList = new ArrayList<Activity>();

	protected ActionBar actionBar;
	/**
	 * Read once in onCreate through UserUtil.readUser and may be null; FirstActivity treats null
	 * as not logged in.
	 */
	protected User user;
	protected Context mContext;
	protected MyApplication mApp;
	protected VolleyUtil volleyUtil;
	protected PreferencesUtils preferencesUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mApp = (MyApplication) getApplication();
		// getActionBar can return null when the theme has no action bar, so the up arrow is only
		// enabled when one exists.
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		user = UserUtil.readUser(this);
		volleyUtil = new VolleyUtil(this);
		preferencesUtils = new PreferencesUtils(this, "file_config");
		activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 返回键关闭界面
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 结束所有界面
	 */
	public static void clearTask() {
		// finish does not run onDestroy right away, so the list is not changed during this loop
		// and is emptied in one step afterwards.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * 在UI线程显示提示
	 */
	public void showToastSafe(final int resId, final int duration) {
		// The toast is posted to the UI thread, so callers on any thread can use this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActionBarActivity.this, resId, duration).show();
			}
		});
	}

	public void sendMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
