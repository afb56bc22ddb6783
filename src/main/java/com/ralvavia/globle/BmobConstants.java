package com.ralvavia.globle;

/**
 * Bmob相关常量
 */
public class BmobConstants {
	/** 头像的本地保存目录，和ConstantValue.MyAvatarDir是同一个 */
	public static final String MyAvatarDir = ConstantValue.MyAvatarDir;
}
