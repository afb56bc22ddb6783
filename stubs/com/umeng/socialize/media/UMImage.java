/* Local stand-in for the social share service SDK (no server): only holds values; sharing goes to the system share chooser. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
	/** a resource id, url, File or Bitmap */
	private final Object source;
	private String targetUrl;

	public UMImage(Context context, int resId) {
		source = resId;
	}

	public UMImage(Context context, String url) {
		source = url;
	}

	public UMImage(Context context, File file) {
		source = file;
	}

	public UMImage(Context context, Bitmap bitmap) {
		source = bitmap;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
