/*
 * Tests job search from the zhaoshi tab and the result list it opens. It covers a keyword search
 * by title, a search by the work type and industry spinners, and the list's area spinner,
 * load-more footer and refresh header. job saves a job of one company in a city and a work type
 * given by seed objectIds. The helpers read the list through its adapter, where position 0 is the
 * header and the last position is the footer. Failures are forced by breaking a table, which is
 * mended before the next step, to show that a failed load keeps or later reloads what the list
 * showed.
 */
package com.ralvavia.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.annotation.GraphicsMode;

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
		job.setPart_time_browse_num(0);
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
		// The property makes the spinner lay out and report the pick as a device would. The
		// finally block clears it, so later selections elsewhere behave as usual.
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
		// Positions 1 to count - 2 are the jobs. For example, two results give a count of 4, and
		// positions 1 and 2 are read.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			s += row(a, i, R.id.something_title) + ";";
		}
		return s;
	}

	/** A text of the result list's row at list position i. */
	static String row(Activity a, int i, int id) {
		ListView list = (ListView) a.findViewById(R.id.something_listview);
		// A fresh view is bound for the position, so rows outside the screen can be read too.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	/** Taps the list's row at position i; the job the details screen is started with. */
	static Part_time tapRow(Activity a, int i) {
		((ListView) a.findViewById(R.id.something_listview)).performItemClick(null, i, i);
		// The click's work is run before the started intent is read, and that intent carries the
		// job as the part_time extra.
		idle();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		return (Part_time) details.getSerializableExtra("part_time");
	}

	/** The result list's load-more footer, or its refresh header. */
	static TextView edge(Activity a, boolean footer) {
		ListView list = (ListView) a.findViewById(R.id.something_listview);
		// The header and footer are plain TextViews in the adapter, so their text shows the list's
		// state.
		return (TextView) list.getAdapter().getView(footer ? list.getAdapter().getCount() - 1 : 0, null, list);
	}

	@Test
	public void aKeywordSearchListsTheJobsWhoseTitleHoldsIt() {
		job("周末家教", "c1Tianhe00", "w1Jiajiao0");
		job("商场促销", "c1Tianhe00", "w2Cuxiao00");
		job("数学家教", "c2Yuexiu00", "w1Jiajiao0");
		HomePageActivity a = findTab();
		// The spaces around the keyword are trimmed. 周末家教 and 数学家教 match although they are in
		// different cities, 商场促销 does not, and the box is cleared after the search.
		type(a, R.id.et_keyword, " 家教 ");
		tap(a, R.id.im_search);
		assertEquals("", text(a, R.id.et_keyword));
		SomethingSearchListActivity list = follow(a, SomethingSearchListActivity.class);
		assertEquals("周末家教;数学家教;", titles(list));
		assertEquals("星光传媒", row(list, 1, R.id.tv_company_name));
		assertEquals("更新成功", toast());
		// the results come whole: nothing more to load, and a refresh runs the search again
		tap(edge(list, true));
		// Keyword results arrive in one go, so tapping the footer only changes it to say that
		// nothing is left.
		assertEquals("没有更多数据了", edge(list, true).getText().toString());
		assertEquals("周末家教;数学家教;", titles(list));
		tap(edge(list, false));
		assertEquals("周末家教;数学家教;", titles(list));
		assertEquals("下拉刷新", edge(list, false).getText().toString());
		// an area pick pages again
		choose(list, R.id.sp_city, 1);
		assertEquals("周末家教;商场促销;", titles(list));
		assertEquals("加载更多", edge(list, true).getText().toString());
		// and the placeholder brings the keyword's results back
		choose(list, R.id.sp_city, 0);
		assertEquals("周末家教;数学家教;", titles(list));
		assertEquals("没有更多数据了", edge(list, true).getText().toString());
	}

	@Test
	public void aFilterSearchListsTheJobsOfTheChosenWorkType() {
		job("周末家教", "c1Tianhe00", "w1Jiajiao0");
		job("商场促销", "c1Tianhe00", "w2Cuxiao00");
		HomePageActivity a = findTab();
		Spinner types = (Spinner) a.findViewById(R.id.positionTv_something);
		// Both spinners hold five rows, the first being a prompt. Row 2 of the type spinner is the
		// work type of 商场促销.
		assertEquals(5, types.getCount());
		assertEquals("请选择职位类别", types.getItemAtPosition(0));
		assertEquals(5, ((Spinner) a.findViewById(R.id.industryTv_something)).getCount());
		choose(a, R.id.positionTv_something, 2);
		tap(a, R.id.btn_shousuo);
		SomethingSearchListActivity list = follow(a, SomethingSearchListActivity.class);
		// A filter search opens the list with IdentifyNubmer 2.
		assertEquals(2, list.getIntent().getIntExtra("IdentifyNubmer", 0));
		assertEquals("商场促销;", titles(list));
		assertEquals("星光传媒", row(list, 1, R.id.tv_company_name));
		// The job handed to the details screen has its city name filled in, although job set only
		// the objectId.
		assertEquals("天河区", tapRow(list, 1).getPart_time_citys().getCity_name());
		assertEquals("查询成功", toast());
		tap(edge(list, false));
		assertEquals("商场促销;", titles(list));
		assertEquals("下拉刷新", edge(list, false).getText().toString());
		assertEquals("没有更多数据了", edge(list, true).getText().toString());
	}

	/** Native graphics measure the area name as it is drawn. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theListPagesByTenAndAnAreaPagesThroughItsJobsOnly() {
		String yuexiu = "", firstPage = "";
		for (int i = 1; i <= 12; i++) {
			job("越秀兼职" + i, "c2Yuexiu00", "w1Jiajiao0");
			yuexiu += "越秀兼职" + i + ";";
			if (i == 10) {
				firstPage = yuexiu;
			}
		}
		for (int i = 1; i <= 3; i++) {
			job("天河兼职" + i, "c1Tianhe00", "w1Jiajiao0");
		}
		HomePageActivity a = HomeTest.home(0);
		tap(a, R.id.linearlayout_zhaomu);
		SomethingSearchListActivity list = follow(a, SomethingSearchListActivity.class);
		assertEquals("招募", text(list, R.id.something_title));
		HomeTest.pass(100);
		// the area spinner shows its placeholder: the first page stays
		Spinner area = (Spinner) list.findViewById(R.id.sp_city);
		assertEquals("区域", area.getSelectedItem());
		// There are twelve jobs in one area and three in another, fifteen in all. The first page
		// shows ten, and the footer tap adds the other five.
		assertEquals(10, titles(list).split(";").length);
		assertEquals("星光传媒", row(list, 1, R.id.tv_company_name));
		assertEquals("天河区", tapRow(list, 1).getPart_time_citys().getCity_name());
		View footer = edge(list, true);
		tap(footer);
		assertEquals(15, titles(list).split(";").length);

		// an area: its first page, then more and a refresh go on in that area only
		choose(list, R.id.sp_city, 2);
		// Spinner row 2 is 越秀区. Its first page is jobs 1 to 10 in saving order, and more then adds
		// 11 and 12.
		assertEquals(firstPage, titles(list));
		TextView shown = (TextView) area.getSelectedView();
		assertEquals("越秀区", shown.getText().toString());
		assertEquals(0, shown.getLayout().getEllipsisCount(0));
		assertEquals("越秀区", tapRow(list, 1).getPart_time_citys().getCity_name());
		tap(footer);
		assertEquals(yuexiu, titles(list));
		tap(edge(list, false));
		// The refresh stays in the area and returns to its first page.
		assertEquals(firstPage, titles(list));
	}

	@Test
	public void searchesNeedAKeywordOrAChoiceAndARowOpensItsJobCountingTheVisit() {
		Part_time job = job("周末家教", "c1Tianhe00", "w1Jiajiao0");
		// The stored browse count starts at 3, so the increment from opening the row shows as 4.
		job.setPart_time_browse_num(3);
		job.update(RuntimeEnvironment.getApplication());
		HomePageActivity a = findTab();
		type(a, R.id.et_keyword, "  ");
		tap(a, R.id.im_search);
		// Whitespace-only input is refused. The filter button with both spinners on their prompts
		// is refused as well, and no list is started.
		assertEquals("请输入关键字", toast());
		tap(a, R.id.btn_shousuo);
		assertEquals("请选择搜索内容", toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		type(a, R.id.et_keyword, "保安");
		tap(a, R.id.im_search);
		// A keyword with no match opens an empty list and shows the no-more toast.
		assertEquals("", titles(follow(a, SomethingSearchListActivity.class)));
		assertEquals("没有更多数据了", toast());

		type(a, R.id.et_keyword, "家教");
		tap(a, R.id.im_search);
		SomethingSearchListActivity list = follow(a, SomethingSearchListActivity.class);
		Part_time shown = tapRow(list, 1);
		// Opening a row adds one to the stored count, and the same count travels in the job passed
		// by the intent.
		assertEquals(4, rows("Part_time").get(0).get("part_time_browse_num").getAsInt());
		assertEquals(4, (int) shown.getPart_time_browse_num());
		assertEquals("周末家教", shown.getPart_time_title());
		assertEquals("天河区", shown.getPart_time_citys().getCity_name());
		assertEquals("星光传媒", shown.getEnterprise_id().getEnterprise_name());
	}

	@Test
	public void moreLoadsEachPageOnceAndARefreshStartsAgainFromTheFirst() throws Exception {
		for (int i = 0; i < 12; i++) {
			job("兼职" + i, "c1Tianhe00", "w1Jiajiao0");
		}
		HomePageActivity a = HomeTest.home(0);
		tap(a, R.id.linearlayout_cnxh);
		SomethingSearchListActivity list = follow(a, SomethingSearchListActivity.class);
		String first = titles(list);
		// a page lost to the network is asked for again by the next tap
		breakTable("Part_time");
		tap(edge(list, true));
		// The failed load only reports an error, and after mending the next footer tap brings the
		// missing rows.
		assertEquals("网络异常,更新失败啦", toast());
		mendTable("Part_time");
		tap(edge(list, true));
		String all = titles(list);
		assertTrue(all.startsWith(first));
		// All twelve titles are distinct and the list begins with the first page, so no page was
		// added twice.
		assertEquals(12, new HashSet<String>(Arrays.asList(all.split(";"))).size());
		tap(edge(list, true));
		// With everything loaded, another tap on more adds nothing.
		assertEquals(all, titles(list));
		tap(edge(list, false));
		// A refresh goes back to the first page alone.
		assertEquals(first, titles(list));
	}

	@Test
	public void aLostConnectionIsReportedOnTheFindTabAndByAFilterSearch() throws Exception {
		job("商场促销", "c1Tianhe00", "w2Cuxiao00");
		breakTable("WorkType");
		HomePageActivity a = findTab();
		assertEquals("网络异常，请稍后再试", toast());
		// With WorkType broken before the tab opens, the tab reports the error and the type
		// spinner is left empty.
		assertEquals(0, ((Spinner) a.findViewById(R.id.positionTv_something)).getCount());
		mendTable("WorkType");
		// Tapping the tab again after mending reloads the spinners, which the pick below needs.
		tap(a, R.id.layout_zhaoshi);
		HomeTest.pass(1000);
		choose(a, R.id.positionTv_something, 2);
		breakTable("WorkType");
		tap(a, R.id.btn_shousuo);
		SomethingSearchListActivity list = follow(a, SomethingSearchListActivity.class);
		// Breaking WorkType again makes the filter search fail once the list is open, with a 查询失败：
		// toast and no rows.
		assertTrue(toast().startsWith("查询失败："));
		assertEquals("", titles(list));
	}
}
