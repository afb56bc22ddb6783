/*
 * Tests the two ranking screens reached from the youshi tab. One is the job grid, paged ten at a
 * time with pull-to-refresh at the top and load-more at the end. The other is the people list
 * sorted by likes, with a like button on each row. pull and drag fake a finger with three
 * MotionEvents and then let time pass, so the grid's listeners run. recycles checks that binding a
 * row into a reused view gives the same text as a fresh view. likes reads a person's stored count
 * to confirm that a like reached the store.
 */
package com.ralvavia.home;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvavia.AppTestBase;
import com.ralvavia.activity.DetailsActivity;
import com.ralvavia.activity.HomePageActivity;
import com.ralvavia.activity.OkayActivityRankingActivity;
import com.ralvavia.activity.OkayPopularityRankingActivity;
import com.ralvavia.domain.City;
import com.ralvavia.domain.Part_time;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;
import com.ralvavia.view.pulltorefresh.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 友事 tab's rankings: jobs (a grid with refresh and more) and people (liked most first). */
public class RankingTest extends AppTestBase {

	/** Scrolls the grid to its top (down) or end, and pulls it down or up there. */
	static void pull(PullToRefreshGridView grid, boolean down) {
		GridView g = grid.getRefreshableView();
		// setSelection scrolls the grid to the edge where the pull must start, the first cell for
		// a refresh and the last for more.
		g.setSelection(down ? 0 : g.getCount() - 1);
		HomeTest.pass(100);
		drag(grid, down ? 400 : -400);
	}

