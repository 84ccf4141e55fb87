/*
 * Home screen with two radio tabs that switch between a MyOrderFragment and a ThirdOrderFragment.
 * Both fragments are added once into the same container and are then shown or hidden, never
 * replaced. The options menu opens the business centre. Each creation posts the local region data
 * version to BusinessAPI/GetOpenCityInfo. When the reply carries a different Version, the returned
 * area list replaces every stored region row through DBUtils, and network errors are ignored until
 * the next launch.
 */
package com.brinonia.zenlador.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.brinonia.zenlador.entitys.RegionBean;
import com.brinonia.zenlador.fragments.MyOrderFragment;
import com.brinonia.zenlador.fragments.ThirdOrderFragment;
import com.brinonia.zenlador.utils.DBUtils;
import com.brinonia.zenlador.utils.VolleyUtil;
import com.zenlador.zenlador.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页：我的订单 / 第三方订单 两个标签；启动时检查区域数据版本
 */
public class HomeActivity extends BaseActionBarActivity implements
		VolleyUtil.HTTPListener, RadioGroup.OnCheckedChangeListener {
	private Fragment myOrderFragment;
	private Fragment thirdOrderFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		actionBar.setDisplayHomeAsUpEnabled(false);// 首页不显示返回
		// The tab labels come from the tab_names array, which must hold at least two entries.
		String[] names = getResources().getStringArray(R.array.tab_names);
		((RadioButton) findViewById(R.id.rb_1)).setText(names[0]);
		((RadioButton) findViewById(R.id.rb_2)).setText(names[1]);
		((RadioGroup) findViewById(R.id.tabs)).setOnCheckedChangeListener(this);
		// 重建时 Fragment 由系统恢复，不再重复添加
		FragmentManager fm = getFragmentManager();
		// Tags "0" and "1" let restored fragments be found again after recreation, so they must
		// match the tags used in the add calls below.
		myOrderFragment = fm.findFragmentByTag("0");
		thirdOrderFragment = fm.findFragmentByTag("1");
		// Both fragments are added in the same transaction, so either both exist or neither does,
		// and checking one of them is enough.
		if (myOrderFragment == null) {
			myOrderFragment = new MyOrderFragment();
			thirdOrderFragment = new ThirdOrderFragment();
			// The third-party fragment is hidden at once, so only the first tab's fragment is
			// visible at the start.
			fm.beginTransaction().add(R.id.pager, myOrderFragment, "0")
					.add(R.id.pager, thirdOrderFragment, "1")
					.hide(thirdOrderFragment).commit();
		}
		checkRegion();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than rb_1 selects the second fragment.
		boolean first = checkedId == R.id.rb_1;
		getFragmentManager().beginTransaction()
				.show(first ? myOrderFragment : thirdOrderFragment)
				.hide(first ? thirdOrderFragment : myOrderFragment).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menus, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.business_center) {
			startActivity(new Intent(this, NewBusinessCenterActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 区域数据版本与服务器不同时，重新下载开通城市及其区县
	 */
	private void checkRegion() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The local version is sent here and read again in onResponse to compare it with the
		// server's Version.
		params.put("Version", DBUtils.getRegionDBLoacalVersion(this));
		volleyUtil.post(params, "BusinessAPI/GetOpenCityInfo", this, 1);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		try {
			JSONObject object = new JSONObject(response);
			if (object.getInt("Status") != 1) {
				return;
			}
			JSONObject result = object.getJSONObject("Result");
			String version = result.getString("Version");
			// Equal versions mean the stored regions are current, so nothing is written.
			if (version.equals(DBUtils.getRegionDBLoacalVersion(this))) {
				return;
			}
			JSONArray array = result.getJSONArray("AreaModels");
			ArrayList<RegionBean> list = new ArrayList<RegionBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				RegionBean bean = new RegionBean();
				bean.setCode(obj.getString("Code"));
				bean.setName(obj.getString("Name"));
				bean.setParentId(obj.getString("ParentId"));
				bean.setJiBie(obj.getString("JiBie"));
				// Each row is stamped with the server version that came with this reply.
				bean.setVersion(version);
				list.add(bean);
			}
			// The table is replaced, not merged. All entries are parsed before the delete, so a
			// JSON error in any entry leaves the old rows in place.
			DBUtils.delAllRegion(this);
			DBUtils.addRegionByBatch(this, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// 区域数据下次启动再取
	}
}
