/*
 * Tests DBUtils' region table directly against the application context, with no server involved.
 * setUp empties the table so each test sees only its own rows. Each test writes RegionBean batches
 * built by region() and compares query results by name through names(). Together they cover
 * ordering, lookup by level and parent, the fallback by name, the stored version, deleting
 * everything, a raised database version and an empty batch.
 */
package com.brinonia.zenlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brinonia.zenlador.db.RegionDataHelper;
import com.brinonia.zenlador.entitys.RegionBean;
import com.brinonia.zenlador.utils.DBUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 区域数据库：批量写入、按级别和上级查询、版本号、全部删除 */
@RunWith(RobolectricTestRunner.class)
public class RegionDbTest {

	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Emptying the table also resets the stored version, which reads as "-1" when no rows
		// exist.
		DBUtils.delAllRegion(ctx);
	}

	/**
	 * Arguments are code, name, parent code, level and version; "2" is used for city level and "3"
	 * for district level.
	 */
	static RegionBean region(String code, String name, String parentId, String jiBie, String version) {
		RegionBean bean = new RegionBean();
		bean.setCode(code);
		bean.setName(name);
		bean.setParentId(parentId);
		bean.setJiBie(jiBie);
		bean.setVersion(version);
		return bean;
	}

	static List<String> names(List<RegionBean> list) {
		List<String> names = new ArrayList<String>();
		for (RegionBean bean : list) {
			names.add(bean.getName());
		}
		return names;
	}

	@Test
	public void batchIsQueriedByLevelParentAndName() {
		ArrayList<RegionBean> batch = new ArrayList<RegionBean>();
		batch.add(region("310100", "上海市", "0", "2", "7"));
		batch.add(region("110100", "北京市", "0", "2", "7"));
		batch.add(region("110102", "西城区", "110100", "3", "7"));
		batch.add(region("110101", "东城区", "110100", "3", "7"));
		batch.add(region("310101", "黄浦区", "310100", "3", "7"));
		// Code "9" sorts last as text ("110100" < "310100" < "9"), though it would sort first as a
		// number.
		batch.add(region("9", "测试市", "0", "2", "7"));
		assertTrue(DBUtils.addRegionByBatch(ctx, batch));

		// 市级列表按编码（文本）排序
		assertEquals(Arrays.asList("北京市", "上海市", "测试市"), names(DBUtils.getCityLevelRegion(ctx)));
		assertEquals(Arrays.asList("东城区", "西城区"), names(DBUtils.getAreaLevelRegion(ctx, "110100")));
		assertEquals(Arrays.asList("黄浦区"), names(DBUtils.getAreaLevelRegionIdAndJB(ctx, "310100", "3")));
		// The right parent with the wrong level finds nothing, so both conditions apply.
		assertTrue(DBUtils.getAreaLevelRegionIdAndJB(ctx, "310100", "2").isEmpty());
		// 城市编号查不到时按名称和级别重查
		assertEquals(Arrays.asList("黄浦区"),
				names(DBUtils.getAreaLevelRegionIdAndJB(ctx, "000", "上海市", "2", "3")));
		// An unknown code with an unknown name finds nothing on either query.
		assertTrue(DBUtils.getAreaLevelRegionIdAndJB(ctx, "000", "广州市", "2", "3").isEmpty());
		// The local version is the version stored with the rows, here "7".
		assertEquals("7", DBUtils.getRegionDBLoacalVersion(ctx));

		DBUtils.delAllRegion(ctx);
		assertEquals("-1", DBUtils.getRegionDBLoacalVersion(ctx));
		assertTrue(DBUtils.getCityLevelRegion(ctx).isEmpty());
	}

	@Test
	public void aNewDatabaseVersionStartsAnEmptyTable() {
		ArrayList<RegionBean> batch = new ArrayList<RegionBean>();
		batch.add(region("110100", "北京市", "0", "2", "7"));
		assertTrue(DBUtils.addRegionByBatch(ctx, batch));
		// Raising the static schema version makes the helper start from an empty table. The batch
		// still holds 北京市, so after the second write it appears once; kept rows would show it
		// twice. The finally block restores 1 so other tests open the usual schema.
		RegionDataHelper.DATA_VERSION = 2;
		try {
			batch.add(region("310100", "上海市", "0", "2", "8"));
			assertTrue(DBUtils.addRegionByBatch(ctx, batch));
			assertEquals(Arrays.asList("北京市", "上海市"), names(DBUtils.getCityLevelRegion(ctx)));
		} finally {
			RegionDataHelper.DATA_VERSION = 1;
		}
	}

	@Test
	public void emptyBatchAddsNothing() {
		// An empty batch reports false and stores nothing, so the version stays "-1".
		assertFalse(DBUtils.addRegionByBatch(ctx, new ArrayList<RegionBean>()));
		assertEquals("-1", DBUtils.getRegionDBLoacalVersion(ctx));
	}
}
