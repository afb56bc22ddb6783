package com.ralvavia.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null或去掉首尾空格后为空时返回true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
