/*
 * Personal "my" page: shows the logged-in user's nickname or phone and photo from
 * LookApplication.userBean and opens one of five screens for the tapped entry. The view is built
 * once into mView, filled in initView and reused on later onCreateView calls. Its text therefore
 * reflects userBean as it was when the view was first created.
 */
package com.ralvavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordenia.LookApplication;
import com.ralvavia.activity.MoreActivity;
import com.ralvavia.activity.MyApplicationActivity;
import com.ralvavia.activity.MyMessageActivity;
import com.ralvavia.activity.MyResumeActivity;
import com.ralvavia.activity.MyVideoActivity;
import com.ralvavia.domain.User;
import com.ralvavia.fragment.base.BaseFrament;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人的我的fragment：头像昵称和各个入口
 */
public class MyFragment extends BaseFrament implements View.OnClickListener {
	@ViewInject(id = R.id.iv_my_photo)
	private ImageView iv_my_photo;
	@ViewInject(id = R.id.tv_my_nick)
	private TextView tv_my_nick;
	@ViewInject(id = R.id.ll_my_resume)
	private TextView ll_my_resume;
	@ViewInject(id = R.id.ll_my_application)
	private TextView ll_my_application;
	@ViewInject(id = R.id.ll_my_message)
	private TextView ll_my_message;
	@ViewInject(id = R.id.ll_my_video)
	private TextView ll_my_video;
	@ViewInject(id = R.id.ll_my_more)
	private TextView ll_my_more;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached view is detached from its previous parent on reuse, because a view cannot be
		// added to two containers.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.my_fragment, container, false);
			FinalActivity.initInjectedView(this, mView);
			initView();
		} else {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		return mView;
	}

	private void initView() {
		ll_my_resume.setOnClickListener(this);
		ll_my_application.setOnClickListener(this);
		ll_my_message.setOnClickListener(this);
		ll_my_video.setOnClickListener(this);
		ll_my_more.setOnClickListener(this);
		// userBean must be set before this page is shown; every field below is read from it.
		User user = LookApplication.userBean;
		// 没有昵称时显示手机号
		if (user.getUser_nick() != null && !user.getUser_nick().equals("")) {
			tv_my_nick.setText(user.getUser_nick());
		} else {
			tv_my_nick.setText(user.getUser_phone());
		}
		// ImageLoadOptions supplies the default head image when the photo url is empty or fails to
		// load.
		ImageLoader.getInstance().displayImage(user.getUser_photo(), iv_my_photo, ImageLoadOptions.getOptions());
	}

	@Override
	public void onClick(View v) {
		// The switch swaps in an intent for the tapped entry before the single startActivity call
		// below.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_my_resume:// 我的简历
			intent = new Intent(act, MyResumeActivity.class);
			break;
		case R.id.ll_my_application:// 我的投递
			intent = new Intent(act, MyApplicationActivity.class);
			break;
		case R.id.ll_my_message:// 我的消息
			intent = new Intent(act, MyMessageActivity.class);
			break;
		case R.id.ll_my_video:// 我的视频
			intent = new Intent(act, MyVideoActivity.class);
			break;
		case R.id.ll_my_more:// 更多
			intent = new Intent(act, MoreActivity.class);
			break;
		}
		startActivity(intent);
	}
}
