/*
 * Shared steps for the person tests: saving and logging in people as the app does, and reaching a
 * screen through the home page's 我的 tab.
 */
package com.ralvavia.person;

import android.app.Activity;

import com.lordenia.LookApplication;
import com.ralvavia.AppTestBase;
import com.ralvavia.activity.HomePageActivity;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;

/**
 * Steps of the person's own screens: a person logged in as LoginActivity leaves it, and the
 * entries of the 我的 tab.
 */
public abstract class PersonSteps extends AppTestBase {

	/** Saves a person and logs them in as LoginActivity does (identity 0, userBean, uid). */
	protected static User login(String nick) {
		// The person is saved first so its object id exists for uid. userBean is this same object,
		// so later changes to the returned User are what the app sees.
		User user = person(nick);
		LookApplication.identity = 0;
		LookApplication.userBean = user;
		LookApplication.uid = user.getObjectId();
		return user;
	}

	protected static User person(String nick) {
		User user = new User();
		// Every person gets the same phone and password; only the nick tells them apart.
		user.setUser_phone("13800000001");
		user.setUser_psd("secret");
		user.setUser_identity(0);
		user.setUser_nick(nick);
		return saved(user);
	}

	/** Opens the home page, its 我的 tab and one of its entries; returns the screen started. */
	protected static <T extends Activity> T fromMy(int entry, Class<T> c) {
		// Each call opens a new home page, so callers get a fresh screen every time, as the resume
		// tests rely on when reopening.
		HomePageActivity home = open(HomePageActivity.class);
		tap(home, R.id.layout_wode);
		tap(home, entry);
		return follow(home, c);
	}
}
