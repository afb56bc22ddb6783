/*
 * Shows a pop-up menu of five text buttons that slide in from the bottom one after another, then
 * slide out before the fragment is popped off the back stack. showView and dismissView load fresh
 * slide animations and bind each to a MyAnimationListener for one button. They then start a chain
 * of Handler messages, 100 ms apart, that plays the animations in turn. The shared field isDismiss
 * tells each listener what to do when its animation ends: 0 reveals the button, while 1
 * (background tap) and 2 (button tap) hide it, and the end of ll_release's animation pops the back
 * stack. A button tap also opens the matching activity, picker or share chooser.
 */
package com.ralvavia.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordenia.LookApplication;
import com.ralvavia.activity.EnterpriseQuickReleaseActivity;
import com.ralvavia.activity.MoreActivity;
import com.ralvavia.activity.MyResumeActivity;
import com.ralvavia.activity.MyVideoActivity;
import com.ralvavia.activity.SelectPicActivity;
import com.ralvavia.fragment.base.BaseFrament;
import com.ralvavia.lordenia.R;

import java.io.File;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AddFragment extends BaseFrament implements View.OnClickListener {

	private AlertDialog mDialog;
	private File filen;
	private String pig;
	private AnimationSet myAnimation_Translate1;
	private AnimationSet myAnimation_Translate2;
	private AnimationSet myAnimation_Translate3;
	private AnimationSet myAnimation_Translate4;
	private AnimationSet myAnimation_Translate5;

	@ViewInject(id = R.id.ll_all)
	private FrameLayout ll_all;
	@ViewInject(id = R.id.ll_release)
	private TextView ll_release;
	@ViewInject(id = R.id.ll_phto)
	private TextView ll_phto;
	@ViewInject(id = R.id.ll_video)
	private TextView ll_video;
	@ViewInject(id = R.id.ll_share)
	private TextView ll_share;
	@ViewInject(id = R.id.ll_more)
	private TextView ll_more;


	private Handler handler;
	/**
	 * Menu state read by MyAnimationListener: 0 while shown, 1 after a background tap, 2 after a
	 * button tap. The background handler acts only from 0, and the button handler from any value
	 * but 2, so each kind of dismissal starts once.
	 */
	private int isDismiss = 0;
	public String SDCARD = Environment.getExternalStorageDirectory() + "/Android/data/com/camera/demo/";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreations. On reuse it is first removed from its
		// previous parent, because adding a View that still has a parent throws when the container
		// attaches it.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.add_fragment, container, false);
			FinalActivity.initInjectedView(this, mView);
			initView();
		} else {
			ViewGroup viewGroup = (ViewGroup) mView.getParent();
			viewGroup.removeView(mView);
		}
		return mView;
	}

	private void initView() {
		// 点击空白处收起菜单
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Acts only while the menu is shown. Setting 1 first makes the listeners hide each
				// button and pop the back stack, and it makes further background taps do nothing.
				if(isDismiss ==0){
					isDismiss = 1;
				dismissView();
				}
			}
		});
		// 按顺序依次播放各按钮的动画
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The show chain runs 0, 1, 2, 4 and the dismiss chain runs 3, 5, 6, each step
				// posting the next 100 ms later; 4 and 6 end their chains. A show started at t=0
				// fires 0 at 100 ms, 1 at 200, 2 at 300 and 4 at 400, which starts ll_more.
				switch (msg.what) {
				case 0:
					// myAnimation_Translate1 is started here on ll_release after showView started
					// it on ll_phto. Its listener is bound to ll_release, so its end updates
					// ll_release whichever view ran it.
					ll_release.startAnimation(myAnimation_Translate1);
					ll_phto.startAnimation(myAnimation_Translate2);
					handler.sendEmptyMessageDelayed(1, 100);
					break;
				case 1:
					ll_release.startAnimation(myAnimation_Translate1);
					ll_video.startAnimation(myAnimation_Translate3);
					handler.sendEmptyMessageDelayed(2, 100);
					break;
				case 2:
					ll_share.startAnimation(myAnimation_Translate4);
					// Goes straight to 4, skipping 3, which belongs to the dismiss chain.
					handler.sendEmptyMessageDelayed(4, 100);
					break;
				case 3:
					ll_release.startAnimation(myAnimation_Translate1);
					ll_video.startAnimation(myAnimation_Translate3);
					handler.sendEmptyMessageDelayed(5, 100);
					break;
				case 4:
					ll_more.startAnimation(myAnimation_Translate5);
					break;
				case 5:
					ll_share.startAnimation(myAnimation_Translate4);
					handler.sendEmptyMessageDelayed(6, 100);
					break;
				case 6:
					ll_more.startAnimation(myAnimation_Translate5);
					break;
				default:
					break;
				}
			}
		};

		// All five buttons share this fragment's onClick, which tells them apart by view id.
		ll_release.setOnClickListener(this);
		ll_phto.setOnClickListener(this);
		ll_video.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_more.setOnClickListener(this);

		// Must come after handler is created, because showView posts the first chain message to
		// it.
		showView();
		// 根据身份设置发布按钮
		if (LookApplication.identity == 0) {
			ll_release.setText("发布简历");
		}
		// With identity 1 the release button is relabelled for job postings and the video button
		// is hidden; with identity 0 it is labelled for résumés. Any other value leaves the label
		// from the layout.
		if (LookApplication.identity == 1) {
			ll_release.setText("发布招聘");
			ll_video.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 播放弹出动画
	 */
	private void showView() {
		// Resets to the shown state so each listener reveals its button when the slide-in ends.
		// Every button starts INVISIBLE so none appears before its turn.
		isDismiss = 0;
		ll_release.setVisibility(View.INVISIBLE);
		ll_phto.setVisibility(View.INVISIBLE);
		ll_video.setVisibility(View.INVISIBLE);
		ll_more.setVisibility(View.INVISIBLE);
		ll_share.setVisibility(View.INVISIBLE);
		// Fresh AnimationSet instances are loaded on every show and dismiss, each with a new
		// listener. The cast requires the animation resource's root element to be a set.
		myAnimation_Translate1 = (AnimationSet) AnimationUtils.loadAnimation(act, R.anim.slide_in_from_bottom);
		myAnimation_Translate2 = (AnimationSet) AnimationUtils.loadAnimation(act, R.anim.slide_in_from_bottom);
		myAnimation_Translate3 = (AnimationSet) AnimationUtils.loadAnimation(act, R.anim.slide_in_from_bottom);
		myAnimation_Translate4 = (AnimationSet) AnimationUtils.loadAnimation(act, R.anim.slide_in_from_bottom);
		myAnimation_Translate5 = (AnimationSet) AnimationUtils.loadAnimation(act, R.anim.slide_in_from_bottom);

		myAnimation_Translate1.setAnimationListener(new MyAnimationListener(ll_release));
		myAnimation_Translate2.setAnimationListener(new MyAnimationListener(ll_phto));
		myAnimation_Translate3.setAnimationListener(new MyAnimationListener(ll_video));
		myAnimation_Translate4.setAnimationListener(new MyAnimationListener(ll_share));
		myAnimation_Translate5.setAnimationListener(new MyAnimationListener(ll_more));
		// ll_phto starts at once with the animation bound to ll_release; message 0, posted 100 ms
		// later, starts the rest of the chain.
		ll_phto.startAnimation(myAnimation_Translate1);
		handler.sendEmptyMessageDelayed(0, 100);
	}

	/**
	 * 播放收起动画
	 */
	public void dismissView() {
		// Loads the slide-out counterparts. Callers set isDismiss to 1 or 2 beforehand, so the
		// listeners hide the buttons instead of revealing them.
		myAnimation_Translate1 = (AnimationSet) AnimationUtils.loadAnimation(act, R.anim.slide_out_to_bottom);
		myAnimation_Translate2 = (AnimationSet) AnimationUtils.loadAnimation(act, R.anim.slide_out_to_bottom);
		myAnimation_Translate3 = (AnimationSet) AnimationUtils.loadAnimation(act, R.anim.slide_out_to_bottom);
		myAnimation_Translate4 = (AnimationSet) AnimationUtils.loadAnimation(act, R.anim.slide_out_to_bottom);
		myAnimation_Translate5 = (AnimationSet) AnimationUtils.loadAnimation(act, R.anim.slide_out_to_bottom);

		myAnimation_Translate1.setAnimationListener(new MyAnimationListener(ll_release));
		myAnimation_Translate2.setAnimationListener(new MyAnimationListener(ll_phto));
		myAnimation_Translate3.setAnimationListener(new MyAnimationListener(ll_video));
		myAnimation_Translate4.setAnimationListener(new MyAnimationListener(ll_share));
		myAnimation_Translate5.setAnimationListener(new MyAnimationListener(ll_more));
		// ll_phto is made invisible before its slide-out starts; message 3, posted 100 ms later,
		// runs the rest of the dismiss chain.
		ll_phto.setVisibility(View.INVISIBLE);
		ll_phto.startAnimation(myAnimation_Translate1);
		handler.sendEmptyMessageDelayed(3, 100);
	}

	/**
	 * Binds one animation to one button. On end, state 0 makes the button VISIBLE and states 1 and
	 * 2 make it GONE; only when the bound button is ll_release is the back stack popped, which
	 * closes the menu.
	 */
	private class MyAnimationListener implements Animation.AnimationListener {
		private TextView ll;

		public MyAnimationListener(TextView ll) {
			this.ll = ll;
		}
		@Override
		public void onAnimationEnd(Animation animation) {

			if (isDismiss == 1) {
				ll.setVisibility(View.GONE);
				if (ll.getId() == R.id.ll_release) {
					getFragmentManager().popBackStack();
				}
			} else if (isDismiss == 0) {
				ll.setVisibility(View.VISIBLE);
			} else if (isDismiss == 2) {
				ll.setVisibility(View.GONE);
				if (ll.getId() == R.id.ll_release) {
					// onClick only ever sets clickType to 1 or 3, and its initial value is 1. Each
					// listed case pops, so a button tap pops the back stack once ll_release's
					// animation ends.
					switch (clickType) {
					case 1:
						getFragmentManager().popBackStack();
						break;
					case 2:
						getFragmentManager().popBackStack();
						break;
					case 3:
						getFragmentManager().popBackStack();
						break;
					}

				}

			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {

		}
		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Records which button started the dismissal. The ll_phto branch leaves it unchanged, so it
	 * keeps the value from the previous tap, initially 1.
	 */
	private int clickType = 1;

	@Override
	public void onClick(View v) {
		// Ignores taps while a button-triggered dismissal is in progress.
		if(isDismiss == 2){
			return;
		}
		isDismiss = 2;// 防止重复点击
		Intent intent = new Intent();
		// The back stack is popped by the listener once ll_release's slide-out ends.
		switch (v.getId()) {
		case R.id.ll_release:
			clickType = 1;
			dismissView();
			// The target depends on identity: 0 opens MyResumeActivity and 1 opens
			// EnterpriseQuickReleaseActivity.
			if (LookApplication.identity == 0) {
				intent = new Intent(act, MyResumeActivity.class);
			}
			if (LookApplication.identity == 1) {
				intent = new Intent(act, EnterpriseQuickReleaseActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.ll_phto:
			dismissView();
			Intent picIntent = new Intent(act, SelectPicActivity.class);
			// The photo picker is started for a result with request code 4.
			startDefaultActivityForResult(picIntent,4);
			break;
		case R.id.ll_video:
			clickType = 3;
			dismissView();
			intent = new Intent(act, MyVideoActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_share:
			clickType = 3;
			dismissView();
			share();
			break;
		case R.id.ll_more:
			clickType = 3;
			dismissView();
			intent = new Intent(act, MoreActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 分享
	 */
	private void share() {
		// Sends a plain-text subject and message through ACTION_SEND. The intent is wrapped in a
		// chooser with no title, so the user picks the receiving app.
		Intent sharedIntent = new Intent(Intent.ACTION_SEND);
		sharedIntent.setType("text/plain");
		sharedIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		sharedIntent.putExtra(Intent.EXTRA_TEXT, "搞莫斯这个软件很不错哦！快来玩吧！");
		sharedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(sharedIntent, null));
	}

}
