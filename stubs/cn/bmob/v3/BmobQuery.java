/*
 * Local stand-in for the Bmob cloud database SDK (no server; rows stored as JSON under the app's
 * files dir). Queries one table: the one named by the FindListener's type argument, or the class
 * given to count.
 */
package cn.bmob.v3;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {

	/** 每个条件是 {类型, 字段, 值}，类型为 "=", "~"（包含）或 "in"。 */
	private final List<Object[]> wheres = new ArrayList<Object[]>();
	private List<String> include = Collections.emptyList();
	private String order;
	private int skip;
	/** 和云端一样，不设时一次最多返回 10 行。 */
	private int limit = 10;

	/** 指针字段比较 objectId（传字符串或对象都行），其他字段按值比较。 */
	public void addWhereEqualTo(String key, Object value) {
		wheres.add(new Object[] { "=", key, value });
	}

	/** 字符串字段含有 value，或数组字段有一个元素等于 value。 */
	public void addWhereContains(String key, String value) {
		wheres.add(new Object[] { "~", key, value });
	}

	public void addWhereContainedIn(String key, Collection<?> values) {
		wheres.add(new Object[] { "in", key, values });
	}

	/** 逗号分隔的指针字段名，"a.b" 再展开 a 的指针 b。 */
	public void include(String keys) {
		include = Arrays.asList(keys.split(","));
	}

	/** 逗号分隔的字段名，"-key" 为降序。 */
	public void order(String keys) {
		order = keys;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/** 本地库总是返回整行，调用方只读它要的字段。 */
	public void addQueryKeys(String keys) {
	}

	@SuppressWarnings("unchecked")
	public void findObjects(Context context, final FindListener<T> listener) {
		Class<T> c = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		try {
			final List<T> list = new ArrayList<T>();
			// Every row of the table is read from its file and filtered here in memory, whereas
			// the Bmob SDK sends the conditions to its server, which does the filtering and
			// paging.
			for (JsonObject row : select(context, c, true)) {
				list.add(Store.decode(context, c, row, include));
			}
			Store.post(new Runnable() {
				@Override
				public void run() {
					listener.onSuccess(list);
				}
			});
		} catch (final Exception e) {
			Store.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(9015, e.toString());
				}
			});
		}
	}

	public void count(Context context, Class<T> c, final CountListener listener) {
		try {
			final int n = select(context, c, false).size();
			Store.post(new Runnable() {
				@Override
				public void run() {
					listener.onSuccess(n);
				}
			});
		} catch (final Exception e) {
			Store.post(new Runnable() {
				@Override
				public void run() {
					listener.onFailure(9015, e.toString());
				}
			});
		}
	}

	/** 符合条件的行，排好序；page 时再按 skip/limit 截取。 */
	private List<JsonObject> select(Context context, Class<?> c, boolean page) throws Exception {
		final JsonArray rows = Store.read(context, c.getSimpleName());
		List<Integer> hits = new ArrayList<Integer>();
		for (int i = 0; i < rows.size(); i++) {
			if (matches(rows.get(i).getAsJsonObject())) {
				hits.add(i);
			}
		}
		if (order != null) {
			final String[] keys = order.split(",");
			Collections.sort(hits, new Comparator<Integer>() {
				@Override
				public int compare(Integer a, Integer b) {
					for (String k : keys) {
						boolean desc = k.trim().startsWith("-");
						String key = k.trim().substring(desc ? 1 : 0);
						int r = compareValues(rows.get(a).getAsJsonObject().get(key),
								rows.get(b).getAsJsonObject().get(key));
						if (r != 0) {
							return desc ? -r : r;
						}
					}
					// 同一秒建的行按建立先后排，跟随第一个键的方向
					return keys[0].trim().startsWith("-") ? b - a : a - b;
				}
			});
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = page ? skip : 0; i < hits.size() && (!page || list.size() < limit); i++) {
			list.add(rows.get(hits.get(i)).getAsJsonObject());
		}
		return list;
	}

	private boolean matches(JsonObject row) {
		for (Object[] w : wheres) {
			JsonElement v = row.get((String) w[1]);
			if (v == null || v.isJsonNull()) {
				return false;
			}
			if ("~".equals(w[0])) {
				boolean hit = v.isJsonArray() ? v.getAsJsonArray().contains(json(w[2]))
						: v.isJsonPrimitive() && v.getAsString().contains((String) w[2]);
				if (!hit) {
					return false;
				}
				continue;
			}
			boolean hit = false;
			for (Object o : "in".equals(w[0]) ? (Collection<?>) w[2] : Collections.singleton(w[2])) {
				hit |= v.equals(json(o));
			}
			if (!hit) {
				return false;
			}
		}
		return true;
	}

	/** 查询值转成行里的形式：对象变成它的 objectId。 */
	private static JsonElement json(Object o) {
		return Store.GSON.toJsonTree(o instanceof BmobObject ? ((BmobObject) o).getObjectId() : o);
	}

	/** 数字按大小，其余按字符串；缺的值最小。 */
	private static int compareValues(JsonElement a, JsonElement b) {
		boolean noA = a == null || !a.isJsonPrimitive();
		boolean noB = b == null || !b.isJsonPrimitive();
		if (noA || noB) {
			return noA == noB ? 0 : noA ? -1 : 1;
		}
		JsonPrimitive pa = a.getAsJsonPrimitive();
		JsonPrimitive pb = b.getAsJsonPrimitive();
		if (pa.isNumber() && pb.isNumber()) {
			return Double.compare(pa.getAsDouble(), pb.getAsDouble());
		}
		return pa.getAsString().compareTo(pb.getAsString());
	}
}
