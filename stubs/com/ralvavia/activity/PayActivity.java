/* Local billing stand-in for the payment service screen (no server): it never takes a payment. */
package com.ralvavia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Answers at once with Result_Code 4000 (not paid); the caller counts only 9000 as paid.
 */
public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("Result_Code", 4000);
		setResult(RESULT_OK, data);
		Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
		finish();
	}
}
