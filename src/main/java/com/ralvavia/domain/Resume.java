/*
 * Holds a user's résumé as a Bmob record. It has a name, contact fields, experience, an
 * introduction, the most recent job, job-intention ids, a confidentiality flag and a link back to
 * its User. User also points here through resume_id, and neither class keeps the two links
 * matched.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;

import java.util.ArrayList;

public class Resume extends BmobObject{

	private static final long serialVersionUID = 6385811097215705080L;

	private String resume_name;//简历名字

	/**
	 * Ids only, stored as strings, so the intention records must be fetched separately before they
	 * can be shown.
	 */
	private ArrayList<String> intentions_id;//求职意向id

	/**
	 * Both the field and its accessors carry the extra n, so the stored column is resumen_phone.
	 */
	private String resumen_phone;//简历电话

	private String resume_email;//简历邮箱

	private String resume_qq;//简历QQ

	private String resume_experience;//简历工作经历

	private String resume_introduction;//简历个人介绍

	private String resume_job;//最近的职位

	private User user_id;

	/**
	 * Read and written only through getPerssion and setPerssion, but the stored column still
	 * follows the field name confidential; as an Integer, it is null until set.
	 */
	private Integer confidential;//是否保密




	public String getResume_job() {
		return resume_job;
	}

	public void setResume_job(String resume_job) {
		this.resume_job = resume_job;
	}

	public User getUser_id() {
		return user_id;
	}

	public void setUser_id(User user_id) {
		this.user_id = user_id;
	}

	public String getResume_name() {
        return resume_name;
    }

    public void setResume_name(String resume_name) {
        this.resume_name = resume_name;
    }

	public String getResume_introduction() {
		return resume_introduction;
	}
	public void setResume_introduction(String resume_introduction) {
		this.resume_introduction = resume_introduction;
	}


	public String getResume_experience() {
		return resume_experience;
	}
	public void setResume_experience(String resume_experience) {
		this.resume_experience = resume_experience;
	}
	

	public ArrayList<String> getIntentions_id() {
		return intentions_id;
	}

	public void setIntentions_id(ArrayList<String> intentions_id) {
		this.intentions_id = intentions_id;
	}

	public String getResume_qq() {
		return resume_qq;
	}

	public void setResume_qq(String resume_qq) {
		this.resume_qq = resume_qq;
	}

	public String getResume_email() {
		return resume_email;
	}

	public void setResume_email(String resume_email) {
		this.resume_email = resume_email;
	}

	public String getResumen_phone() {
		return resumen_phone;
	}

	public void setResumen_phone(String resumen_phone) {
		this.resumen_phone = resumen_phone;
	}

	public void setPerssion(Integer confidential) {
		this.confidential = confidential;
	}

	public Integer getPerssion() {
		return confidential;
	}
}
