/*
 * Provides a search screen with a keyword search and a filter search by work type and industry
 * type. On the first onCreateView it inflates the layout, injects the annotated views, wires the
 * click listeners and starts three asynchronous backend queries. The work and industry callbacks
 * build spinners whose first row is a prompt, so index 0 means nothing was chosen. Selection
 * listeners store each chosen index and its row text in fields. onClick then reads those fields
 * and puts them into Intent extras for SomethingSearchListActivity, with IdentifyNubmer 1 for
 * keyword search and 2 for filter search.
 */
package com.ralvavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.ralvavia.activity.SomethingSearchListActivity;
import com.ralvavia.domain.City;
import com.ralvavia.domain.IndustryType;
import com.ralvavia.domain.WorkType;
import com.ralvavia.fragment.base.BaseFrament;
import com.ralvavia.lordenia.R;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SomethingFragment extends BaseFrament implements
		View.OnClickListener {
	@ViewInject(id = R.id.im_search)
	private ImageView im_search;
	@ViewInject(id = R.id.positionTv_something)
	private Spinner positionTv_something;
	@ViewInject(id = R.id.industryTv_something)
	private Spinner industryTv_something;
	@ViewInject(id = R.id.btn_shousuo)
	private Button btn_shousuo;
	@ViewInject(id = R.id.return_btn_something)
	private TextView return_btn_something;
	@ViewInject(id = R.id.et_keyword)
	private EditText et_keyword;
	String keyword;

	/**
	 * These arrays are static, so every instance shares them, and each spinner initialisation
	 * replaces its array.
	 */
	private static String[] citys;// 城市
	private static String[] industry_types;// 行业类型
	private static String[] work_types;

	/**
	 * An index stays 0 until its listener reports another row. The filter search refuses to run
	 * while all three indexes are 0.
	 */
	private int city_index = 0;
	private int work_index = 0;
	private int industry_index = 0;

	private List<City> list_citys;
	private List<WorkType> list_work_type;
	private List<IndustryType> list_industrytype;

	/**
	 * These hold the text of the selected rows and are passed as extras. Each one stays null until
	 * its listener fires.
	 */
	String address;
	String industry;
	String work;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in mView. Returning to this fragment reuses it without
		// querying again. It must be detached from its old parent first, because a View can have
		// only one parent and adding it again would throw.
		if (mView == null) {
			// 获得要放入内容填充的界面
			mView = mInflater.inflate(R.layout.something_fragment, container,
					false);
			// 使用注解，注解所有授权的控件
			FinalActivity.initInjectedView(this, mView);
			// initView has to run after initInjectedView, because the widget fields are null until
			// injection fills them.
			initView();
			// All three queries are asynchronous, so the lists stay null until their callbacks
			// run.
			getcity();
			getworktype();
			getindustry_type();
		} else {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		// 返回填充界面
		return mView;
	}

	public void initView() {// 基本控件的默认事件

		return_btn_something.setOnClickListener(this);
		btn_shousuo.setOnClickListener(this);
		im_search.setOnClickListener(this);

	}

	/**
	 * 查询市
	 */
	private void getcity() {
		BmobQuery<City> query = new BmobQuery<City>();
		// The limit caps each request at 1000 rows; any rows beyond that are not returned.
		query.setLimit(1000);// 每次请求最多取出的对象数
		query.findObjects(act, new FindListener<City>() {
			@Override
			public void onSuccess(List<City> citys) {
				// The city list is only stored here; no spinner is built from it.
				list_citys = citys;
			}

			@Override
			public void onError(int code, String msg) {
			}
		});

	}

	private void getworktype() {
		BmobQuery<WorkType> query = new BmobQuery<WorkType>();
		query.setLimit(1000);// 每次请求最多取出的对象数
		query.findObjects(act, new FindListener<WorkType>() {
			@Override
			public void onSuccess(List<WorkType> worktype) {
				list_work_type = worktype;
				// The spinner is built only once the data has arrived. If the request fails, it
				// keeps no adapter and no listener, and the user is told.
				initworktypeSpinner();
			}

			@Override
			public void onError(int code, String msg) {
				Toast.makeText(act, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void getindustry_type() {
		BmobQuery<IndustryType> query = new BmobQuery<IndustryType>();
		query.setLimit(1000);// 每次请求最多取出的对象数
		query.findObjects(act, new FindListener<IndustryType>() {
			@Override
			public void onSuccess(List<IndustryType> industryTypes) {
				list_industrytype = industryTypes;
				// 初始化行业类别SPINNER控件
				initindustrytypeSpinner();
			}

			@Override
			public void onError(int code, String msg) {
				Toast.makeText(act, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 初始化工作类别Spinner控件
	 */
	private void initworktypeSpinner() {
		// The array has one extra slot for the prompt row at index 0. For example, 3 work types
		// give 4 entries, and entry i shows list item i-1.
		work_types = new String[list_work_type.size() + 1];
		System.out.println(list_work_type.size() + 1);
		for (int i = 0; i < work_types.length; i++) {
			if (i == 0) {
				work_types[0] = "请选择职位类别";
			} else {
				work_types[i] = list_work_type.get(i - 1).getWork_type_name();
			}
		}
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(act,
				android.R.layout.simple_spinner_item, work_types);
		adapter2.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		positionTv_something.setAdapter(adapter2);
		positionTv_something.setOnItemSelectedListener(new WorkTypeSelectedListener());
		// The return button becomes visible once a spinner has been filled.
		return_btn_something.setVisibility(View.VISIBLE);
	}

	private void initindustrytypeSpinner() {
		industry_types = new String[list_industrytype.size() + 1];
		for (int i = 0; i < industry_types.length; i++) {
			if (i == 0) {
				industry_types[0] = "请选择行业类别";
			} else {
				industry_types[i] = list_industrytype.get(i - 1)
						.getIndustry_name();
			}
		}
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(act,
				android.R.layout.simple_spinner_item, industry_types);
		adapter3.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		industryTv_something.setAdapter(adapter3);
		industryTv_something
				.setOnItemSelectedListener(new industrytypeSelectedListener());
		return_btn_something.setVisibility(View.VISIBLE);
	}

	class CitySelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> arg0, View v, int position,
				long arg3) {
			// The position is the index into the spinner's array, and 0 is the prompt row.
			city_index = position;
			setSpinnerText(v);
			TextView tv = (TextView) v;
			// The text is read from the row view, so choosing the prompt row stores the prompt
			// text.
			address = tv.getText().toString();
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	class WorkTypeSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> arg0, View v, int position,
				long arg3) {
			work_index = position;
			setSpinnerText(v);
			TextView tv = (TextView) v;
			work = tv.getText().toString();
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	class industrytypeSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> arg0, View v, int position,
				long arg3) {
			industry_index = position;
			setSpinnerText(v);
			TextView tv = (TextView) v;
			industry = tv.getText().toString();
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}


	/**
	 * The view is the spinner's selected-row view. The cast works because simple_spinner_item
	 * inflates a TextView.
	 */
	private void setSpinnerText(View v) {
		TextView tv = (TextView) v;
		tv.setTextColor(getResources().getColor(R.color.black));
		tv.setTextSize(18);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// This blank intent is replaced inside the branches that launch an activity.
		switch (view.getId()) {
		case R.id.return_btn_something: // 返回首页
			// The index fragment replaces this one in the shared container. finish() then only
			// sets the exit animation.
			changeFragment(new IndexFragment());

			finish();
			break;
		case R.id.im_search: // 关键字搜索
			keyword = et_keyword.getText().toString().trim();
			// The keyword is trimmed first, so input made only of spaces counts as empty.
			if(keyword.equals("")){
				Toast.makeText(act, "请输入关键字", 100).show();
			}else{
				intent = new Intent(act, SomethingSearchListActivity.class);
				intent.putExtra("keyword", keyword);
				intent.putExtra("IdentifyNubmer", 1);
				// The field is cleared before launching, so it is empty when the user comes back.
				et_keyword.setText("");
				startActivity(intent);
			}
			break;
		case R.id.btn_shousuo: // 按条件搜索
			// At least one index must be non-zero. An extra for a spinner that was never touched
			// can still be null or the prompt text.
			if (city_index == 0 && work_index == 0 && industry_index == 0) {
				Toast.makeText(act, "请选择搜索内容", Toast.LENGTH_SHORT).show();
				break;
			} else {
				intent = new Intent(act, SomethingSearchListActivity.class);
				intent.putExtra("address", address);
				intent.putExtra("work", work);
				intent.putExtra("industry", industry);
				intent.putExtra("IdentifyNubmer", 2);
				startActivity(intent);
			}
			break;
		}
	}

}
