package com.ralvavia.utils;

/**
 * 下载进度监听
 */
public interface DownloadProgressListener {
	/**
	 * @param size 已下载的字节数
	 */
	void onDownloadSize(int size);
}
