/*
 * Local stand-in for the Bmob cloud database SDK (no server; rows stored as JSON under the app's
 * files dir). "Uploading" copies the file to files/bmob/files/ and the url is a file:// URL of
 * the copy. As a field of a stored row it is kept as {"url": ...}.
 */
package cn.bmob.v3.datatype;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.UUID;

import cn.bmob.v3.listener.UploadFileListener;

public class BmobFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient File file;
	private String url;

	public BmobFile(File file) {
		this.file = file;
	}

	/** 复制进本地库，稍后在主线程回调 onProgress(100) 和 onSuccess。 */
	public void uploadblock(Context context, final UploadFileListener listener) {
		Runnable result;
		try {
			File dir = new File(context.getFilesDir(), "bmob/files");
			dir.mkdirs();
			String name = UUID.randomUUID().toString().substring(0, 8) + "_" + file.getName();
			File copy = new File(dir, name);
			// The copy is made on the calling thread before uploadblock returns, whereas the Bmob
			// SDK uploads the file to its file server in the background.
			Files.copy(file.toPath(), copy.toPath());
			url = "file://" + copy.getAbsolutePath();
			result = new Runnable() {
				@Override
				public void run() {
					listener.onProgress(100);
					listener.onSuccess();
				}
			};
		} catch (final Exception e) {
			result = new Runnable() {
				@Override
				public void run() {
					listener.onFailure(9016, e.toString());
				}
			};
		}
		new Handler(Looper.getMainLooper()).post(result);
	}

	public String getFileUrl(Context context) {
		return url;
	}
}
