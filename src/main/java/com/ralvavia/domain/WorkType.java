/*
 * A data record with one string field and its accessors; it adds no behaviour to what BmobObject
 * supplies.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;

/**
 * Bmob record holding one part-time work type name. Part_time points to it through work_type_id.
 */
public class WorkType extends BmobObject {

	private static final long serialVersionUID = 1L;
	private String work_type_name;

	public String getWork_type_name() {
		return work_type_name;
	}

	public void setWork_type_name(String work_type_name) {
		this.work_type_name = work_type_name;
	}

}
