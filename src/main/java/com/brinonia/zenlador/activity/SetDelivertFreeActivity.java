/*
 * Edits the delivery subsidy stored on the user. The field starts with user.DistribSubsidy. A save
 * click checks the text, disables the button, shows a progress dialog and posts the value with
 * request code 3. A Status of 0 in the JSON reply copies the entered value into the user, saves it
 * through UserUtil and closes the screen; any other status shows the server's Message. Both the
 * reply and error paths re-enable the button and dismiss the dialog.
 */
package com.brinonia.zenlador.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.brinonia.zenlador.entitys.User;
import com.brinonia.zenlador.utils.StringUtil;
import com.brinonia.zenlador.utils.UserUtil;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.brinonia.zenlador.utils.VolleyUtil.HTTPListener;
import com.zenlador.zenlador.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超人设置配送费
 * 
 */
public class SetDelivertFreeActivity extends BaseActionBarActivity implements
		HTTPListener {

	private EditText etDeliveryFree;
	private Button btn_save;

	private ProgressDialog dialog;
	/**
	 * Loaded in onCreate before initView, which reads DistribSubsidy from it.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_free_layout);

		actionBar.setTitle("设置配送费");
		user = UserUtil.readUser(this);

		initView();
	}

	private void initView() {
		etDeliveryFree = (EditText) findViewById(R.id.et_delivery_free);
		btn_save = (Button) findViewById(R.id.btn_save);

		etDeliveryFree.setText(String.valueOf(user.DistribSubsidy));
		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkoutParams()) {
					// Disabled so repeated taps cannot post again; it is re-enabled in onResponse
					// or onErrorResponse.
					btn_save.setEnabled(false);
					dialog = ProgressDialog.show(SetDelivertFreeActivity.this,
							"提示", "正在提交信息，请稍后...", false, false);
					subSuperDeliveryFree();
				}
			}
		});

		// Puts the cursor after the prefilled value.
		etDeliveryFree
				.setSelection(etDeliveryFree.getText().toString().length());
	}

	private boolean checkoutParams() {
		String strFree = etDeliveryFree.getText().toString();
		if (StringUtil.isNullByString(strFree)) {
			sendMsg("送费不能为空!");
		} else {
			// Zero is accepted; negative values and text that is no number (a lone ".") are rejected.
			try {
				if (Double.valueOf(strFree) < 0) {
					sendMsg("请输入正确配送费");
				} else {
					return true;
				}
			} catch (NumberFormatException e) {
				sendMsg("请输入正确配送费");
			}
		}
		return false;
	}

	private void subSuperDeliveryFree() {
		VolleyUtil volleyUtil = new VolleyUtil(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(user.id));
		// Posts the raw text rather than the parsed number, so "5." is sent as "5.".
		params.put("price", etDeliveryFree.getText().toString());
		volleyUtil.post(params, "BusinessAPI/PostDistribSubsidy_B", this, 3);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// Only code 3, the code subSuperDeliveryFree posts with, is handled.
		if (requestCode == 3) {
			try {
				JSONObject json = new JSONObject(response);
				int result = json.getInt("Status");
				String message = json.getString("Message");

				if (result == 0) {
					sendMsg("配送费设置成功!");
					// Stores the field's text, which checkoutParams already parsed as a number.
					user.DistribSubsidy = Double.valueOf(etDeliveryFree
							.getText().toString());
					UserUtil.saveUser(SetDelivertFreeActivity.this, user);
					finish();
				} else {
					sendMsg(message);
				}

			} catch (JSONException e) {
				sendMsg("配送费设置失败,请稍后再试!");
			} finally {
				btn_save.setEnabled(true);
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		btn_save.setEnabled(true);
		dialog.dismiss();
		sendMsg("配送费设置失败,请稍后再试!");
	}

}
