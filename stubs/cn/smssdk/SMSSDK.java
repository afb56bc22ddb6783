/* Local stand-in for the SMS verification service SDK: no server, no SMS. A code asked for a phone is written to the log (tag "SMSSDK"). */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	/** phone -> last code issued for it */
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	private static final Random random = new Random();

	/** Nothing to set up: the codes stay in this process. */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void getVerificationCode(String country, String phone) {
		getVerificationCode(country, phone, null);
	}

	/** The handler may cancel the sending by returning true. */
	public static void getVerificationCode(String country, String phone, OnSendMessageHandler handler) {
		if (handler != null && handler.onSendMessage(country, phone)) {
			return;
		}
		String code = String.valueOf(1000 + random.nextInt(9000));
		synchronized (codes) {
			codes.put(phone, code);
		}
		// Registered handlers hear nothing when a code is sent, whereas the SMSSDK library also
		// reports sending to them, as its own event.
		Log.i("SMSSDK", "验证码 " + code + " 已发送到 " + phone);
	}

	/**
	 * Checks the code, then tells every registered handler on a background thread, a moment
	 * later, so a caller may also register its handler right after submitting.
	 */
	public static void submitVerificationCode(final String country, final String phone, String code) {
		final boolean ok;
		synchronized (codes) {
			ok = code != null && code.equals(codes.get(phone));
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Object data;
				if (ok) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("phone", phone);
					map.put("country", country);
					data = map;
				} else {
					data = new Throwable("验证码错误");
				}
				for (EventHandler h : handlers) {
					h.afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, ok ? RESULT_COMPLETE : RESULT_ERROR, data);
				}
			}
		};
		// A handler may sit in Looper.loop() for good; that must not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	/** Removes every registered handler: an answer after this reaches only handlers registered later. */
	public static void unregisterAllEventHandler() {
		handlers.clear();
	}
}
