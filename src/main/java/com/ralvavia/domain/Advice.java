/*
 * Holds one piece of feedback as a Bmob record, linking its text to a sender. The sender can be a
 * User, an Enterprise or both, since the two reference fields are independent and either one may
 * be left null.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

public class Advice extends BmobObject implements Serializable{

	private static final long serialVersionUID = 3849056206873530186L;
	private String advice_content;//意见内容
	private User user_id;//发意见的个人
	private Enterprise enterprise_id;//发意见的公司
	public String getAdvice_content() {
		return advice_content;
	}
	public void setAdvice_content(String advice_content) {
		this.advice_content = advice_content;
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
