/*
 * Exercises a logged-in company's screens. These are the quick release form with its photo and its
 * one-post-a-day rule, the job management list with refresh, delete and applicant count, the
 * applicant list, the applicant's data page, and the reply that stores a Message. Each test builds
 * rows with saved and the helpers here, sets LookApplication as a company login does, and opens or
 * navigates to a screen. It then checks toasts, list rows and the rows read back with rows. The
 * lists have a refresh header at position 0 and a load-more footer, so n rows report n+2 items,
 * which row and loadMoreAfterAFailure account for.
 */
package com.ralvavia.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lordenia.LookApplication;
import com.ralvavia.AppTestBase;
import com.ralvavia.activity.EnterpriseJobApplictionActivity;
import com.ralvavia.activity.EnterpriseJobManagementActivity;
import com.ralvavia.activity.EnterpriseQuickReleaseActivity;
import com.ralvavia.activity.EnterpriseReplyActivity;
import com.ralvavia.activity.HomePageActivity;
import com.ralvavia.activity.PersonalDataActivity;
import com.ralvavia.domain.City;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.domain.Part_time;
import com.ralvavia.domain.Resume;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A company's jobs: quick release, job management, the applicants and the reply. */
public class CompanyJobsTest extends AppTestBase {

	/** A company as LoginActivity leaves it after logging in. */
	private static Enterprise login() {
		// The company is saved before its objectId goes into uid. Identity 1, enterpriseBean and
		// uid are set together, as after a company login.
		Enterprise company = new Enterprise();
		company.setEnterprise_phone("13800000002");
		company.setEnterprise_name("星辰科技");
		company.setEnterprise_identity(1);
		saved(company);
		LookApplication.identity = 1;
		LookApplication.enterpriseBean = company;
		LookApplication.uid = company.getObjectId();
		return company;
	}

	private static User person(String nick) {
		User u = new User();
		u.setUser_nick(nick);
		u.setUser_identity(0);
		// The saved user is returned so callers can use its objectId as an applicant id.
		return saved(u);
	}

	/** A job of the company in 天河区, with the ids of its applicants. */
	private static Part_time job(Enterprise company, String title, List<String> users) {
		// Only the city's id is set, so the job points to the city that the list later shows as
		// 天河区.
		City city = new City();
		city.setObjectId("c1Tianhe00");
		Part_time p = new Part_time();
		p.setEnterprise_id(company);
		p.setPart_time_citys(city);
		p.setPart_time_title(title);
		// The ids are copied, so a caller can keep adding to its list without changing this job;
		// null leaves the job with no applicants.
		p.setUsers_id(users == null ? null : new ArrayList<String>(users));
		return saved(p);
	}

	/** Moves a stored row's dates to an earlier day. */
	private static void earlier(String table, String id) throws Exception {
		// Every row of the table is kept and only the matching id gets both dates moved back. The
		// whole array then replaces the table's file under bmob/ in the app's files directory.
		JsonArray all = new JsonArray();
		for (JsonObject r : rows(table)) {
			if (r.get("objectId").getAsString().equals(id)) {
				r.addProperty("createdAt", "2015-05-01 09:00:00");
				r.addProperty("updatedAt", "2015-05-01 09:00:00");
			}
			all.add(r);
		}
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob/" + table + ".json");
		Files.write(f.toPath(), all.toString().getBytes("UTF-8"));
	}

