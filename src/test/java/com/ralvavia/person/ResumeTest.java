/*
 * Covers creating, checking and editing a resume on MyResumeActivity. fill types the text fields,
 * and chooseJobs ticks 求职意向 items in the latest AlertDialog and confirms it. Outcomes are checked
 * against stored rows through rows and field, and against the submit button's visibility, which
 * shows whether there is anything to submit. breakTable and mendTable make the work type and user
 * stores fail for a step.
 */
package com.ralvavia.person;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralvavia.activity.MyResumeActivity;
import com.ralvavia.domain.Resume;
import com.ralvavia.domain.User;
import com.ralvavia.domain.WorkType;
import com.ralvavia.lordenia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ResumeTest extends PersonSteps {

	/** Ticks the work types at these places in the 求职意向 dialog and confirms. */
	private static void chooseJobs(MyResumeActivity a, int... items) {
		tap(a, R.id.et_job);
		// Takes the newest dialog, so this must run straight after the tap that opens it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = d.getListView();
		for (int i : items) {
			// Position and id are both i; with no items given only the confirm button is tapped.
			list.performItemClick(null, i, i);
		}
		tap(d.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private static void fill(MyResumeActivity a, String name, String email, String phone, String info) {
		type(a, R.id.et_resume_name, name);
		type(a, R.id.et_resume_work, "超市促销两个月");
		type(a, R.id.et_resume_qq, "10001");
		type(a, R.id.et_resume_email, email);
		type(a, R.id.et_resume_phone, phone);
		type(a, R.id.et_resume_info, info);
	}

	private static String field(JsonObject row, String key) {
		return row.get(key).getAsString();
	}

	@Test
	public void aPersonCreatesTheResumeWithIntentionAndPrivacyThenEditsIt() {
		User me = login("小明");
		MyResumeActivity a = fromMy(R.id.ll_my_resume, MyResumeActivity.class);
		View submit = a.findViewById(R.id.btn_resumen_submit);
		fill(a, "王小明", "ming@mail.com", "17712345678", "大二学生");
		chooseJobs(a, 0, 2);
		// Chosen names are joined in list order, each followed by 、 and a newline: items 0 and 2
		// give 家教 and 服务员.
		assertEquals("家教、\n服务员、\n", text(a, R.id.et_job));
		tap(a, R.id.ll_permissions);
		// One tap on the privacy row switches it to 公开, stored as confidential 1.
		assertEquals("公开", text(a, R.id.tv_permissions));
		tap(submit);

		assertEquals("创建成功", toast());
		JsonObject resume = rows("Resume").get(0);
		assertEquals("王小明", field(resume, "resume_name"));
		assertEquals("家教、\n服务员、\n", field(resume, "resume_job"));
		assertEquals(1, resume.get("confidential").getAsInt());
		assertEquals(me.getObjectId(), field(resume, "user_id"));
		// The user row's resume_id must point at the new resume.
		assertEquals(field(resume, "objectId"), field(rows("User").get(0), "resume_id"));
		// After creating, the submit button hides and the fields lock until edit is tapped.
		assertEquals(View.INVISIBLE, submit.getVisibility());
		assertFalse(a.findViewById(R.id.et_resume_name).isEnabled());

		// Editing then submitting updates the same row, so there is still one resume.
		tap(a, R.id.ll_resume_edit);
		type(a, R.id.et_resume_qq, "20002");
		tap(submit);
		assertEquals("更新成功", toast());
		assertEquals(1, rows("Resume").size());
		assertEquals("20002", field(rows("Resume").get(0), "resume_qq"));
	}

	@Test
	public void theChecksStopAtTheFirstMissingOrMalformedField() {
		login("小明");
		MyResumeActivity a = fromMy(R.id.ll_my_resume, MyResumeActivity.class);
		tap(a, R.id.btn_resumen_submit);
		assertEquals("姓名不能为空", toast());
		// The checks run in order: name, intention, email, phone, then introduction; each submit
		// stops at the first failure, so fields are fixed one at a time.
		fill(a, "王小明", "ming@mail", "13912345678", "大二学生");
		tap(a, R.id.btn_resumen_submit);
		assertEquals("意向不能为空", toast());
		chooseJobs(a, 1);
		tap(a, R.id.btn_resumen_submit);
		assertEquals("邮箱格式不正确", toast());
		// A number starting 129 is rejected while 139 passes.
		fill(a, "王小明", "ming@mail.com", "12912345678", "大二学生");
		tap(a, R.id.btn_resumen_submit);
		assertEquals("手机号码格式不正确", toast());
		fill(a, "王小明", "ming@mail.com", "13912345678", "");
		tap(a, R.id.btn_resumen_submit);
		assertEquals("个人简介不能为空", toast());
		// No failed check saves a row, and the submit button stays visible.
		assertTrue(rows("Resume").isEmpty());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_resumen_submit).getVisibility());
	}

	@Test
	public void aStoredResumeOpensLockedAndOnlyAChangedPrivacyCanBeSubmitted() {
		Resume r = new Resume();
		r.setResume_name("王小明");
		r.setResume_job("家教、\n");
		r.setResume_experience("超市促销两个月");
		r.setResume_qq("10001");
		r.setResume_email("ming@mail.com");
		r.setResumen_phone("13912345678");
		r.setResume_introduction("大二学生");
		r.setPerssion(1);
		// The resume is set on the logged-in User object and not written back, so the screen must
		// find it through the app's in-memory user.
		login("小明").setResume_id(saved(r));

		MyResumeActivity a = fromMy(R.id.ll_my_resume, MyResumeActivity.class);
		View submit = a.findViewById(R.id.btn_resumen_submit);
		assertEquals("王小明", text(a, R.id.et_resume_name));
		assertEquals("公开", text(a, R.id.tv_permissions));
		assertFalse(a.findViewById(R.id.et_resume_email).isEnabled());
		assertEquals(View.INVISIBLE, submit.getVisibility());
		// Submit shows only while the privacy differs from the stored value: 保密 shows it,
		// switching back to 公开 hides it.
		tap(a, R.id.ll_permissions);
		assertEquals("保密", text(a, R.id.tv_permissions));
		assertEquals(View.VISIBLE, submit.getVisibility());
		tap(a, R.id.ll_permissions);
		assertEquals(View.INVISIBLE, submit.getVisibility());
		tap(a, R.id.ll_permissions);
		// The third tap leaves 保密, so the update stores confidential 0.
		tap(submit);
		assertEquals("更新成功", toast());
		assertEquals(1, rows("Resume").size());
		assertEquals(0, rows("Resume").get(0).get("confidential").getAsInt());
	}

	@Test
	public void aLateChoiceAmongManyWorkTypesIsSavedLinkedToItsOwnerAndKeptThroughAnEdit() {
		for (int i = 0; i < 10; i++) {
			WorkType t = new WorkType();
			t.setWork_type_name("工种" + i);
			saved(t);
		}
		login("小明");
		MyResumeActivity a = fromMy(R.id.ll_my_resume, MyResumeActivity.class);
		fill(a, "王小明", "ming@mail.com", "13912345678", "大二学生");
		// Position 13 lands on 工种9, the last of the ten stored types, so the dialog lists four
		// entries ahead of them.
		chooseJobs(a, 13);
		assertEquals("工种9、\n", text(a, R.id.et_job));
		tap(a, R.id.ll_permissions);
		// Another person's resume is saved at the same moment as this one.
		Resume other = new Resume();
		other.setUser_id(person("小刚"));
		// The other save is posted to the main looper so it runs during this person's submit.
		new Handler(Looper.getMainLooper()).post(() -> other.save(RuntimeEnvironment.getApplication(), null));
		tap(a, R.id.btn_resumen_submit);
		// The user row must point at the listed resume even with the other save running in the
		// same loop.
		assertEquals(field(rows("Resume").get(0), "objectId"), field(rows("User").get(0), "resume_id"));
		tap(a, R.id.ll_permissions);
		// After saving, one more privacy tap makes the value differ from the stored one, so submit
		// shows again.
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_resumen_submit).getVisibility());

		a = fromMy(R.id.ll_my_resume, MyResumeActivity.class);
		tap(a, R.id.ll_resume_edit);
		tap(a, R.id.btn_resumen_submit);
		assertEquals("更新成功", toast());
		// Editing and resubmitting must keep the chosen 工种9 when the screen is opened again.
		assertEquals("工种9、\n", text(fromMy(R.id.ll_my_resume, MyResumeActivity.class), R.id.et_job));
	}

	@Test
	public void withTheStoreFailingTheChoiceStaysEmptyAndAnUnlinkedResumeIsTold() throws Exception {
		login("小明");
		breakTable("WorkType");
		MyResumeActivity a = fromMy(R.id.ll_my_resume, MyResumeActivity.class);
		chooseJobs(a);
		// With the work type query failing, confirming the dialog leaves the intention empty.
		assertEquals("", text(a, R.id.et_job));
		mendTable("WorkType");
		a = fromMy(R.id.ll_my_resume, MyResumeActivity.class);
		fill(a, "王小明", "ming@mail.com", "13912345678", "大二学生");
		chooseJobs(a, 0);
		breakTable("User");
		tap(a, R.id.btn_resumen_submit);
		// A failing user table at submit is told with the network toast.
		assertEquals("网络异常，请稍后再试", toast());
	}
}
