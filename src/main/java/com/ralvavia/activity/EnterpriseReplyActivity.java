/*
 * Lets the user write a message about a part-time posting and save it to Bmob as a Message that
 * links that posting and a user. Both arrive as serializable extras named "part_time" and "user".
 * Tapping the info row forwards the same user to PersonalDataActivity. initView must run after
 * view injection so that the injected widgets are set before listeners are attached.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.listener.SaveListener;

import com.lordenia.BaseActivity;
import com.ralvavia.domain.Message;
import com.ralvavia.domain.Part_time;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.StringUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 *屌丝回复界面
 */

public class EnterpriseReplyActivity extends BaseActivity implements View.OnClickListener {
	
	
	@ViewInject(id = R.id.re_look_info)
	private RelativeLayout re_look_info;
	@ViewInject(id = R.id.bt_submit)
	private Button bt_submit;
	@ViewInject(id = R.id.et_send_info)
	private EditText et_send_info;
	@ViewInject(id = R.id.tv_back)
	private TextView tv_back;
	private Part_time part_timeBean;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_reply);
		
		// Injection fills the @ViewInject fields from the layout, so it has to follow
		// setContentView and come before initView, which uses those fields.
		FinalActivity.initInjectedView(this);
		initView();
	}

	
	private void initView() {
		Intent intent  = getIntent();
		// Both extras are read once here and reused by onClick and submitInfo; if the launching
		// intent leaves one out, the null is passed on as is.
		part_timeBean = (Part_time) intent.getSerializableExtra("part_time");
		user = (User) intent.getSerializableExtra("user");
		re_look_info.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.re_look_info:
			Intent intent = new Intent();
			intent.setClass(act, PersonalDataActivity.class);
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", user);
			intent.putExtras(bundle);
			
			startActivity(intent);
			break;
		case R.id.bt_submit:
			
			
			//提交信息
			submitInfo();
			
			break;

		default:
			break;
		}
	}

	/**
	 * 提交信息
	 */
	private void submitInfo() {
		// The dialog is shown before validation, so every branch below removes it: the empty-text
		// branch directly, the save branch in both listener callbacks.
		showProgressDialog();
		String send_info = et_send_info.getText().toString();
		// Empty text stops here with a toast and makes no network call.
		if (StringUtils.isEmpty(send_info)) {
			removeProgressDialog();
			showToast("请填写内容");
		}else{
			Message message = new Message();
			message.setPart_time_id(part_timeBean);
			message.setUser_id(user);
			message.setMessage_content(send_info);
			// On success the screen closes after the toast; on failure it stays open with the
			// typed text kept, so the user can submit again.
			message.save(act, new SaveListener() {
				
				@Override
				public void onSuccess() {
					showToast("提交成功");
					removeProgressDialog();
					finish();
				}
				
				@Override
				public void onFailure(int arg0, String arg1) {
					removeProgressDialog();
					showToast("提交失败");
				}
			});
		}
		
		
	}

	

}
