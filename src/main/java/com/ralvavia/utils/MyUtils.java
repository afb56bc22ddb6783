/*
 * Dedupes by passing the list through a LinkedHashSet, which keeps first occurrences in order: [a,
 * b, a, c] gives [a, b, c].
 */
package com.ralvavia.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 集合工具
 */
public class MyUtils {

	/**
	 * 去掉重复元素并保持首次出现的顺序，返回新列表，原列表不变；null返回null
	 */
	public static <T> List<T> removeDuplicateWithOrder(List<T> list) {
		if (list == null) {
			return null;
		}
		return new ArrayList<T>(new LinkedHashSet<T>(list));
	}
}
