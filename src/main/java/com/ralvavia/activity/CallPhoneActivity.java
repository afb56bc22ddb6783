/*
 * Places a phone call as soon as it is created, using the number passed in the "photo" extra.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lordenia.BaseActivity;
import com.ralvavia.lordenia.R;

public class CallPhoneActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callphone);
		String photo =getIntent().getStringExtra("photo");
		// ACTION_CALL dials directly without showing the dialer, which Android allows only when
		// the app holds the CALL_PHONE permission.
		Intent intent2 = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+photo));
		startActivity(intent2);
	}

}
