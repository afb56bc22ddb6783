package com.ralvavia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordenia.LookApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.listener.SaveListener;
import cn.smssdk.SMSSDK;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the app's tests: a fresh app state, the person's taps and typing, the SMS code
 * from the log, and what the local store holds. Each test starts from an empty store (Robolectric
 * gives every test a new files dir).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void resetApp() throws Exception {
		LookApplication.identity = 2;
		LookApplication.userBean = null;
		LookApplication.enterpriseBean = null;
		LookApplication.uid = null;
		LookApplication.type = null;
		LookApplication.advertisingBean = null;
		// The SMS stand-in keeps its handlers for the process, as the real service does; a test
		// must not receive the handlers of an earlier test's screens.
		SMSSDK.unregisterAllEventHandler();
		ShadowLog.clear();
	}

	/** Runs what is posted to the main thread, including the store's callbacks. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work (the SMS check, downloads) finish, then idles the main thread. */
	protected static void settle() {
		for (int i = 0; i < 8; i++) {
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	protected static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	protected static <T extends Activity> T open(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		idle();
		return a;
	}

	/** Opens the screen the given one started last, with its intent, and checks its class. */
	protected static <T extends Activity> T follow(Activity from, Class<T> c) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", next);
		org.junit.Assert.assertEquals(c.getName(), next.getComponent().getClassName());
		return open(c, next);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	protected static void tap(View v) {
		assertNotNull(v);
		v.performClick();
		idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The code the SMS stand-in logged for this phone last. */
	protected static String smsCode(String phone) {
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
			if (item.msg.endsWith(phone)) {
				code = item.msg.split(" ")[1];
			}
		}
		assertNotNull("no code was sent to " + phone, code);
		return code;
	}

	/** Saves a row as the app does and waits for the store's answer. */
	protected static <T extends BmobObject> T saved(T row) {
		row.save(RuntimeEnvironment.getApplication(), new SaveListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String msg) {
				throw new AssertionError(msg);
			}
		});
		idle();
		return row;
	}

	/** The rows the store now holds in a table, as JSON objects. */
	protected static List<JsonObject> rows(String table) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob/" + table + ".json");
		if (!f.exists()) {
			return list;
		}
		try (Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8")) {
			for (JsonElement e : JsonParser.parseReader(r).getAsJsonArray()) {
				list.add(e.getAsJsonObject());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	/** Makes the store fail on a table, as a lost connection would, until mendTable. */
	protected static void breakTable(String table) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob/" + table + ".json");
		f.getParentFile().mkdirs();
		if (f.exists()) {
			Files.move(f.toPath(), new File(f.getPath() + ".bak").toPath());
		}
		Files.write(f.toPath(), "x".getBytes());
	}

	protected static void mendTable(String table) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob/" + table + ".json");
		File bak = new File(f.getPath() + ".bak");
		f.delete();
		if (bak.exists()) {
			Files.move(bak.toPath(), f.toPath());
		}
	}
}
