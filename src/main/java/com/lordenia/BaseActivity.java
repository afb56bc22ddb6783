/*
 * Gives every screen one set of shared helpers: short toasts, a single reusable loading dialog, a
 * confirm dialog and two ways of putting a fragment into the fragment_container view. onCreate
 * must run first, because it sets act and records the screen width in a static field that all
 * screens share. The toast runnable and subclasses' listeners use act as their context.
 * showProgressDialog and removeProgressDialog work as a pair on the same dialog instance.
 */
package com.lordenia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.ralvavia.lordenia.R;

/**
 * Activity基类 提供提示、等待框、确认框和Fragment切换
 */
public class BaseActivity extends FragmentActivity {
	/** 屏幕宽度（像素），弹出窗口按它定宽 */
	public static int diaplayWidth;
	/** activity对象 */
	protected BaseActivity act;
	/** 加载动画对象 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		diaplayWidth = getResources().getDisplayMetrics().widthPixels;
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
	 * 文字toast，可在后台线程调用
	 * 
	 * @param text
	 */
	public void showToast(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				// "" + text keeps a null text from reaching makeText; it shows as the word null
				// instead.
				Toast.makeText(act, "" + text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 显示等待动画
	 */
	public void showProgressDialog() {
		showProgressDialog("正在加载数据...");
	}

	/**
	 * 显示带提示文字的等待动画，对话框只创建一次
	 * 
	 * @param message
	 */
	public void showProgressDialog(String message) {
		// The dialog is built on the first call and kept, so later calls only change its message
		// and show it again.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	/**
	 * 移除等待动画
	 */
	public void removeProgressDialog() {
		// Does nothing when no dialog was ever created or it is already hidden, so every result
		// branch can call it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 确认对话框：确定执行listener，取消只关闭
	 */
	public void showDialog(String title, String message,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", null).show();
	}

	/**
	 * 更换布局，不进回退栈
	 * 
	 * @param fragment
	 */
	public void changeFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.push_left_in,
				R.anim.push_right_out, R.anim.push_left_in,
				R.anim.push_right_out);
		fragmentTransaction.replace(R.id.fragment_container, fragment,
				"fragment");
		fragmentTransaction.commit();
	}

	/**
	 * 在当前布局上叠加一个Fragment并进回退栈，popBackStack或返回键把它移走
	 * 
	 * @param fragment
	 */
	public void goToFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// add leaves the current fragment in place underneath, whereas replace in changeFragment
		// removes it.
		fragmentTransaction.add(R.id.fragment_container, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

}
