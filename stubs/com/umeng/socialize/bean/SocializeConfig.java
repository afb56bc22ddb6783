/* Local stand-in for the social share service SDK (no server): only holds values; sharing goes to the system share chooser. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
	private SHARE_MEDIA[] platforms;
	/** one handler per handler class */
	private final Map<Class<?>, UMSsoHandler> ssoHandlers = new HashMap<Class<?>, UMSsoHandler>();

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getClass(), handler);
	}
}
