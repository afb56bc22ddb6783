/*
 * Holds a video entry as a Bmob record, owned by a User or an Enterprise. It has a bitmap URL
 * string, a video URL string and a BmobFile. The BmobFile and video_url are separate fields, so
 * setting one does not fill in the other.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class Video extends BmobObject{

	private static final long serialVersionUID = 4566736541445707002L;
	private String bitmap_url;
	private String video_url;
	private User user_id;
	private Enterprise enterprise_id;
    private BmobFile video;

    public BmobFile getVideo() {
        return video;
    }

    public void setVideo(BmobFile video) {
        this.video = video;
    }

    public String getBitmap_url() {
		return bitmap_url;
	}
	public void setBitmap_url(String bitmap_url) {
		this.bitmap_url = bitmap_url;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public User getUser_id() {
		return user_id;
	}
	public void setUser_id(User user_id) {
		this.user_id = user_id;
	}
	public Enterprise getEnterprise_id() {
		return enterprise_id;
	}
	public void setEnterprise_id(Enterprise enterprise_id) {
		this.enterprise_id = enterprise_id;
	}
	
	

}
