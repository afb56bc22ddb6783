/*
 * Base class for fragments. In onCreate it caches the host activity and an inflater for subclasses
 * to use. It also offers a progress dialog created on first use, toasts posted to the UI thread,
 * activity launches with slide animations, and fragment replacement inside
 * R.id.fragment_container. Subclasses can use act, activity and mInflater only after onCreate has
 * run. The title bar layout is built only when initTitleBar is called.
 */
package com.ralvavia.fragment.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralvavia.lordenia.R;
import com.ralvavia.view.TitleBar;

/**
 * Fragment基类 实现常用控件的初始化
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public abstract class BaseFrament extends Fragment {
	/** 所有页面共有的几种线性布局参数 */
	public LinearLayout.LayoutParams layoutParamsFF = null;
	public LinearLayout.LayoutParams layoutParamsFW = null;
	public LinearLayout.LayoutParams layoutParamsWF = null;
	public LinearLayout.LayoutParams layoutParamsWW = null;
	public static Float num = (float) 1.0;
	/** 页面标题栏对象 */
	public RelativeLayout ab_base = null;
	protected TitleBar mTitleBar = null;
	/** 页面对象 */
	protected View mView;
	/** 页面内容对象 */
	protected RelativeLayout contentLayout = null;
	/** activity对象 */
	protected Activity act;
	// This is the same object as act, held under the FragmentActivity type.
	protected FragmentActivity activity;
	/** 加载动画对象 */
	private ProgressDialog mProgressDialog;
	private FragmentManager mFragmentManager = null;
	/** 加载View对象 */
	public LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is attached by the time onCreate runs, so getActivity returns the host
		// here. Subclass onCreateView code depends on these fields.
		act = getActivity();
		activity = getActivity();
		mInflater = LayoutInflater.from(act);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 显示等待动画
	 */
	public void setProgressDialog() {
		// The dialog is built once and reused, so later calls show the same instance again.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(act);
			mProgressDialog.setMessage("正在加载数据...");
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.show();
	}

	/**
	 * 移除等待动画
	 */
	public void removeProgressDialog() {
		// This check allows the method to be called before any dialog exists, or after it has
		// already been dismissed.
		if (mProgressDialog != null
				&& mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 初始化标题栏
	 */
	protected void initTitleBar() {
		layoutParamsFF = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layoutParamsFW = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsWF = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		layoutParamsWW = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mTitleBar = new TitleBar(act);
		ab_base = new RelativeLayout(act);
		ab_base.setBackgroundResource(R.color.white);
		contentLayout = new RelativeLayout(act);
		contentLayout.setPadding(0, 0, 0, 0);

		ab_base.addView(mTitleBar, layoutParamsFW);
		RelativeLayout.LayoutParams layoutParamsFW1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This rule places the content layout under the title bar inside ab_base.
		layoutParamsFW1.addRule(RelativeLayout.BELOW, mTitleBar.getId());
		ab_base.addView(contentLayout, layoutParamsFW1);
	}

	/**
	 * 文字toast
	 * 
	 * @param resId
	 */
	public void showToast(int resId) {
		showToast(getResources().getText(resId).toString());
	}

	/**
	 * 文字toast
	 * 
	 * @param text
	 */
	public void showToast(final String text) {
		// Posting to the UI thread lets background callbacks call this method.
		act.runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				// Concatenating with "" turns a null text into the string "null" instead of
				// failing.
				Toast.makeText(act, "" + text, Toast.LENGTH_SHORT).show();

			}
		});

	}

	/**
	 * 文字toast居中
	 * 
	 * @param text
	 */
	public void showToastMy(final String text) {
		act.runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				Toast t = Toast.makeText(act, "" + text, Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				t.show();
			}
		});
	}

	/**
	 * 不带切换动画启动ACTIVITY
	 */
	public void startDefaultActivity(Intent intent) {
		// Calling super skips this class's override of startActivity, so no custom transition is
		// applied.
		super.startActivity(intent);
	}

	/**
	 * 不带切换动画启动ACTIVITYFORRESULT
	 */
	public void startDefaultActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The transition has to be set right after startActivity so that it applies to this
		// launch.
		act.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		act.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	// This only sets the exit animation and does not close the activity; defaultFinish is the
	// method that closes it.
	public void finish() {
		act.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	/**
	 * 直接退出ACTIVITY
	 */
	public void defaultFinish() {
		act.finish();
	}

	/**
	 * 更换布局
	 * 
	 * @param fragment
	 */
	public void changeFragment(Fragment fragment) {
		// The manager is looked up lazily. The cast needs the host to be a FragmentActivity,
		// otherwise it throws ClassCastException.
		if (mFragmentManager == null) {
			mFragmentManager = ((FragmentActivity) act)
					.getSupportFragmentManager();
		}
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.push_left_in,
				R.anim.push_right_out, R.anim.push_left_in,
				R.anim.push_right_out);
		// Replace removes whatever fragment is in the container and tags the new one "fragment".
		// The transaction is not added to the back stack, so pressing back does not return to the
		// previous fragment.
		fragmentTransaction.replace(R.id.fragment_container, fragment,
				"fragment");
		fragmentTransaction.commit();
	}

}
