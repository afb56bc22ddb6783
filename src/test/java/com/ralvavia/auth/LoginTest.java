package com.ralvavia.auth;

import com.lordenia.LookApplication;
import com.ralvavia.AppTestBase;
import com.ralvavia.activity.HomePageActivity;
import com.ralvavia.activity.LoginActivity;
import com.ralvavia.activity.SelectIdentityActivity;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTestBase {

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
}
