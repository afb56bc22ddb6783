/*
 * Resets a password for a phone number. The user first requests an SMS code through SMSSDK, then
 * submits phone, code and new password. checkInfo validates the fields, registers an SMSSDK
 * callback and submits the code. A verified code is routed by LookApplication.identity to
 * checkUser or checkEnterprise, which look the account up by phone and hand the first match to
 * upDatePsd or updateEnterprisePsd. Those write the new password, store the object in
 * LookApplication, open HomePageActivity and finish. The phone, password and code fields are
 * filled in checkInfo and read by these later callbacks, so checkInfo must run first.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.CheckUtils;
import com.ralvavia.utils.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(id = R.id.return_btn_forgetpwd)
	private TextView return_btn_forgetpwd;
	@ViewInject(id = R.id.forgetpwd_phone)
	private EditText forgetpwd_phone;
	@ViewInject(id = R.id.et_forget_pwd)
	private EditText et_forget_pwd;
	@ViewInject(id = R.id.get_validation)
	private Button get_validation;
	@ViewInject(id = R.id.et_forget_validation)
	private EditText et_forget_validation;
	@ViewInject(id = R.id.forget_pwd_finsh)
	private Button forget_pwd_finsh;
	private String phone;
	private String pwd;
	private String validation;
	//获取号码信息
	private static String SMS_CODE = "86";
	/**
	 * The phone and code last read from the form; being static, they are shared by every instance
	 * of this screen and keep their values after it closes.
	 */
	private static String SMS_PHONE = "";
	private static String SMS_VERIFY = "";
	/**
	 * Holds the result of the previous registration count; isCheckUser returns it before its own
	 * asynchronous query finishes, and it starts false.
	 */
	private boolean isCheckResult = false;
	private EventHandler eventHandler;// 本界面注册的短信回调, 离开界面时去掉




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);

		FinalActivity.initInjectedView(this);
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterEventHandler(eventHandler);// 去掉本界面注册的回调
	}
	/**
	 * 监听
	 */
	private void initListener() {
		forget_pwd_finsh.setOnClickListener(this);
		get_validation.setOnClickListener(this);
		return_btn_forgetpwd.setOnClickListener(this);
	}
	/**
	 * 检查用户输入的信息是否正常
	 */
	public boolean checkInfo() {
		boolean result = false;
		// The chained assignment stores the trimmed phone both in the field used by the later
		// queries and in the static value sent to SMSSDK; the code line below does the same.
		phone = SMS_PHONE = forgetpwd_phone.getText().toString().trim();
		pwd = et_forget_pwd.getText().toString().trim();
		validation = SMS_VERIFY = et_forget_validation.getText().toString().trim();//验证码

		// Checks run in order and stop at the first failure, each showing one toast and leaving
		// result false: empty phone, phone format per CheckUtils, empty code, empty password.
		if (StringUtils.isEmpty(phone)) {
			showToast("请输入手机号");
		}else if(!CheckUtils.isMobileNumber(phone)){
			showToast("手机号格式不正确");
		}else if(TextUtils.isEmpty(validation)){
			showToast("验证码不能为空");
		}else if (TextUtils.isEmpty(pwd)) {
			showToast("请您输入密码");
		}else {
			Log.i("忘记密码", "用户输入的数据正常通过");
			showProgressDialog("修改密码当中...");

			SMSSDK.unregisterAllEventHandler();// 去掉之前界面注册的回调，只留本次的
			SMSSDK.registerEventHandler(eventHandler = new EventHandler() {
				public void afterEvent(int event, int result, Object data) {
					if(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//完成验证码提交请求
						if (result == SMSSDK.RESULT_COMPLETE) {// 提交验证码成功
							System.out.println("验证码输入正确");
							// Identity 0 goes to the User table and 1 to Enterprise; any other
							// value makes no further call.
							if(LookApplication.identity == 0){
								checkUser();
							}else if(LookApplication.identity == 1){
								checkEnterprise();
							}
						}else {
							removeProgressDialog();
							runOnUiThread(new Runnable() {// 回调在后台线程, 提示放到主线程
								public void run() {
									Toast.makeText(ForgetPasswordActivity.this, "验证不正确,请重新输入或者获取", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
			});
			//验证验证码是否正确(回调先注册, 结果才不会早于注册到达而丢失)
			SMSSDK.submitVerificationCode(SMS_CODE, SMS_PHONE, SMS_VERIFY);
			// True only means the code was submitted; the password change itself completes later
			// in the SMS and Bmob callbacks.
			result = true;
		}
		return result;
	}
	/**
	 * 企业端修改密码
	 * @param enterprise
	 */
	private void updateEnterprisePsd(final Enterprise enterprise){
		// The new password is set on the fetched object, and that row is then updated by its
		// objectId.
		enterprise.setEnterprise_psd(pwd);
		enterprise.update(act, enterprise.getObjectId(), new UpdateListener() {

			@Override
			public void onSuccess() {
				showToast("修改成功");
				LookApplication.enterpriseBean = enterprise;//把用户对象存储到全局变量里
				Intent intent = new  Intent();
				intent.setClass(ForgetPasswordActivity.this, HomePageActivity.class);
				startActivity(intent);
				removeProgressDialog();
				//获取企业对象
				if(LookApplication.identity == 1){
					// The enterprise is fetched again by phone, newest createdAt first, and
					// replaces the global bean when found; errors are ignored, so the bean set
					// above stays. finish() runs right after the query is issued, so the refresh
					// arrives after the screen has closed.
					BmobQuery<Enterprise> query = new BmobQuery<Enterprise>();
					query.addWhereEqualTo("enterprise_phone", phone);// 刚修改密码的账号
					query.order("-createdAt");//降序
					query.findObjects(act, new FindListener<Enterprise>() {

						@Override
						public void onSuccess(List<Enterprise> data) {
							if (data != null && data.size() > 0) {
								LookApplication.enterpriseBean = data.get(0);
							}
						}
						@Override
						public void onError(int code, String msg) {
						}		

					});
				}
				finish();
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				removeProgressDialog();
				showToast(R.string.network_error);
			}
		});
	}
	/**
	 * 跟新密码
	 * @param user
	 */
	private void upDatePsd(final User user){
		user.setUser_psd(pwd);
		user.update(ForgetPasswordActivity.this, user.getObjectId(), new UpdateListener() {
			@Override
			public void onSuccess() {
				showToast("修改成功");
				LookApplication.userBean = user;//把用户对象存储到全局变量里
				LookApplication.uid = user.getObjectId(); //获取用户的id
				Intent intent = new  Intent();
				intent.setClass(ForgetPasswordActivity.this, HomePageActivity.class);
				startActivity(intent);
				removeProgressDialog();
				//获取用户对象
				if(LookApplication.identity == 0){
					BmobQuery<User> query = new BmobQuery<User>();
					query.addWhereEqualTo("user_phone", phone);// 刚修改密码的账号
					// Unlike the enterprise path, this refresh also includes resume_id, so the
					// global bean carries the linked resume object.
					query.include("resume_id");// 同登录一样级联简历
					query.order("-createdAt");//降序
					query.findObjects(act, new FindListener<User>() {

						@Override
						public void onSuccess(List<User> data) {
							if (data != null && data.size() > 0) {
								LookApplication.userBean = data.get(0);
							}
						}
						@Override
						public void onError(int code, String msg) {
						}		

					});
				}
				
				finish();
			}
			@Override
			public void onFailure(int arg0, String arg1) {
				removeProgressDialog();
				showToast(getResources().getString(R.string.network_error));
			}
		});
	}
	private void checkEnterprise() {
		// 查询账号
		BmobQuery<Enterprise> mQuery = new BmobQuery<Enterprise>();
		mQuery.addWhereEqualTo("enterprise_phone", phone); // 按手机号查询
		mQuery.include("provinces_id,citys_id");
		mQuery.findObjects(act, new FindListener<Enterprise>() {
			@Override
			public void onSuccess(List<Enterprise> data) {
				if (data != null && data.size() > 0) {
					// Only the first match is changed; no ordering is set on this query.
					updateEnterprisePsd(data.get(0));
				} else {
					showToast(R.string.user_empty);
				}
			}

			@Override
			public void onError(int error, String arg1) {
				removeProgressDialog();
				showToast(R.string.network_error);
			}

		});
	
	}
	private void checkUser() {
		//查询账号
		BmobQuery<User> bmobQuery = new BmobQuery<User>();
		bmobQuery.addWhereEqualTo("user_phone", phone);
		bmobQuery.include("resume_id,photo_album_id,city_id");
		bmobQuery.findObjects(act, new FindListener<User>() {
			
			@Override
			public void onSuccess(List<User> user) {
				// An empty result shows a toast; otherwise the first match has its password
				// changed.
				if (user.size() != 0) {
					upDatePsd(user.get(0));
				} else {
					showToast(R.string.user_empty);
				}
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				removeProgressDialog();
				showToast(R.string.network_error);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn_forgetpwd:
			finish();
			break;
		case R.id.get_validation:
			// This writes the static phone directly; a later checkInfo overwrites it from the same
			// field.
			SMS_PHONE = forgetpwd_phone.getText().toString().trim();
			if(TextUtils.isEmpty(SMS_PHONE)){
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}else if(!isMobile(SMS_PHONE)){
				Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_LONG).show();
			}else{
				// isCheckUser returns the previous result. On the first tap it is false, so only
				// the count callback sends the code. On later taps with a registered number, the
				// code is sent here, and the callback, seeing isCheckResult already true, does not
				// send it again.
				if(isCheckUser()){
					SMSSDK.getVerificationCode(SMS_CODE, SMS_PHONE);
					get_validation.setText("获取中...");

					// 7秒后恢复按钮文字
					new Thread(){public void run() {
						try {
							sleep(7000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = 17;
						msg.obj = "获取验证码";
						handler.sendMessage(msg);
					};}.start();

				}
			}
			break;
		case R.id.forget_pwd_finsh:
			checkInfo();
			break;
		default:
			break;
		}

	}
	/**
	 * Created when the activity is constructed, so handleMessage runs on the main thread; it acts
	 * only on what 17 and takes the button text from msg.obj.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 17){
				get_validation.setText((String) msg.obj);
			};
		};
	};
	/**
	 * 检测手机号是否正确
	 * @param mobile
	 * @return boolean 
	 */
	public static boolean isMobile(String mobile) { 
		// With matches() the whole string must fit: 11 digits, a 1, then 3-9, then nine digits.
		// For example "13812345678" passes, while "12812345678" fails at the second digit.
		Pattern pattern = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号 
		Matcher matcher = pattern.matcher(mobile); 
		return matcher.matches(); 
	}
	/**
	 * 检测用户账号是否已经注册过, 已注册时由查询回调发送验证码
	 * @return boolean 上一次查询的结果(查询是异步的)
	 */
	public boolean isCheckUser() {
		// 在当前身份的表中查询: 个人在User.user_phone, 企业在Enterprise.enterprise_phone
		BmobQuery query = new BmobQuery();
		// Identity 1 queries Enterprise.enterprise_phone and any other value queries
		// User.user_phone; the phone is read from the field, not from SMS_PHONE.
		query.addWhereEqualTo(LookApplication.identity == 1 ? "enterprise_phone" : "user_phone", forgetpwd_phone.getText().toString().trim()); // 查询当前手机号是否注册
		query.count(ForgetPasswordActivity.this, LookApplication.identity == 1 ? Enterprise.class : User.class, new CountListener() {
			
			@Override
			public void onSuccess(int userCount) {
				if (userCount > 0) {
					if (!isCheckResult) {// 调用者拿到的是旧结果false, 没有发送验证码
						SMSSDK.getVerificationCode(SMS_CODE, SMS_PHONE);
					}
					isCheckResult = true;
				} else {
					// A count of zero resets the flag, so the next tap starts from false again.
					isCheckResult = false;
					showToast("该手机号未注册");
				}
			}
			
			@Override
			public void onFailure(int arg0, String arg1) {
				showToast(R.string.network_error);
			}
		});
		// count is asynchronous, so this returns the flag left by the previous query, not by this
		// one.
		return isCheckResult;
	}


}
