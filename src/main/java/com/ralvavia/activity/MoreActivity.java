/*
 * Shows the "more" menu and opens the About us, Contact us or Advice screen for the tapped row, or
 * closes itself on the return button. Views are injected in onCreate before initListener makes
 * this activity the click listener for all four.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordenia.BaseActivity;
import com.ralvavia.lordenia.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MoreActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(id=R.id.ll_about_us) private RelativeLayout ll_about_us;	// 关于我们
	@ViewInject(id=R.id.ll_contact_us) private RelativeLayout ll_contact_us;	// 联系我们
	@ViewInject(id=R.id.ll_advice) private RelativeLayout ll_advice;	// 意见与反馈
	
	@ViewInject(id=R.id.return_more) private TextView return_more;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.more);
		// Injection must run after setContentView, since it looks the ids up in the layout just
		// set, and before initListener uses the fields.
		FinalActivity.initInjectedView(this);
		initView();
	}
	
	private void initView(){
		initListener();	// 初始化监听器
	}
	

	private void initListener(){
		return_more.setOnClickListener(this);
		ll_advice.setOnClickListener(this);
		ll_contact_us.setOnClickListener(this);
		ll_about_us.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_more:	// 返回
			this.finish();
			break;
		case R.id.ll_about_us:	// 关于我们
			// act, inherited from BaseActivity, is the context for each Intent; every row opens a
			// new screen on top while this one stays open.
			Intent intent = new Intent(act, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_contact_us:	// 联系我们
			Intent intent2 = new Intent(act, ContactUsActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_advice:	// 意见与反馈
			Intent intent3 = new Intent(act, AdviceActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
}
