/*
 * Local stand-in for the Bmob cloud database SDK (no server; rows stored as JSON under the app's
 * files dir). This class is the store: one JSON array of rows per table, files/bmob/<Table>.json.
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 每次操作都读写文件，不留静态缓存：换了 files 目录（每个测试一个）就是一个空库。
 * 行里的指针字段只存 objectId 字符串，其余字段由 Gson 按字段的声明类型转换。
 */
final class Store {

	static final Gson GSON = new Gson();
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random RANDOM = new Random();

	private Store() {
	}

	/** 像网络回调一样，稍后在主线程执行。 */
	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static String now() {
		// Times come from the device clock in this stub, whereas Bmob sets createdAt and updatedAt
		// on its server.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	static String newId() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/** 表的全部行。表文件还不存在时，若 seed.json 里有这张表就先复制过来。 */
	static synchronized JsonArray read(Context ctx, String table) throws IOException {
		File f = file(ctx, table);
		if (f.exists()) {
			try (Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8")) {
				return JsonParser.parseReader(r).getAsJsonArray();
			}
		}
		try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
			JsonElement seed = in == null ? null : JsonParser.parseReader(
					new InputStreamReader(in, "UTF-8")).getAsJsonObject().get(table);
			if (seed == null) {
				return new JsonArray();
			}
			write(ctx, table, seed.getAsJsonArray());
			return seed.getAsJsonArray();
		}
	}

	static synchronized void insert(Context ctx, String table, JsonObject row) throws IOException {
		JsonArray rows = read(ctx, table);
		rows.add(row);
		write(ctx, table, rows);
	}

	/** 把 fields 写进 id 那一行，并把 uniques 里还没有的值追加到对应数组。找不到这一行返回 false。 */
	static synchronized boolean merge(Context ctx, String table, String id, JsonObject fields,
			Map<String, List<Object>> uniques) throws IOException {
		JsonArray rows = read(ctx, table);
		JsonObject row = find(rows, id);
		if (row == null) {
			return false;
		}
		for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
			row.add(e.getKey(), e.getValue());
		}
		addUniques(row, uniques);
		write(ctx, table, rows);
		return true;
	}

	static synchronized boolean remove(Context ctx, String table, String id) throws IOException {
		JsonArray rows = read(ctx, table);
		JsonObject row = find(rows, id);
		if (row == null) {
			return false;
		}
		rows.remove(row);
		write(ctx, table, rows);
		return true;
	}

	static void addUniques(JsonObject row, Map<String, List<Object>> uniques) {
		if (uniques == null) {
			return;
		}
		for (Map.Entry<String, List<Object>> e : uniques.entrySet()) {
			JsonElement old = row.get(e.getKey());
			JsonArray list = old != null && old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
			for (Object v : e.getValue()) {
				JsonElement j = GSON.toJsonTree(v);
				if (!list.contains(j)) {
					list.add(j);
				}
			}
			row.add(e.getKey(), list);
		}
	}

	/** 对象自己声明的非空字段（不含 objectId 和时间）。 */
	static JsonObject encode(BmobObject o) throws IllegalAccessException {
		JsonObject row = new JsonObject();
		for (Field f : fields(o.getClass())) {
			Object v = f.get(o);
			if (v instanceof BmobObject) {
				// A pointer goes into the row as the bare objectId string, whereas Bmob keeps a
				// pointer as an object that names the target class along with its objectId.
				v = ((BmobObject) v).getObjectId();
				if (v != null) {
					row.addProperty(f.getName(), (String) v);
				}
			} else if (v != null) {
				row.add(f.getName(), GSON.toJsonTree(v, f.getGenericType()));
			}
		}
		return row;
	}

	/**
	 * 由一行建出对象。指针字段只带 objectId，除非 include 里有它的名字；
	 * "a.b" 这样的路径再展开被包含对象的指针 b。
	 */
	static <T> T decode(Context ctx, Class<T> c, JsonObject row, List<String> include) throws Exception {
		T o = create(c);
		BmobObject b = (BmobObject) o;
		b.objectId = string(row, "objectId");
		b.createdAt = string(row, "createdAt");
		b.updatedAt = string(row, "updatedAt");
		for (Field f : fields(c)) {
			JsonElement v = row.get(f.getName());
			if (v == null || v.isJsonNull()) {
				continue;
			}
			if (!BmobObject.class.isAssignableFrom(f.getType())) {
				f.set(o, GSON.fromJson(v, f.getGenericType()));
				continue;
			}
			String name = f.getName();
			List<String> sub = null;
			for (String p : include) {
				if (p.equals(name) || p.startsWith(name + ".")) {
					if (sub == null) {
						sub = new ArrayList<String>();
					}
					if (p.length() > name.length()) {
						sub.add(p.substring(name.length() + 1));
					}
				}
			}
			JsonObject target = sub == null ? null
					: find(read(ctx, f.getType().getSimpleName()), v.getAsString());
			if (target != null) {
				f.set(o, decode(ctx, f.getType(), target, sub));
			} else {
				BmobObject pointer = (BmobObject) create(f.getType());
				pointer.objectId = v.getAsString();
				f.set(o, pointer);
			}
		}
		return o;
	}

	private static JsonObject find(JsonArray rows, String id) {
		for (JsonElement e : rows) {
			if (e.getAsJsonObject().get("objectId").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String string(JsonObject row, String key) {
		JsonElement e = row.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static <T> T create(Class<T> c) throws Exception {
		Constructor<T> k = c.getDeclaredConstructor();
		k.setAccessible(true);
		return k.newInstance();
	}

	/** 子类声明的字段，一直到 BmobObject 为止，跳过 static 和 transient。 */
	private static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> k = c; k != BmobObject.class && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private static File file(Context ctx, String table) {
		return new File(ctx.getFilesDir(), "bmob/" + table + ".json");
	}

	private static void write(Context ctx, String table, JsonArray rows) throws IOException {
		File f = file(ctx, table);
		f.getParentFile().mkdirs();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8")) {
			GSON.toJson(rows, w);
		}
	}
}
