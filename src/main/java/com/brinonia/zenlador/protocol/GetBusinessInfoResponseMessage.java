/*
 * Reads a business profile reply into a BusinessInfoBean. parseBody takes the "Result" object and
 * copies its contact, location, picture, status and money fields, then turns the optional
 * "listBFAcount" array into BusinessFinanceAccount entries. ResponseMessage.parseResponse runs it
 * only for Status 1, and any exception it throws is caught there and turns resultCode into 0.
 */
package com.brinonia.zenlador.protocol;

import android.app.Activity;

import com.brinonia.zenlador.entitys.BusinessFinanceAccount;
import com.brinonia.zenlador.entitys.BusinessInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBusinessInfoResponseMessage extends ResponseMessage{

	private BusinessInfoBean result;
	
	public GetBusinessInfoResponseMessage(Activity context) {
		super(context);
	}

	public BusinessInfoBean getResults() {
		return result;
	}

	public void setResults(BusinessInfoBean result) {
		this.result = result;
	}

	@Override
	protected void parseBody(String jsonStr) throws Exception {
		JSONObject object = new JSONObject(jsonStr);
		JSONObject objResult = object.getJSONObject("Result");
		
		JSONArray array = null;
		// isNull is true both when the key is absent and when it holds JSON null. A business
		// without accounts therefore gives no array instead of an exception, and the bean's list
		// is never set.
		if(!objResult.isNull("listBFAcount")) {
			array = objResult.getJSONArray("listBFAcount");
		}
		
		// The bean is created before any field is read. A missing key partway down, say
		// "Landline", throws and leaves result holding a bean with only Name, phone and Address
		// filled.
		result = new BusinessInfoBean();
		
		String name = objResult.getString("Name");
		result.setName(name);
		
		String phone = objResult.getString("PhoneNo2");
		result.setPhone(phone);
		
		String address = objResult.getString("Address");
		result.setAddress(address);
		
		String landLine = objResult.getString("Landline");
		result.setLandLine(landLine);
		
		String city = objResult.getString("City");
		result.setCity(city);
		
		String district = objResult.getString("district");
		result.setDistrict(district);
		
		String checkPicUrl = objResult.getString("CheckPicUrl");
		result.setCheckPicUrl(checkPicUrl);
		
		String lesencePicUrl = objResult.getString("BusinessLicensePic");
		result.setLesencePicUrl(lesencePicUrl);
		
		int status = objResult.getInt("Status");
		result.setStatus(status);
		
		// getDouble accepts a number or a numeric string, so 12.5 and "12.5" both give 12.5. A
		// value that is not numeric throws.
		double balacePrice = objResult.getDouble("BalancePrice");
		result.setBalacePrice(balacePrice);
		
		double allowPrice = objResult.getDouble("AllowWithdrawPrice");
		result.setAllowPrice(allowPrice);
		
		double hasGetPrice = objResult.getDouble("HasWithdrawPrice");
		result.setHasGetPrice(hasGetPrice);
		
		double longitude = objResult.getDouble("Longitude");
		result.setLongitude(longitude);
		
		double latitude = objResult.getDouble("Latitude");
		result.setLatitude(latitude);
		
		if(array!=null){
			List<BusinessFinanceAccount> businessFinanceAccount = new ArrayList<BusinessFinanceAccount>();
			
			// Each element must carry all thirteen keys read below. One missing key throws out of
			// the loop before setList, so the bean gets no account list at all, even for elements
			// already read.
			for (int i = 0; i < array.length(); i++) {
				BusinessFinanceAccount account = new BusinessFinanceAccount();
				JSONObject objectChild = array.getJSONObject(i);
				
				int id = objectChild.getInt("Id");
				int accountType = objectChild.getInt("AccountType");
				int businessId = objectChild.getInt("BusinessId");
				int belongType = objectChild.getInt("BelongType");
				String trueName = objectChild.getString("TrueName");
				String accountNo = objectChild.getString("AccountNo");
				String openBank = objectChild.getString("OpenBank");
				String openSubBank = objectChild.getString("OpenSubBank");
				String createBy = objectChild.getString("CreateBy");
				String createTime = objectChild.getString("CreateTime");
				String updateBy = objectChild.getString("UpdateBy");
				String updateTime = objectChild.getString("UpdateTime");
				boolean isEnable = objectChild.getBoolean("IsEnable");
				
				account.setAccountNo(accountNo);
				account.setAccountType(accountType);
				account.setBelongType(belongType);
				account.setBusinessId(businessId);
				account.setCreateBy(createBy);
				account.setCreateTime(createTime);
				account.setId(id);
				account.setEnable(isEnable);
				account.setOpenBank(openBank);
				account.setOpenSubBank(openSubBank);
				account.setTrueName(trueName);
				account.setUpdateBy(updateBy);
				account.setUpdateTime(updateTime);
				
				businessFinanceAccount.add(account);
			}
			
			result.setList(businessFinanceAccount);
		}
	}
}
