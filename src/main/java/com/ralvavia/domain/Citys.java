/*
 * A Bmob record that holds only a city name string, with a plain getter and setter.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;

public class Citys extends BmobObject{

	private static final long serialVersionUID = 4566736541445707002L;
	private String citys_name;

	public String getCitys_name() {
		return citys_name;
	}

	public void setCitys_name(String citys_name) {
		this.citys_name = citys_name;
	}
	
	

}
