/*
 * Registers a user by phone number. The get-code button checks the number's format, then runs a
 * Bmob count to see whether the number is already stored, and only after that asks SMSSDK to send
 * a code; the button shows a busy label until a delayed message restores it. The next button
 * validates the three fields and the agreement box, submits the entered code, and registers an
 * SMSSDK callback that hands phone and password to PersonalRegisteNextActivity on success. The
 * click handler, the count callback and the SMS callback pass state through checkedPhone and the
 * static SMS_* fields.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.CountListener;
import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.CheckUtils;
import com.ralvavia.utils.StringUtils;
import com.ralvavia.utils.ViewUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PersonalRegisterActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(id = R.id.et_rg_username)
	private EditText et_rg_username;// 输入的手机号
	@ViewInject(id = R.id.et_rg_validation)
	private EditText et_rg_validation;// 输入的验证码
	@ViewInject(id = R.id.et_rg_psd)
	private EditText et_rg_psd;// 输入的密码
	@ViewInject(id=R.id.et_rg_agreement)
	private CheckBox et_rg_agreement;
	
	@ViewInject(id = R.id.get_validation)
	private Button get_validation;// 获取验证码按钮
	@ViewInject(id = R.id.tv_return_login)
	private TextView tv_return_login;// 返回登录按钮
	@ViewInject(id = R.id.personal_register_next)
	private Button personal_register_next;// 下一步跳转用户信息完善页面
	
	private String name;
	private String validation;// 验证码
	private String pwd;
	
	private String checkedPhone;// 计数查过、未注册的手机号
	private EventHandler smsHandler;// 本界面注册的短信回调，离开时注销
	private static String SMS_CODE = "86";// 前缀
	/**
	 * Static, so the phone and code are shared by every instance of this activity for the life of
	 * the process.
	 */
	private static String SMS_PHONE = "";// 手机号
	private static String SMS_VERIFY = "";// 验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_register_activity);
		FinalActivity.initInjectedView(this);
		System.out.println("identity:" + LookApplication.identity);
		initView();
	}


	private void initView() {
		personal_register_next.setOnClickListener(this);
		tv_return_login.setOnClickListener(this);
		get_validation.setOnClickListener(this);
		get_validation.setFocusable(true);
		get_validation.setFocusableInTouchMode(true);
		et_rg_agreement.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取短信验证码
		case R.id.get_validation:
			// The number is stored before any check because isCheckUser reads SMS_PHONE rather
			// than the field.
			SMS_PHONE = et_rg_username.getText().toString().trim();
			if (TextUtils.isEmpty(SMS_PHONE)) {
				Toast.makeText(PersonalRegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {
				if (!isMobile(SMS_PHONE)) {
					Toast.makeText(PersonalRegisterActivity.this, "请输入有效的手机号码", Toast.LENGTH_LONG).show();
				} else {
					// 获取验证码
					if(isCheckUser()){
												
						// Reached only on the second pass, after the count found the number free
						// and performClick re-entered this case; the button loses focus while the
						// code is requested.
						setFocusable(get_validation, false);
						SMSSDK.getVerificationCode(SMS_CODE, SMS_PHONE, new OnSendMessageHandler() {
							@Override
							public boolean onSendMessage(String country, String phone) {
								System.out.println("参数1：" + country + ",参数2：" + phone);
								return false;
							}
						});
						get_validation.setText("获取中...");
						// After 7000 ms the thread posts message 17 carrying the original label,
						// and handler restores the text and focus; the view is changed there, on
						// the main thread, not from this worker thread.
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(7000);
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
			}
			break;
		// 返回登录页面
		case R.id.tv_return_login:
			// Fields are emptied before the screen closes.
			clearText();
			this.finish();
			break;
		// 进入到完善信息页面
		case R.id.personal_register_next:
			if(checkInfo()){
				// The agreement box is checked only once checkInfo has passed, so a field error is
				// reported before a missing agreement.
				if(et_rg_agreement.isChecked()){
						// Checks the code that checkInfo() copied into SMS_VERIFY against the
						// phone number now in the field, the one passed on below.
						SMSSDK.submitVerificationCode(SMS_CODE, name, SMS_VERIFY);
							
						//设置短信回调
						SMSSDK.unregisterAllEventHandler();// 去掉之前界面注册的回调，只留本次的
						SMSSDK.registerEventHandler(smsHandler = new EventHandler(){
							
							public void afterEvent(int event, int result, Object data) {
								
									// Other event types are ignored. On RESULT_COMPLETE, phone and
									// password go to the next screen as the extras "name" and
									// "pwd", and this screen closes so back does not return to it.
									if(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
										
										if(result==SMSSDK.RESULT_COMPLETE){
											System.out.println("验证码输入正确");
											Intent intent = new Intent();
											intent.putExtra("name", name);
											intent.putExtra("pwd", pwd);
											// 跳转界面
											intent.setClass(PersonalRegisterActivity.this,
											PersonalRegisteNextActivity.class);
											startActivity(intent);
											finish();
										}else{
											
											// The toast is posted through runOnUiThread so it is
											// shown on the main thread, whichever thread delivers
											// the callback.
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(PersonalRegisterActivity.this, "验证不正确,请重新输入或者获取", Toast.LENGTH_SHORT).show();
												}
											});
										}
									}
								}
							});
				}else{
					showToast("请点击阅读并同意协议");
				}
			}
				
			break;
		default:
			break;
		}

	}

	// 恢复获取验证码按钮
	private Handler handler = new Handler() {
		// Bound to the thread that built it, the main thread during activity construction, so it
		// may update the button; only what 17 is acted on.
		public void handleMessage(Message msg) {
			if (msg.what==17) {
				get_validation.setText((String) msg.obj);
				setFocusable(get_validation, true);
			}

		};
	};

	// 手机号的正则表达式
	public static boolean isMobile(String str) {
		// Eleven digits, a leading 1, then 3 to 9: "13812345678" matches, while "12812345678" and
		// a 10-digit number fail.
		Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(str);
		return m.matches();
	}

	// 检查是否为国内电话号码
	public static boolean isPhone(String str) {
		boolean b = false;
		// 国内电话号码正则表达式
		Pattern p1 = Pattern.compile("^[0][1-9]{2,3}-[0-9]{5,10}$");
		Pattern p2 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$");
		// Strings over 9 characters must have an area-code form, for example "021-1234567" (0, two
		// or three digits 1-9, hyphen, 5 to 10 digits); shorter ones must be 6 to 9 digits not
		// starting with 0, such as "1234567".
		if (str.length() > 9) {
			b = p1.matcher(str).matches();
		} else {
			b = p2.matcher(str).matches();
		}
		return b;
	}
	
	/**
	 * The count is asynchronous, so this returns true only for the number a count has just found
	 * unregistered. A positive count shows a toast; zero keeps the number and taps the button
	 * again, which sends the code; a failure shows a network toast.
	 */
	public boolean isCheckUser(){
		if (SMS_PHONE.equals(checkedPhone)) {// 计数刚查过这个号未注册，这次点击发送验证码
			checkedPhone = null;
			return true;
		}
		// Captured so the callback records the number that was counted, even if SMS_PHONE changes
		// before the count returns.
		final String phone = SMS_PHONE;
		BmobQuery<User> uq = new BmobQuery<User>();
		uq.addWhereEqualTo("user_phone",SMS_PHONE);
		uq.count(this, User.class, new CountListener() {
				
				@Override
				public void onSuccess(int arg0) {
					if(arg0>0){
						showToast("该手机号已注册");
						checkedPhone = null;
						setFocusable(get_validation, true);
					}else{
						checkedPhone = phone;
						setFocusable(get_validation, true);
						get_validation.performClick();// 为这个号发送验证码
					}
				}
				
				@Override
				public void onFailure(int arg0, String arg1) {
					setFocusable(get_validation, true);
					showToast(R.string.network_error);
				}
											
										});
													
		
		// A fresh count always returns false here; the send happens on the later performClick.
		return false;
	}
	
	/**
	 * 判断输入信息是否正确
	 * @return
	 */
	private boolean checkInfo(){
		// Checks run in order (phone empty, phone format via CheckUtils, code empty, password
		// empty), and the first failure shows its toast and leaves rtValue false.
		boolean rtValue = false;
		
		name = et_rg_username.getText().toString().trim();//用户输入的手机号
		validation = et_rg_validation.getText().toString().trim();//用户输入的验证码
		// Copied for the submitVerificationCode call in onClick.
		SMS_VERIFY = validation;
		pwd = et_rg_psd.getText().toString().trim();//用户输入的密码
		// Re-enables the get-code button on every check, whatever the outcome.
		setFocusable(get_validation, true);
		if(StringUtils.isEmpty(name)){
			showToast("请输入手机号");
		}else {
			if(!CheckUtils.isMobileNumber(name)){
				showToast("手机号格式不正确");
			}else{
				
				if(StringUtils.isEmpty(validation)){
					showToast("请获取验证码");
					ViewUtil.setFocusable(et_rg_validation);
				}else{
					if(StringUtils.isEmpty(pwd)){
						showToast("请输入密码");
						ViewUtil.setFocusable(et_rg_psd);
					}else{
						rtValue = true;
					}
				}
			}
		}
		
		
		return rtValue;
		
		
	}
	
	
	/**
	 * 清空文本数据
	 */
	private void clearText(){
		ViewUtil.clearText(et_rg_username);
		ViewUtil.clearText(et_rg_validation);
		ViewUtil.clearText(et_rg_psd);
	}
	
	/**
	 * 设置可否获得焦点和焦点
	 * @param view 需要进行操作的对象
	 * @param value 值
	 */
	private void setFocusable(View view,boolean value){
		// Both flags are toggled together, but focus is requested only when enabling; disabling
		// does not move focus elsewhere.
		view.setFocusable(value);
		view.setFocusableInTouchMode(value);
		if(value)
			view.requestFocus();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterEventHandler(smsHandler);// 离开后不再接收验证结果
	}

}
