package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordenia.BaseActivity;
import com.ralvavia.lordenia.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Comment page opened from ShareActivity.
 */
public class SharePageCommentActivity extends BaseActivity {
	@ViewInject(id=R.id.return_sharePageComment)
	private TextView return_sharePageComment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.share_page_comment);
		FinalActivity.initInjectedView(this);
		initView();
	}
	private void initView() {
		return_sharePageComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This returns to the ShareActivity below: the flags close this page and reuse
				// that one instead of stacking a new pair on each round trip.
				Intent intent = new Intent(SharePageCommentActivity.this,ShareActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}
}
