/*
 * Collects and submits a merchant's profile: shop name, detailed address, mobile and optional
 * landline, map location and two certificate pictures. onCreate binds the views, fills them either
 * from a BusinessInfoBean passed in the intent (editing) or from the app's cached location and the
 * stored user (new entry), then wires every clickable view to onClick. Picking a location and
 * taking photos go out through startActivityForResult and come back in onActivityResult, which
 * updates the shared fields (city, district, coordinates, picPath, picPath2). The save button
 * validates those fields and runs UploadThread, which posts a multipart form and, on result code
 * 1, leaves the screen.
 */
package com.brinonia.zenlador.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.brinonia.zenlador.constant.MyApplication;
import com.brinonia.zenlador.entitys.BusinessInfoBean;
import com.brinonia.zenlador.entitys.Location;
import com.brinonia.zenlador.entitys.RegionBean;
import com.brinonia.zenlador.protocol.SendBusinessInfoResponseMessage;
import com.brinonia.zenlador.utils.BitmapUtil;
import com.brinonia.zenlador.utils.DBUtils;
import com.brinonia.zenlador.utils.HttpUploadUtil;
import com.brinonia.zenlador.utils.PhotoManager;
import com.brinonia.zenlador.utils.StringUtil;
import com.brinonia.zenlador.utils.UserUtil;
import com.brinonia.zenlador.view.AdvisertDialog;
import com.brinonia.zenlador.view.AdvisertDialog.AdviserSureClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlador.zenlador.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One listener, the activity itself, serves every clickable view, and onClick dispatches on the
 * view id.
 */
