/*
 * Logs a personal or enterprise user in by matching the entered phone number and password against
 * the Bmob User or Enterprise table, chosen by LookApplication.identity. A login click runs
 * checkInfo first, which fills the name and password fields that checkUser then queries with. On a
 * match the account goes into LookApplication, the phone number is saved to the "login_user"
 * preferences to prefill the field next time, and a message to the handler opens HomePageActivity.
 * Register and forgot-password clicks also go through the handler, and a broadcast can close the
 * screen.
 */
package com.ralvavia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.CheckUtils;
import com.ralvavia.utils.LoginOrRegUtils;
import com.ralvavia.utils.StringUtils;
import com.ralvavia.utils.ViewUtil;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人用户登陆，企业用户登陆的界面
 * 登陆成功的时候把登陆的手机号保存起来
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Title text that initView sets to personal or enterprise login according to
     * LookApplication.identity.
     */
    @ViewInject(id = R.id.tv_type)
    private TextView tv_type;

    @ViewInject(id=R.id.personal_btn_login) private Button personal_btn_login;
    @ViewInject(id=R.id.personal_register_account) private TextView personal_register_account;
    @ViewInject(id=R.id.personal_forget_pwd) private TextView personal_forget_pwd;
    @ViewInject(id=R.id.personal_login_username) private EditText personal_login_username;
    @ViewInject(id=R.id.personal_login_password) private EditText personal_login_password;

    /**
     * Message codes for the handler: LOGIN_MAIN carries an Intent in msg.obj, the other two carry
     * nothing.
     */
    private static final int LOGIN_MAIN = 1000;
    private static final int REGISTER_USER = 1001;	// 显示注册界面
    private static final int FORGET_PSD = 1002;
    /**
     * sp holds the "login_user" file; editor is taken once in onCreate and reused by both login
     * success callbacks.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Last saved phone number for each identity, read before the views are built; null when none
     * has been saved yet.
     */
    private String mLoginUser, mLoginEnterprise;
    /**
     * Created with the activity so the same instance is registered in initView and unregistered in
     * onDestroy.
     */
    MyBroadcastReciver broadcast =new MyBroadcastReciver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_login_activity);
        sp = getSharedPreferences("login_user", MODE_PRIVATE); // 存放登陆的用户手机号码
        editor=sp.edit();
        // The keys "personal" and "enterprise" match the ones written in checkUser's success
        // callbacks, so a successful login prefills the username on the next visit.
        mLoginUser=sp.getString("personal", null);
        mLoginEnterprise=sp.getString("enterprise", null);
        FinalActivity.initInjectedView(this);	// 初始化afinal的组件，由于是用注解的方式，所以要添加这个初始化组件代码
        // initView must follow the injection, because it sets listeners and text on the injected
        // fields, which are null before it.
        initView();
    }

    private void initView(){
        IntentFilter intentFilter = new IntentFilter();//添加过滤器
        intentFilter.addAction("cn.look.action.kill_activity");
        // Registered here and removed only in onDestroy, so the kill action closes this screen at
        // any time while it exists.
        registerReceiver(broadcast, intentFilter);// 注册广播接收者

        personal_btn_login.setOnClickListener(this);
        personal_register_account.setOnClickListener(this);
        personal_forget_pwd.setOnClickListener(this);

        // Only identities 0 and 1 are handled; any other value leaves the title and username as
        // they are in the layout.
        if (LookApplication.identity==0) {
            tv_type.setText("个人登录");
            if (!TextUtils.isEmpty(mLoginUser)) {
                personal_login_username.setText(mLoginUser);// 设置默认登陆的用户
            }
        }

        if (LookApplication.identity==1) {
            tv_type.setText("企业登录");
            if (!TextUtils.isEmpty(mLoginEnterprise)) {
                personal_login_username.setText(mLoginEnterprise);// 设置默认登陆的用户
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; unregistering a receiver that is not registered
        // throws, so the two calls must stay together.
        unregisterReceiver(broadcast);
    }

    /**
     * 点击按钮的时候切换界面
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // checkInfo must run before checkUser, since it copies the trimmed input into name and
            // password, which the query reads; a failed check shows a toast and sends no query.
            case R.id.personal_btn_login:
                // -----------检查是否存在该用户-----------------
                if (checkInfo()) {
                    // -----------通过身份区分不同用户登陆方式-----------------
                    if (LookApplication.identity == 0) //登陆个人界面
                    checkUser(User.class);

                    // A Class literal is passed as the argument and checkUser compares it by
                    // reference to pick the table; with an identity other than 0 or 1 nothing is
                    // queried.
                    if (LookApplication.identity == 1) //登陆企业界面
                    checkUser(Enterprise.class);
                }
                break;

            // Register and forgot-password go through the handler like the login success path, so
            // every screen change here is started from handleMessage.
            case R.id.personal_register_account:
                handler.sendEmptyMessage(REGISTER_USER);
                break;

            case R.id.personal_forget_pwd:
                handler.sendEmptyMessage(FORGET_PSD);
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        // One Intent kept by the handler and retargeted with setClass for the register and
        // forgot-password screens; LOGIN_MAIN replaces it with the Intent taken from msg.obj.
        private Intent intent = new Intent();	// 实例化一个Intent

        public void handleMessage(Message msg){
            switch (msg.what) {
                case LOGIN_MAIN:	// 显示登陆成功界面
                    // The handler is built as a field during construction on the main thread, so
                    // handleMessage runs there even when a Bmob callback sent the message.
                    LoginActivity.this.showToast(getResources().getString(R.string.logoin_success));	// 提示用户登陆成功
                    intent = (Intent) msg.obj;	// 获取Intent对象
                    // The Intent built in checkUser carries a "personal" or "enterprise" extra,
                    // matching LookApplication.LOGIN_ACCOUNT 0 or 1.
                    intent.setClass(LoginActivity.this, HomePageActivity.class);	// 跳转到主要界面
                    LoginActivity.this.startActivity(intent);
                    break;

                case REGISTER_USER:	// 显示注册界面
                    // -----------通过身份在不同界面进行注册-----------------
                    if (LookApplication.identity == 0) //个人注册
                        intent.setClass(LoginActivity.this, PersonalRegisterActivity.class);
                    if (LookApplication.identity == 1) //企业注册
                        intent.setClass(LoginActivity.this, EnterpriseRegisterActivity.class);
                    LoginActivity.this.startActivity(intent);
                    break;

                case FORGET_PSD:
                    intent.setClass(LoginActivity.this, ForgetPasswordActivity.class);
                    LoginActivity.this.startActivity(intent);
                    break;
            }
        };
    };


    /**
     * Filled by checkInfo and read by checkUser's queries; they hold the trimmed phone number and
     * password from the last login click.
     */
    String name;
    String password;
    /**
     * 按身份登陆个人账号或企业账号
     */
    public <T> void  checkUser (T t) {
        // The dialog stays up until a callback removes it, whether the result is a match, no match
        // or an error.
        showProgressDialog(getResources().getString(R.string.logining));
        // t is compared by reference with the Class literal, so the caller must pass User.class or
        // Enterprise.class itself, not an instance.
        if (t == User.class) {
            Log.i("个人用户登录", "个人用户开始登录了");
            BmobQuery<User> query = new BmobQuery<>();
            // All three conditions must hold, so the login succeeds only when a row has this
            // identity, phone number and password.
            query.addWhereEqualTo("user_identity",LookApplication.identity);
            query.addWhereEqualTo("user_phone",name);
            query.addWhereEqualTo("user_psd",password);
            // include returns the referenced resume object together with the user in the same
            // query.
            query.include("resume_id");//查询详细信息时要级联
            query.findObjects(this, new FindListener<User>() {
                @Override
                public void onSuccess(List<User> data) {
                    // An empty list means no row matched and is reported as a wrong account or
                    // password, not as an error.
                    if (data.size() > 0) {
                        Intent intent = new Intent();
                        // Only the first matching row is used when there are several.
                        User user = data.get(0);
                        Log.i("LOGIN_INFO", "当前登录的帐号：" + user.getUser_phone());
                        // The account is published through LookApplication statics; LOGIN_ACCOUNT
                        // 0 marks a personal login, 1 an enterprise one.
                        LookApplication.userBean = user;//整个application的登录账户
                        LookApplication.uid =  user.getObjectId();
                        LookApplication.LOGIN_ACCOUNT = 0;
                        // Saves the phone number under the key read in onCreate; commit writes
                        // synchronously before navigation is queued.
                        editor.putString("personal",name);
                        editor.commit();
                        intent.putExtra("personal", "personal");
                        //视图的跳转需要handler的跳转来实现
                        Message message = Message.obtain();
                        message.obj = intent;
                        message.what = LOGIN_MAIN;
                        // Navigation is posted to the handler instead of started here, so
                        // LOGIN_MAIN shows the success toast and opens HomePageActivity.
                        handler.sendMessage(message);
                    }
                    else{
                        showToast("账号或密码错误");
                    }
                    // Reached for both a match and no match, so the dialog is closed once any
                    // result arrives.
                    removeProgressDialog();
                }
                @Override
                public void onError(int code, String msg) {
                    showToast("网络异常");
                    removeProgressDialog();
                }
            });
        }

        else if (t == Enterprise.class) {
            Log.i("企业用户登录", "企业用户开始登录了");
            BmobQuery<Enterprise> query = new BmobQuery<>();
            // Same flow as the personal branch, but on the Enterprise table and its enterprise_
            // fields, storing the account in enterpriseBean and the phone number under
            // "enterprise".
            query.addWhereEqualTo("enterprise_identity", LookApplication.identity);
            query.addWhereEqualTo("enterprise_phone", name);
            query.addWhereEqualTo("enterprise_psd", password);
            query.include("part_time_id");//查询详细信息时要级联
            query.findObjects(this, new FindListener<Enterprise>() {
                @Override
                public void onSuccess(List<Enterprise> data) {
                    Log.i("企业登录回调", "回调到数据了");
                    // A null list and an empty list both count as no match.
                    if (data != null && data.size() > 0) {
                        Intent intent = new Intent();
                        Enterprise enterprise = data.get(0);
                        Log.i("LOGIN_INFO", "当前登录的帐号：" + enterprise.getEnterprise_name());
                        LookApplication.enterpriseBean = enterprise;//整个application的登录账户
                        LookApplication.uid =  enterprise.getObjectId();
                        LookApplication.LOGIN_ACCOUNT = 1;
                        editor.putString("enterprise",name);
                        editor.commit();
                        intent.putExtra("enterprise", "enterprise");
                        //视图的跳转需要handler的跳转来实现
                        Message message = Message.obtain();
                        message.obj = intent;
                        message.what = LOGIN_MAIN;
                        handler.sendMessage(message);
                        // Each branch closes the dialog itself, giving the same result as the
                        // single call in the personal callback.
                        removeProgressDialog();
                    } else {
                        showToast("用户名或密码错误");
                        removeProgressDialog();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    LoginActivity.this.showToast("网络异常");
                    removeProgressDialog();
                }
            });
        }
    }

    /**
     * Returns true only when the phone number is non-empty, passes CheckUtils.isMobileNumber, and
     * the password is non-empty; checks run in that order and stop at the first failure with a
     * toast.
     */
    public boolean checkInfo(){
        boolean flag =false;
        // name and password are stored in the fields even when validation fails; checkUser reads
        // them only after this returns true.
        name = personal_login_username.getText().toString().trim();
        password = personal_login_password.getText().toString().trim();

        if (StringUtils.isEmpty(name)) {
            showToast("请输入手机号");
            ViewUtil.setFocusable(personal_login_username);
        }else if (!CheckUtils.isMobileNumber(name)) {
            showToast("手机号格式不正确");
        }else if (TextUtils.isEmpty(password)) {
            LoginOrRegUtils.setFocusable(personal_login_password);
            showToast("请您输入密码");
        }else {
            flag=true;
        }
        return flag;
    }

    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so this check passes for every broadcast
            // delivered through this registration.
            if (intent.getAction().equals("cn.look.action.kill_activity")) {
                LoginActivity.this.finish();
            }

        }

    }
}
