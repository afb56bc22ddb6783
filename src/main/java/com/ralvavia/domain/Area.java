/*
 * Declares no fields of its own, so it carries only what BmobObject supplies.
 */
package com.ralvavia.domain;

import cn.bmob.v3.BmobObject;

/**
 * Bmob record an Enterprise points to through areaid. The code reads nothing from it but its
 * objectId.
 */
public class Area extends BmobObject {

	private static final long serialVersionUID = 1L;

}
