/*
 * Shows the static contact-us page from its layout. The back view finishes the activity through
 * the anonymous listener set in onCreate.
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
 * 联系我们
 * 
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id=R.id.return_sharePageContact)
	private TextView return_sharePageContact;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.share_page_contact_us);
		// Must run after setContentView, since it looks up each @ViewInject id in the layout just
		// set; until then return_sharePageContact is null.
		FinalActivity.initInjectedView(this);
		// Finishing returns to the previous screen.
		return_sharePageContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContactUsActivity.this.finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
	}
}
