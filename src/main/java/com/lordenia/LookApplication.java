/*
 * Application class that holds the app-wide state in static fields: the signed-in person or
 * enterprise, the identity code, the uid and several flags that activities read and write.
 * onCreate stores the singleton, creates a Handler and starts the SMS SDK and the image loader, so
 * they are ready before any activity runs. It keeps a map of open activities so that clearActivity
 * can finish them all at once, and it tracks one current BaseActivity. updateUserResume pushes the
 * cached user record to the backend.
 */
package com.lordenia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import cn.bmob.v3.listener.UpdateListener;
import cn.smssdk.SMSSDK;

import com.baidu.frontia.FrontiaApplication;
import com.ralvavia.domain.Advertising;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.domain.User;
import com.ralvavia.domain.WorkType;
import com.ralvavia.lordenia.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LookApplication extends FrontiaApplication {
	/**
	 * Set only in onCreate, so getInstance returns null until the application object has been
	 * created.
	 */
	private static LookApplication mInstance = null;
	public static User userBean = null ;
	public static Enterprise enterpriseBean = null ;
	public static Enterprise type2 = null ;
	private static boolean requestLogout = false;


	public static boolean isRequestLogout() {
		return requestLogout;
	}
	public static void setRequestLogout(boolean requestLogout) {
		LookApplication.requestLogout = requestLogout;
	}
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	private static Handler sHandler;
	public static WorkType type =null;
	public static boolean isUpdatePhoto = true;
	public static int identity = 2;//0为个人，1为企业，2为未登录
	public static int LOGIN_ACCOUNT = 2;
	public boolean isCheckIm = false;
	public static Advertising advertisingBean = null;
	public static String uid;
	public static Bitmap myVidio = null;
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// A Handler built without a Looper argument binds to the calling thread's looper, here the
		// main thread, because Application.onCreate runs on that thread.
		sHandler = new Handler();
		SMSSDK.initSDK(getApplicationContext(), APP_KEY, APP_SECRET);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
	}
	public static  LookApplication getInstance() {
		return mInstance;
	}
	public ProgressDialog getProgressDialog(Activity act){
		return new ProgressDialog(act);
	}
	public void addActivity(Activity activity) {
		// Entries are keyed by getLocalClassName, so a second instance of the same activity class
		// replaces the first in the map, and only the newer one is finished by clearActivity.
		activityList.put(activity.getLocalClassName(), activity);
	}
	public void removeActivity(Activity activity) {
		if (activityList.containsKey(activity.getLocalClassName())) {
			activityList.remove(activity.getLocalClassName());
		}
	}
	public void clearActivity() {
		// Finishes each tracked activity while iterating and clears the map only afterwards, so
		// the map is never changed during the iteration.
		Iterator<Map.Entry<String, Activity>> iter = activityList.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Activity> entry = iter.next();
			Activity activity = entry.getValue();
			activity.finish();
		}
		activityList.clear();
	}
	
	
	
	// 维护激活activities列表
	private Map<String, Activity> activityList = new HashMap<String, Activity>();
	private static BaseActivity sActivity;
	

	public static BaseActivity getActivity() {
		return sActivity;
	}

	public static synchronized void setActivity(BaseActivity activity) {
		sActivity = activity;
	}
	
	
	public void updateUserResume() {
		
		// Writes the fields of userBean to the backend object whose id is uid, so both must have
		// been set at login first. Success is silent, and failure shows the network-error toast.
		userBean.update(this, uid, new UpdateListener() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onFailure(int arg0, String arg1) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
}
