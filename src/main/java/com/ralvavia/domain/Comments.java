/*
 * Holds one comment as a Bmob record, linking its text to the User who wrote it and the Part_time
 * it is about. Part_time keeps its own list of comment ids as strings, and nothing here keeps that
 * list in step with these links.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

public class Comments extends BmobObject implements Serializable{

	private static final long serialVersionUID = 3849056206873530186L;
	private String comments_content;
	private User user_id;//评论者
	private Part_time part_time_id;//被评论兼职
	
	
	
	public String getComments_content() {
		return comments_content;
	}
	public void setComments_content(String comments_content) {
		this.comments_content = comments_content;
	}
	public User getUser_id() {
		return user_id;
	}
	public void setUser_id(User user_id) {
		this.user_id = user_id;
	}
	public Part_time getPart_time_id() {
		return part_time_id;
	}
	public void setPart_time_id(Part_time part_time_id) {
		this.part_time_id = part_time_id;
	}
	
	
	

}
