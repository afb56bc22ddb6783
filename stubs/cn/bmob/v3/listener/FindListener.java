/*
 * Local stand-in for the Bmob cloud database SDK (no server; rows stored as JSON under the app's
 * files dir). Callbacks arrive later on the main thread, as from a network call.
 */
package cn.bmob.v3.listener;

import java.util.List;

/**
 * 查询回调。BmobQuery 从匿名子类的类型参数得知要查的表。
 */
public abstract class FindListener<T> {

	public abstract void onSuccess(List<T> list);

	public abstract void onError(int code, String msg);
}
