/*
 * Checks the job details screen and the comment page against rows in the local tables. It covers
 * likes, applications, comments, sharing, the action bar while scrolling, and the text limits of
 * the comment and advice fields. job() saves a company and a job and reads them back through a
 * BmobQuery that includes the company and city pointers, so the screen gets a job with those
 * objects filled. person() saves a user and sets the LookApplication fields a login sets. Each
 * test opens a screen with the job in an intent extra, taps, and asserts toasts, views and stored
 * rows.
 */
package com.ralvavia.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordenia.LookApplication;
import com.ralvavia.AppTestBase;
import com.ralvavia.activity.AdviceActivity;
import com.ralvavia.activity.CommentActivity;
import com.ralvavia.activity.DetailsActivity;
import com.ralvavia.domain.City;
import com.ralvavia.domain.Comments;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.domain.Part_time;
import com.ralvavia.domain.Resume;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job details (like, apply, comment, share, scroll), the comment page, and their rules. */
public class DetailsTest extends AppTestBase {

	/** A saved job read back as OkayFragment's list reads it: company and seed city included. */
	static Part_time job() {
		Enterprise company = new Enterprise();
		company.setEnterprise_name("星光培训");
		City city = new City();
		city.setObjectId("c1Tianhe00");
		Part_time job = new Part_time();
		job.setEnterprise_id(saved(company));
		job.setPart_time_citys(city);
		job.setPart_time_title("周末家教");
		job.setPart_time_like_num(7);
		saved(job);
		final List<Part_time> found = new ArrayList<Part_time>();
		BmobQuery<Part_time> query = new BmobQuery<Part_time>();
		// Including both pointers gives the found job the company name and city that the details
		// screen shows.
		query.include("enterprise_id,part_time_citys");
		// The listener adds to a final list and idle lets the query answer before found is read;
		// an error fails the test at once.
		query.findObjects(RuntimeEnvironment.getApplication(), new FindListener<Part_time>() {
			@Override
			public void onSuccess(List<Part_time> list) {
				found.addAll(list);
			}

			@Override
			public void onError(int code, String msg) {
				throw new AssertionError(msg);
			}
		});
		idle();
		// Each test calls job once, so the query finds a single job.
		return found.get(0);
	}

	/** Logs a person in as LoginActivity does; with a resume when asked. */
	static User person(boolean withResume) {
		User user = new User();
		user.setUser_nick("小明");
		if (withResume) {
			// With a resume the application goes through; without one it is refused with 请完善简历.
			user.setResume_id(saved(new Resume()));
		}
		// The saved user becomes userBean, and its objectId becomes uid.
		LookApplication.userBean = saved(user);
		LookApplication.uid = user.getObjectId();
		LookApplication.identity = 0;
		return user;
	}

