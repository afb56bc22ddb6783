/* Local stand-in for the SMS verification service SDK (no server): asked before a code is sent. */
package cn.smssdk;

public interface OnSendMessageHandler {
	/** Returns true to cancel sending the code. */
	boolean onSendMessage(String country, String phone);
}
