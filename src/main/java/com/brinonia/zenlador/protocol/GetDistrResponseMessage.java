/*
 * Reads the delivery subsidy amount from "Result"."DistribSubsidy" into distrib.
 */
package com.brinonia.zenlador.protocol;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 说明：配送补贴
 */
public class GetDistrResponseMessage extends ResponseMessage {

	/**
	 * Stays 0.0 until a Status 1 reply parses. A failed read leaves the previous value in place.
	 */
	private double distrib;
	
	public double getDistrib() {
		return distrib;
	}

	public void setDistrib(double distrib) {
		this.distrib = distrib;
	}

	public GetDistrResponseMessage(Activity context) {
		super(context);
	}

	@Override
	protected void parseBody(String jsonStr) throws Exception {
		JSONObject object = new JSONObject(jsonStr);
		distrib = object.getJSONObject("Result").getDouble("DistribSubsidy");
	}
}
