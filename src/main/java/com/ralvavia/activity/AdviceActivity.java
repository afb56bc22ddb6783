/*
 * Feedback screen: the text typed into et_advice is saved as an Advice record on the backend,
 * tagged with the signed-in person or enterprise. A text watcher keeps a live character counter
 * and trims input past 100 characters. After each successful save, the TimeCount timer disables
 * the submit button for 60 seconds before it can be pressed again.
 */
package com.ralvavia.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.listener.SaveListener;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.ralvavia.domain.Advice;
import com.ralvavia.domain.Part_time;
import com.ralvavia.lordenia.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 意见反馈页面
 * 
 */
public class AdviceActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.return_sharePageComment)
	private TextView return_sharePageComment;
	@ViewInject(id = R.id.bt_submit)
	private Button bt_submit;
	@ViewInject(id = R.id.et_advice)
	private EditText et_advice;
	@ViewInject(id = R.id.tv_opinion)
	private TextView tv_opinion;
	/**
	 * Character limit used by both the counter and the trim in afterTextChanged.
	 */
	private static final int MAX_OPINION = 100;
	private TimeCount time;
	Part_time temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.share_page_advice);
		FinalActivity.initInjectedView(this);
		initListener();
	}

	private void initListener() {
		return_sharePageComment.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		time = new TimeCount(60000, 1000);// 倒计时60秒，每次减1000毫秒
		editChange();
	}

	private void saveAdvice(String info) {
		Advice advice = new Advice();
		// The identity decides which owner is attached. For the not-logged-in value 2 neither is
		// set, so the advice is saved without an owner.
		if (LookApplication.identity == 0) {
			advice.setUser_id(LookApplication.userBean);
		}
		if (LookApplication.identity == 1) {
			advice.setEnterprise_id(LookApplication.enterpriseBean);
		}
		advice.setAdvice_content(et_advice.getText().toString());
		advice.save(this, new SaveListener() {

			@Override
			public void onSuccess() {
				et_advice.setText("");
				showToast("已成功提交!");
				// Starts the 60-second lock on the submit button only after a successful save. A
				// failure cancels the timer instead, so the button stays usable.
				time.start();
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				time.cancel();
				showToast("系统正在维护..");
			}
		});
	}

	private void editChange() {
		et_advice.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// number is the count of characters left, so MAX_OPINION - number is the current
				// length. For example, 30 typed characters give number 70 and the label "30/100".
				int number = MAX_OPINION - s.length();
				tv_opinion.setText(MAX_OPINION - number + "/" + MAX_OPINION);
				selectionStart = et_advice.getSelectionStart();
				selectionEnd = et_advice.getSelectionEnd();
				// When the limit is passed, the character just before the cursor is deleted, so an
				// overflowing keystroke is undone in place.
				if (temp.length() > MAX_OPINION) {
					showToast("你输入的字数已经超过了限制！");
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					et_advice.setText(s);
					et_advice.setSelection(tempSelection);
				}
			}

		});
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_submit.setText("提交");
			bt_submit.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// 设置不能点击
			bt_submit.setClickable(false);
			// Shows whole seconds left. For example, 45000 ms left gives "45秒", and the button
			// stays unclickable until onFinish.
			bt_submit.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			// Only an exactly empty string is rejected, so text made of spaces passes and is
			// submitted.
			if (et_advice.getText().toString().equals("")) {
				showToast("评论内容不能为空");
			} else {
				saveAdvice(et_advice.getText().toString());
			}
			break;
		case R.id.return_sharePageComment:
			finish();
			break;
		}
	}

}
