/*
 * Parses the reply to binding or changing a bank card, turning the Result field into an array of
 * failure texts after the inherited parseResponse has run.
 */
package com.brinonia.zenlador.protocol;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：绑定、修改银行卡
 */
public class BindBankResponseMessage extends ResponseMessage {

	private String[] result;

	public BindBankResponseMessage(Activity context) {
		super(context);
	}

	/**
	 * 绑定失败时为服务器给出的原因
	 */
	public String[] getResult() {
		return result;
	}

	@Override
	public void parseResponse(String jsonStr, boolean isShowError) throws Exception {
		// If the inherited parse throws, result is never set and getResult returns null.
		super.parseResponse(jsonStr, isShowError);
		// 失败时不会调用parseBody，原因在Result里（数组或文字），没有时用Message
		Object obj = new JSONObject(jsonStr).opt("Result");
		// A non-empty array is copied element by element, for example ["a","b"] gives {"a","b"}.
		// An empty array or JSON null fails both tests and also falls back to {message}.
		if (obj instanceof JSONArray && ((JSONArray) obj).length() > 0) {
			JSONArray array = (JSONArray) obj;
			result = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				result[i] = array.getString(i);
			}
		} else if (obj != null && obj != JSONObject.NULL && !(obj instanceof JSONArray)) {
			result = new String[] { obj.toString() };
		} else {
			result = new String[] { message };
		}
	}

	@Override
	protected void parseBody(String jsonStr) throws Exception {
	}
}
