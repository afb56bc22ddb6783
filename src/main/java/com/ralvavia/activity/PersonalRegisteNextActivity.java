/*
 * Runs the second registration step: it takes the phone and password from the first step's intent
 * and loads the cities into a spinner. It then checks nickname, sex, age, height, school and city,
 * saves a new User and opens the home page. initCitySpinner puts a prompt at index 0, so spinner
 * positions are one ahead of list_citys indexes, and register corrects for that. The selection
 * listeners write sex_index and city_index. checkInfo parses age and height into fields that
 * register reads, so checkInfo must return true before register runs.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.ralvavia.domain.City;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.StringUtils;
import com.ralvavia.utils.ViewUtil;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人用户注册界面
 */
public class PersonalRegisteNextActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(id = R.id.et_rg_height)
	private EditText et_rg_height; // 输入身高的控件
	@ViewInject(id = R.id.personal_register)
	private Button personal_register; // 完成注册按钮
	@ViewInject(id = R.id.sp_rg_sex)
	private Spinner sp_rg_sex; // 下拉选择列表性别
	@ViewInject(id = R.id.sp_rg_city)
	private Spinner sp_rg_city; // 下拉选择列表城市
	@ViewInject(id = R.id.et_rg_school)
	private EditText et_rg_school; // 输入学校的控件
	@ViewInject(id = R.id.et_rg_nick)
	private EditText et_rg_nick; // 输入用户昵称的控件
	@ViewInject(id = R.id.return_register)
	private TextView return_register; // 左上角的返回按钮
	@ViewInject(id = R.id.et_rg_age)
	private EditText et_rg_age; // 输入年龄的控件
	private String age; // 用户的年龄
	/**
	 * Index 0 is the prompt, so sex_index 0 means no sex was chosen; a stored sex is always 1 or
	 * 2.
	 */
	private static final String[] gender = new String[] { "请选择性别", "男性", "女性" };
	private static String[] citys ;
	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	public static int sex_index = 0; // 性别指针
	private int city_index = 0; // 选中的城市位置
	/**
	 * These defaults are overwritten by checkInfo with the parsed input.
	 */
	private Integer user_age = 18; // 用户年龄
	private Integer user_like_num = 0; // 用户收到的点赞数
	private String name; // 注册的手机号
	private String pwd; // 注册的密码
	private String height; // 输入的身高
	private Integer user_height = 150; // 身高
	private String nick; // 用户昵称
	private String school; // 输入的学校名称
	/**
	 * Null until the city query succeeds; register indexes into it.
	 */
	private List<City> list_citys ; // 城市对象集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_register_next_activity);
		FinalActivity.initInjectedView(this);
		getdata(); // 获取第一部填写的信息
		initView();
	}

	private void initView() {
		personal_register.setOnClickListener(this);
		return_register.setOnClickListener(this);
		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, gender);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		sp_rg_sex.setAdapter(adapter);
		// 添加事件Spinner事件监听
		sp_rg_sex.setOnItemSelectedListener(new SexSelectedListener());
		// 显示下拉列表
		sp_rg_sex.setVisibility(View.VISIBLE);
	}

	/**
	 * The selected item view is cast to TextView because simple_spinner_item is a single TextView
	 * layout.
	 */
	private void setSpinnerText(View view) {
		TextView tv = (TextView) view;
		tv.setTextColor(getResources().getColor(R.color.hint_info));
		tv.setTextSize(18);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_register: // 返回按钮
			finish();
			break;
		case R.id.personal_register: // 完成注册按钮
			if (checkInfo()) {
				register();
			}
			break;
		}
	}

	/**
	 * 完成最后的注册
	 */
	private void register() {
		// The progress dialog is removed in both save callbacks.
		showProgressDialog(getResources().getString(R.string.registing));
		final User user = new User();
		user.setUser_phone(name);
		user.setUser_psd(pwd);
		user.setUser_nick(nick);
		// checkInfo has already rejected 0, so this is 1 or 2.
		user.setUser_sex(sex_index);
		user.setUser_identity(LookApplication.identity);
		user.setUser_like_num(user_like_num);
        user.setUser_height(user_height);
		user.setUser_school(school);
		user.setUser_age(user_age);
		// 城市列表第一项是提示文字，所以位置要减一
		user.setCity_id(list_citys.get(city_index-1 ));
		user.save(this, new SaveListener() {
			@Override
			public void onSuccess() {
				removeProgressDialog();
				showToast(getResources().getString(R.string.regist_success));
				// The saved user and its id go into application-wide statics for the rest of the
				// app.
				LookApplication.userBean = user;
				LookApplication.uid = user.getObjectId();
				startActivity(new Intent(act, HomePageActivity.class));
				// 注册成功后重新查询这个手机号最新创建的用户，更新objectId
				BmobQuery<User> query = new BmobQuery<User>();
				query.addWhereEqualTo("user_phone", name);
				query.order("-createdAt");
				query.findObjects(act, new FindListener<User>() {
					@Override
					public void onSuccess(List<User> data) {
						if (data != null && data.size() > 0) {
							LookApplication.userBean = data.get(0);
							LookApplication.uid = LookApplication.userBean
									.getObjectId();
						}
					}
					@Override
					public void onError(int code, String msg) {
					}
				});
				// Finishing right after starting HomePageActivity keeps Back from returning to
				// this form.
				finish();
			}
			@Override
			public void onFailure(int code, final String msg) {
				removeProgressDialog();
				showToast(getResources().getString(R.string.network_error));
			}
		});

	}

	/**
	 * 获取第一部填写的信息
	 */
	private void getdata() {
		Intent intent = getIntent();
		name = intent.getStringExtra("name"); // 注册的手机号
		pwd = intent.getStringExtra("pwd"); // 注册的密码
		BmobQuery<City> query = new BmobQuery<City>();
		// Fetches up to 1000 city rows.
		query.setLimit(1000);
		// 执行查询方法
		query.findObjects(this, new FindListener<City>() {
				@Override
				public void onSuccess(List<City> citys) {
					list_citys=citys;
					initCitySpinner();
				}

				@Override
				public void onError(int code, String msg) {
					showToast(getResources().getString(R.string.network_error));
				}
			});
    	
	}

	private void initCitySpinner() {
		// One extra slot holds the prompt; for example, 30 cities give 31 entries, with citys[k] =
		// list_citys.get(k-1) for k >= 1.
		citys = new String[list_citys.size()+1]; //实例化城市数组
		System.out.println(list_citys.size()+1);
		for(int i =0;i<citys.length;i++){
			if(i==0){
				citys[i]=getResources().getString(R.string.please_input_city);
			}else{
				citys[i] = list_citys.get(i-1).getCity_name();
			}
		}
		// 适配一个Spinner的适配器，该数据不可修改，使用适配器ArrayAdapter
		// 第一个参数表示上下文
		// 第二个参数表示spinner布局
		// 第三个参数表示从数组中获取的数据
		ArrayAdapter<String> cityadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, citys);
		// 设置下拉列表的风格
		cityadapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		// 将adapter添加到spinner中
		sp_rg_city.setAdapter(cityadapter);
		// 添加事件spinner 事件监听
		sp_rg_city.setOnItemSelectedListener(new CitySelectedListener());
		// 显示下拉列表
		sp_rg_city.setVisibility(View.VISIBLE);
		
	}
	
	class SexSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			  sex_index = position;
			  setSpinnerText(view);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class CitySelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			city_index=position;
			setSpinnerText(view);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
		
	}

	private void clearText() {
		ViewUtil.clearText(et_rg_nick);
		ViewUtil.clearText(et_rg_school);
		ViewUtil.clearText(et_rg_height);
		ViewUtil.clearText(et_rg_age);
	}

	/**
	 * @return true 表示填入信息完整
	 */
	private boolean checkInfo() {
		// The checks run in a fixed order; the first failure shows a toast, focuses the field
		// where one is set, and returns false.
		boolean valid = false;
		nick = et_rg_nick.getText().toString().trim();
		school = et_rg_school.getText().toString().trim();
		height = et_rg_height.getText().toString().trim();
		age = et_rg_age.getText().toString().trim();
		
		if (StringUtils.isEmpty(nick)) {
			showToast(getResources().getString(R.string.please_input_nick));
			ViewUtil.setFocusable(et_rg_nick);
			return valid;

		} else if (sex_index == 0) {
			showToast(getResources().getString(R.string.please_input_sex));
			ViewUtil.setFocusable(sp_rg_sex);
			return valid;

		} else if (StringUtils.isEmpty(age)) {
			showToast(getResources().getString(R.string.please_input_age));
			ViewUtil.setFocusable(et_rg_age);
			return valid;
		} else {
			// 解析用户年龄
			user_age = Integer.parseInt(age);
			// Ages from 10 to 100 inclusive pass; 9 or 101 only shows the error toast, without
			// moving focus.
			if (user_age > 100 || user_age < 10) {
				showToast(getResources().getString(R.string.error_age));
				return valid;
			}
		}
		
		if (StringUtils.isEmpty(height)) {
			showToast(getResources().getString(R.string.please_input_height));
			ViewUtil.setFocusable(et_rg_height);
			return valid;
		} else {
			user_height = Integer.parseInt(height);
			// Heights from 100 to 250 inclusive pass.
			if (user_height > 250 || user_height < 100) {
				showToast(getResources().getString(R.string.error_height));
				return valid;
			}
		}
		
		if (StringUtils.isEmpty(school)) {
			showToast(getResources().getString(R.string.please_input_school));
			ViewUtil.setFocusable(et_rg_school);
			return valid;
		} else if (city_index == 0) {
			showToast(getResources().getString(R.string.please_input_city));
			ViewUtil.setFocusable(sp_rg_city);
			return valid;
		} else {
			valid = true;
			return valid;
		}
	}
}
