/*
 * Turns a bank-list reply into a BanksEntity. ResponseMessage.parseResponse calls parseBody only
 * after the header shows Status 1, and parseBody reads each element of the top-level "Result"
 * array as an Id and Name pair.
 */
package com.brinonia.zenlador.protocol;

import android.app.Activity;

import com.brinonia.zenlador.entitys.BankEntity;
import com.brinonia.zenlador.entitys.BanksEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：获取银行列表
 */
public class GetBanksResponseMessage extends ResponseMessage {

	private BanksEntity result;

	public GetBanksResponseMessage(Activity context) {
		super(context);
	}

	public BanksEntity getResults() {
		return result;
	}

	public void setResults(BanksEntity result) {
		this.result = result;
	}

	@Override
	protected void parseBody(String jsonStr) throws Exception {
		JSONObject object = new JSONObject(jsonStr);
		JSONArray array = object.getJSONArray("Result");
		// The entity is assigned before the loop. If any element lacks "Id" or "Name", result
		// keeps a BanksEntity with no list, and parseResponse catches the exception and sets
		// resultCode to 0.
		result = new BanksEntity();
		if(array!=null){
			List<BankEntity> banks = new ArrayList<BankEntity>();
			
			for (int i = 0; i < array.length(); i++) {
				BankEntity bank = new BankEntity();
				JSONObject objectChild = array.getJSONObject(i);
				int id = objectChild.getInt("Id");
				String name = objectChild.getString("Name");
				
				bank.setId(id);
				bank.setName(name);
				
				banks.add(bank);
			}
			
			result.setList(banks);
		}
	}
}
