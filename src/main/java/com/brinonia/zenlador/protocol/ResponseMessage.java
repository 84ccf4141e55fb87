package com.brinonia.zenlador.protocol;

import android.app.Activity;
import android.widget.Toast;

import com.brinonia.zenlador.utils.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Base for all responses. It reads Status and Message, then passes the whole string to parseBody
 * on success.
 */
public abstract class ResponseMessage implements MessageIF {
	public static HashMap<String, String> RESULT_MESSAGE = new HashMap<String, String>();
	public String message;
	public int resultCode;
	public long timestamp;
	private Activity context;

	public ResponseMessage() {
	}

	public ResponseMessage(Activity context) {
		this.context = context;

	}

	private void parseHeader(JSONObject object) throws Exception {

		resultCode = object.getInt("Status");
		message = object.getString("Message");
	}

	/**
	 * Parse errors never arrive here as exceptions, because the two-argument overload catches
	 * them. Error toasts are shown by default.
	 */
	public void parseResponse(String jsonStr) throws Exception {
		try {
			parseResponse(jsonStr, true);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 是否显示错误提示框
	 * 
	 * @param jsonStr
	 * @param isShowError
	 */
	public void parseResponse(String jsonStr, boolean isShowError)
			throws Exception {
		// Null or empty input does nothing, leaving resultCode and message unchanged.
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				JSONObject object = new JSONObject(jsonStr);
				parseHeader(object);

				// Only status 1 counts as success; any other value skips parseBody.
				if (resultCode == 1) {
					// The full raw string is passed, so subclasses read Result from the top level.
					parseBody(jsonStr);

				} else {
					// A message built without a screen (no context) has nowhere to show it.
					if (isShowError && context != null
							&& StringUtil.isNotEmpty(message)) {
						String msg = StringUtil.isEmpty(message) ? ""
								: message;
						Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
						toast.show();
					}

				}

			} catch (Exception ex) {
				// Any failure in the header or body overwrites message with a fixed text and is
				// swallowed. resultCode goes back to 0, so a body that did not parse is no success;
				// fields parseBody already set stay set.
				message = "\u6570\u636e\u89e3\u6790\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5";
				resultCode = 0;
				ex.printStackTrace();
			}
		}

	}

	public int getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	protected abstract void parseBody(String jsonStr) throws Exception;
}
