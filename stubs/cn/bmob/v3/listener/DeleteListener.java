/*
 * Local stand-in for the Bmob cloud database SDK (no server; rows stored as JSON under the app's
 * files dir). Callbacks arrive later on the main thread, as from a network call.
 */
package cn.bmob.v3.listener;

public abstract class DeleteListener {

	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