	/** Drags a finger dy pixels down (up when negative) over the middle of a view. */
	static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		// The finger moves around the centre, from y - dy/2 through y to y + dy/2. For example, dy
		// 400 on a 200-high view runs from -100 to 300.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y - dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy / 2, 0));
		HomeTest.pass(100);
	}

	@Test
	public void theActivityRankingPagesByTenRefreshesAndOpensAJob() throws Exception {
		for (int i = 0; i < 12; i++) {
			SearchTest.job("活动" + i, "c1Tianhe00", "w1Jiajiao0");
		}
		Part_time liked = new Part_time();
		liked.setPart_time_like_num(5);
		// The fourth stored job gets 5 likes, so one row has a different praise count when
		// recycles compares rows.
		liked.update(RuntimeEnvironment.getApplication(), rows("Part_time").get(3).get("objectId").getAsString(), null);
		HomePageActivity home = HomeTest.home(0);
		tap(home, R.id.layout_youshi);
		tap(home, R.id.tv_more_activity);
		OkayActivityRankingActivity a = follow(home, OkayActivityRankingActivity.class);
		PullToRefreshGridView grid = (PullToRefreshGridView) a.findViewById(R.id.okay_activity_ranking_gridview);
		GridView g = grid.getRefreshableView();
		HomeTest.pass(100);
		// Only one page of ten of the twelve jobs is shown on opening, with the success toast, and
		// the loading dialog is already dismissed.
		assertEquals(10, g.getCount());
		assertEquals("更新成功啦", toast());
		// The dialog's context wraps the activity, and getBaseContext unwraps it to show which
		// screen owns the dialog.
		assertEquals(a, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		recycles(g, R.id.gv_praise_number);
		pull(grid, false);
		assertEquals(12, g.getCount());
		// A further pull after all twelve have loaded finds nothing and leaves the count
		// unchanged.
		pull(grid, false);
		assertEquals("没有更多数据啦", toast());
		assertEquals(12, g.getCount());
		breakTable("Part_time");
		// With Part_time broken, a refresh reports the error and keeps the twelve rows already
		// shown.
		pull(grid, true);
		assertEquals("网络异常,更新失败啦", toast());
		assertEquals(12, g.getCount());
		mendTable("Part_time");
		pull(grid, true);
		// A refresh after mending starts again from a single page of ten.
		assertEquals(10, g.getCount());
		pull(grid, false);
		assertEquals(12, g.getCount());

		// performItemClick with a null view still reaches the item listener, which puts the job
		// into the started intent as the part_time extra.
		g.performItemClick(null, 0, 0);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(((Part_time) g.getAdapter().getItem(0)).getObjectId(),
				((Part_time) details.getSerializableExtra("part_time")).getObjectId());
	}

	@Test
	public void thePopularityRankingPutsTheMostLikedFirstAndALikeAddsOne() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "9.png");
		try (OutputStream out = new FileOutputStream(photo)) {
			// A 40 by 40 PNG in the cache lets one person's photo load from a file: URI, and its
			// width proves the image came through.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int[] likes = { 2, 9, 5 };
		for (int i = 0; i < 3; i++) {
			User u = new User();
			u.setUser_nick("人" + likes[i]);
			u.setUser_like_num(likes[i]);
			// Only the person with 9 likes has a photo, and the others have null.
			u.setUser_photo(i == 1 ? "file://" + photo.getPath() : null);
			City city = new City();
			city.setObjectId("c1Tianhe00");
			u.setCity_id(city);
			saved(u);
		}
		HomePageActivity home = HomeTest.home(0);
		tap(home, R.id.layout_youshi);
		GridView top6 = home.findViewById(R.id.gv_okay_popularity);
		View cell = top6.getAdapter().getView(0, null, top6);
		settle();
		ImageView img = cell.findViewById(R.id.okay_popularity_gridviewImg);
		assertEquals(40, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
		// Rebinding the same cell to a person with no photo must clear the bitmap instead of
		// keeping the previous one.
		top6.getAdapter().getView(1, cell, top6);
		assertNull(((BitmapDrawable) img.getDrawable()).getBitmap());
		tap(home, R.id.tv_more_popularity);
		OkayPopularityRankingActivity a = follow(home, OkayPopularityRankingActivity.class);
		assertEquals("人气排行", text(a, R.id.tv_popularity_title));
		HomeTest.pass(100);
		ListView list = (ListView) a.findViewById(R.id.lv_popularity);
		String names = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			names += ((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText() + ";";
		}
		// Rows come in the order 9, 5, 2. The trailing empty name is a fourth child: the user
		// saved by home, who has no nick.
		assertEquals("人9;人5;人2;;", names);
		recycles(list, R.id.tv_praise_number);
		View top = list.getChildAt(0);
		tap(top.findViewById(R.id.ll_praise_number));
		assertEquals("点赞成功", toast());
		// One tap raises 9 to 10, both on screen and in the store.
		assertEquals("10", ((TextView) top.findViewById(R.id.tv_praise_number)).getText().toString());
		assertEquals(10, likes("人9"));
		list.performItemClick(top, 0, 0);
		User shown = (User) shadowOf(a).getNextStartedActivity().getSerializableExtra("user");
		// The user passed on has its city resolved to a name, although it was saved with only an
		// objectId.
		assertEquals("天河区", shown.getCity_id().getCity_name());
	}

	@Test
	public void aLikeCountsFromNoneAndFromTheCountAlreadyShown() {
		HomePageActivity home = HomeTest.home(0);
		// The only person here is the logged-in one, with no nick and no like count. The first tap
		// therefore starts from none, and the second adds to the 1 shown.
		tap(home, R.id.linearlayout_jianli);
		OkayPopularityRankingActivity a = follow(home, OkayPopularityRankingActivity.class);
		assertEquals("简历", text(a, R.id.tv_popularity_title));
		HomeTest.pass(100);
		View row = ((ListView) a.findViewById(R.id.lv_popularity)).getChildAt(0);
		tap(row.findViewById(R.id.ll_praise_number));
		tap(row.findViewById(R.id.ll_praise_number));
		assertEquals("2", ((TextView) row.findViewById(R.id.tv_praise_number)).getText().toString());
		assertEquals(2, likes(null));
	}

	/** Binds each row, twice over, into one reused view, which must read as a fresh one does. */
	private static void recycles(AdapterView<?> list, int id) {
		View row = null;
		// Each position is bound twice over 2 * count passes, every time into the view the
		// previous pass returned. For example, a count of 3 binds 0,1,2,0,1,2.
		for (int i = 0; i < 2 * list.getCount(); i++) {
			row = list.getAdapter().getView(i % list.getCount(), row, list);
			View fresh = list.getAdapter().getView(i % list.getCount(), null, list);
			assertEquals(((TextView) fresh.findViewById(id)).getText(), ((TextView) row.findViewById(id)).getText());
		}
	}

	/** The like count the store holds for the person of that nick. */
	private static int likes(String nick) {
		for (JsonObject u : rows("User")) {
			// A null nick picks the row that has no user_nick field.
			if (nick == null ? !u.has("user_nick") : nick.equals(u.get("user_nick").getAsString())) {
				return u.get("user_like_num").getAsInt();
			}
		}
		// If no row matches, the test fails with the nick as its message.
		throw new AssertionError(nick);
	}
}
