package com.ralvavia.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvavia.AppTestBase;
import com.ralvavia.activity.DetailsActivity;
import com.ralvavia.activity.HomePageActivity;
import com.ralvavia.activity.SomethingSearchListActivity;
import com.ralvavia.domain.City;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.domain.Part_time;
import com.ralvavia.domain.WorkType;
import com.ralvavia.lordenia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding jobs: the 找事 tab's keyword and filter searches, and the result list's area and pages. */
public class SearchTest extends AppTestBase {

	/** Saves a job of a company, in a seed city and of a seed work type (objectIds from the seed). */
	static Part_time job(String title, String cityId, String workTypeId) {
		Enterprise company = new Enterprise();
		company.setEnterprise_name("星光传媒");
		City city = new City();
		city.setObjectId(cityId);
		WorkType type = new WorkType();
		type.setObjectId(workTypeId);
		Part_time job = new Part_time();
		job.setEnterprise_id(saved(company));
		job.setPart_time_citys(city);
		job.setWork_type_id(type);
		job.setPart_time_title(title);
		job.setPart_time_treatment("80");
		return saved(job);
	}

	/** The 找事 tab of a logged-in person. */
	static HomePageActivity findTab() {
		HomePageActivity a = HomeTest.home(0);
		tap(a, R.id.layout_zhaoshi);
		return a;
	}

	/** Picks a spinner row as the real spinner does: the row is laid out, then reported. */
	static void choose(Activity a, int id, int position) {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			((Spinner) a.findViewById(id)).setSelection(position);
			HomeTest.pass(100);
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	/** The titles the result list shows (its refresh header and load-more footer left out). */
	static String titles(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.something_listview);
		String s = "";
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			s += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.something_title)).getText() + ";";
		}
		return s;
	}

	@Test
	public void aKeywordSearchListsTheJobsWhoseTitleHoldsIt() {
		job("周末家教", "c1Tianhe00", "w1Jiajiao0");
		job("商场促销", "c1Tianhe00", "w2Cuxiao00");
		job("数学家教", "c2Yuexiu00", "w1Jiajiao0");
		HomePageActivity a = findTab();
		type(a, R.id.et_keyword, " 家教 ");
		tap(a, R.id.im_search);
		assertEquals("", text(a, R.id.et_keyword));
		SomethingSearchListActivity list = follow(a, SomethingSearchListActivity.class);
		assertEquals("周末家教;数学家教;", titles(list));
		assertEquals("更新成功", toast());
	}

	@Test
	public void aFilterSearchListsTheJobsOfTheChosenWorkType() {
		job("周末家教", "c1Tianhe00", "w1Jiajiao0");
		job("商场促销", "c1Tianhe00", "w2Cuxiao00");
		HomePageActivity a = findTab();
		Spinner types = (Spinner) a.findViewById(R.id.positionTv_something);
		assertEquals(5, types.getCount());
		assertEquals("请选择职位类别", types.getItemAtPosition(0));
		assertEquals(5, ((Spinner) a.findViewById(R.id.industryTv_something)).getCount());
		choose(a, R.id.positionTv_something, 2);
		tap(a, R.id.btn_shousuo);
		SomethingSearchListActivity list = follow(a, SomethingSearchListActivity.class);
		assertEquals(2, list.getIntent().getIntExtra("IdentifyNubmer", 0));
		assertEquals("商场促销;", titles(list));
		assertEquals("查询成功", toast());
	}

	@Test
	public void theListPagesByTenAndAnAreaShowsItsJobsOnly() {
		for (int i = 0; i < 12; i++) {
			job("兼职" + i, i < 3 ? "c2Yuexiu00" : "c1Tianhe00", "w1Jiajiao0");
		}
		HomePageActivity a = HomeTest.home(0);
		tap(a, R.id.linearlayout_zhaomu);
		SomethingSearchListActivity list = follow(a, SomethingSearchListActivity.class);
		assertEquals("招募", text(list, R.id.something_title));
		HomeTest.pass(100);
		// the area spinner shows its placeholder: the first page stays
		assertEquals("区域", ((Spinner) list.findViewById(R.id.sp_city)).getSelectedItem());
		assertEquals(10, titles(list).split(";").length);
		ListView lv = (ListView) list.findViewById(R.id.something_listview);
		tap(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv));
		assertEquals(12, titles(list).split(";").length);
		choose(list, R.id.sp_city, 2);
		assertEquals("兼职0;兼职1;兼职2;", titles(list));
	}

	@Test
	public void searchesNeedAKeywordOrAChoiceAndARowOpensItsJobCountingTheVisit() {
		Part_time job = job("周末家教", "c1Tianhe00", "w1Jiajiao0");
		job.setPart_time_browse_num(3);
		job.update(RuntimeEnvironment.getApplication());
		HomePageActivity a = findTab();
		type(a, R.id.et_keyword, "  ");
		tap(a, R.id.im_search);
		assertEquals("请输入关键字", toast());
		tap(a, R.id.btn_shousuo);
		assertEquals("请选择搜索内容", toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		type(a, R.id.et_keyword, "保安");
		tap(a, R.id.im_search);
		assertEquals("", titles(follow(a, SomethingSearchListActivity.class)));
		assertEquals("没有更多数据了", toast());

		type(a, R.id.et_keyword, "家教");
		tap(a, R.id.im_search);
		SomethingSearchListActivity list = follow(a, SomethingSearchListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.something_listview);
		lv.performItemClick(null, 1, 1);
		idle();
		assertEquals(4, rows("Part_time").get(0).get("part_time_browse_num").getAsInt());
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("周末家教", ((Part_time) details.getSerializableExtra("part_time")).getPart_time_title());
	}

	@Test
	public void moreLoadsEachPageOnceAndARefreshStartsAgainFromTheFirst() {
		for (int i = 0; i < 12; i++) {
			job("兼职" + i, "c1Tianhe00", "w1Jiajiao0");
		}
		HomePageActivity a = HomeTest.home(0);
		tap(a, R.id.linearlayout_cnxh);
		SomethingSearchListActivity list = follow(a, SomethingSearchListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.something_listview);
		String first = titles(list);
		tap(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv));
		String all = titles(list);
		assertTrue(all.startsWith(first));
		assertEquals(12, new HashSet<String>(Arrays.asList(all.split(";"))).size());
		tap(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv));
		assertEquals(all, titles(list));
		tap(lv.getAdapter().getView(0, null, lv));
		assertEquals(first, titles(list));
	}
}
