/* Local stand-in for the social share service SDK (no server): only holds values; sharing goes to the system share chooser. */
package com.umeng.socialize.media;

public class UMVideo {
	private final String url;
	private String title;
	/** a UMImage or an image url */
	private Object thumb;

	public UMVideo(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	public void setThumb(String thumbUrl) {
		this.thumb = thumbUrl;
	}
}
