/* Local stand-in for the social share service SDK (no server): only holds values; sharing goes to the system share chooser. */
package com.umeng.socialize.sso;

/** A platform's login settings. */
public abstract class UMSsoHandler {
	private String appId;
	private String appKey;
	private String targetUrl;

	protected UMSsoHandler() {
	}

	protected UMSsoHandler(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/** Nothing to register here: sharing goes to the system share chooser. */
	public void addToSocialSDK() {
	}
}
