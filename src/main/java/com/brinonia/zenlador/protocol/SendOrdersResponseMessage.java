/*
 * Keeps the "userId" string from the reply's "Result" object, reading it the same way
 * SendBusinessInfoResponseMessage does.
 */
package com.brinonia.zenlador.protocol;

import android.app.Activity;

import org.json.JSONObject;

public class SendOrdersResponseMessage extends ResponseMessage {
	private String result;

	public SendOrdersResponseMessage(Activity context) {
		super(context);
	}

	public String getResults() {
		return result;
	}

	public void setResults(String result) {
		this.result = result;
	}

	@Override
	protected void parseBody(String jsonStr) throws Exception {
		JSONObject object = new JSONObject(jsonStr);
		// When "Result" is absent or JSON null, result stays null while resultCode remains 1.
		if(!object.isNull("Result")){
			result = object.getJSONObject("Result").getString("userId");
		}
	}
}
