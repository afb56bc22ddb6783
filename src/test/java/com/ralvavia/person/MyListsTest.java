package com.ralvavia.person;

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

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class MyListsTest extends PersonSteps {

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

	private static Message message(User to, Part_time job, String text) {
		Message m = new Message();
		m.setUser_id(to);
		m.setPart_time_id(job);
		m.setMessage_content(text);
		return saved(m);
	}

	/** The number of rows a list shows, its refresh header and load-more footer left out. */
	private static int count(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	/** The text of a view in row i of a list (the refresh header sits above row 0). */
	private static String row(ListView list, int i, int id) {
		ListAdapter adapter = list.getAdapter();
		return ((TextView) adapter.getView(i + 1, null, list).findViewById(id)).getText().toString();
	}

	/** The list's refresh header or load-more footer. */
	private static TextView end(ListView list, boolean footer) {
		return (TextView) list.getAdapter().getView(footer ? list.getAdapter().getCount() - 1 : 0, null, list);
	}

	@Test
	public void myMessagesShowTheCompanysRepliesToThisPersonAfterAPull() {
		User me = login("小明");
		Part_time job = job("周末促销");
		Message m = message(me, job, "请周六来面试");
		message(person("小刚"), job, "别人的消息");
		MyMessageActivity a = fromMy(R.id.ll_my_message, MyMessageActivity.class);
		ListView list = a.findViewById(R.id.my_message_listview);
		tap(end(list, false));
		assertEquals("刷新成功", toast());
		assertEquals(1, count(list));
		assertEquals("星光传媒", row(list, 0, R.id.tv_enterprise_name));
		assertEquals("请周六来面试", row(list, 0, R.id.tv_message));
		assertEquals(m.getCreatedAt().substring(0, 16), row(list, 0, R.id.tv_message_time));
	}

	@Test
	public void myApplicationsListTheJobsThisPersonAppliedFor() {
		User me = login("小明");
		User other = person("小刚");
		job("周末促销", other.getObjectId(), me.getObjectId());
		job("商场派单", other.getObjectId());
		MyApplicationActivity a = fromMy(R.id.ll_my_application, MyApplicationActivity.class);
		ListView list = a.findViewById(R.id.lv_my_application);
		assertEquals("更新成功啦", toast());
		assertEquals(1, count(list));
		assertEquals("周末促销", row(list, 0, R.id.something_title));
		assertEquals("星光传媒", row(list, 0, R.id.tv_company_name));
		assertEquals("￥100/天", row(list, 0, R.id.tv_wage));
	}

	@Test
	public void anEmptyListSaysSoAndALongOneLoadsItsNextPage() {
		User me = login("小明");
		MyMessageActivity messages = fromMy(R.id.ll_my_message, MyMessageActivity.class);
		tap(end(messages.<ListView>findViewById(R.id.my_message_listview), false));
		assertEquals("暂无数据", toast());

		for (int i = 0; i < 11; i++) {
			job("兼职" + i, me.getObjectId());
		}
		MyApplicationActivity a = fromMy(R.id.ll_my_application, MyApplicationActivity.class);
		ListView list = a.findViewById(R.id.lv_my_application);
		assertEquals(10, count(list));
		tap(end(list, true));
		assertEquals(11, count(list));
		assertEquals("兼职10", row(list, 10, R.id.something_title));
		assertEquals("没有更多数据了", end(list, true).getText().toString());
	}
}