	/** Lets a frame pass, so views given new data are laid out. */
	private static void layout() {
		// Idling the main looper for 100 ms lets the work a frame would run go through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The view of a list row; the list's refresh header takes position 0. */
	private static View row(Activity a, int list, int i) {
		layout();
		ListView l = (ListView) a.findViewById(list);
		// Only shown rows have child views, so the data position is shifted by one for the header
		// and then by the first visible position. For example, data row 0 with nothing scrolled is
		// child 1.
		return l.getChildAt(i + 1 - l.getFirstVisiblePosition());
	}

	private static String label(Activity a, int i, int id) {
		// Text of one view inside a row of the job management list.
		return ((TextView) row(a, R.id.parttime_manager_listview, i).findViewById(id)).getText().toString();
	}

	/** The 我的 tab's entry, tapped; returns the screen it opens. */
	private static <T extends Activity> T fromMyTab(int entry, Class<T> c) {
		// Goes through the home page's 我的 tab as a user does, so the entry must be one shown on
		// that tab.
		HomePageActivity home = open(HomePageActivity.class);
		tap(home, R.id.layout_wode);
		tap(home, entry);
		return follow(home, c);
	}

	/** Picks a spinner row as the real spinner does: the row is laid out, then reported. */
	private static void choose(Activity a, int id, int position) {
		// The property is cleared in finally, so a failed selection cannot leave it set for later
		// spinners or tests.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			((Spinner) a.findViewById(id)).setSelection(position);
			layout();
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	/** Picks the as-of date in the date dialog, days from today; returns the text it writes. */
	private static String pickDate(Activity form, int days) {
		// Today plus the given days is set on the dialog and confirmed.
		tap(form, R.id.tv_as_of_time);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
		// Month and day are written without zero padding, and the month has one added because
		// Calendar counts months from 0; Calendar month 0, day 5 gives -1-5.
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	/** Fills the quick release form with a valid post (促销 in 天河区, until tomorrow), no photo. */
	private static EnterpriseQuickReleaseActivity fillForm() {
		EnterpriseQuickReleaseActivity form = fromMyTab(R.id.ll_quick_release, EnterpriseQuickReleaseActivity.class);
		// Settling after the form opens lets the work started on opening finish before fields are
		// typed and spinner rows picked.
		settle();
		type(form, R.id.et_company_name, "周末促销员");
		// The release test expects job type row 2 to store work_type_id w2Cuxiao00, and city row 1
		// to store c1Tianhe00.
		choose(form, R.id.sp_job_type, 2);
		// The text the screen writes for the date must equal the one pickDate built, so both use
		// the same unpadded form.
		assertEquals(pickDate(form, 1), text(form, R.id.tv_as_of_time));
		type(form, R.id.et_recruitment_number, "5");
		type(form, R.id.et_wages, "100元/天");
		choose(form, R.id.sp_in_the_city, 1);
		type(form, R.id.et_detailed_address, "天河路1号");
		type(form, R.id.et_work_details, "商场门口派发传单");
		type(form, R.id.et_contact, "李经理");
		type(form, R.id.et_contact_phone, "13800000003");
		type(form, R.id.et_contact_email, "hr@xingchen.com");
		// The agreement is ticked last; quickReleaseChecksTheFormAndTheDate taps it again to
		// untick it.
		tap(form, R.id.cb_agreement);
		return form;
	}

	/** The photo: 拍照 in the popup, the camera writes a real JPEG, the crop hands back a bitmap. */
	private static void takePhoto(Activity form) throws Exception {
		// The camera path needs a mounted SD card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The photo icon opens a popup, and its 拍照 row starts the camera for a result.
		tap(form, R.id.im_photo);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(pop.getContentView().findViewById(R.id.layout_photo));
		ShadowActivity shadow = shadowOf(form);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// A JPEG is written to the EXTRA_OUTPUT path before RESULT_OK is returned, as a camera
		// would do, so the file exists when the screen gets the result.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// The data intent is null because the picture is in the file; the screen then starts the
		// crop for a result.
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop hands back the bitmap under "data", and idle lets the screen handle it before
		// the caller submits.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		idle();
	}

	@Test
	public void aCompanyReleasesAJobQuickly() throws Exception {
		Enterprise company = login();
		EnterpriseQuickReleaseActivity form = fillForm();
		takePhoto(form);
		tap(form, R.id.submit);

		// A successful post shows its toast and closes the form.
		assertEquals("发布成功", toast());
		assertTrue(form.isFinishing());
		List<JsonObject> jobs = rows("Part_time");
		assertEquals(1, jobs.size());
		JsonObject p = jobs.get(0);
		// Pointers are stored as the target's objectId, so the company, city and work type are
		// compared by id.
		assertEquals(company.getObjectId(), p.get("enterprise_id").getAsString());
		assertEquals("c1Tianhe00", p.get("part_time_citys").getAsString());
		assertEquals("w2Cuxiao00", p.get("work_type_id").getAsString());
		assertEquals("周末促销员", p.get("part_time_title").getAsString());
		// The photo is stored as a URI to a local file, which must exist.
		assertTrue(new File(Uri.parse(p.get("part_time_photo").getAsString()).getPath()).isFile());
	}

	@Test
	public void aCompanyManagesItsJobs() {
		Enterprise company = login();
		User applicant = person("小王");
		job(company, "家教", null);
		Part_time second = job(company, "服务员", Arrays.asList(applicant.getObjectId()));
		// A job of another company, which the list must leave out.
		job(saved(new Enterprise()), "别家的兼职", null);
		EnterpriseJobManagementActivity manage = fromMyTab(R.id.ll_job_management, EnterpriseJobManagementActivity.class);
		// Only this company's two jobs, between the refresh header and the load-more footer.
		assertEquals(4, ((ListView) manage.findViewById(R.id.parttime_manager_listview)).getCount());
		// Row 0 is the first job, 家教, and its city pointer is shown by name.
		assertEquals("天河区", label(manage, 0, R.id.tv_city));

		// A job stored today has already been refreshed today, so row 0's refresh is refused.
		tap(row(manage, R.id.parttime_manager_listview, 0).findViewById(R.id.ll_refresh));
		assertEquals("已经更新过了，请明天再来更新吧", toast());

		// Row 1 is 服务员, the job with an applicant. Its count area opens the applicant list with
		// that job in the part_time extra.
		tap(row(manage, R.id.parttime_manager_listview, 1).findViewById(R.id.ll_check_num));
		EnterpriseJobApplictionActivity applicants = follow(manage, EnterpriseJobApplictionActivity.class);
		assertEquals(second.getObjectId(),
				((Part_time) applicants.getIntent().getSerializableExtra("part_time")).getObjectId());

		// After the delete is confirmed, 家教 is gone, leaving 服务员 and the other company's job
		// stored, and the list redraws with 服务员 first.
		tap(row(manage, R.id.parttime_manager_listview, 0).findViewById(R.id.ll_delete));
		AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
		tap(sure.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("删除成功", toast());
		assertEquals(2, rows("Part_time").size());
		assertEquals("服务员", rows("Part_time").get(0).get("part_time_title").getAsString());
		assertEquals("服务员", label(manage, 0, R.id.tv_label));
	}

	@Test
	public void aCompanyOpensAnApplicant() {
		Enterprise company = login();
		User first = person("小王");
		Resume resume = new Resume();
		resume.setResume_name("王小明");
		resume.setResume_introduction("做过两年家教");
		City city = new City();
		city.setObjectId("c1Tianhe00");
		// The resume and city are attached after the user was saved, so the existing row is
		// updated with them.
		first.setResume_id(saved(resume));
		first.setCity_id(city);
		first.update(RuntimeEnvironment.getApplication());
		User second = person("小李");
		// A user who did not apply, whom the list must not show.
		person("没报名的");
		Part_time p = job(company, "家教", Arrays.asList(first.getObjectId(), second.getObjectId()));
		EnterpriseJobApplictionActivity applicants = open(EnterpriseJobApplictionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EnterpriseJobApplictionActivity.class)
						.putExtra("part_time", p));
		ListView list = (ListView) applicants.findViewById(R.id.enterprise_job_lisetview);
		// The two applicants only, between the refresh header and the load-more footer.
		assertEquals(4, list.getCount());
		View r = row(applicants, R.id.enterprise_job_lisetview, 0);
		assertEquals("小王", ((TextView) r.findViewById(R.id.tv_nick)).getText().toString());
		assertEquals("做过两年家教", ((TextView) r.findViewById(R.id.tv_instroduce)).getText().toString());
		// Position 1 is the first applicant because of the header; the reply page gets that user
		// in the user extra.
		list.performItemClick(r, 1, list.getItemIdAtPosition(1));
		EnterpriseReplyActivity reply = follow(applicants, EnterpriseReplyActivity.class);
		assertEquals(first.getObjectId(), ((User) reply.getIntent().getSerializableExtra("user")).getObjectId());
		// 查看申请人资料: the applicant's resume and city
		tap(reply, R.id.re_look_info);
		PersonalDataActivity page = follow(reply, PersonalDataActivity.class);
		assertEquals("王小明", text(page, R.id.tv_personal_name));
		assertEquals("天河区", text(page, R.id.tv_personal_city));
	}

	@Test
	public void aCompanyRepliesToAnApplicant() {
		Enterprise company = login();
		User applicant = person("小王");
		Part_time p = job(company, "家教", Arrays.asList(applicant.getObjectId()));
		EnterpriseReplyActivity reply = open(EnterpriseReplyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EnterpriseReplyActivity.class)
						.putExtra("user", applicant).putExtra("part_time", p));
		type(reply, R.id.et_send_info, "明天上午九点来面试");
		// Submitting the text stores a Message, shows the toast and closes the page.
		tap(reply, R.id.bt_submit);

		assertEquals("提交成功", toast());
		assertTrue(reply.isFinishing());
		List<JsonObject> messages = rows("Message");
		assertEquals(1, messages.size());
		// The message points to the applicant and to the job, both by objectId.
		assertEquals(applicant.getObjectId(), messages.get(0).get("user_id").getAsString());
		assertEquals(p.getObjectId(), messages.get(0).get("part_time_id").getAsString());
		assertEquals("明天上午九点来面试", messages.get(0).get("message_content").getAsString());
	}

	@Test
	public void quickReleaseChecksTheFormAndTheDate() {
		login();
		EnterpriseQuickReleaseActivity form = fillForm();
		// Each field is put right before the next check, so each submit fails on exactly one rule,
		// in order: phone, email, date, agreement, photo.
		type(form, R.id.et_contact_phone, "1380000");
		tap(form, R.id.submit);
		assertEquals("手机号格式不正确", toast());
		type(form, R.id.et_contact_phone, "13800000003");
		type(form, R.id.et_contact_email, "hr.xingchen.com");
		tap(form, R.id.submit);
		assertEquals("邮箱格式不对", toast());
		type(form, R.id.et_contact_email, "hr@xingchen.com");
		// The as-of date must be after now: today is refused, tomorrow passes.
		pickDate(form, 0);
		tap(form, R.id.submit);
		assertEquals("日期选择无效", toast());
		pickDate(form, 1);
		// The tap unticks the agreement ticked by fillForm.
		tap(form, R.id.cb_agreement);
		tap(form, R.id.submit);
		assertEquals("请同意协议，再提交", toast());
		tap(form, R.id.cb_agreement);
		// A crop that hands back no picture leaves the form without one.
		form.onActivityResult(3, Activity.RESULT_OK, new Intent());
		tap(form, R.id.submit);
		assertEquals("图片的路径不正确", toast());
		// None of the refused submits stored a job.
		assertEquals(0, rows("Part_time").size());
	}

	@Test
	public void quickReleaseAllowsOnePostADay() throws Exception {
		Enterprise company = login();
		// A job this company already stored today makes the submit be refused with a dialog
		// instead of a toast.
		Part_time before = job(company, "家教", null);
		EnterpriseQuickReleaseActivity form = fillForm();
		takePhoto(form);
		tap(form, R.id.submit);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("你今天已经提交过了，暂时不能再发布信息", shadowOf(dialog).getMessage().toString());
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(1, rows("Part_time").size());

		// Another company's post of today does not count.
		earlier("Part_time", before.getObjectId());
		// A job from another company, stored today.
		job(saved(new Enterprise()), "别家的兼职", null);
		tap(form, R.id.submit);
		assertEquals("发布成功", toast());
		// The same form is submitted again. The three rows are the moved job, the other company's
		// job and the new post.
		assertEquals(3, rows("Part_time").size());
	}

	@Test
	public void jobManagementKeepsACancelledJobAndRefreshesAnOldOne() throws Exception {
		Enterprise company = login();
		Part_time p = job(company, "家教", null);
		// With its dates moved back, the job can be refreshed.
		earlier("Part_time", p.getObjectId());
		EnterpriseJobManagementActivity manage = fromMyTab(R.id.ll_job_management, EnterpriseJobManagementActivity.class);
		tap(row(manage, R.id.parttime_manager_listview, 0).findViewById(R.id.ll_delete));
		// The negative button cancels the delete, so the row stays.
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(1, rows("Part_time").size());

		tap(row(manage, R.id.parttime_manager_listview, 0).findViewById(R.id.ll_refresh));
		assertEquals("更新成功", toast());
		// A refresh sets updatedAt to now, checked by the stored text starting with today in
		// yyyy-MM-dd form.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(rows("Part_time").get(0).get("updatedAt").getAsString().startsWith(today));
	}

	/** Loads more while the table fails, then again: the list gains the 11th row. */
	private static void loadMoreAfterAFailure(Activity a, int id, String table) throws Exception {
		// A first page of 10 rows plus header and footer gives 12 items. The footer is the
		// adapter's last view, and a tap on it loads more.
		ListView l = (ListView) a.findViewById(id);
		assertEquals(12, l.getCount());
		breakTable(table);
		tap(l.getAdapter().getView(l.getCount() - 1, null, l));
		// The failed load shows the network error text. The retry after mending must still load
		// row 11, so the count becomes 13.
		assertTrue(toast().startsWith(a.getString(R.string.network_error)));
		mendTable(table);
		tap(l.getAdapter().getView(l.getCount() - 1, null, l));
		assertEquals(13, l.getCount());
	}

	@Test
	public void aFailedLoadMoreLoadsTheSamePageAgain() throws Exception {
		Enterprise company = login();
		List<String> ids = new ArrayList<String>();
		// Each pass adds a person and a job holding every id so far. That makes 11 jobs, one more
		// than a page, and the last job holds all 11 ids.
		for (int i = 0; i < 11; i++) {
			ids.add(person("小王" + i).getObjectId());
			job(company, "家教" + i, ids);
		}
		loadMoreAfterAFailure(open(EnterpriseJobManagementActivity.class), R.id.parttime_manager_listview, "Part_time");
		// A twelfth job whose 11 applicants are again one more than a page, this time for the
		// applicant list's load more.
		Part_time p = job(company, "服务员", ids);
		loadMoreAfterAFailure(open(EnterpriseJobApplictionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EnterpriseJobApplictionActivity.class)
						.putExtra("part_time", p)), R.id.enterprise_job_lisetview, "User");
	}

	@Test
	public void aJobWithoutApplicantsAndAnEmptyReply() {
		Enterprise company = login();
		User applicant = person("小王");
		// Nobody applied yet: the applicants area shows (0) and opens nothing.
		Part_time p = job(company, "家教", null);
		EnterpriseJobManagementActivity manage = open(EnterpriseJobManagementActivity.class);
		// A job with no applicants shows a count of (0).
		assertEquals("(0)", label(manage, 0, R.id.tv_check_num));
		tap(row(manage, R.id.parttime_manager_listview, 0).findViewById(R.id.ll_check_num));
		// Tapping the count area of a job with no applicants opens no screen.
		assertNull(shadowOf(manage).getNextStartedActivity());

		EnterpriseReplyActivity reply = open(EnterpriseReplyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EnterpriseReplyActivity.class)
						.putExtra("user", applicant).putExtra("part_time", p));
		// An empty reply is refused and stores no Message.
		tap(reply, R.id.bt_submit);
		assertEquals("请填写内容", toast());
		assertEquals(0, rows("Message").size());
	}
}
