/* Local stand-in for the social share service SDK (no server): only holds values; sharing goes to the system share chooser. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	/** one content per platform (content class) */
	private final Map<Class<?>, BaseShareContent> shareMedia = new HashMap<Class<?>, BaseShareContent>();

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(BaseShareContent media) {
		shareMedia.put(media.getClass(), media);
	}

	/** Hands the text given to setShareContent to the system share chooser. */
	public void openShare(Activity activity, boolean forceLogin) {
		// forceLogin, the platforms in the config and the content given to setShareMedia go
		// unused, whereas the Umeng SDK opens its own share panel for the configured platforms.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, shareContent);
		activity.startActivity(Intent.createChooser(send, "分享到"));
	}
}
