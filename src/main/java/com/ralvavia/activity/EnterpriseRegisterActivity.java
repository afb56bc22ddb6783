/*
 * First step of enterprise registration: checks that the phone number belongs to no Enterprise
 * yet, has SMSSDK send a verification code, then submits the entered code and, once SMSSDK reports
 * it correct, opens the next screen with the phone and password. Each send takes two clicks of the
 * send button: the first starts an asynchronous Bmob count, whose success stores the number in
 * checkedPhone and clicks the button again, and that second click passes isCheckUser at once and
 * sends the code. The static SMS fields hold the values passed to the SMSSDK calls.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.CountListener;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.lordenia.BaseActivity;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.CheckUtils;
import com.ralvavia.utils.StringUtils;
import com.ralvavia.utils.ViewUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 企业注册第一页
 * 
 */
public class EnterpriseRegisterActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(id = R.id.et_rg_phone)
	private EditText et_rg_phone;
	@ViewInject(id = R.id.et_rg_validation)
	private EditText et_rg_validation;
	@ViewInject(id = R.id.et_rg_password)
	private EditText et_rg_password;
	@ViewInject(id = R.id.enterprise_register_next)
	private Button enterprise_register_next;
	@ViewInject(id = R.id.rg_get_validation)
	private Button rg_get_validation;

	private String name, pwd, validation;

	/**
	 * Static, so they are shared by every instance of this screen; checkInfo and the send button
	 * overwrite them before each SMSSDK call.
	 */
	private static String SMS_CODE = "86", SMS_PHONE = "", SMS_VERIFY = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_register_activity);
		FinalActivity.initInjectedView(this);
		initListener();
	}

	private void initListener() {
		enterprise_register_next.setOnClickListener(this);
		rg_get_validation.setOnClickListener(this);
		rg_get_validation.setFocusable(true);
		rg_get_validation.setFocusableInTouchMode(true);
	}

	/**
	 * Copies the trimmed inputs into the fields and into the static SMS_PHONE and SMS_VERIFY used
	 * by the submit call, then reports only the first problem, checked in order: empty phone,
	 * phone format, empty code, empty password.
	 */
	private boolean checkInfo() {
		boolean result = true;

		SMS_PHONE = name = et_rg_phone.getText().toString().trim();
		SMS_VERIFY = validation = et_rg_validation.getText().toString().trim();
		pwd = et_rg_password.getText().toString().trim();

		if (StringUtils.isEmpty(name)) {
			showToast("请输入手机号");
			result = false;
		} else if (!CheckUtils.isMobileNumber(name)) {
			showToast("手机号格式不正确");
			result = false;
		} else if (StringUtils.isEmpty(validation)) {
			showToast("请获取验证码");
			ViewUtil.setFocusable(et_rg_validation);
			result = false;

		} else if (StringUtils.isEmpty(pwd)) {
			showToast("请输入密码");
			ViewUtil.setFocusable(et_rg_password);
			result = false;

		}

		return result;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.rg_get_validation:
			SMS_PHONE = et_rg_phone.getText().toString().trim();

			if (TextUtils.isEmpty(SMS_PHONE)) {
				Toast.makeText(EnterpriseRegisterActivity.this, "请输入手机号码",
						Toast.LENGTH_SHORT).show();
			} else if (!isMobile(SMS_PHONE)) {
				Toast.makeText(EnterpriseRegisterActivity.this, "手机号码格式不正确",
						Toast.LENGTH_LONG).show();
			} else {
				// True only on the re-entrant click made after a count found no registration; the
				// first click returns false and waits for the count callback.
				if (isCheckUser()) {
					setFocusable(rg_get_validation, false);
					SMSSDK.getVerificationCode(SMS_CODE, SMS_PHONE);
					// The busy label lasts 7 seconds, after which the thread posts message 17 and
					// handler restores the label on the main thread.
					rg_get_validation.setText("获取中...");
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(7 * 1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							msg.what = 17;
							msg.obj = "获取验证码";
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
			break;

		case R.id.enterprise_register_next:
			setFocusable(rg_get_validation, true);
			if (checkInfo()) {
				// The code is submitted first and the callback registered after, replacing every
				// previously registered handler so that only this screen reacts.
				SMSSDK.submitVerificationCode(SMS_CODE, SMS_PHONE, SMS_VERIFY);
				SMSSDK.unregisterAllEventHandler();// 去掉之前界面注册的回调，只留本次的
				SMSSDK.registerEventHandler(smsHandler = new EventHandler() {
					public void afterEvent(int event, int result, Object data) {
						// On success the next screen gets only phone and pwd; a wrong code shows a
						// toast posted through runOnUiThread and leaves the user here to retry.
						if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
							if (result == SMSSDK.RESULT_COMPLETE) {
								System.out.println("验证码输入正确");
								Intent intent = new Intent();
								intent.putExtra("phone",SMS_PHONE);
								intent.putExtra("pwd",pwd);
								intent.setClass(EnterpriseRegisterActivity.this,
										EnterpriseRegisteNextActivity.class);
								startActivity(intent);
								finish();
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(EnterpriseRegisterActivity.this,
												"验证不正确,请重新输入或者获取",
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}
				});

			}

			break;

		}

	}

	public boolean isCheckUser() {
		// A match means this click came from the count callback below; clearing it makes the next
		// manual click query again. If the number is edited while the count runs, performClick
		// reads the new number, which differs from checkedPhone, so a fresh count starts instead
		// of a send.
		if (SMS_PHONE.equals(checkedPhone)) {// 计数刚查过这个号未注册，这次点击发送验证码
			checkedPhone = null;
			return true;
		}
		final String phone = SMS_PHONE;
		BmobQuery<Enterprise> query = new BmobQuery<Enterprise>();
		query.addWhereEqualTo("enterprise_phone", SMS_PHONE);
		// Zero matching records means the number is free; a failure or an existing record restores
		// focus and stops without sending.
		query.count(this, Enterprise.class, new CountListener() {

			@Override
			public void onFailure(int arg0, String arg1) {
				setFocusable(rg_get_validation, true);
				showToast(R.string.network_error);
			}

			@Override
			public void onSuccess(int arg0) {
				if (arg0 > 0) {
					showToast("该手机号已注册");
					checkedPhone = null;
					setFocusable(rg_get_validation, true);

				} else {
					checkedPhone = phone;
					setFocusable(rg_get_validation, true);
					rg_get_validation.performClick();// 为这个号发送验证码

				}
			}

		});
		return false;
	}

	private String checkedPhone;// 计数查过、未注册的手机号
	private EventHandler smsHandler;// 本界面注册的短信回调，离开时注销

	/**
	 * Created with the activity, so handleMessage runs on the main thread and may update the
	 * button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 17) {
				rg_get_validation.setText((String) msg.obj);
			}
		}
	};

	/**
	 * 验证手机号码
	 * 
	 * @param number
	 * @return ture 手机号码正确 ，false 手机号码不正确
	 */
	public static boolean isMobile(String number) {
		// 第一位为1，第二位为3到9中的一个，后面是9位0～9的数字
		String num = "^[1][3-9][0-9]{9}$";
		// matches():字符串是否在给定的正则表达式匹配
		return number.matches(num);
	}

	/**
	 * Changes focusability only, so the view stays clickable; making it focusable also requests
	 * focus.
	 */
	private void setFocusable(View v, boolean focusable) {
		v.setFocusable(focusable);
		v.setFocusableInTouchMode(focusable);
		if (focusable) {
			v.requestFocus();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the callback registered on the last submit; smsHandler is still null if no code
		// was ever submitted.
		SMSSDK.unregisterEventHandler(smsHandler);// 离开后不再接收验证结果
	}

}
