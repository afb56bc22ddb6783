package com.lordenia;

/**
 * 视频播放器占位类型：MyVideoActivity只声明了这个字段，播放交给PlayVideoActivity
 */
public class Player {
}
