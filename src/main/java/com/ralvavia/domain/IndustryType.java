/*
 * A Bmob record holding one industry name; the field begins with a capital letter, so its stored
 * column is Industry_name.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

public class IndustryType extends BmobObject implements Serializable {
	private String Industry_name;

	private static final long serialVersionUID = 6385811097215705080L;
	public String getIndustry_name() {
		return Industry_name;
	}
	public void setIndustry_name(String industry_name) {
		Industry_name = industry_name;
	}

}
