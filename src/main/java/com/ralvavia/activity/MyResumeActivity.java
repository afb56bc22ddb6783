/*
 * Lets the current user view, edit and submit a resume, and pick job intentions from the server's
 * work types. On start it loads the work type names for the choice dialog and fills the fields
 * from LookApplication.userBean's resume, locking them when that resume has a permission value.
 * Submitting validates every field, then either saves a new Resume or updates the existing one by
 * its objectId. After a new save, updateUserTable links the newest resume to the user row.
 * confidential holds the stored visibility and new_confidential the pending one, and the submit
 * button shows while they differ.
 */
package com.ralvavia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.ralvavia.domain.Resume;
import com.ralvavia.domain.WorkType;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint("HandlerLeak")
public class MyResumeActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.return_btn_my_resume)
	private TextView return_btn_my_resume;

	@ViewInject(id = R.id.btn_resumen_submit)
	private Button btn_resumen_submit;

	@ViewInject(id = R.id.et_resume_name)
	private EditText et_resume_name;

	@ViewInject(id = R.id.et_job)
	// 意向
	private TextView et_job;

	@ViewInject(id = R.id.et_resume_email)
	private EditText et_resume_email;

	@ViewInject(id = R.id.et_resume_phone)
	private EditText et_resume_phone;

	@ViewInject(id = R.id.et_resume_qq)
	private EditText et_resume_qq;

	@ViewInject(id = R.id.ll_resume_edit)
	private LinearLayout ll_resume_edit;

	@ViewInject(id = R.id.et_resume_info)
	private EditText et_resume_info;

	@ViewInject(id = R.id.et_resume_work)
	private EditText et_resume_work;

	@ViewInject(id = R.id.tv_permissions)
	private TextView tv_permissions;

	@ViewInject(id = R.id.ll_permissions)
	private LinearLayout ll_permissions;

	/**
	 * Trimmed field values. getEditValue refreshes them before validation and again before
	 * building the Resume.
	 */
	private String name, qq, email, phone, resume_experience,
			resume_introduction, intention;
	/**
	 * Mode codes that tell insetResume whether to save a new row or update the existing one.
	 */
	private final static int INSERT_RESUME = 2000;
	private final static int UPTADE_RESUME = 2001;

	private boolean mInsertResume = false;
	private int confidential = 0; // 简历是否保密 0：保密 ，1：公开

	/**
	 * Visibility picked in the UI, 0 or 1. It is copied into confidential only after a successful
	 * save or update.
	 */
	private int new_confidential;
	private ListView jobCheckListView;

	private List<WorkType> listjobs;
	/**
	 * Stays empty until the work types load, so a dialog opened earlier has no items.
	 */
	private String[] jobNames = new String[0];
	/**
	 * resume is the object being submitted; mResume keeps the same reference for updateUserTable
	 * after a new save.
	 */
	Resume resume;
	Resume mResume;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_resume);
		FinalActivity.initInjectedView(this);
		initView();
	}

	public void initView() {
		// ll_permissions and tv_permissions both reach updatePermissions through the shared
		// onClick.
		ll_permissions.setOnClickListener(this);
		return_btn_my_resume.setOnClickListener(this);
		btn_resumen_submit.setOnClickListener(this);
		ll_resume_edit.setOnClickListener(this);
		tv_permissions.setOnClickListener(this);
		et_job.setOnClickListener(new CheckBoxClickListener());

		initTypeData();

		initValue();
	}

	private void initTypeData() {
		BmobQuery<WorkType> query = new BmobQuery<WorkType>();
		// Fetches up to 1000 work types in one request. Errors are ignored, so jobNames keeps its
		// previous contents.
		query.setLimit(1000);
		query.findObjects(this, new FindListener<WorkType>() {
			@Override
			public void onSuccess(List<WorkType> arg0) {
				// With no work types, jobNames stays empty and the choice dialog has no items.
				if (arg0.size() != 0) {
					initJobValue(arg0);
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
			}
		});
	}

	private void initJobValue(List<WorkType> arg0) {
		jobNames = new String[arg0.size()];
		for (int i = 0; i < arg0.size(); i++) {
			jobNames[i] = arg0.get(i).getWork_type_name();
		}
		// Sized to match jobNames, with every entry false, because the dialog indexes both by item
		// position.
		jobState = new boolean[arg0.size()];
	}

	/**
	 * 显示已有的简历信息
	 */
	private void initValue() {

		// Without userBean, nothing is filled and the submit button keeps its layout visibility.
		if (LookApplication.userBean == null) {
			showToast("网路异常，获取不到用户信息");
		} else {
			Resume resume = LookApplication.userBean.getResume_id();
			// A resume counts as existing only when it has a permission value. Otherwise the form
			// opens editable with the submit button visible.
			if (resume != null && resume.getPerssion() != null) {
				try {
					confidential = resume.getPerssion();
				} catch (Exception e) {
					System.out.println("数据产生异常了,confidential没有获取到值");
				}
				// Starting both values equal keeps the submit button hidden until the permission
				// is toggled.
				new_confidential = confidential;
				if (confidential == 0) {
					tv_permissions.setText("保密");
				} else {
					tv_permissions.setText("公开");
				}
				et_resume_name.setText(resume.getResume_name() == null ? ""
						: resume.getResume_name());
				et_resume_qq.setText(resume.getResume_qq() == null ? "" : resume
						.getResume_qq());
				et_job.setText(resume.getResume_job() == null ? "" : resume
						.getResume_job());
				et_resume_email.setText(resume.getResume_email() == null ? ""
						: resume.getResume_email());
				et_resume_phone.setText(resume.getResumen_phone() == null ? ""
						: resume.getResumen_phone());
				et_resume_info.setText(resume.getResume_introduction() == null ? ""
						: resume.getResume_introduction());
				et_resume_work.setText(resume.getResume_experience() == null ? ""
						: resume.getResume_experience());

				setEnabled(false);
				btn_resumen_submit.setVisibility(View.INVISIBLE);
			} else {
				setEnabled(true);
				btn_resumen_submit.setVisibility(View.VISIBLE);
			}
		}
	}

	EditText[] editTexts;
	String jobText;

	/**
	 * 设置输入框是否可编辑
	 */
	private void setEnabled(boolean flag) {
		// Rebuilt from the injected views on every call. et_job is handled apart because it is a
		// TextView filled through the dialog.
		editTexts = new EditText[] { et_resume_email, et_resume_info,
				et_resume_name, et_resume_phone, et_resume_qq, et_resume_work };
		for (EditText editText : editTexts) {
			editText.setEnabled(flag);
		}
		et_job.setEnabled(flag); // 意向
		et_job.setFocusable(flag);
		et_job.setFocusableInTouchMode(flag);
	}

	private void getEditValue() {
		name = et_resume_name.getText().toString().trim();
		intention = et_job.getText().toString().trim();
		qq = et_resume_qq.getText().toString().trim();
		email = et_resume_email.getText().toString().trim();
		phone = et_resume_phone.getText().toString().trim();
		resume_introduction = et_resume_info.getText().toString().trim();
		resume_experience = et_resume_work.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn_my_resume:
			finish();
			break;
		case R.id.ll_permissions:
			// 保密 或 公开
			updatePermissions();
			break;
		case R.id.btn_resumen_submit:
			if (checkData())
				submitResume();
		case R.id.ll_resume_edit:
			setEnabled(true);
			btn_resumen_submit.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// 检测数据
	private boolean checkData() {
		// Fields are checked in a fixed order and only the first problem is toasted, so a form
		// with an empty name and a bad email reports only the name.
		boolean result = false;
		getEditValue();

		if (TextUtils.isEmpty(name)) {
			Toast.makeText(MyResumeActivity.this, "姓名不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(intention)) {
			Toast.makeText(MyResumeActivity.this, "意向不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(resume_experience)) {
			Toast.makeText(MyResumeActivity.this, "工作经验不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(qq)) {
			Toast.makeText(MyResumeActivity.this, "QQ不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(email)) {
			Toast.makeText(MyResumeActivity.this, "邮箱不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (!emailFormat(email)) {
			System.out.println("邮箱格式验证状态：" + emailFormat(email));
			Toast.makeText(MyResumeActivity.this, "邮箱格式不正确",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(MyResumeActivity.this, "手机号码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (isMobile(phone) == false) {
			System.out.println("手机格式验证状态：" + isMobile(phone));
			Toast.makeText(MyResumeActivity.this, "手机号码格式不正确",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(resume_introduction)) {
			Toast.makeText(MyResumeActivity.this, "个人简介不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	private boolean emailFormat(String email) {
		// The local part is runs of letters or digits, each optionally followed by one '-', '|' or
		// '.', and it ends in a letter or digit. The domain is dot-terminated labels with at most
		// one hyphen each, then two or more letters. So "a.b@x-y.com" matches, while
		// "ab@localhost" fails for lacking a dot.
		Pattern pattern = Pattern
				.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
		Matcher mat = pattern.matcher(email);
		return mat.matches();
	}

	public static boolean isMobile(String str) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// Eleven digits: a 1, then one of 3 to 9, then nine more digits, e.g. "13812345678".
		p = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
		m = p.matcher(str);
		b = m.matches();
		return b;
	}

	private void updatePermissions() { // 保密和公开
		// Flips the label and records the matching new_confidential. The button shows only while
		// this differs from the stored value, so toggling twice hides it again.
		if (tv_permissions.getText().toString().equals("公开")) {
			tv_permissions.setText("保密");
			new_confidential = 0;
		} else {
			tv_permissions.setText("公开");
			new_confidential = 1;
		}
		if (confidential != new_confidential)
			btn_resumen_submit.setVisibility(View.VISIBLE);
		else
			btn_resumen_submit.setVisibility(View.INVISIBLE);
	}

	/**
	 * 提交简历：没有简历时新建，否则更新
	 */
	private void submitResume() {

		// Every save and update callback, success or failure, removes this dialog.
		showProgressDialog();
		// A resume pointer without an objectId is treated as no resume, so a new row is saved.
		if (LookApplication.userBean.getResume_id() == null
				|| StringUtils.isEmpty(LookApplication.userBean.getResume_id()
						.getObjectId())) {
			insetResume(INSERT_RESUME);
		} else {
			insetResume(UPTADE_RESUME);
		}
	}

	/**
	 * 保存或更新简历
	 */
	private void insetResume(int mode) {

		getEditValue();
		// A new Resume is built on each submit. In update mode it is applied to the objectId the
		// user already points to.
		resume = new Resume();
		resume.setResume_name(name);
		// Uses the raw et_job text, not the trimmed intention that validation checked.
		resume.setResume_job(et_job.getText().toString());
		resume.setResume_qq(qq);
		resume.setUser_id(LookApplication.userBean);
		resume.setResume_experience(resume_experience);
		resume.setResumen_phone(phone);
		resume.setResume_introduction(resume_introduction);
		resume.setResume_email(email);
		resume.setPerssion(new_confidential);

		mResume = resume;
		if (mode == INSERT_RESUME) {// 添加
			resume.save(act, new SaveListener() {
				@Override
				public void onSuccess() {
					setEnabled(false);
					btn_resumen_submit.setVisibility(View.INVISIBLE);
					confidential = new_confidential;
					// Replaces the in-memory resume pointer before updateUserTable stores the link
					// on the server.
					LookApplication.userBean.setResume_id(resume);
					showToast("创建成功");
					removeProgressDialog();
					updateUserTable(mResume);
					mInsertResume = true;
				}

				@Override
				public void onFailure(int arg0, String arg1) {
					removeProgressDialog();
					showToast(getResources().getString(R.string.network_error));
				}
			});
		} else {// 更新
			// A successful update also locks the form and brings confidential in line with the
			// pending value.
			resume.update(act, (LookApplication.userBean.getResume_id())
					.getObjectId(), new UpdateListener() {
				@Override
				public void onSuccess() {
					showToast(getResources().getString(
							R.string.update_success));
					setEnabled(false);
					btn_resumen_submit.setVisibility(View.INVISIBLE);
					confidential = new_confidential;
					LookApplication.userBean.setResume_id(resume);
					removeProgressDialog();
				}

				@Override
				public void onFailure(int arg0, String arg1) {
					showToast(getResources().getString(R.string.network_error));
					removeProgressDialog();
				}
			});
		}

	}

	private void updateUserTable(Resume resume) {
		if (resume == null) {
			System.out.println("resume字段为空了");
		} else {
			BmobQuery<Resume> query = new BmobQuery<Resume>();
			// This user's resumes, newest first. Element 0 is linked to the user and the user row
			// is saved.
			query.addWhereEqualTo("user_id", LookApplication.userBean.getObjectId());
			query.order("-createdAt");
			query.findObjects(act, new FindListener<Resume>() {

				@Override
				public void onError(int arg0, String arg1) {
					showToast(getResources().getString(R.string.network_error));
				}

				@Override
				public void onSuccess(List<Resume> arg0) {
					// An empty or null result leaves the user row unchanged.
					if (arg0 != null && arg0.size() > 0) {
						LookApplication.userBean.setResume_id(arg0.get(0));
						// Saves the user row with the new pointer. On failure only a toast
						// appears, and the in-memory link stays set.
						LookApplication.userBean.update(MyResumeActivity.this,
								LookApplication.userBean.getObjectId(),
								new UpdateListener() {

									@Override
									public void onSuccess() {
										System.out.println("哈哈，更新数据成功了");

									}

									@Override
									public void onFailure(int arg0, String arg1) {
										System.out
												.println("额，更新数据失败了,arg0="
														+ arg0 + ",arg1=" + arg1);
										showToast(getResources().getString(R.string.network_error));
									}
								});
					}
				}
			});
		}
	}

	/**
	 * Multi-choice dialog over jobNames. Confirming writes the chosen names into et_job.
	 */
	class CheckBoxClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AlertDialog ad = new AlertDialog.Builder(act).setTitle("选择求职意向")
					.setMultiChoiceItems(jobNames, jobState, new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton, boolean isChecked) {
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							jobText = "";
							for (int i = 0; i < jobNames.length; i++) {
								// Selections are read from the dialog's ListView, not from
								// jobState. Each checked name is followed by "、" and a newline.
								if (jobCheckListView.getCheckedItemPositions().get(i)) {
									jobText += jobCheckListView.getAdapter().getItem(i)+"、\n";
								} else {
									jobCheckListView.getCheckedItemPositions().get(i, false);
								}
							}
							// et_job changes only when the checked-positions array holds entries;
							// otherwise its text is kept.
							if (jobCheckListView.getCheckedItemPositions().size() > 0) {
								showToast(jobText);
								et_job.setText(jobText);
							}
							dialog.dismiss();
						}
					})
					.setNegativeButton("取消", null).create();
			
				// Captured after create and before show, because the confirm handler reads the
				// selections through it.
				jobCheckListView = ad.getListView();
			ad.show();
		}
	}
	/**
	 * Initial checks per dialog item, indexed by item position, so it needs at least as many
	 * entries as jobNames.
	 */
	boolean[] jobState = new boolean[13];
}
