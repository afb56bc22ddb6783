/*
 * SelectPicActivity fills one of these after a file upload, setting the owner to the logged-in
 * user and the url to the uploaded file's address, then saves it.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;

/**
 * One photo of a user's album: the owner pointer and the photo's url. The url accessors are
 * getphoto_urls and setphoto_urls.
 */
public class PhotoAlbum extends BmobObject {

	private static final long serialVersionUID = 1L;
	private User user_id;
	private String photo_urls;

	public User getUser_id() {
		return user_id;
	}

	public void setUser_id(User user_id) {
		this.user_id = user_id;
	}

	public String getphoto_urls() {
		return photo_urls;
	}

	public void setphoto_urls(String photo_urls) {
		this.photo_urls = photo_urls;
	}

}
