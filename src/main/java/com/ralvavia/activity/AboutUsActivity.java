/*
 * Shows the about-us page from its layout and closes it when the back view is tapped.
 */
package com.ralvavia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordenia.BaseActivity;
import com.ralvavia.lordenia.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关于我们
 * 
 */
public class AboutUsActivity extends BaseActivity {
	@ViewInject(id=R.id.return_sharePageAbout)
	private TextView return_sharePageAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.share_page_about_us);
		// Binds the @ViewInject fields to views in the layout just set, so it must come after
		// setContentView, and the listener below depends on it.
		FinalActivity.initInjectedView(this);
		
		return_sharePageAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
	}
	

}
