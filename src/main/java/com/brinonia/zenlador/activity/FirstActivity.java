/*
 * Entry screen: when a saved user exists and no "from" extra was passed, it goes straight to
 * HomeActivity; otherwise it shows a phone and password form. A click checks both fields, shows a
 * progress dialog that cannot be cancelled, and posts the fields to BusinessAPI/Login_B.
 * onResponse and onErrorResponse both dismiss the dialog. A Status of 1 builds a User from Result,
 * saves it through UserUtil and opens home; any other Status shows the server's Message.
 */
package com.brinonia.zenlador.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinonia.zenlador.entitys.User;
import com.brinonia.zenlador.utils.StringUtil;
import com.brinonia.zenlador.utils.UserUtil;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.zenlador.zenlador.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 启动页：已登录直接进首页，否则（或退出登录后带 "from" 进入）显示登录
 */
public class FirstActivity extends BaseActionBarActivity implements
		VolleyUtil.HTTPListener, View.OnClickListener {
	private EditText etPhone;
	private EditText etPassword;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "from" extra, set by MoreActivity on logout, forces the form to show even when a
		// user object is still readable.
		if (user != null && getIntent().getStringExtra("from") == null) {
			openHome();
			return;
		}
		setContentView(R.layout.first_activity);
		// The entry screen has nothing to go back to, so the up arrow turned on by the base class
		// is turned off again.
		actionBar.setDisplayHomeAsUpEnabled(false);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = etPhone.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces are sent as typed.
		String password = etPassword.getText().toString();
		if (StringUtil.isEmpty(phone)) {
			showToastSafe(R.string.telphone_is_null, Toast.LENGTH_SHORT);
			return;
		}
		if (StringUtil.isEmpty(password)) {
			sendMsg("密码不能为空");
			return;
		}
		// Because the dialog cannot be cancelled, it blocks repeated taps until a response or an
		// error dismisses it.
		dialog = ProgressDialog.show(this, "提示", "正在登录...", false, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phoneNo", phone);
		params.put("passWord", password);
		volleyUtil.post(params, "BusinessAPI/Login_B", this, 1);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		dialog.dismiss();
		try {
			JSONObject object = new JSONObject(response);
			if (object.getInt("Status") != 1) {
				// 手机号或密码错误：显示服务器的原因
				sendMsg(object.getString("Message"));
				return;
			}
			JSONObject result = object.getJSONObject("Result");
			User u = new User();
			// userId uses getInt, so a missing id throws into the catch; the other fields use opt
			// defaults, such as an empty string or 0.
			u.id = result.getInt("userId");
			u.name = result.optString("userName");
			u.userPhone = result.optString("phoneNo");
			u.userStadus = result.optInt("status");
			u.DistribSubsidy = result.optDouble("DistribSubsidy", 0);
			u.oneKeyPubOrder = result.optInt("OneKeyPubOrder");
			UserUtil.saveUser(this, u);
			openHome();
		} catch (Exception e) {
			showToastSafe(R.string.request_server_wrong, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		dialog.dismiss();
		showToastSafe(R.string.request_server_wrong, Toast.LENGTH_SHORT);
	}

	private void openHome() {
		startActivity(new Intent(this, HomeActivity.class));
		// Finishing the entry screen means Back from home does not return to the login form.
		finish();
	}
}
