package com.ralvavia.globle;

import android.os.Environment;

/**
 * 常量
 */
public class ConstantValue {
	/** 头像和图片的本地保存目录，以"/"结尾，后面直接接文件名 */
	public static final String MyAvatarDir = Environment.getExternalStorageDirectory()
			+ "/lordenia/avatar/";
}