	static DetailsActivity details(Part_time job) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class);
		intent.putExtra("part_time", job);
		return open(DetailsActivity.class, intent);
	}

	@Test
	public void aPersonLikesAppliesForAndSharesAJob() {
		User user = person(true);
		Part_time job = job();
		DetailsActivity a = details(job);
		assertEquals("周末家教", text(a, R.id.tv_title));
		assertEquals("天河区", text(a, R.id.tv_city));
		assertEquals("星光培训", text(a, R.id.tv_company_name));
		// The count starts at the 7 likes set in job().
		assertEquals("7", text(a, R.id.tv_number));

		tap(a, R.id.ll_praise);
		assertEquals("点赞成功", toast());
		// Each like adds one on screen and in the stored row, with no limit per person: a second
		// tap stores 9.
		assertEquals("8", text(a, R.id.tv_number));
		assertEquals(8, rows("Part_time").get(0).get("part_time_like_num").getAsInt());
		tap(a, R.id.ll_praise);
		assertEquals(9, rows("Part_time").get(0).get("part_time_like_num").getAsInt());

		tap(a, R.id.ll_application);
		assertEquals("投递成功", toast());
		// Applying twice stores the user's id in users_id only once.
		tap(a, R.id.ll_application);
		assertEquals("[\"" + user.getObjectId() + "\"]", rows("Part_time").get(0).get("users_id").toString());

		// Sharing starts a chooser that wraps a send intent with fixed text.
		tap(a, R.id.ll_share);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("搞么斯不错哦！", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aPersonCommentsOnAJobAndTheListShowsIt() {
		User user = person(false);
		Part_time job = job();
		DetailsActivity a = details(job);
		tap(a, R.id.ll_praise);
		Part_time liked = new Part_time();// another person's like since the page opened
		liked.setPart_time_like_num(9);
		liked.update(a, job.getObjectId(), null);
		type(a, R.id.et_comment, "工作时间灵活吗？");
		tap(a, R.id.ll_pinglun_send);
		assertTrue(ShadowToast.showedToast("已成功提交!"));
		assertEquals("", text(a, R.id.et_comment));
		JsonObject row = rows("Comments").get(0);
		assertEquals("工作时间灵活吗？", row.get("comments_content").getAsString());
		assertEquals(user.getObjectId(), row.get("user_id").getAsString());
		assertEquals(job.getObjectId(), row.get("part_time_id").getAsString());
		// comments_id holds the commenter's user id, not the comment's objectId.
		assertEquals("[\"" + user.getObjectId() + "\"]", rows("Part_time").get(0).get("comments_id").toString());
		// writing the job back keeps the likes
		assertEquals(9, rows("Part_time").get(0).get("part_time_like_num").getAsInt());

		// The list reloads from its first page after sending, so it shows the comment.
		ListView list = a.findViewById(R.id.okay_activity_details_listview);
		// The reloaded list holds just the one comment, shown with its text and the commenter's
		// nick.
		assertEquals(1, list.getAdapter().getCount());
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("工作时间灵活吗？", text(item, R.id.tv_introduction));
		assertEquals("小明", text(item, R.id.tv_name));
	}

	@Test
	public void aRecycledCommentRowShowsAnAnonymousCommentAsSuch() {
		Part_time job = job();
		Comments anonymous = new Comments();
		anonymous.setPart_time_id(job);
		saved(anonymous);
		Comments signed = new Comments();
		signed.setPart_time_id(job);
		signed.setUser_id(person(false));
		saved(signed);
		ListView list = details(job).findViewById(R.id.okay_activity_details_listview);
		View row = null;
		// Rows 0 and 1 take turns in one recycled view. Each time its name must equal that of a
		// freshly made view for the same row, so a signed comment's name does not carry over to
		// the anonymous one.
		for (int i : new int[] { 0, 1, 0, 1 }) {
			row = list.getAdapter().getView(i, row, list);
			assertEquals(text(list.getAdapter().getView(i, null, list), R.id.tv_name), text(row, R.id.tv_name));
		}
	}

	@Test
	public void scrollingTheDetailsKeepsTheActionBarOnTop() {
		DetailsActivity a = details(job());
		View bar = a.findViewById(R.id.top_buy_layout);
		int start = bar.getTop();
		// Scrolling 30 past the bar's start must move the bar down by the same 30 within the
		// scrolled content.
		a.findViewById(R.id.lz_scollview).scrollTo(0, start + 30);
		assertEquals(start + 30, bar.getTop());
	}

	/** CommentActivity is started by no screen; it reads the job from the extra "temp". */
	@Test
	public void theCommentPageStoresAComment() {
		User user = person(false);
		Part_time job = job();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		intent.putExtra("temp", job);
		CommentActivity a = open(CommentActivity.class, intent);
		type(a, R.id.et_comment, "老板人很好");
		tap(a, R.id.bt_submit);
		// Sending shows the toast, empties the field and stores a Comments row pointing to the
		// user and the job.
		assertEquals("已成功提交!", toast());
		assertEquals("", text(a, R.id.et_comment));
		JsonObject row = rows("Comments").get(0);
		assertEquals("老板人很好", row.get("comments_content").getAsString());
		assertEquals(user.getObjectId(), row.get("user_id").getAsString());
		assertEquals(job.getObjectId(), row.get("part_time_id").getAsString());
		// Sending again is locked for sixty seconds.
		assertEquals("60秒", text(a, R.id.bt_submit));
		assertFalse(a.findViewById(R.id.bt_submit).isClickable());
	}

	@Test
	public void commentAndAdviceTextsStopAtTheirLimits() {
		person(false);
		Part_time job = job();
		// The details comment box allows 49 characters; the comment page and the advice page allow
		// 100.
		limit(details(job), R.id.et_comment, 49);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		intent.putExtra("temp", job);
		limit(open(CommentActivity.class, intent), R.id.et_comment, 100);
		limit(open(AdviceActivity.class), R.id.et_advice, 100);
	}

	@Test
	public void emptyCommentsAndRefusedApplicationsStoreNothing() throws Exception {
		Part_time job = job();
		// No person has been logged in yet and the identity is the company's, so applying is
		// refused and commenting asks for a login.
		LookApplication.identity = 1;
		DetailsActivity a = details(job);
		tap(a, R.id.ll_application);
		assertEquals("您是企业端,不能投递", toast());
		type(a, R.id.et_comment, "在吗");
		tap(a, R.id.ll_pinglun_send);
		assertEquals("请先登录", toast());
		// person sets identity back to 0, but without a resume the application is still refused
		// and users_id stays unset.
		person(false);
		tap(a, R.id.ll_application);
		assertEquals("请完善简历", toast());
		assertNull(rows("Part_time").get(0).get("users_id"));

		// A comment of spaces only counts as empty.
		type(a, R.id.et_comment, "   ");
		tap(a, R.id.ll_pinglun_send);
		assertEquals("请填写评论内容", toast());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		intent.putExtra("temp", job);
		CommentActivity c = open(CommentActivity.class, intent);
		tap(c, R.id.bt_submit);
		assertEquals("评论内容不能为空", toast());
		// With Comments broken both send paths fail; the toast checked is the comment page's, and
		// the commenter is not added to the job.
		breakTable("Comments");
		type(a, R.id.et_comment, "在吗");
		tap(a, R.id.ll_pinglun_send);
		type(c, R.id.et_comment, "在吗");
		tap(c, R.id.bt_submit);
		assertEquals("系统正在维护..", toast());
		assertNull(rows("Part_time").get(0).get("comments_id"));
		mendTable("Comments");
		// Read after mending, the table still holds no comment.
		assertEquals(0, rows("Comments").size());
	}

	/** Fills the field to the limit, then presses one key more at the end, as a keyboard does. */
	private static void limit(Activity a, int field, int max) {
		// Types exactly max characters, so the counter reads max/max. One more key pressed at the
		// end must then be undone with a toast, leaving the text and the counter unchanged.
		String full = "字".repeat(max);
		type(a, field, full);
		assertEquals(max + "/" + max, text(a, R.id.tv_opinion));
		EditText edit = a.findViewById(field);
		// The cursor is put at the end, where typing leaves it, so the insert lands where a
		// keyboard would put it.
		edit.setSelection(max);
		edit.getText().insert(max, "多");
		idle();
		assertEquals("你输入的字数已经超过了限制！", toast());
		assertEquals(full, text(a, field));
		assertEquals(max + "/" + max, text(a, R.id.tv_opinion));
	}

	/**
	 * Text of a TextView inside any view, so list rows can be read as well as screens.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