public class BusinessInfoActivity extends BaseActionBarActivity implements
		OnClickListener {

	/**
	 * Stored as PhotoManager's type rather than used as request codes; onActivityResult reads the
	 * type back to decide whether a returned picture fills the card slot (3) or the licence slot
	 * (6).
	 */
	public static final int TO_SELECT_PHOTO = 3;
	public static final int TO_SELECT_LENCESE = 6;
	/**
	 * Request code for the map picker; onActivityResult handles it before the photo branch and
	 * returns early.
	 */
	public static final int GET_LOCATION = 10000;// 地址选择

	public static final int GET_CASH_CODE = 10001;// 提现验证码
	public static final int RECHARGE_CODE = 10002;// 充值验证码

	private TextView locationTv;// 地址
	private EditText businessNameET;// 商户名
	private EditText businessAddressDetailET;// 地址
	private EditText businessTelephoneET;// 手机号码
	private EditText businessCodeET, businessFixPhoneET;// 座机号
	private ImageView ivSetLocation;
	private ImageView businessCardIV, businessLicenceIV;
	private Button businessSaveBtn;
	private TextView bigCardPhoneTv, bigLensencePhoneTv;
	private PhotoManager photoMgr;
	private LinearLayout backLL;
	private TextView ivExit;
	private ImageView ivBack;

	private String name;
	private String code;
	private String address;
	private String telephone;
	private String fixPhone;
	/**
	 * Local file paths of newly picked pictures, or the server URLs copied in initData when
	 * editing; empty means no picture yet, and save refuses to continue.
	 */
	private String picPath, picPath2;
	private String lastFixPhone;
	/**
	 * A value of 0 in either coordinate is read in onClick as "location unknown" and triggers the
	 * fallback dialog instead of opening the map.
	 */
	private double longtitu;
	private double latitude;
	/**
	 * Kept unchanged after initData so save can tell whether picPath or picPath2 now points
	 * somewhere else.
	 */
	private String originCheckUrl;
	private String originLensenceUrl;

	private Bitmap bitmap, bitmap2;

	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件响应
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;

	private BusinessInfoBean result;
	private ProgressDialog dialog;
	private Location location;
	private String city;
	private String district;
	private String provicnce;
	/**
	 * Sent to the server as text; they start at 1 and save sets them to 0 when the matching path
	 * differs from the original URL, and UploadThread attaches a file part only when the flag is
	 * 0.
	 */
	private int isUpdateCheckPicUrl = 1;
	private int isUpdateBusinessLicensePic = 1;
	/**
	 * A non-empty value switches the header from back arrow to exit button and makes a successful
	 * save open HomeActivity instead of returning RESULT_OK.
	 */
	private String from;
	private String landLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_info);
		// initView must run first because initData writes into the views it finds; listeners are
		// attached last, once the fields hold their starting values.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		locationTv = (TextView) findViewById(R.id.tv_location);
		bigCardPhoneTv = (TextView) findViewById(R.id.tv_big_card_phone);
		bigLensencePhoneTv = (TextView) findViewById(R.id.tv_big_lensence_phone);
		businessAddressDetailET = (EditText) findViewById(R.id.et_business_address_detail);
		businessNameET = (EditText) findViewById(R.id.et_business_name);
		businessTelephoneET = (EditText) findViewById(R.id.et_business_telephone);
		businessCodeET = (EditText) findViewById(R.id.et_business_fix_code);
		businessFixPhoneET = (EditText) findViewById(R.id.et_business_fix_phone);
		ivSetLocation = (ImageView) findViewById(R.id.iv_set_location);
		businessCardIV = (ImageView) findViewById(R.id.iv_card_picture);
		businessLicenceIV = (ImageView) findViewById(R.id.iv_license_picture);
		businessSaveBtn = (Button) findViewById(R.id.btn_business_save);
		backLL = (LinearLayout) findViewById(R.id.back_ll);
		ivExit = (TextView) findViewById(R.id.tv_exit);
		 ivBack = (ImageView) findViewById(R.id.iv_back);
	}

	private void initData() {
		actionBar.hide();
		from = getIntent().getStringExtra("from");
		if (!StringUtil.isNullByString(from)) {
			ivExit.setVisibility(View.VISIBLE);
			ivBack.setVisibility(View.GONE);
		}else {
			ivExit.setVisibility(View.GONE);
			ivBack.setVisibility(View.VISIBLE);
		}
		// A bean in the intent means an existing profile is being edited; null means a new profile
		// seeded from the cached location.
		result = (BusinessInfoBean) getIntent()
				.getSerializableExtra("result");
		user = UserUtil.readUser(this);
		photoMgr = new PhotoManager(this);

		if (result == null) {
			location = MyApplication.getLocationInfo();
			if (location != null) {
				city = location.city;
				provicnce = location.provice;
				// Parsed only when non-empty, since Double.parseDouble throws on an empty string;
				// otherwise the coordinate stays 0.
				if (!StringUtil.isNullByString(location.latitude)) {
					latitude = Double.parseDouble(location.latitude);
				}
				if (!StringUtil.isNullByString(location.longtitu)) {
					longtitu = Double.parseDouble(location.longtitu);
				}
				businessTelephoneET.setText(user.userPhone);
				businessTelephoneET.setSelection(user.userPhone.length());
			}
		} else {
			latitude = result.getLatitude();
			longtitu = result.getLongitude();
			name = result.getName();
			city = result.getCity();
			district = result.getDistrict();
			address = result.getAddress();
			telephone = result.getPhone();
			landLine = result.getLandLine();
			provicnce = result.getProvince();
			if (!StringUtil.isNullByString(city)
					&& !StringUtil.isNullByString(district)) {
				locationTv.setText(city + district);
			}
			businessAddressDetailET.setText(address);
			businessAddressDetailET.setSelection(result.getAddress().length());
			originCheckUrl = result.getCheckPicUrl();
			// Seeding the paths with the original URLs lets an untouched picture compare equal in
			// save, so its flag stays 1 and no file is uploaded.
			picPath = originCheckUrl;
			originLensenceUrl = result.getLesencePicUrl();
			picPath2 = originLensenceUrl;
			if (!StringUtil.isNullByString(name)) {
				businessNameET.setText(name);
				businessNameET.setSelection(name.length());
			}
			if (!StringUtil.isNullByString(telephone)) {
				businessTelephoneET.setText(telephone);
				businessTelephoneET.setSelection(telephone.length());
			}
			if (!StringUtil.isNullByString(landLine)) {
				// Splits a stored landline such as "010-12345678" into area code "010" and number
				// "12345678"; a value without a dash leaves both fields empty.
				String[] result = landLine.split("-");
				if (result.length > 1) {
					businessCodeET.setText(result[0]);
					businessFixPhoneET.setText(result[1]);
				}
			}
			ImageLoader.getInstance().displayImage(result.getCheckPicUrl(),
					businessCardIV,
					MyApplication.getDefaultImageLoaderOptions());
			ImageLoader.getInstance().displayImage(
					result.getLesencePicUrl(),
					businessLicenceIV,
					MyApplication.getDefaultImageLoaderOptions());
		}
		// Only a warning here; the same check in save blocks submission.
		if (!cityIsOpen()) {
			showToastSafe(R.string.is_not_open_city, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Returns true when the current city matches, ignoring case, the name of any city-level region
	 * loaded from the local database; an empty region list gives false.
	 */
	private boolean cityIsOpen() {
		boolean value = false;
		ArrayList<RegionBean> result = DBUtils.getCityLevelRegion(this);
		for (RegionBean regionBean : result) {
			String reginName = regionBean.getName();
			// equalsIgnoreCase returns false for a null city, so an unknown city counts as not
			// open; the loop keeps scanning after a match, which does not change the result.
			if (reginName.equalsIgnoreCase(city)) {
				value = true;
			}
		}
		return value;
	}

	private void initListener() {
		ivSetLocation.setOnClickListener(this);
		businessCardIV.setOnClickListener(this);
		businessLicenceIV.setOnClickListener(this);
		businessSaveBtn.setOnClickListener(this);
		bigCardPhoneTv.setOnClickListener(this);
		bigLensencePhoneTv.setOnClickListener(this);
		backLL.setOnClickListener(this);
		ivExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Besides finishing, the activity is dropped from the inherited activityList so later
		// clean-up no longer sees it.
		case R.id.back_ll:
			finish();
			activityList.remove(this);
			break;
		case R.id.tv_exit:
			exit();
			break;
		case R.id.iv_set_location:
			if (latitude == 0 || longtitu == 0) {
				notGetCurrentLocation();
			} else {
				Intent intentLocation = new Intent(this,
						NewGeoCoderActivity.class);
				intentLocation.putExtra("latitude", latitude);
				intentLocation.putExtra("longtitu", longtitu);
				startActivityForResult(intentLocation, GET_LOCATION);
			}
			break;
		case R.id.tv_big_card_phone:
			// The enlarged dialog shows a bundled drawable, not the picked photo, and closes on a
			// tap on its layout or outside it.
			if (businessCardIV.getVisibility() == View.VISIBLE) {
				View imgEntryView = LayoutInflater.from(BusinessInfoActivity.this).inflate(R.layout.dialog_photo_entry, null);
				final Dialog dialog = new Dialog(BusinessInfoActivity.this, R.style.FullScreenDialog);
				ImageView largeImageView = (ImageView) imgEntryView.findViewById(R.id.large_image);
				largeImageView.setImageResource(R.drawable.img_card_pic);
				dialog.setContentView(imgEntryView);
				dialog.show();
				// 点击布局页面关闭dialog
				imgEntryView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);//点击外部可关闭
			} else {
				showToastSafe(R.string.map_waiting,Toast.LENGTH_SHORT);
			}
			break;
		case R.id.iv_card_picture:
			// The type must be set before the dialog opens so the returned picture is routed to
			// the card slot; each slot uses its own file name.
			photoMgr.setType(TO_SELECT_PHOTO);
			photoMgr.showGetPhotoDialog(this, "img1.jpg");
			break;
		case R.id.tv_big_lensence_phone:
			if (businessLicenceIV.getVisibility() == View.VISIBLE) {
				View imgEntryView = LayoutInflater.from(BusinessInfoActivity.this).inflate(R.layout.dialog_photo_entry, null);
				final Dialog dialog = new Dialog(BusinessInfoActivity.this, R.style.FullScreenDialog);
				ImageView largeImageView = (ImageView) imgEntryView.findViewById(R.id.large_image);
				largeImageView.setImageResource(R.drawable.img_lensence_pic);
				dialog.setContentView(imgEntryView);
				dialog.show();
				// 点击布局页面关闭dialog
				imgEntryView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);//点击外部可关闭
			} else {
				showToastSafe(R.string.map_waiting,Toast.LENGTH_SHORT);
			}

			break;
		case R.id.iv_license_picture:
			photoMgr.setType(TO_SELECT_LENCESE);
			photoMgr.showGetPhotoDialog(this, "img2.jpg");
			break;
		case R.id.btn_business_save:
			// Fields are read and trimmed before the checks, so whitespace-only input counts as
			// empty.
			name = businessNameET.getText().toString().trim();
			address = businessAddressDetailET.getText().toString().trim();
			telephone = businessTelephoneET.getText().toString().trim();
			code = businessCodeET.getText().toString().trim();
			fixPhone = businessFixPhoneET.getText().toString().trim();
			// The city check runs before all other checks, so an unopened city is reported even
			// when other fields are also missing.
			if (!cityIsOpen()) {
				showToastSafe(R.string.is_not_open_city, Toast.LENGTH_SHORT);
				return;
			}
			// Comparison ignores case; a picture picked in this session carries a local path,
			// which differs from the server URL and marks the slot for upload.
			if (!StringUtil.isNullByString(picPath)) {
				if (!picPath.equalsIgnoreCase(originCheckUrl)) {
					isUpdateCheckPicUrl = 0;
				}
			}
			if (!StringUtil.isNullByString(picPath2)) {
				if (!picPath2.equalsIgnoreCase(originLensenceUrl)) {
					isUpdateBusinessLicensePic = 0;
				}
			}
			if (StringUtil.isNullByString(name)) {
				showToastSafe(R.string.business_name_is_null_str,
						Toast.LENGTH_SHORT);
				return;
			}
			if (StringUtil.isNullByString(address)) {
				showToastSafe(R.string.business_address_is_null_str,
						Toast.LENGTH_SHORT);
				return;
			}
			if (StringUtil.isNullByString(telephone)) {
				showToastSafe(R.string.business_phone_is_null_str,
						Toast.LENGTH_SHORT);
				return;
			}
			// Area code and number must be both filled or both empty: "010" with an empty number
			// is rejected, and "010" with "12345678" becomes "010-12345678".
			if (!StringUtil.isNullByString(code)
					&& StringUtil.isNullByString(fixPhone)) {
				showToastSafe(R.string.business_fix_phone_is_null_str,
						Toast.LENGTH_SHORT);
				return;
			}
			if (!StringUtil.isNullByString(fixPhone)
					&& StringUtil.isNullByString(code)) {
				showToastSafe(R.string.business_fix_phone_is_null_str,
						Toast.LENGTH_SHORT);
				return;
			}
			if (!StringUtil.isNullByString(code)
					&& !StringUtil.isNullByString(fixPhone)) {
				lastFixPhone = code + "-" + fixPhone;
			}
			// Pictures are checked last, after all text fields.
			if (StringUtil.isNullByString(picPath)) {
				showToastSafe(R.string.business_license_hint,
						Toast.LENGTH_SHORT);
				return;
			}
			if (StringUtil.isNullByString(picPath2)) {
				showToastSafe(R.string.health_license_hint,
						Toast.LENGTH_SHORT);
				return;
			}
			// Reached only when every check above has passed.
			setbusinessInfo();
			break;
		default:
			break;
		}
	}

	private void notGetCurrentLocation() {
		AdvisertDialog notLocationDialog = new AdvisertDialog(mContext,mContext.getString(R.string.not_get_current_location_hint));
		notLocationDialog.setAdviserSureClickListener(new AdviserSureClickListener() {
			
			@Override
			public void onAdviserSureBtnClick() {
				Intent intentLocation = new Intent(BusinessInfoActivity.this,
						NewGeoCoderActivity.class);
				// The fallback coordinates are written to the fields as well as the intent, so
				// later taps on the location icon skip this dialog.
				longtitu = 116.403963;
				latitude = 39.915112;
				intentLocation.putExtra("latitude", latitude);
				intentLocation.putExtra("longtitu", longtitu);
				startActivityForResult(intentLocation, GET_LOCATION);
			}
		});
		notLocationDialog.show();
	}
	private void exit() {
		AdvisertDialog exitDialog = new AdvisertDialog(mContext,mContext.getString(R.string.exit_hint));
		exitDialog.setAdviserSureClickListener(new AdviserSureClickListener() {
			
			@Override
			public void onAdviserSureBtnClick() {
				// Logs out, stops push delivery, ends all activities and then starts FirstActivity
				// tagged with where the exit came from.
				UserUtil.logOut(BusinessInfoActivity.this);// 登出并清理登出信息
				JPushInterface.stopPush(getApplicationContext());
				BusinessInfoActivity.clearTask();// 结束所有活动
				Intent intent = new Intent(BusinessInfoActivity.this,FirstActivity.class);
				intent.putExtra("from", "BusinessCenterActivity");
				startActivity(intent);
			}
		});
		exitDialog.show();
	}
	/**
	 * Runs the upload off the main thread and reports back on the main thread through
	 * onPostExecute.
	 */
	class UploadThread extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Stays empty when building or sending the request throws, and onPostExecute then
			// finds no success code.
			String result = "";
			try {
				HttpUploadUtil uploadUtil = new HttpUploadUtil("https://api.shop.example/20150611/business/UpdateBusinessInfoB");
				uploadUtil.addTextParameter("userId", user.id + "");
				uploadUtil.addTextParameter("businessName", name);
				uploadUtil.addTextParameter("Address", address);
				uploadUtil.addTextParameter("phoneNo", telephone);
				uploadUtil.addTextParameter("landLine", lastFixPhone);
				uploadUtil.addTextParameter("Province", provicnce);
				uploadUtil.addTextParameter("City", city);
				uploadUtil.addTextParameter("districtName", district);
				uploadUtil.addTextParameter("longitude", longtitu + "");
				uploadUtil.addTextParameter("latitude", latitude + "");
				uploadUtil.addTextParameter("IsUpdateCheckPicUrl",
						isUpdateCheckPicUrl + "");
				uploadUtil.addTextParameter("IsUpdateBusinessLicensePic",
						isUpdateBusinessLicensePic + "");

				// A file part is added only for a changed picture, because an unchanged path holds
				// a server URL, not a readable file.
				if (!TextUtils.isEmpty(picPath) ) {
					if (isUpdateCheckPicUrl == 0) {
						uploadUtil.addFileParameter("CheckPicUrl",new File(picPath));
					}
				} 
				if (!TextUtils.isEmpty(picPath2)) {
					if (isUpdateBusinessLicensePic == 0) {
						uploadUtil.addFileParameter("BusinessLicensePic",new File(picPath2));
					}
				}
				byte[] bytes = uploadUtil.send();
				// The response body is decoded as UTF-8 before parsing.
				result = new String(bytes, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Dismissed before parsing so the blocking progress dialog closes on every outcome.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			SendBusinessInfoResponseMessage sendBusinessInfoResponseMessage = new SendBusinessInfoResponseMessage(
					BusinessInfoActivity.this);
			try {
				// Parse failures are swallowed, and any result code other than 1 leaves the screen
				// open without a message from here.
				sendBusinessInfoResponseMessage.parseResponse(result, true);
				int resultCode = sendBusinessInfoResponseMessage
						.getResultCode();
				if (resultCode == 1) {
					showToastSafe(R.string.business_success_str,
							Toast.LENGTH_SHORT);
					if (!StringUtil.isNullByString(from)) {
						Intent intent = new Intent(
								BusinessInfoActivity.this,
								HomeActivity.class);
						startActivity(intent);
						finish();
					}else {
						setResult(RESULT_OK);
						finish();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void setbusinessInfo() {
		// The progress dialog cannot be cancelled, so the screen stays blocked until onPostExecute
		// dismisses it.
		dialog = ProgressDialog.show(this, "提示", "正在加载中...", false, false);
		UploadThread ut = new UploadThread();
		ut.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and the earlier location and pictures stay in
		// place.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case GET_LOCATION:
				// The picker's results replace city, district, address and coordinates; missing
				// coordinates default to 0.
				city = data.getStringExtra("city");
				district = data.getStringExtra("district");
				address = data.getStringExtra("address");
				longtitu = data.getDoubleExtra("longtitude", 0d);
				latitude = data.getDoubleExtra("latitude", 0d);
				locationTv.setText(city + district);
				businessAddressDetailET.setText(address);
				businessAddressDetailET.setSelection(address.length());
				return;// 地址选择的结果，不是照片
			default:
				break;
			}

			// Every other request code is treated as a photo result, and the type saved in
			// PhotoManager chooses the slot.
			try {
				if (photoMgr.getType() == TO_SELECT_PHOTO) {
					// The previous bitmap of this slot is recycled before replacement to free its
					// memory.
					releaseBitmap(bitmap);
					bitmap = photoMgr.onActivityResult(this, requestCode,
							resultCode, data);
					// The slot now holds a local file path, so the next save marks this picture as
					// updated.
					picPath = photoMgr.getFilePath();
					// The view shows a copy produced by BitmapUtil, while picPath keeps pointing
					// at the original file.
					Bitmap newBitmap = BitmapUtil.changeBitmap(
							this, bitmap);
					businessCardIV.setImageBitmap(newBitmap);
				} else if (photoMgr.getType() == TO_SELECT_LENCESE) {
					releaseBitmap(bitmap2);
					bitmap2 = photoMgr.onActivityResult(this, requestCode,
							resultCode, data);
					picPath2 = photoMgr.getFilePath();
					Bitmap newBitmap = BitmapUtil.changeBitmap(
							this, bitmap2);
					businessLicenceIV.setImageBitmap(newBitmap);
				}
			} catch (Exception e2) {
				Toast.makeText(this, "请稍后重试...", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so that, if the activity is recreated while the camera or gallery is open, the
		// returned picture still lands in the right slot.
		outState.putInt("photoType", photoMgr.getType());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// getInt returns 0 for a missing key, so only a type that was actually saved is restored.
		if (savedInstanceState.getInt("photoType") != 0) {
			photoMgr.setType(savedInstanceState.getInt("photoType"));
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void releaseBitmap(Bitmap bitmap) {
		// Skips null and already recycled bitmaps, so it can be called on an empty slot.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	protected void onDestroy() {
		// Only delegates; bitmaps are not released here.
		super.onDestroy();
	}
}
