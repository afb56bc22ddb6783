/*
 * Static input helpers: focus handling is passed straight to ViewUtil, and an email is valid only
 * if the whole string matches one pattern.
 */
package com.ralvavia.utils;

import android.view.View;

/**
 * 登录注册时的输入校验
 */
public class LoginOrRegUtils {

	/**
	 * 让输入框获得焦点
	 */
	public static void setFocusable(View view) {
		ViewUtil.setFocusable(view);
	}

	/**
	 * 邮箱格式是否正确，如 name@example.com
	 */
	public static boolean checkEmail(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
