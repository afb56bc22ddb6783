/*
 * Exercises the 我的 tab's message and application lists by seeding stored rows, logging a person
 * in, opening a list through fromMy and reading back what its ListView adapter renders. The count,
 * row and end helpers all assume the adapter puts a refresh header at position 0, the data rows
 * after it and a load-more footer last. So tapping end(list, false) refreshes and end(list, true)
 * loads the next page. breakTable and mendTable bracket a request to show that a failed load
 * leaves the shown rows and paging as they were.
 */
package com.ralvavia.person;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvavia.activity.MyApplicationActivity;
import com.ralvavia.activity.MyMessageActivity;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.domain.Message;
import com.ralvavia.domain.Part_time;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MyListsTest extends PersonSteps {

	/**
	 * Saves a company first so the job can point at a stored row, then saves the job with a fixed
	 * pay of "100". The given user object ids become its applicant list, copied into a new
	 * ArrayList, so with no applicants the list is empty rather than null. Each call makes its own
	 * company, so two jobs never share one.
	 */
	private static Part_time job(String title, String... applicants) {
		Enterprise company = new Enterprise();
		company.setEnterprise_name("星光传媒");
		Part_time job = new Part_time();
		job.setEnterprise_id(saved(company));
		job.setPart_time_title(title);
		job.setPart_time_treatment("100");
		job.setUsers_id(new ArrayList<String>(Arrays.asList(applicants)));
		return saved(job);
	}

	/**
	 * Saves a message to the given person about the given job; the row it produces shows the job's
	 * company name, as the first test checks.
	 */
	private static Message message(User to, Part_time job, String text) {
		Message m = new Message();
		m.setUser_id(to);
		m.setPart_time_id(job);
		m.setMessage_content(text);
		return saved(m);
	}

	/** The number of rows a list shows, its refresh header and load-more footer left out. */
	private static int count(ListView list) {
		// Example: one message gives an adapter count of 3 (header, row, footer), so this returns
		// 1; an empty list gives 0.
		return list.getAdapter().getCount() - 2;
	}

	/** The text of a view in row i of a list (the refresh header sits above row 0). */
	private static String row(ListView list, int i, int id) {
		ListAdapter adapter = list.getAdapter();
		// Position i + 1 skips the header; a null convertView asks the adapter for a new row view,
		// not a recycled one.
		return ((TextView) adapter.getView(i + 1, null, list).findViewById(id)).getText().toString();
	}

	/** The list's refresh header or load-more footer. */
	private static TextView end(ListView list, boolean footer) {
		// Position 0 is the header and getCount() - 1 the footer; both are cast to TextView, so
		// the adapter must render them as plain text views.
		return (TextView) list.getAdapter().getView(footer ? list.getAdapter().getCount() - 1 : 0, null, list);
	}

	@Test
	public void myMessagesShowTheCompanysRepliesToThisPerson() throws Exception {
		User me = login("小明");
		Part_time job = job("周末促销");
		Message m = message(me, job, "请周六来面试");
		// A message to another person must not reach this person's list, which is why every count
		// below stays at 1.
		message(person("小刚"), job, "别人的消息");
		MyMessageActivity a = fromMy(R.id.ll_my_message, MyMessageActivity.class);
		ListView list = a.findViewById(R.id.my_message_listview);
		assertEquals(1, count(list));
		breakTable("Message");// a failed pull keeps the rows
		tap(end(list, false));
		assertEquals(1, count(list));
		mendTable("Message");
		tap(end(list, false));
		// Once the table is mended, the same header tap succeeds, toasts and still shows one row,
		// not a duplicate.
		assertEquals("刷新成功", toast());
		assertEquals(1, count(list));
		assertEquals("星光传媒", row(list, 0, R.id.tv_enterprise_name));
		assertEquals("请周六来面试", row(list, 0, R.id.tv_message));
		// The time column shows the created-at string cut to its first 16 characters.
		assertEquals(m.getCreatedAt().substring(0, 16), row(list, 0, R.id.tv_message_time));
	}

	@Test
	public void aRecycledMessageRowDropsTheLogoOfTheCompanyBefore() throws Exception {
		User me = login("小明");
		File logo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
		try (OutputStream out = new FileOutputStream(logo)) {
			Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Part_time job = job("周末促销");
		// Only this job's company gets the logo; the job made below has a fresh company without
		// one, so rebinding the row to its message must clear the image.
		job.getEnterprise_id().setEnterprise_photo("file://" + logo.getPath());
		job.getEnterprise_id().update(RuntimeEnvironment.getApplication(), null);
		message(me, job, "请周六来面试");
		message(me, job("商场派单"), "请周日来面试");
		ListView list = fromMy(R.id.ll_my_message, MyMessageActivity.class).findViewById(R.id.my_message_listview);
		// Position 1 is the first data row; settle lets the logo load finish before the icon is
		// checked.
		View row = list.getAdapter().getView(1, null, list);
		settle();
		ImageView icon = row.findViewById(R.id.iv_enterprise_icon);
		assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		// Passing the same row as convertView rebinds it to the second message, whose company has
		// no logo.
		list.getAdapter().getView(2, row, list);
		assertNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
	}

	@Test
	public void myApplicationsListTheJobsThisPersonAppliedFor() {
		User me = login("小明");
		User other = person("小刚");
		// This person applied only to the first job and the other person to both, so exactly one
		// row is expected.
		job("周末促销", other.getObjectId(), me.getObjectId());
		job("商场派单", other.getObjectId());
		MyApplicationActivity a = fromMy(R.id.ll_my_application, MyApplicationActivity.class);
		ListView list = a.findViewById(R.id.lv_my_application);
		assertEquals("更新成功啦", toast());
		assertEquals(1, count(list));
		assertEquals("周末促销", row(list, 0, R.id.something_title));
		assertEquals("星光传媒", row(list, 0, R.id.tv_company_name));
		// The stored pay of "100" is shown as ￥100/天.
		assertEquals("￥100/天", row(list, 0, R.id.tv_wage));
	}

	@Test
	public void anEmptyListSaysSoAndALongOneLoadsItsNextPage() throws Exception {
		User me = login("小明");
		MyMessageActivity messages = fromMy(R.id.ll_my_message, MyMessageActivity.class);
		ListView inbox = messages.findViewById(R.id.my_message_listview);
		tap(end(inbox, false));
		// An empty table makes the refresh toast 暂无数据 instead of a success message.
		assertEquals("暂无数据", toast());
		Part_time job = job("周末促销");
		for (int i = 0; i < 11; i++) {
			message(me, job, "消息" + i);
		}
		tap(end(inbox, false));
		breakTable("Message");// a failed load-more loses no page
		tap(end(inbox, true));
		mendTable("Message");
		tap(end(inbox, true));
		// Eleven rows show only if the load-more that follows the failed one still fetches the
		// second page, not a third.
		assertEquals(11, count(inbox));

		for (int i = 0; i < 11; i++) {
			job("兼职" + i, me.getObjectId());
		}
		MyApplicationActivity a = fromMy(R.id.ll_my_application, MyApplicationActivity.class);
		ListView list = a.findViewById(R.id.lv_my_application);
		// Opening the screen loads a first page of ten of the eleven applications.
		assertEquals(10, count(list));
		tap(end(list, true));
		assertEquals(11, count(list));
		// Row 10 is the eleventh application, added by load-more; after it the footer reports that
		// no more data is left.
		assertEquals("兼职10", row(list, 10, R.id.something_title));
		assertEquals("没有更多数据了", end(list, true).getText().toString());
	}
}
