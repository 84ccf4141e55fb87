/*
 * Drives the business-profile screen end to end under Robolectric against the server double
 * started in setUp. The tests sign in and open home, pick a map location, attach one photo by
 * camera and one from the gallery, fill the fields and save, then read the stored shop back from
 * the server. Further tests cover the per-field refusals, a city that is not open, and the address
 * map screen. The helpers share the fields home, info and toasts. home() must run first because it
 * sets the toast baseline that toast() counts from, and camera, gallery, set, text and image all
 * act on whatever info currently holds.
 */
package com.brinonia.zenlador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.brinonia.zenlador.activity.BusinessInfoActivity;
import com.brinonia.zenlador.activity.GeoCoderActivity;
import com.brinonia.zenlador.activity.HomeActivity;
import com.brinonia.zenlador.activity.NewBusinessCenterActivity;
import com.brinonia.zenlador.activity.NewGeoCoderActivity;
import com.brinonia.zenlador.constant.MyApplication;
import com.brinonia.zenlador.utils.DBUtils;
import com.zenlador.zenlador.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 商家资料：检查、两张照片、地图选点、上传；地址地图 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Home screen built by home(); the first test takes the intent it started on a button click to
	 * open the profile screen.
	 */
	private HomeActivity home;
	/**
	 * Profile screen under test; reassigned when the profile is reopened, after which every helper
	 * acts on the new instance.
	 */
	private BusinessInfoActivity info;
	/**
	 * Number of toasts already accounted for; toast() waits until the count passes it and then
	 * advances it, so expected toasts are matched one at a time in order.
	 */
	private int toasts;

	@Before
	public void setUp() throws Exception {
		// The double must be running before home() signs in, because sign-in and the region
		// download go through it.
		TestEnv.startServer();
	}

	@After
	public void tearDown() throws Exception {
		// Clearing the property set by fix() keeps a device position from carrying over into the
		// next test.
		System.clearProperty("location.fix");
		TestEnv.stopServer();
	}

	@Test
	public void savingAFilledProfileWithTwoPhotosUploadsItAndTheCentreReopensIt() throws Exception {
		home("13800000002");
		home.findViewById(R.id.btn_initiateOrder).performClick();
		// Built from the intent home actually started, so it carries home's extras; the phone
		// field is expected to be prefilled with the signed-in number.
		info = Robolectric.buildActivity(BusinessInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("13800000002", text(R.id.et_business_telephone));
		// 没有定位：先问是否用默认位置，再拖动地图选点
		info.findViewById(R.id.iv_set_location).performClick();
		// With no device position, the location click asks first; btn_submit accepts the default
		// position, and the screen then starts the map for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
		Intent map = shadowOf(info).getNextStartedActivityForResult().intent;
		NewGeoCoderActivity geo = Robolectric.buildActivity(NewGeoCoderActivity.class, map).setup().get();
		// The centre set here, 39.98,116.32, is what confirming reports; the stored Latitude of
		// 39.98 checked below comes from it.
		map(geo).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.98, 116.32)));
		shadowOf(geo).clickMenuItem(R.id.location_ok);
		// Confirming may finish only after an asynchronous step, so the result is read once the
		// map screen is finishing.
		TestEnv.waitFor(geo::isFinishing);
		// Returns the map's result through the same request intent, as the system would; the
		// profile then shows city and district together and puts the street in the detail field.
		shadowOf(info).receiveResult(map, shadowOf(geo).getResultCode(), shadowOf(geo).getResultIntent());
		assertEquals("北京市海淀区", text(R.id.tv_location));
		assertEquals("中关村大街27号", text(R.id.et_business_address_detail));
		camera(R.id.iv_card_picture, "img_card_pic");
		gallery(R.id.iv_license_picture, "img_lensence_pic");
		set(R.id.et_business_name, "面面俱到");
		set(R.id.et_business_fix_code, "010");
		set(R.id.et_business_fix_phone, "66668888");
		// A successful save finishes the screen with RESULT_OK and a success toast; a refused save
		// does neither.
		info.findViewById(R.id.btn_business_save).performClick();
		TestEnv.waitFor(info::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		toast(R.string.business_success_str);

		// Reads shop 2 from the server with a POST form. The two landline parts are stored joined,
		// "010" and "66668888" giving "010-66668888", and the location "北京市海淀区" is stored split
		// into City and district.
		JSONObject shop = new JSONObject(new String(http("business/Get", "BussinessId=2"), "UTF-8")).getJSONObject("Result");
		assertEquals("面面俱到", shop.getString("Name"));
		assertEquals("中关村大街27号", shop.getString("Address"));
		assertEquals("010-66668888", shop.getString("Landline"));
		assertEquals("北京市", shop.getString("City"));
		assertEquals("海淀区", shop.getString("district"));
		assertEquals(39.98, shop.getDouble("Latitude"), 1e-6);
		// The picture URLs the server returns must serve back exactly the PNG bytes that camera()
		// and gallery() fed in.
		assertArrayEquals(png("img_card_pic"), http(shop.getString("CheckPicUrl"), null));
		assertArrayEquals(png("img_lensence_pic"), http(shop.getString("BusinessLicensePic"), null));

		// 从商户中心带着商家信息再打开：字段预填，两张图从替身的地址载入
		final NewBusinessCenterActivity centre = Robolectric.buildActivity(NewBusinessCenterActivity.class).setup().get();
		// Waits for the centre to show the user name before clicking, so the centre has the shop
		// data to pass to the profile.
		TestEnv.waitFor(() -> ((TextView) centre.findViewById(R.id.business_center_user_name)).length() > 0);
		centre.findViewById(R.id.business_center_count_ll).performClick();
		info = Robolectric.buildActivity(BusinessInfoActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
		assertEquals("面面俱到", text(R.id.et_business_name));
		assertEquals("010", text(R.id.et_business_fix_code));
		assertEquals("66668888", text(R.id.et_business_fix_phone));
		assertEquals("北京市海淀区", text(R.id.tv_location));
		// The two pictures load asynchronously from the URLs the server returned, so the test
		// waits rather than asserting straight away.
		TestEnv.waitFor(() -> image(R.id.iv_card_picture) != null && image(R.id.iv_license_picture) != null);
	}

	@Test
	public void aLocationPickLeavesTheChosenPhotoAsItIs() throws Exception {
		home("13800000002");
		// With a device fix set, the location click opens the map directly, with no
		// default-position dialog as in the first test.
		fix("39.9837,116.3164");
		info = Robolectric.buildActivity(BusinessInfoActivity.class).setup().get();
		camera(R.id.iv_card_picture, "img_card_pic");
		BitmapDrawable card = (BitmapDrawable) image(R.id.iv_card_picture);
		info.findViewById(R.id.iv_set_location).performClick();
		Intent map = shadowOf(info).getNextStartedActivityForResult().intent;
		NewGeoCoderActivity geo = Robolectric.buildActivity(NewGeoCoderActivity.class, map).setup().get();
		shadowOf(geo).clickMenuItem(R.id.location_ok);
		TestEnv.waitFor(geo::isFinishing);
		shadowOf(info).receiveResult(map, shadowOf(geo).getResultCode(), shadowOf(geo).getResultIntent());
		assertEquals("北京市海淀区", text(R.id.tv_location));
		// The same drawable object must still be shown after the map returns, with its bitmap not
		// recycled.
		assertSame(card, image(R.id.iv_card_picture));
		assertFalse(card.getBitmap().isRecycled());
	}

	@Test
	public void eachMissingFieldShowsItsToastAndUploadsNothing() throws Exception {
		home("13800000002");
		fix("39.9837,116.3164");
		info = Robolectric.buildActivity(BusinessInfoActivity.class).setup().get();
		// Progress dialogs shown so far; a save that gets past validation shows one before
		// uploading, so an unchanged count means nothing was sent.
		long loads = loading();
		set(R.id.et_business_telephone, "");
		// Fields are filled one at a time, so the order of the toasts is the order of the checks:
		// name, address, phone, then the landline pair (code alone or number alone is refused),
		// then the card photo, then the license photo.
		refused(R.string.business_name_is_null_str);
		set(R.id.et_business_name, "面面俱到");
		refused(R.string.business_address_is_null_str);
		set(R.id.et_business_address_detail, "中关村大街27号");
		refused(R.string.business_phone_is_null_str);
		set(R.id.et_business_telephone, "13800000002");
		set(R.id.et_business_fix_code, "010");
		refused(R.string.business_fix_phone_is_null_str);
		set(R.id.et_business_fix_code, "");
		set(R.id.et_business_fix_phone, "66668888");
		refused(R.string.business_fix_phone_is_null_str);
		set(R.id.et_business_fix_code, "010");
		// With no photos attached, the first photo check answers with business_license_hint; once
		// the card photo is attached, the next answer is health_license_hint.
		refused(R.string.business_license_hint);
		camera(R.id.iv_card_picture, "img_card_pic");
		refused(R.string.health_license_hint);
		assertEquals(loads, loading());
	}

	@Test
	public void aClosedCityIsRefusedOnTheProfileAndOnTheMap() throws Exception {
		home("13800000002");
		fix("29.6527,91.1320"); // 拉萨市：未开通
		info = Robolectric.buildActivity(BusinessInfoActivity.class).setup().get();
		// The closed-city toast already appears when the screen opens with a position in that
		// city.
		toast(R.string.is_not_open_city);
		long loads = loading();
		set(R.id.et_business_name, "面面俱到");
		set(R.id.et_business_address_detail, "宇拓路2号");
		// The landline and photos are still empty here, yet the city toast is what appears, so the
		// city check runs before those checks.
		refused(R.string.is_not_open_city);
		assertEquals(loads, loading());
		// 有定位时直接以它为中心打开地图；所选城市未开通则提示，不返回
		info.findViewById(R.id.iv_set_location).performClick();
		Intent map = shadowOf(info).getNextStartedActivityForResult().intent;
		// With a device fix, the map is opened centred on it: 29.6527 is the latitude passed to
		// fix().
		assertEquals(29.6527, map.getDoubleExtra("latitude", 0), 1e-6);
		NewGeoCoderActivity geo = Robolectric.buildActivity(NewGeoCoderActivity.class, map).setup().get();
		shadowOf(geo).clickMenuItem(R.id.location_ok);
		toast(R.string.is_not_open_city);
		// A pick in a closed city shows the toast and leaves the map screen open, so nothing is
		// returned to the profile.
		assertFalse(geo.isFinishing());
	}

	@Test
	public void theAddressMapMarksAKnownAddressAndToastsAnUnknownOne() throws Exception {
		// The map is expected to centre on the geocoded point 39.9837,116.3164; the move happens
		// asynchronously, hence the wait on the latitude.
		final BaiduMap known = map(address("中关村大街27号", "海淀区中关村大街27号"));
		TestEnv.waitFor(() -> Math.abs(known.getMapStatus().target.latitude - 39.9837) < 1e-6);
		assertEquals(116.3164, known.getMapStatus().target.longitude, 1e-6);
		// An address that cannot be geocoded leaves the map where it is and shows a not-found
		// toast instead.
		address("火星路1号", "火星路1号");
		TestEnv.waitFor(() -> "抱歉，未能找到结果".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 登录并打开首页，等开通城市进入区域数据库 */
	private void home(String phone) throws Exception {
		// The toast baseline is taken after home has loaded, so toasts raised while home opens are
		// not matched by later toast() calls.
		TestEnv.signIn(phone);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestEnv.waitFor(() -> !DBUtils.getCityLevelRegion(home).isEmpty());
		toasts = ShadowToast.shownToastCount();
	}

	/** 设备报告这个位置（定位替身读 location.fix） */
	private static void fix(String latLng) throws Exception {
		// The property has to be set before the location client starts, and the wait on a non-null
		// city means the fix has been received and resolved.
		System.setProperty("location.fix", latLng);
		((MyApplication) RuntimeEnvironment.getApplication()).getLocClient().start();
		TestEnv.waitFor(() -> MyApplication.getLocationInfo().city != null);
	}

	/**
	 * Opens the address map screen in Beijing with the given detail and full address under the
	 * extra keys as they are spelled here.
	 */
	private static GeoCoderActivity address(String detail, String address) {
		return Robolectric.buildActivity(GeoCoderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GeoCoderActivity.class).putExtra("AddressDetail", detail).putExtra("Adress", address)
				.putExtra("City", "北京市")).setup().get();
	}

	private static BaiduMap map(Activity screen) {
		return ((MapView) screen.findViewById(R.id.bmapView)).getMap();
	}

	/** 选“拍照”，相机应用把照片写进给它的文件后返回 */
	private void camera(int view, String png) throws Exception {
		// The chooser dialog lists the camera at index 0 and the gallery at index 1.
		info.findViewById(view).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent shot = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the PNG to the output path the screen handed to the camera; the result carries no
		// data, so the picture can only come from that file.
		Files.write(Paths.get(out.getPath()), png(png));
		shadowOf(info).receiveResult(shot, Activity.RESULT_OK, null);
		assertNotNull(image(view));
	}

	/** 选“从相册选择”，相册返回一张图片的地址 */
	private void gallery(int view, String png) throws Exception {
		info.findViewById(view).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A fixed content URI; registering the stream makes the content resolver return the PNG
		// bytes when the screen opens this URI.
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(info.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(png)));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertNotNull(image(view));
	}

	private static byte[] png(String name) throws Exception {
		// Reads the PNG from the app's own drawable resources, so the expected bytes and the fed
		// bytes come from the same file.
		return Files.readAllBytes(Paths.get("src/main/res/drawable/" + name + ".png"));
	}

	/** 经代理直接问服务端替身：method 为接口名或完整地址，form 为空时 GET */
	private static byte[] http(String method, String form) throws Exception {
		// A full address, such as a picture URL returned by the server, is used as given; anything
		// else is taken as an interface name under the API base.
		HttpURLConnection c = (HttpURLConnection) new URL(method.startsWith("http") ? method
				: "https://api.shop.example/20150611/" + method).openConnection();
		// A form is sent as a POST body; with a null form no output is opened and the request
		// stays a GET.
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] b = new byte[4096];
			// Copies in 4 KB chunks until read reports no more bytes.
			for (int n; (n = in.read(b)) > 0;) {
				bytes.write(b, 0, n);
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * Presses save and expects the given refusal toast to be the next new one.
	 */
	private void refused(int res) throws Exception {
		info.findViewById(R.id.btn_business_save).performClick();
		toast(res);
	}

	/** 新出现的提示是 res */
	private void toast(int res) throws Exception {
		// If several toasts appear before the wait ends, only the latest is compared, and the
		// baseline jumps past all of them.
		TestEnv.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		toasts = ShadowToast.shownToastCount();
		assertEquals(RuntimeEnvironment.getApplication().getString(res), ShadowToast.getTextOfLatestToast());
	}

	/** 显示过的加载框个数：上传前显示一个 */
	private static long loading() {
		// Counts every progress dialog shown during the test, not only the ones still open.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
	}

	private void set(int id, String value) {
		((EditText) info.findViewById(id)).setText(value);
	}

	private String text(int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	private Object image(int id) {
		return ((ImageView) info.findViewById(id)).getDrawable();
	}
}
