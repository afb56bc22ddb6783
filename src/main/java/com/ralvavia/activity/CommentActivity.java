/*
 * Comment screen for one job: the Part_time passed in the "temp" extra gets a Comments record
 * written by the signed-in user. Before saving, the user's uid is appended to the job's commenter
 * list. Once the save succeeds, that list alone is written back to the job. The text watcher and
 * the TimeCount timer work as on the feedback page: a live counter, trimming past 100 characters,
 * and a 60-second lock on the submit button after each success.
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
import com.ralvavia.domain.Comments;
import com.ralvavia.domain.Part_time;
import com.ralvavia.lordenia.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 评论页面
 * 
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.return_sharePageComment)
	private TextView return_sharePageComment;
	@ViewInject(id = R.id.bt_submit)
	private Button bt_submit;
	@ViewInject(id = R.id.et_comment)
	private EditText et_comment;
	@ViewInject(id = R.id.tv_opinion)
	private TextView tv_opinion;
	/** 最大输入字符100 */
	private static final int MAX_OPINION = 100;
	private TimeCount time;
	Part_time temp;
	String part_time_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.share_page_comment);
		FinalActivity.initInjectedView(this);
		initView();
	}

	private void initView() {
		// The job arrives serialized in the intent, so temp is a copy, and changes to it reach the
		// backend only through the update in onSuccess.
		temp =(Part_time) getIntent().getSerializableExtra("temp");
		return_sharePageComment.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		time = new TimeCount(60000, 1000);// 倒计时60秒，每次减1000毫秒
		editChange();
	}

	private void saveComments(String info) {
		Comments comments = new Comments();
		comments.setUser_id(LookApplication.userBean);
		comments.setPart_time_id(temp);
		comments.setComments_content(et_comment.getText().toString());
		ArrayList<String> arrayList = new ArrayList<String>();
		// Creates the commenter list the first time a job is commented on, and appends to it
		// otherwise. No duplicate check is made, so a user who comments twice is listed twice.
		if (temp.getComments_id()==null) {
			arrayList.add(LookApplication.uid);
			temp.setComments_id(arrayList);
		}else {
			temp.getComments_id().add(LookApplication.uid);
			
		}
		comments.save(this, new SaveListener() {

			@Override
			public void onSuccess() {
				// Once the comment is saved, only the job's commenter list is written, so fields
				// changed since the page loaded (likes) are kept.
				Part_time pt = new Part_time();
				pt.setComments_id(temp.getComments_id());
				// Passes no listener, so the result of this job update is not reported to the
				// user. The success toast below shows regardless.
				pt.update(act, temp.getObjectId(), null);
				et_comment.setText("");
				showToast("已成功提交!");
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
		et_comment.addTextChangedListener(new TextWatcher() {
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
				int number = MAX_OPINION - s.length();
				// Shows the current length over the limit. For example, 12 characters read
				// "12/100".
				tv_opinion.setText(MAX_OPINION - number + "/" + MAX_OPINION);
				selectionStart = et_comment.getSelectionStart();
				selectionEnd = et_comment.getSelectionEnd();
				if (temp.length() > MAX_OPINION) {
					showToast("你输入的字数已经超过了限制！");
					// Deletes the character before the cursor when the previous text was over the
					// limit, then puts the trimmed text back into the field.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					et_comment.setText(s);
					et_comment.setSelection(tempSelection);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			if (et_comment.getText().toString().equals("")) {
				showToast("评论内容不能为空");
			} else if (LookApplication.userBean == null) {
				showToast("请先登录");
			} else {
				saveComments(et_comment.getText().toString());
			}
			break;
		case R.id.return_sharePageComment:
			finish();
			break;	
		}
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
			// Each tick keeps the button disabled and shows the seconds left. For example, 59000
			// ms shows "59秒".
			bt_submit.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
