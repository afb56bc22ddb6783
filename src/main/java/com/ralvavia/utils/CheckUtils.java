/*
 * Checks phone-number text against one whole-string regular expression; null input throws.
 */
package com.ralvavia.utils;

/**
 * 格式校验
 */
public class CheckUtils {

	/**
	 * 是否为手机号：1开头，第二位3到9，共11位数字
	 */
	public static boolean isMobileNumber(String mobiles) {
		return mobiles.matches("1[3-9]\\d{9}");
	}
}
