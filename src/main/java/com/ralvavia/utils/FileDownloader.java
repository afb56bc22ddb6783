/*
 * Copies the content of one URL to a file in the save directory on the calling thread, and reports
 * the running byte total to a listener after each chunk. exit() may be called from another thread;
 * it stops the loop before its next read.
 */
package com.ralvavia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 文件下载：把地址（http或file）的内容存到保存目录下的同名文件，边下边报告进度
 */
public class FileDownloader {

	private String downloadUrl;
	private File saveDir;
	/** 已下载的字节数 */
	private int downloadSize = 0;
	/** 为true时停止下载 */
	private volatile boolean exit;

	/**
	 * @param threadNum 线程数，这里按单线程顺序下载
	 */
	public FileDownloader(Context context, String downloadUrl, File fileSaveDir,
			int threadNum) {
		this.downloadUrl = downloadUrl;
		this.saveDir = fileSaveDir;
	}

	/**
	 * 开始下载，阻塞到下载完或exit()为止，须在后台线程调用
	 * 
	 * @return 已下载的字节数
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		// 调用方对文件名做过URL编码，存盘时还原
		String name = URLDecoder.decode(
				downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1), "UTF-8");
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		InputStream in = new URL(downloadUrl).openConnection().getInputStream();
		// The file keeps the decoded last path segment, so a url ending in a%20b.mp4 is saved as
		// "a b.mp4", and an existing file of that name is overwritten.
		OutputStream out = new FileOutputStream(new File(saveDir, name));
		try {
			byte[] buffer = new byte[8192];
			int len;
			while (!exit && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downloadSize += len;
				listener.onDownloadSize(downloadSize);
			}
		} finally {
			in.close();
			out.close();
		}
		return downloadSize;
	}

	/**
	 * 停止下载
	 */
	public void exit() {
		exit = true;
	}
}
