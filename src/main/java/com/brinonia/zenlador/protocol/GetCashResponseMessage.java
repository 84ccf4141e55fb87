/*
 * Handles the withdrawal reply. Its body holds nothing to keep, so only the Status and Message
 * read by ResponseMessage matter.
 */
package com.brinonia.zenlador.protocol;

import android.app.Activity;

/**
 * 说明：提现
 */
public class GetCashResponseMessage extends ResponseMessage {
	public GetCashResponseMessage(Activity context) {
		super(context);
	}

	@Override
	protected void parseBody(String jsonStr) throws Exception {
	}
}
