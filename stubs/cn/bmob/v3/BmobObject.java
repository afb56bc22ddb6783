/*
 * Local stand-in for the Bmob cloud database SDK (no server; rows stored as JSON under the app's
 * files dir). A subclass is a table named after its simple class name; its own fields are the
 * columns, and a field of a BmobObject type is stored as a pointer (the objectId).
 */
package cn.bmob.v3;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Store 读出一行时直接填这三项；时间格式 "yyyy-MM-dd HH:mm:ss"。 */
	String objectId;
	String createdAt;
	String updatedAt;
	/** addUnique 记下、下次 save/update 才写入的值。 */
	private transient Map<String, List<Object>> uniques;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	/** 下次保存时把 value 追加到数组字段 key，已有则不重复。 */
	public void addUnique(String key, Object value) {
		if (uniques == null) {
			uniques = new LinkedHashMap<String, List<Object>>();
		}
		if (!uniques.containsKey(key)) {
			uniques.put(key, new ArrayList<Object>());
		}
		uniques.get(key).add(value);
	}

	/** 新建一行；onSuccess 之前 objectId、createdAt、updatedAt 已设好。 */
	public void save(Context context, SaveListener listener) {
		int code = 0;
		String msg = null;
		try {
			// The row is on disk before save returns and only the callback waits, whereas the Bmob
			// SDK sends the row to its server over the network and stores nothing in local files.
			JsonObject row = Store.encode(this);
			String id = Store.newId();
			String time = Store.now();
			row.addProperty("objectId", id);
			row.addProperty("createdAt", time);
			row.addProperty("updatedAt", time);
			Store.addUniques(row, uniques);
			Store.insert(context, table(), row);
			objectId = id;
			createdAt = updatedAt = time;
			uniques = null;
		} catch (Exception e) {
			code = 9015;
			msg = e.toString();
		}
		reply(listener, code, msg);
	}

	/** 只写本对象的非空字段（和 addUnique 的值）到 objectId 那一行。 */
	public void update(Context context, String objectId, UpdateListener listener) {
		int code = 101;
		String msg = "object not found for " + objectId;
		try {
			String time = Store.now();
			JsonObject fields = Store.encode(this);
			fields.addProperty("updatedAt", time);
			if (Store.merge(context, table(), objectId, fields, uniques)) {
				this.objectId = objectId;
				updatedAt = time;
				uniques = null;
				code = 0;
			}
		} catch (Exception e) {
			code = 9015;
			msg = e.toString();
		}
		reply(listener, code, msg);
	}

	public void update(Context context, UpdateListener listener) {
		update(context, objectId, listener);
	}

	public void update(Context context) {
		update(context, objectId, null);
	}

	public void delete(Context context, DeleteListener listener) {
		int code = 101;
		String msg = "object not found for " + objectId;
		try {
			if (Store.remove(context, table(), objectId)) {
				code = 0;
			}
		} catch (Exception e) {
			code = 9015;
			msg = e.toString();
		}
		reply(listener, code, msg);
	}

	private String table() {
		return getClass().getSimpleName();
	}

	/** 稍后在主线程回调：code 为 0 是成功。 */
	private static void reply(final Object l, final int code, final String msg) {
		if (l == null) {
			return;
		}
		Store.post(new Runnable() {
			@Override
			public void run() {
				if (l instanceof SaveListener) {
					if (code == 0) ((SaveListener) l).onSuccess(); else ((SaveListener) l).onFailure(code, msg);
				} else if (l instanceof UpdateListener) {
					if (code == 0) ((UpdateListener) l).onSuccess(); else ((UpdateListener) l).onFailure(code, msg);
				} else {
					if (code == 0) ((DeleteListener) l).onSuccess(); else ((DeleteListener) l).onFailure(code, msg);
				}
			}
		});
	}
}
