/*
 * Second step of enterprise sign-up: takes the phone and password from the starting intent,
 * collects the organisation name, email, province, town and city, and validates them in checkInfo.
 * When every check passes, the Next button forwards all seven values as extras to
 * EnterpriseRegisteNextPageActivity, and the back button just finishes.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordenia.BaseActivity;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.LoginOrRegUtils;
import com.ralvavia.utils.StringUtils;
import com.ralvavia.utils.ViewUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @ClassName: EnterpriseRegisteNextActivity 
 */
public class EnterpriseRegisteNextActivity extends BaseActivity  implements View.OnClickListener {

	@ViewInject(id=R.id.enterprise_next)
	private Button enterprise_next;
	
	@ViewInject(id=R.id.et_enterprise_name)
	private EditText et_enterprise_name;
	
	@ViewInject(id=R.id.et_enterprise_email)
	private EditText et_enterprise_email;
	
	@ViewInject(id=R.id.et_enterprise_province)
	private EditText et_enterprise_province;
	@ViewInject(id=R.id.et_enterprise_town)
	private EditText et_enterprise_town;
	@ViewInject(id=R.id.et_enterprise_city)
	private EditText et_enterprise_city;
	@ViewInject(id=R.id.return_btn_register)
	private TextView return_btn_register;
	/**
	 * Read from the intent in initListener and passed on unchanged; they are null if the caller
	 * left the extras out.
	 */
	String phone,pwd;
    /**
     * Filled by checkInfo from the trimmed text fields, so onClick can copy them into the next
     * intent.
     */
    String name,email,province,town,city;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_register_next_activity);
		FinalActivity.initInjectedView(this);
		initListener();
	}
	private void initListener() {
		enterprise_next.setOnClickListener(this);
		return_btn_register.setOnClickListener(this);
		Intent intent=getIntent();
		phone=intent.getStringExtra("phone");
		pwd=intent.getStringExtra("pwd");

	}

	/**
	 * Checks run in field order and stop at the first failure, which shows a toast and focuses
	 * that field; true is returned only when all of them pass. Example: an empty name reports only
	 * the name, even if the email is empty too.
	 */
	private boolean checkInfo() {
		boolean flag = false;
		name = et_enterprise_name.getText().toString().trim();
		email=et_enterprise_email.getText().toString().trim();
		province=et_enterprise_province.getText().toString().trim();
		town=et_enterprise_town.getText().toString().trim();
		city=et_enterprise_city.getText().toString().trim();

		if (StringUtils.isEmpty(name)) {
			showToast("请输入机构名称");
			ViewUtil.setFocusable(et_enterprise_name);
		} else if (StringUtils.isEmpty(email)) {
			showToast("请输入办公邮箱");
			ViewUtil.setFocusable(et_enterprise_email);
		} else if (!LoginOrRegUtils.checkEmail(email)) {
			// A badly formed email shows a long toast but does not move focus.
			Toast.makeText(this, "邮箱格式不对",Toast.LENGTH_LONG).show();
		}else if (StringUtils.isEmpty(province)) {
			showToast("请输入省份");
			ViewUtil.setFocusable(et_enterprise_province);
		}else if (StringUtils.isEmpty(town)) {
			showToast("请输入市镇");
			ViewUtil.setFocusable(et_enterprise_town);
		}else if (StringUtils.isEmpty(city)) {
			showToast("请输入城区");
			ViewUtil.setFocusable(et_enterprise_city);
		}else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Passing null throws, since the matcher needs a non-null input.
	 */
	public static boolean isMobile(String str) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// Needs exactly 11 digits: a 1, one of 3 to 9, then nine digits.
		p = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
		m = p.matcher(str);
		b = m.matches();
		return b;
	}
	@Override
	public void onClick(View v) {
		// The intent is built on every click but only filled and started for the Next button.
		Intent intent=new Intent();
		switch(v.getId()){
		case R.id.return_btn_register:
			finish();
			break;
		case R.id.enterprise_next:
			// Nothing is forwarded unless checkInfo passes, so the next page receives non-empty
			// trimmed values for the five form fields.
			if(checkInfo()){
				intent.putExtra("phone", phone);
				intent.putExtra("pwd", pwd);
				intent.putExtra("name", name);
				intent.putExtra("email", email);
				intent.putExtra("province", province);
				intent.putExtra("town", town);
				intent.putExtra("city", city);
				intent.setClass(this,EnterpriseRegisteNextPageActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
}
