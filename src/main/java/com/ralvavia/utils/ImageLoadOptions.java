/*
 * Builds one DisplayImageOptions on the first getOptions call and returns that same instance to
 * every later caller, so all image views share one caching and fallback setup.
 */
package com.ralvavia.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralvavia.lordenia.R;

/**
 * 图片加载的统一显示配置
 */
public class ImageLoadOptions {

	private static DisplayImageOptions options;

	/**
	 * 内存和磁盘都缓存，地址为空或加载失败时显示默认头像
	 */
	public static DisplayImageOptions getOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.icon_head)
					.showImageOnFail(R.drawable.icon_head)
					.cacheInMemory(true).cacheOnDisk(true).build();
		}
		return options;
	}
}
