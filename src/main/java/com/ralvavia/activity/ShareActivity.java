/*
 * Shows a share page with two actions. The comment icon opens SharePageCommentActivity on top of
 * this page, and the cancel text closes this page. Both views are injected by FinalActivity before
 * their listeners are attached.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordenia.BaseActivity;
import com.ralvavia.lordenia.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ShareActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(id=R.id.share_page_comment)
	private ImageView share_page_comment;
	@ViewInject(id=R.id.tv_share_page_cancel)
	private TextView tv_share_page_cancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.share_page);
		
		FinalActivity.initInjectedView(this);	
		initView();
		
	}
	private void initView() {
		initListener();
		
	}
	private void initListener() {
		//评论
		share_page_comment.setOnClickListener(this);
		tv_share_page_cancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		
		// The comment case replaces this intent, and the cancel case does not use it; ids other
		// than the two handled ones do nothing.
		intent = new Intent();
		
		switch (v.getId()) {
		case R.id.share_page_comment:
			intent = new Intent(this, SharePageCommentActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_share_page_cancel:
			this.finish();
			break;
		}
	}
}
