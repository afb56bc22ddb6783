/*
 * A Bmob record holding only a province name, which Enterprise references through its provinces_id
 * field.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;

public class Provinces extends BmobObject{

	private static final long serialVersionUID = 4566736541445707002L;

	private String provinces_name;

	public String getProvinces_name() {
		return provinces_name;
	}

	public void setProvinces_name(String provinces_name) {
		this.provinces_name = provinces_name;
	}
	
	
	

}
