/*
 * A plain data record whose one field, city_name, is read and written only through its getter and
 * setter.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;

/**
 * Bmob record holding only a city name. User (city_id) and Part_time (part_time_citys) point to
 * it; Enterprise uses Citys instead.
 */
public class City extends BmobObject {

	private static final long serialVersionUID = 1L;
	private String city_name;

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

}
