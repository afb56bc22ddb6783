/*
 * First screen: each of its two buttons stores an identity value in LookApplication and opens
 * LoginActivity.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.ralvavia.lordenia.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 启动界面：选择个人或企业身份，然后进入对应的登录界面
 */
public class SelectIdentityActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.btn_personal)
	private Button btn_personal;
	@ViewInject(id = R.id.btn_enterprise)
	private Button btn_enterprise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_identity);
		FinalActivity.initInjectedView(this);
		btn_personal.setOnClickListener(this);
		btn_enterprise.setOnClickListener(this);
	}

	/**
	 * Only the two buttons register this listener, so any id other than btn_personal is taken as
	 * the enterprise button.
	 */
	@Override
	public void onClick(View v) {
		// 0为个人，1为企业；登录、注册、首页都按这个身份区分
		LookApplication.identity = v.getId() == R.id.btn_personal ? 0 : 1;
		// This screen is not finished, so going back from login returns here to choose again.
		startActivity(new Intent(this, LoginActivity.class));
	}
}
