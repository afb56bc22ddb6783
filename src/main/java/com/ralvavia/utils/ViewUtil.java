package com.ralvavia.utils;

import android.view.View;
import android.widget.EditText;

/**
 * 控件工具
 */
public class ViewUtil {

	/**
	 * 让控件获得焦点，用于把用户定位到需要填写的地方
	 */
	public static void setFocusable(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * 清空输入框
	 */
	public static void clearText(EditText editText) {
		editText.setText("");
	}
}
