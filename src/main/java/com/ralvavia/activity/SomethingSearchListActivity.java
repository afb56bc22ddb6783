/*
 * Lists part-time job records loaded from the Bmob cloud database, in a mode set by intent extras:
 * a title keyword search (IdentifyNubmer 1), a search by work type name (2), or a paged list
 * ordered by update time. A spinner filled with City rows can narrow the list to one area, and it
 * then takes priority over the other modes. The fields pageNum, isRefresh, city_index and
 * IdentifyNubmer decide which query pull-to-refresh and load-more run, and every query fills the
 * one shared adapter. Tapping a row raises its browse count on the server and opens
 * DetailsActivity.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.lordenia.BaseActivity;
import com.ralvavia.adapter.SomethingSousuoAdapter;
import com.ralvavia.domain.City;
import com.ralvavia.domain.Part_time;
import com.ralvavia.domain.WorkType;
import com.ralvavia.lordenia.R;
import com.ralvavia.view.SuperListView;

import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关键字查询搜索列表界面
 * 业务逻辑,显示数据
 */
public class SomethingSearchListActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.return_btn_something_sousuo)
	private TextView return_btn_something_sousuo;// 返回按钮
	@ViewInject(id = R.id.something_title)
	private TextView something_title;// 标题
	@ViewInject(id = R.id.something_listview)
	private SuperListView mListView;
	@ViewInject(id = R.id.sp_city)
	private Spinner sp_city;// 区域选择
	/**
	 * Spinner labels: index 0 holds the placeholder and index i + 1 holds the name of list_citys
	 * element i.
	 */
	private static String[] citys;// 存放区域的数据
	private List<City> list_citys;// 存放从云数据获取地区的数据
	/**
	 * 0 means no area is chosen; a positive value n selects list_citys.get(n - 1).
	 */
	private int city_index = 0;// 区域选择的索引
	View text_city;// 当前选中的区域视图
	String keyword;
	String work;// 搜索职位
	String industry;// 搜索行业
	/**
	 * Read from the intent with a default of 0. Only 1 and 2 pick a search query, 3 starts a
	 * refresh in onCreate, and any other value makes refresh fall back to getData.
	 */
	int IdentifyNubmer = 0;// 定义搜索的标识
	boolean only = true;

	private SomethingSousuoAdapter adapter;
	private List<Part_time> part_time = new LinkedList<Part_time>();// 兼职信息数据
	private WorkType mWorkType;// 描述职位信息
	/**
	 * When true, the next getData or FindParttimeBycity resets pageNum to 0 and clears the adapter
	 * before querying; when false it appends the next page.
	 */
	private boolean isRefresh = true;
	// 分页查询
	private int pageNum = 0;
	/**
	 * Page size, so each paged request skips pageNum * count rows.
	 */
	private int count = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.something_sousuo);
		FinalActivity.initInjectedView(this);
		// 1.初始化页面
		initView();
		// 2.设置监听
		initListener();

		// 获取传入的标题
		String title = getIntent().getStringExtra("TITLE");
		if (!TextUtils.isEmpty(title)) {
			something_title.setText(title);
		}
		// Refresh checks the area first, then the search mode, so an active area filter overrides
		// a keyword or work type search.
		mListView.setOnRefreshListener(new SuperListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				if (city_index > 0) FindParttimeBycity();// 选了区域时按区域刷新
				else if (IdentifyNubmer == 1) { adapter.removeAll(); findbykeyword(); }// 搜索结果重新搜索
				else if (IdentifyNubmer == 2) { adapter.removeAll(); findcondition(); }
				else getData();
				System.out.println("刷新功能被调用了");
				// 刷新需要清空数据
			}
		});
		mListView.setOnLoadMoreListener(new SuperListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				System.out.println("加载更多被调用了");
				isRefresh = false;
				// Load-more only pages the area list or the general list, because both search
				// queries turn load-more off with setNomoreLoad(false).
				if (city_index > 0) FindParttimeBycity(); else getData();// 选了区域时按区域翻页
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The click position is one more than the adapter index. A row whose browse count
				// is null gets no update and does not open the details screen.
				if (adapter.getListData().get(position - 1).getPart_time_browse_num() != null) {  
					// For example, a stored count of 5 becomes 6, both in memory and on the
					// server.
					Integer updateValue = adapter.getListData().get(position - 1).getPart_time_browse_num()+1;
        			System.out.println("标题是："+adapter.getListData().get(position - 1).getPart_time_title()+",当前查看的数量是："+adapter.getListData().get(position - 1).getPart_time_browse_num()+" 的值，需要把Part_time_browse_num字段的值更新为："+updateValue);
        			adapter.getListData().get(position - 1).setPart_time_browse_num(updateValue);// 传给详情的兼职也带上新的次数
        			// A new Part_time holding only the new count is updated against the clicked
        			// row's objectId.
        			Part_time pt = new Part_time();
        			pt.setPart_time_browse_num(updateValue);// 设置浏览的次数
        			String objectID=adapter.getListData().get(position - 1).getObjectId();
        			pt.update(act, objectID, new UpdateListener() {
        				@Override
        				public void onSuccess() {
        					System.out.print("查看操作成功啦！");
        				}
        			
        				@Override
        				public void onFailure(int code, String str) {
        					
        				}
        			});    
        			// 2.跳转界面
        			Intent intent = new Intent(act, DetailsActivity.class);
        			Bundle bundle = new Bundle();
        			bundle.putSerializable("part_time", adapter.getList().get(position - 1));
        			intent.putExtras(bundle);
        			startActivity(intent);
        		
        		}

			}
		});

		// In mode 3 refresh() fires the refresh listener, which, with no area set, runs getData
		// for the first page.
		if (IdentifyNubmer == 3) {
			mListView.refresh();
		}
	}

	/**
	 * 初始化所属城市
	 */
	private void initCitySpinner() {
		// One extra slot for the placeholder, so 3 cities give an array of 4: the placeholder
		// followed by three names.
		citys = new String[list_citys.size() + 1];// 数据存在的长度等于查询到的记录长度+1
		System.out.println("数据总长度为：" + list_citys.size());
		citys[0] = "区域";
		// 第一个元素填请选择每次下拉的时候，让用户选择
		for (int i = 0; i < citys.length - 1; i++) {
			System.out.println("i=" + i);
			citys[i + 1] = list_citys.get(i).getCity_name();
		}
		// 最后注入并显示数据
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, citys);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		sp_city.setAdapter(adapter);
		sp_city.setOnItemSelectedListener(new CitySelectedListener());
		sp_city.setVisibility(View.VISIBLE);

	}

	/**
	 * 设置Spinner每个选项的文字大小、颜色
	 * 
	 * @param v
	 * @return
	 */
	private TextView setSpinnerText(View v) {// 参数为用户操作的时候的操作值
		TextView tv = (TextView) v;
		tv.setTextColor(getResources().getColor(R.color.return_text));// 设置颜色
		// setTextSize(float) uses scaled pixel units.
		tv.setTextSize(18);
		return tv;
	}

	/**
	 * 初始化Spinner下拉菜单数据
	 */
	private void initSpinnerData() {
		//查询城市
		BmobQuery<City> query = new BmobQuery<City>();// 云端数据库查询
		// Raises the page size so up to 1000 cities arrive in a single request.
		query.setLimit(1000);
		query.findObjects(this, new FindListener<City>() {
			@Override
			public void onSuccess(List<City> citys) {// 返回所有的数据
				list_citys = citys;
				System.out.println("数据长度为：" + list_citys.size());
				// The spinner is built and shown only when at least one city comes back; otherwise
				// it stays in its layout state.
				if (list_citys != null && list_citys.size() > 0) {
					initCitySpinner();// 初始化区域下拉菜单
				}
			}

			@Override
			public void onError(int i, String arg1) {
			}

		});

	}

	/**
	 * 初始化界面并按传入的标识查询数据
	 */
	private void initView() {
		// 1.Spinner处理
		// 初始化区域
		initSpinnerData();

		// 2.获取传入的搜索的标识
		Intent intent = getIntent();
		keyword = intent.getStringExtra("keyword");
		work = intent.getStringExtra("work");
		industry = intent.getStringExtra("industry");
		IdentifyNubmer = intent.getIntExtra("IdentifyNubmer", 0);
		// 如果是关键字搜索
		if (IdentifyNubmer == 1) {
			if (!TextUtils.isEmpty(keyword)) {
				findbykeyword();
			}
		} else if (IdentifyNubmer == 2) {// 如果是精确查询的话，
			if (!TextUtils.isEmpty(work) && !TextUtils.isEmpty(industry)) {
				// 查询
				findcondition();
			}
		}

		// The adapter wraps this same list, so it starts empty.
		if (part_time != null && part_time.size() > 0) {
			part_time.clear();
		}
		adapter = new SomethingSousuoAdapter(getApplicationContext(), part_time);
		mListView.setAdapter(adapter);

	}

	/**
	 * 按职位名称查询对应的兼职信息
	 */
	public void findcondition() {
		mListView.setNomoreLoad(false);// 结果一次取完,没有更多
		BmobQuery<WorkType> query = new BmobQuery<WorkType>();
		System.out.println("程序运行到这里来了，条件查询");
		// Two steps: find the WorkType whose name equals work, then load Part_time rows that point
		// to the first match's objectId. The query filters on work only.
		query.addWhereEqualTo("work_type_name", work);
		query.findObjects(this, new FindListener<WorkType>() {
			@Override
			public void onError(int i, String arg0) {
				showToast("查询失败：" + arg0);
				mListView.finishRefresh();
			}

			@Override
			public void onSuccess(List<WorkType> workType) {
				if (workType != null&& workType.size() > 0) {
					mWorkType = workType.get(0);
					String temp = mWorkType.getObjectId();

					BmobQuery<Part_time> mquery = new BmobQuery<Part_time>();
					mquery.addWhereEqualTo("work_type_id", temp);
					// Fills the enterprise and city pointer fields of each row in the same
					// request.
					mquery.include("enterprise_id,part_time_citys");
					mquery.findObjects(act, new FindListener<Part_time>() {
						@Override
						public void onError(int code, String arg0) {
							showToast("查询失败：" + arg0);
							mListView.finishRefresh();
						}

						@Override
						public void onSuccess(List<Part_time> part_time) {
							// Appends to the adapter; the refresh path clears it with removeAll
							// first.
							adapter.addAll(part_time);
							showToast("查询成功");
							mListView.finishRefresh();
						}
					});
				} else {
					System.out.println("查询到的WorkType为空了");
					mListView.finishRefresh();
				}
			}
		});

	}

	public void findbykeyword() {
		mListView.setNomoreLoad(false);// 结果一次取完,没有更多
		BmobQuery<Part_time> query = new BmobQuery<Part_time>();
		// Substring match on the title, returned in one unpaged request.
		query.addWhereContains("part_time_title", keyword);
		query.include("enterprise_id,part_time_citys");
		query.findObjects(this, new FindListener<Part_time>() {
			@Override
			public void onSuccess(List<Part_time> part_time) {
				if (part_time.size() > 0) {
					adapter.addAll(part_time);
					showToast(R.string.update_success);
				} else {
					showToast(R.string.superlistview_header_hint_nomoremsg);
				}
				// The dialog is dismissed only while the activity is still alive.
				if (act == null || act.isFinishing()) {
				} else {
					removeProgressDialog();
				}
				mListView.finishRefresh();
			}

			@Override
			public void onError(int code, String msg) {
				showToast("查询失败：" + msg);
				mListView.finishRefresh();
			}
		});
	}

	public void getData() {
		if (isRefresh) {
			pageNum = 0;
			adapter.removeAll();
			showProgressDialog();
		}
		BmobQuery<Part_time> query = new BmobQuery<Part_time>();
		// Newest updates first, so paging by skip follows a stable order.
		query.order("-updatedAt");
		query.include("enterprise_id,part_time_citys");
		// 分页查询
		// 当前页数乘以每页数量计算跳过的数量
		query.setSkip(pageNum++ * count);
		query.setLimit(count);
		query.findObjects(this, new FindListener<Part_time>() {
			@Override
			public void onSuccess(List<Part_time> part_time) {
				System.out.println("从表Part_time当中获取到的数据长度为："+part_time.size());
				if (part_time.size() > 0) {
					adapter.addAll(part_time);
					showToast(R.string.update_success);
				} 
				if (act == null || act.isFinishing()) {
				} else {
					removeProgressDialog();
				}
				mListView.finishRefresh();
				// Both indicators are stopped, because the same callback serves refresh and
				// load-more.
				mListView.finishLoadMore();
			}

			@Override
			public void onError(int code, String msg) {
				// Undoes the increment made before the request, so a retry asks for the same skip
				// value.
				pageNum--;// 这一页没取到,下次还取这一页
				showToast("网络异常,更新失败啦");
				if (act == null || act.isFinishing()) {
				} else {
					removeProgressDialog();
				}
				mListView.finishRefresh();
				mListView.finishLoadMore();
			}
		});
	}

	/**
	 * Same paging as getData, but filtered by the selected area and without ordering. It needs
	 * city_index > 0 and list_citys loaded.
	 */
	private void FindParttimeBycity() {
		if (isRefresh) {
			pageNum = 0;
			adapter.removeAll();
			showProgressDialog();
		}

		BmobQuery<Part_time> query = new BmobQuery<Part_time>();
		query.include("enterprise_id,part_time_citys");
		// Rows are matched by the selected area's pointer; city i sits at spinner index i + 1.
		query.addWhereEqualTo("part_time_citys", list_citys.get(city_index - 1).getObjectId());

		// 分页查询
		// 当前页数乘以每页数量计算跳过的数量
		query.setSkip(pageNum++ * count);
		query.setLimit(count);
		query.findObjects(this, new FindListener<Part_time>() {
			@Override
			public void onSuccess(List<Part_time> part_time) {
				if (part_time.size() > 0) {
					adapter.addAll(part_time);
					showToast(R.string.update_success);
				} 
				if (act == null || act.isFinishing()) {
				} else {
					removeProgressDialog();
				}
				// Both indicators are stopped because either listener can start this query.
				mListView.finishRefresh();
				mListView.finishLoadMore();
			}

			@Override
			public void onError(int code, String msg) {
				// Rolls back the page counter, as in getData.
				pageNum--;// 这一页没取到,下次还取这一页
				showToast("网络异常,更新失败啦");

				if (act == null || act.isFinishing()) {
				} else {
					removeProgressDialog();
				}
				mListView.finishRefresh();
				mListView.finishLoadMore();
			}
		});
	}

	/**
	 * 设置监听
	 */
	private void initListener() {
		return_btn_something_sousuo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮关闭当前界面
		case R.id.return_btn_something_sousuo:
			// Resets paging before the activity closes.
			pageNum = 0;
			finish();
			break;
		}
	}

	/**
	 * Reacts to spinner choices by switching the list between area mode and the screen's own mode.
	 */
	class CitySelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
			// Each area selection reloads the list for that area through FindParttimeBycity; the
			// placeholder 区域 at index 0 selects nothing, and after an area it reloads this screen's own list.
			boolean hadArea = city_index > 0;
			city_index = position;
			text_city = view;
			// Restyles the label shown in the closed spinner.
			setSpinnerText(text_city);

			if (position > 0) {
				mListView.setNomoreLoad(true);// 按区域分页,可以加载更多
				isRefresh = true;// 换区域从第一页重新查，不接在已加载的页后面
				FindParttimeBycity();
			} else if (hadArea) {
				mListView.refresh();// 回到"区域"时按本界面的方式重新查
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
