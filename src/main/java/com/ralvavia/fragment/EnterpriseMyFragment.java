/*
 * Enterprise "my" page: shows the logged-in company's name and photo from
 * LookApplication.enterpriseBean and opens one of four screens for the tapped entry. The view is
 * inflated and filled only once and kept in mView. Later onCreateView calls detach it from its old
 * parent and return it again, so the name and photo are not reread until the fragment object is
 * recreated.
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
import com.ralvavia.activity.EnterpriseJobManagementActivity;
import com.ralvavia.activity.EnterpriseQuickReleaseActivity;
import com.ralvavia.activity.MoreActivity;
import com.ralvavia.activity.MyVideoActivity;
import com.ralvavia.fragment.base.BaseFrament;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 企业的我的fragment：公司名称头像和各个入口
 */
public class EnterpriseMyFragment extends BaseFrament implements View.OnClickListener {
	@ViewInject(id = R.id.iv_enterprise_photo)
	private ImageView iv_enterprise_photo;
	@ViewInject(id = R.id.tv_enterprise_name)
	private TextView tv_enterprise_name;
	@ViewInject(id = R.id.ll_quick_release)
	private TextView ll_quick_release;
	@ViewInject(id = R.id.ll_job_management)
	private TextView ll_job_management;
	@ViewInject(id = R.id.ll_enterprise_video)
	private TextView ll_enterprise_video;
	@ViewInject(id = R.id.ll_enterprise_more)
	private TextView ll_enterprise_more;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, which is why the cached view is removed from its old
		// container before it is returned.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.enterprise_my_fragment, container, false);
			FinalActivity.initInjectedView(this, mView);
			initView();
		} else {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		return mView;
	}

	private void initView() {
		ll_quick_release.setOnClickListener(this);
		ll_job_management.setOnClickListener(this);
		ll_enterprise_video.setOnClickListener(this);
		ll_enterprise_more.setOnClickListener(this);
		// Requires enterpriseBean to be set by login before this page is shown.
		tv_enterprise_name.setText(LookApplication.enterpriseBean.getEnterprise_name());
		// A missing or failed photo falls back to the default head drawable set in
		// ImageLoadOptions.
		ImageLoader.getInstance().displayImage(LookApplication.enterpriseBean.getEnterprise_photo(),
				iv_enterprise_photo, ImageLoadOptions.getOptions());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_quick_release:// 快速发布
			intent = new Intent(act, EnterpriseQuickReleaseActivity.class);
			break;
		case R.id.ll_job_management:// 职位管理
			intent = new Intent(act, EnterpriseJobManagementActivity.class);
			break;
		case R.id.ll_enterprise_video:// 我的视频
			intent = new Intent(act, MyVideoActivity.class);
			break;
		case R.id.ll_enterprise_more:// 更多
			intent = new Intent(act, MoreActivity.class);
			break;
		}
		// Each case replaces the intent with one that targets the tapped entry's screen.
		startActivity(intent);
	}
}
