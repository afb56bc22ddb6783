/*
 * Local stand-in for the Bmob cloud database SDK (no server; rows stored as JSON under the app's
 * files dir). The code only declares fields of this type and never fills one, so it holds nothing.
 */
package cn.bmob.v3.datatype;

import java.io.Serializable;

public class BmobRelation implements Serializable {

	private static final long serialVersionUID = 1L;
}
