package com.ralvavia.auth;

import android.app.Activity;

import com.lordenia.LookApplication;
import com.ralvavia.AppTestBase;
import com.ralvavia.activity.ForgetPasswordActivity;
import com.ralvavia.activity.HomePageActivity;
import com.ralvavia.activity.LoginActivity;
import com.ralvavia.activity.SelectIdentityActivity;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.domain.Resume;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.smssdk.SMSSDK;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

	/** The login screen of the identity the start screen's button chooses. */
	static LoginActivity loginAs(int button) {
		SelectIdentityActivity start = open(SelectIdentityActivity.class);
		tap(start, button);
		return follow(start, LoginActivity.class);
	}

	/**
	 * The SMS check answers on a background thread: settles until the screen starts the next one
	 * (a busy machine is slower).
	 */
	static void awaitNext(Activity a) {
		for (int i = 0; i < 10 && shadowOf(a).peekNextStartedActivity() == null; i++) {
			settle();
		}
	}

	@Test
	public void aPersonChoosesTheIdentityAndLogsIn() {
		User user = new User();
		user.setUser_phone("13800000001");
		user.setUser_psd("secret");
		user.setUser_identity(0);
		saved(user);

		SelectIdentityActivity start = open(SelectIdentityActivity.class);
		tap(start, R.id.btn_personal);
		LoginActivity login = follow(start, LoginActivity.class);
		assertEquals("个人登录", text(login, R.id.tv_type));
		type(login, R.id.personal_login_username, "13800000001");
		type(login, R.id.personal_login_password, "secret");
		tap(login, R.id.personal_btn_login);
		idle();

		follow(login, HomePageActivity.class);
		assertEquals(user.getObjectId(), LookApplication.uid);
	}

	@Test
	public void aCompanyChoosesTheIdentityAndLogsIn() {
		Enterprise company = new Enterprise();
		company.setEnterprise_phone("13800000002");
		company.setEnterprise_psd("secret");
		company.setEnterprise_identity(1);
		saved(company);

		SelectIdentityActivity start = open(SelectIdentityActivity.class);
		tap(start, R.id.btn_enterprise);
		LoginActivity login = follow(start, LoginActivity.class);
		assertEquals("企业登录", text(login, R.id.tv_type));
		type(login, R.id.personal_login_username, "13800000002");
		type(login, R.id.personal_login_password, "secret");
		tap(login, R.id.personal_btn_login);
		idle();

		follow(login, HomePageActivity.class);
		assertEquals(company.getObjectId(), LookApplication.enterpriseBean.getObjectId());
	}

	@Test
	public void loginRefusesIncompleteInputAndAWrongPassword() {
		User user = new User();
		user.setUser_phone("13800000001");
		user.setUser_psd("secret");
		user.setUser_identity(0);
		saved(user);
		LoginActivity login = loginAs(R.id.btn_personal);
		tap(login, R.id.personal_btn_login);
		assertEquals("请输入手机号", toast());
		type(login, R.id.personal_login_username, "1380000000");
		tap(login, R.id.personal_btn_login);
		assertEquals("手机号格式不正确", toast());
		type(login, R.id.personal_login_username, "13800000001");
		tap(login, R.id.personal_btn_login);
		assertEquals("请您输入密码", toast());
		type(login, R.id.personal_login_password, "wrong");
		tap(login, R.id.personal_btn_login);
		assertEquals("账号或密码错误", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** From the login screen's 忘记密码: one tap for the code, then the new password. */
	private static ForgetPasswordActivity reset(int button, String phone, String code) {
		LoginActivity login = loginAs(button);
		tap(login, R.id.personal_forget_pwd);
		ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
		type(forget, R.id.forgetpwd_phone, phone);
		tap(forget, R.id.get_validation);
		type(forget, R.id.et_forget_validation, code == null ? smsCode(phone) : code);
		type(forget, R.id.et_forget_pwd, "newpsd");
		tap(forget, R.id.forget_pwd_finsh);
		awaitNext(forget);
		return forget;
	}

	@Test
	public void aPersonResetsAForgottenPassword() {
		User user = new User();
		user.setUser_phone("13800000001");
		user.setUser_psd("secret");
		user.setUser_identity(0);
		Resume resume = new Resume();
		resume.setResume_name("小A");
		user.setResume_id(saved(resume));
		saved(user);
		User later = new User();
		later.setUser_phone("13800000009");
		saved(later);

		ForgetPasswordActivity forget = reset(R.id.btn_personal, "13800000001", null);
		assertEquals("newpsd", rows("User").get(0).get("user_psd").getAsString());
		assertEquals("修改成功", toast());
		follow(forget, HomePageActivity.class);
		assertEquals(user.getObjectId(), LookApplication.uid);
		assertEquals(user.getObjectId(), LookApplication.userBean.getObjectId());
		assertEquals("小A", LookApplication.userBean.getResume_id().getResume_name());
	}

	@Test
	public void aCompanyResetsAForgottenPassword() {
		Enterprise company = new Enterprise();
		company.setEnterprise_phone("19800000002");// 19x 号段也是手机号
		company.setEnterprise_psd("secret");
		company.setEnterprise_identity(1);
		saved(company);
		Enterprise later = new Enterprise();
		later.setEnterprise_phone("13800000009");
		saved(later);

		ForgetPasswordActivity forget = reset(R.id.btn_enterprise, "19800000002", null);
		assertEquals("newpsd", rows("Enterprise").get(0).get("enterprise_psd").getAsString());
		follow(forget, HomePageActivity.class);
		assertEquals(company.getObjectId(), LookApplication.enterpriseBean.getObjectId());
	}

	@Test
	public void aWrongCodeLeavesTheCompanyPasswordAsItIs() {
		Enterprise company = new Enterprise();
		company.setEnterprise_phone("13800000002");
		company.setEnterprise_psd("secret");
		company.setEnterprise_identity(1);
		saved(company);

		ForgetPasswordActivity forget = reset(R.id.btn_enterprise, "13800000002", "0000");
		for (int i = 0; i < 10 && !"验证不正确,请重新输入或者获取".equals(toast()); i++) {
			settle();
		}
		assertEquals("验证不正确,请重新输入或者获取", toast());
		// The SMS thread that reported it has ended, not held in a Looper.loop.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			assertFalse(Arrays.toString(stack).contains(ForgetPasswordActivity.class.getName()));
		}
		assertEquals("secret", rows("Enterprise").get(0).get("enterprise_psd").getAsString());
		assertNull(shadowOf(forget).getNextStartedActivity());

		// The right code then: only this submit's handler answers, and opens the home page once.
		type(forget, R.id.et_forget_validation, smsCode("13800000002"));
		tap(forget, R.id.forget_pwd_finsh);
		awaitNext(forget);
		follow(forget, HomePageActivity.class);
		settle();
		assertNull(shadowOf(forget).getNextStartedActivity());
		assertEquals("newpsd", rows("Enterprise").get(0).get("enterprise_psd").getAsString());
	}

	@Test
	public void aResetScreenThatIsLeftHearsNoLaterSmsAnswer() {
		Enterprise company = new Enterprise();
		company.setEnterprise_phone("13800000002");
		company.setEnterprise_psd("secret");
		saved(company);
		LookApplication.identity = 1;
		ActivityController<ForgetPasswordActivity> screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
		ForgetPasswordActivity forget = screen.get();
		type(forget, R.id.forgetpwd_phone, "13800000002");
		tap(forget, R.id.get_validation);
		type(forget, R.id.et_forget_validation, "0000");
		type(forget, R.id.et_forget_pwd, "newpsd");
		tap(forget, R.id.forget_pwd_finsh);
		screen.pause().stop().destroy();
		// An answer the service gives after the screen is gone (here: the right code's) reaches it no more.
		SMSSDK.submitVerificationCode("86", "13800000002", smsCode("13800000002"));
		settle();
		assertNull(shadowOf(forget).getNextStartedActivity());
		assertEquals("secret", rows("Enterprise").get(0).get("enterprise_psd").getAsString());
	}
}
