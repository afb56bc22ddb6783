/*
 * Drives the personal and company registration flows from the login screen's register link through
 * the SMS code check, the profile or company detail pages and the licence picture. It then checks
 * the stored User or Enterprise row, the toast shown and the login state left in LookApplication.
 * Each screen is reached by tapping and then following the intent the previous screen started, so
 * the steps must run in order. The other tests type one field at a time and assert the toast for
 * each missing or malformed value. They also cover a wrong code, an already registered phone,
 * leaving during a submit and broken tables.
 */
package com.ralvavia.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.lordenia.LookApplication;
import com.ralvavia.AppTestBase;
import com.ralvavia.activity.EnterpriseRegisteNextActivity;
import com.ralvavia.activity.EnterpriseRegisteNextPageActivity;
import com.ralvavia.activity.EnterpriseRegisterActivity;
import com.ralvavia.activity.HomePageActivity;
import com.ralvavia.activity.LoginActivity;
import com.ralvavia.activity.PersonalRegisteNextActivity;
import com.ralvavia.activity.PersonalRegisterActivity;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestBase {

	/**
	 * One number for every flow; smsCode reads back the code sent to it, and
	 * aRegisteredPhoneGetsNoCode stores it as already taken.
	 */
	private static final String PHONE = "13800000003";

	/** The register screen with phone, code, password and agreement filled. */
	private static PersonalRegisterActivity personalForm(String code) {
		// Reaching the form through loginAs leaves LookApplication's identity as that login set
		// it. A null code means the code really sent to PHONE, read after the get_validation tap.
		// Any other value is typed as is, as "0000" is for the wrong-code test. The agreement is
		// ticked last, and the next button is left for the caller.
		LoginActivity login = LoginTest.loginAs(R.id.btn_personal);
		tap(login, R.id.personal_register_account);
		PersonalRegisterActivity reg = follow(login, PersonalRegisterActivity.class);
		type(reg, R.id.et_rg_username, PHONE);
		tap(reg, R.id.get_validation);
		type(reg, R.id.et_rg_validation, code == null ? smsCode(PHONE) : code);
		type(reg, R.id.et_rg_psd, "secret");
		tap(reg, R.id.et_rg_agreement);
		return reg;
	}

	/**
	 * Fills every profile field anew and submits, so the same page can be submitted again with one
	 * value changed. Sex always takes spinner row 1 and city the given row; row 0 is the one
	 * refused as no city chosen.
	 */
	private static void profile(Activity a, String age, String height, String school, int city) {
		type(a, R.id.et_rg_nick, "小明");
		// Robolectric's own spinner selection reports no row view; the screen styles that view.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		((Spinner) a.findViewById(R.id.sp_rg_sex)).setSelection(1);
		((Spinner) a.findViewById(R.id.sp_rg_city)).setSelection(city);
		// Cleared right after both selections so the property does not carry over to other
		// spinners or tests.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		type(a, R.id.et_rg_age, age);
		type(a, R.id.et_rg_height, height);
		type(a, R.id.et_rg_school, school);
		// Queued work from the selections and typing is let run before the click, so the screen
		// reads the values just set.
		idle();
		a.findViewById(R.id.personal_register).performClick();
	}

	@Test
	public void aPersonRegistersWithSmsCodeAndProfile() {
		// With a null code the real code is typed, so the check passes. awaitNext comes before
		// follow because the profile screen is started only once the code check answers.
		PersonalRegisterActivity reg = personalForm(null);
		tap(reg, R.id.personal_register_next);
		LoginTest.awaitNext(reg);
		PersonalRegisteNextActivity next = follow(reg, PersonalRegisteNextActivity.class);
		profile(next, "20", "170", "中山大学", 2);
		// another person registers at the same moment
		User other = new User();
		other.setUser_phone("13900000009");
		saved(other);

		List<JsonObject> users = rows("User");
		assertEquals(2, users.size());
		JsonObject u = users.get(0);
		assertEquals(PHONE, u.get("user_phone").getAsString());
		assertEquals("secret", u.get("user_psd").getAsString());
		// Spinner row 2 picked in profile is expected to store this city id.
		assertEquals("c2Yuexiu00", u.get("city_id").getAsString());
		// Identity 0 marks a person; the company flow stores 1 in enterprise_identity.
		assertEquals(0, u.get("user_identity").getAsInt());
		assertEquals("注册成功", toast());
		follow(next, HomePageActivity.class);
		// Registering also logs the person in: the uid kept in LookApplication is the new row's
		// objectId.
		assertEquals(u.get("objectId").getAsString(), LookApplication.uid);
	}

	@Test
	public void aCompanyRegistersWithSmsCodeDetailsAndLicence() {
		// The enterprise login button makes the same register link open the company form, whose
		// fields have their own ids.
		LoginActivity login = LoginTest.loginAs(R.id.btn_enterprise);
		tap(login, R.id.personal_register_account);
		EnterpriseRegisterActivity reg = follow(login, EnterpriseRegisterActivity.class);
		type(reg, R.id.et_rg_phone, PHONE);
		tap(reg, R.id.rg_get_validation);
		type(reg, R.id.et_rg_validation, "0000");
		type(reg, R.id.et_rg_password, "secret");
		tap(reg, R.id.enterprise_register_next);
		// The wrong code is answered asynchronously, so settle is repeated until a toast shows, at
		// most ten times, before the toast is asserted.
		for (int i = 0; i < 10 && toast() == null; i++) {
			settle();
		}
		assertEquals("验证不正确,请重新输入或者获取", toast());
		// the right code then: only this submit's handler answers, and opens the details once
		type(reg, R.id.et_rg_validation, smsCode(PHONE));
		tap(reg, R.id.enterprise_register_next);
		LoginTest.awaitNext(reg);
		EnterpriseRegisteNextActivity details = follow(reg, EnterpriseRegisteNextActivity.class);
		// Settling once more and then finding no further started activity shows that the earlier
		// wrong-code submit opens nothing late and the right one opened the details only once.
		settle();
		assertNull(shadowOf(reg).getNextStartedActivity());
		companyDetails(details, "hr@example.com", "广东");
		EnterpriseRegisteNextPageActivity page = follow(details, EnterpriseRegisteNextPageActivity.class);

		// The licence: the album, then the crop answers with the picture; the SD card is in.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(page, R.id.im_Upload_license);
		// The upload tap shows a popup window; its choose row starts the album picker for a
		// result.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tap(pop.findViewById(R.id.layout_choose));
		ShadowActivity shadow = shadowOf(page);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		// Answering the pick with a content URI makes the screen start the crop for a result next.
		shadow.receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A crop result with no "data" bitmap is reported as a failed photo and saves nothing.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals("照片获取失败", toast());
		shadow.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		// The save runs after the bitmap is handled on the main looper, so tasks run one at a time
		// until the Enterprise table has a row.
		while (rows("Enterprise").isEmpty()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// another company registers at the same moment
		Enterprise other = new Enterprise();
		other.setEnterprise_phone("13900000009");
		saved(other);

		List<JsonObject> rows = rows("Enterprise");
		assertEquals(2, rows.size());
		JsonObject e = rows.get(0);
		assertEquals(PHONE, e.get("enterprise_phone").getAsString());
		assertEquals("secret", e.get("enterprise_psd").getAsString());
		assertEquals("某某公司", e.get("enterprise_name").getAsString());
		assertEquals("hr@example.com", e.get("enterprise_email").getAsString());
		assertEquals(1, e.get("enterprise_identity").getAsInt());
		assertTrue(e.get("enterprise_business_license_url").getAsString().startsWith("file://"));
		follow(page, HomePageActivity.class);
		// For a company the login state is kept in enterpriseBean, and its objectId must be the
		// new row's.
		assertEquals(e.get("objectId").getAsString(), LookApplication.enterpriseBean.getObjectId());
	}

	/**
	 * Fills the company details with a fixed name, town and city and taps next. Email and province
	 * are parameters because theCompanyDetailsCheckTheEmail varies them.
	 */
	private static void companyDetails(Activity a, String email, String province) {
		type(a, R.id.et_enterprise_name, "某某公司");
		type(a, R.id.et_enterprise_email, email);
		type(a, R.id.et_enterprise_province, province);
		type(a, R.id.et_enterprise_town, "广州");
		type(a, R.id.et_enterprise_city, "天河");
		tap(a, R.id.enterprise_next);
	}

	@Test
	public void theRegisterFormRefusesIncompleteInput() {
		// The screen is opened directly rather than through login, so the personal identity is set
		// by hand first.
		LookApplication.identity = 0;
		PersonalRegisterActivity reg = open(PersonalRegisterActivity.class);
		// The get-code button checks an empty phone first, then one of the wrong length or with
		// non-digits.
		tap(reg, R.id.get_validation);
		assertEquals("请输入手机号码", toast());
		type(reg, R.id.et_rg_username, "1380000");
		tap(reg, R.id.get_validation);
		assertEquals("请输入有效的手机号码", toast());
		type(reg, R.id.et_rg_username, "1,000000000");
		// The expected text equals the previous toast, so the toast is reset first; otherwise the
		// stale toast would pass the assertion.
		ShadowToast.reset();
		tap(reg, R.id.get_validation);
		assertEquals("请输入有效的手机号码", toast());
		type(reg, R.id.et_rg_username, "");
		// The next button runs its own checks in this order: phone empty, phone pattern, code
		// field empty, password empty, agreement unticked.
		tap(reg, R.id.personal_register_next);
		assertEquals("请输入手机号", toast());
		// 12000000000 has eleven digits yet is refused, so the pattern looks at the leading digits
		// as well as the length.
		type(reg, R.id.et_rg_username, "12000000000");
		tap(reg, R.id.personal_register_next);
		assertEquals("手机号格式不正确", toast());
		type(reg, R.id.et_rg_username, PHONE);
		tap(reg, R.id.personal_register_next);
		assertEquals("请获取验证码", toast());
		type(reg, R.id.et_rg_validation, "1234");
		tap(reg, R.id.personal_register_next);
		assertEquals("请输入密码", toast());
		type(reg, R.id.et_rg_psd, "secret");
		tap(reg, R.id.personal_register_next);
		assertEquals("请点击阅读并同意协议", toast());
		// None of the refused taps left a log line under the SMSSDK tag.
		assertTrue(ShadowLog.getLogsForTag("SMSSDK").isEmpty());
	}

	@Test
	public void aWrongSmsCodeKeepsThePersonOnTheForm() {
		// "0000" is typed in place of the sent code, so the check fails.
		PersonalRegisterActivity reg = personalForm("0000");
		tap(reg, R.id.personal_register_next);
		for (int i = 0; i < 10 && toast() == null; i++) {
			settle();
		}
		assertEquals("验证不正确,请重新输入或者获取", toast());
		assertNull(shadowOf(reg).getNextStartedActivity());
		// the right code, but another number typed after it was sent: checked for that number
		type(reg, R.id.et_rg_username, "13900000009");
		type(reg, R.id.et_rg_validation, smsCode(PHONE));
		tap(reg, R.id.personal_register_next);
		// The code was sent to PHONE, so checking it against the other number fails and nothing
		// opens.
		settle();
		assertNull(shadowOf(reg).getNextStartedActivity());
		// PHONE is restored before the code is typed again, so the last submit checks the number
		// the code was sent to.
		type(reg, R.id.et_rg_username, PHONE);

		// The right code then: only this submit's handler answers, and opens the profile once.
		type(reg, R.id.et_rg_validation, smsCode(PHONE));
		tap(reg, R.id.personal_register_next);
		LoginTest.awaitNext(reg);
		follow(reg, PersonalRegisteNextActivity.class);
		// As in the company flow, settling and then finding nothing new started shows that the
		// profile was opened only once.
		settle();
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void theProfileChecksAgeHeightSchoolAndCity() {
		LookApplication.identity = 0;
		// The name and pwd extras carry the phone and password from the SMS step, so the page
		// works without the earlier screen.
		PersonalRegisteNextActivity next = open(PersonalRegisteNextActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), PersonalRegisteNextActivity.class)
				.putExtra("name", PHONE).putExtra("pwd", "secret"));
		// The bounds are inclusive. Age 100 fails only on height, and age 10 with height 250 fails
		// only on school, so 10 to 100 and 100 to 250 both pass.
		profile(next, "9", "170", "中山大学", 1);
		assertEquals("年龄应在10到100岁之间", toast());
		profile(next, "101", "170", "中山大学", 1);
		assertEquals("年龄应在10到100岁之间", toast());
		profile(next, "100", "99", "中山大学", 1);
		assertEquals("身高应在100到250厘米之间", toast());
		profile(next, "10", "251", "中山大学", 1);
		assertEquals("身高应在100到250厘米之间", toast());
		profile(next, "10", "250", "", 1);
		assertEquals("请输入学校", toast());
		// Once every other field passes, city row 0 is refused as no city chosen.
		profile(next, "10", "100", "中山大学", 0);
		assertEquals("请选择城市", toast());
		// None of the refused submits stored a user.
		assertTrue(rows("User").isEmpty());
	}

	@Test
	public void theCompanyDetailsCheckTheEmail() {
		// Company identity, as the company login would set it.
		LookApplication.identity = 1;
		EnterpriseRegisteNextActivity details = open(EnterpriseRegisteNextActivity.class);
		// Both an address without @ and one without a dot after @ are refused. The province is
		// checked only after the email passes.
		companyDetails(details, "hr.example.com", "广东");
		assertEquals("邮箱格式不对", toast());
		companyDetails(details, "hr@example", "广东");
		assertEquals("邮箱格式不对", toast());
		companyDetails(details, "hr@example.com", "");
		assertEquals("请输入省份", toast());
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void aRegisteredPhoneGetsNoCode() {
		// PHONE is taken in both tables, so both the person form and the company form refuse to
		// send it a code.
		User user = new User();
		user.setUser_phone(PHONE);
		saved(user);
		Enterprise company = new Enterprise();
		company.setEnterprise_phone(PHONE);
		saved(company);
		// a first tap sends the code to a free number, 17x and 19x too; a registered one then gets none
		LookApplication.identity = 0;
		PersonalRegisterActivity person = open(PersonalRegisterActivity.class);
		// The free 17x and 19x numbers are the only sends here, matching the two SMSSDK log lines
		// expected at the end.
		type(person, R.id.et_rg_username, "17700000009");
		tap(person, R.id.get_validation);
		smsCode("17700000009");
		type(person, R.id.et_rg_username, PHONE);
		tap(person, R.id.get_validation);
		assertEquals("该手机号已注册", toast());
		LookApplication.identity = 1;
		EnterpriseRegisterActivity reg = open(EnterpriseRegisterActivity.class);
		type(reg, R.id.et_rg_phone, "19900000009");
		tap(reg, R.id.rg_get_validation);
		smsCode("19900000009");
		type(reg, R.id.et_rg_phone, PHONE);
		tap(reg, R.id.rg_get_validation);
		assertEquals("该手机号已注册", toast());
		assertEquals(2, ShadowLog.getLogsForTag("SMSSDK").size());
	}

	@Test
	public void leavingAfterNextOpensNoPage() {
		// The screen is destroyed while its code check is pending, and settling afterwards must
		// start nothing from it.
		PersonalRegisterActivity person = personalForm(null);
		tap(person, R.id.personal_register_next);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(person);
		settle();
		assertNull(shadowOf(person).getNextStartedActivity());
		LookApplication.identity = 1;
		EnterpriseRegisterActivity reg = open(EnterpriseRegisterActivity.class);
		type(reg, R.id.et_rg_phone, PHONE);
		tap(reg, R.id.rg_get_validation);
		type(reg, R.id.et_rg_validation, smsCode(PHONE));
		type(reg, R.id.et_rg_password, "secret");
		tap(reg, R.id.enterprise_register_next);
		// The company form is checked the same way after its own submit.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(reg);
		settle();
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void aLostConnectionIsReported() throws Exception {
		// All three tables are broken, so every query the screens make fails.
		breakTable("User");
		breakTable("Enterprise");
		breakTable("City");
		LookApplication.identity = 0;
		PersonalRegisterActivity person = open(PersonalRegisterActivity.class);
		type(person, R.id.et_rg_username, PHONE);
		tap(person, R.id.get_validation);
		// The registered-phone check behind the get-code tap fails on the broken tables, and the
		// failure is reported as a network error.
		assertEquals("网络异常，请稍后再试", toast());
		ShadowToast.reset();
		// The profile page reports the failure as soon as it opens, with no tap.
		open(PersonalRegisteNextActivity.class);
		assertEquals("网络异常，请稍后再试", toast());
		LookApplication.identity = 1;
		EnterpriseRegisterActivity reg = open(EnterpriseRegisterActivity.class);
		type(reg, R.id.et_rg_phone, PHONE);
		// Reset after typing so the assertion sees this tap's toast, whose text matches the
		// earlier one.
		ShadowToast.reset();
		tap(reg, R.id.rg_get_validation);
		assertEquals("网络异常，请稍后再试", toast());
	}
}
