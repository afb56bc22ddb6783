/* Local stand-in for the SMS verification service SDK (no server): the callback for submitted codes. */
package cn.smssdk;

public abstract class EventHandler {
	/** Called on a background thread; data is a HashMap (phone, country) or a Throwable. */
	public abstract void afterEvent(int event, int result, Object data);
}
