/*
 * Lists the users who applied to one part-time posting, which arrives as the Serializable extra
 * "part_time". The SuperListView's pull-to-refresh and load-more callbacks both call
 * getUserListData. That method queries Bmob for User records whose objectId is among the posting's
 * user ids, ten per page, and appends them to the adapter. A refresh clears the adapter and
 * restarts at page 0, while load-more keeps the rows and fetches the next page. Tapping a row
 * opens EnterpriseReplyActivity with that user and the same posting.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.lordenia.BaseActivity;
import com.ralvavia.adapter.Enterprise_job_apploctionAdapter;
import com.ralvavia.domain.Part_time;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;
import com.ralvavia.view.SuperListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @ClassName: EnterpriseJobApplictionActivity 
 * 
 */
public class EnterpriseJobApplictionActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(id = R.id.tv_return)
	private TextView tv_return;

	@ViewInject(id = R.id.enterprise_job_lisetview)
	private SuperListView enterprise_job_lisetview;
	/**
	 * Set in initView before the first load; getUserListData reads its id list, so it must be
	 * non-null by then.
	 */
	private Part_time part_timeBean;
	/**
	 * Page size: each query skips page*count rows and takes at most count.
	 */
	private int count = 10;
	/**
	 * True for pull-to-refresh, false for load-more; getUserListData reads it to decide whether to
	 * reset paging and clear the rows.
	 */
	private boolean Refresh = true;
	public int page = 0;
	Enterprise_job_apploctionAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_job_application);
		FinalActivity.initInjectedView(this);
		adapter=new Enterprise_job_apploctionAdapter(this, new LinkedList<>());
		enterprise_job_lisetview.setOnRefreshListener(new SuperListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				Refresh = true;
				getUserListData();
			}
		});
		enterprise_job_lisetview.setOnLoadMoreListener(new SuperListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				Refresh = false;
				getUserListData();
			}
		});
		enterprise_job_lisetview.setAdapter(adapter);
		initView();
	}

	private void initView() {
		showProgressDialog("正在加载中...");
		part_timeBean = (Part_time) getIntent().getSerializableExtra(
				"part_time");
		tv_return.setOnClickListener(this);

		enterprise_job_lisetview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's positions are one ahead of the adapter's, so a tap on position 1
				// reads adapter item 0.
				User user = (User) adapter.getItem(position - 1);
				Intent intent = new Intent();
				intent.setClass(act, EnterpriseReplyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				bundle.putSerializable("part_time", part_timeBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
		// Called last, after part_timeBean and the listeners are in place, to start the first
		// load.
		enterprise_job_lisetview.refresh();
	}
	
	private void getUserListData() {
		if (Refresh) {
			page = 0;
			adapter.getList().clear();
		}
		BmobQuery<User> query = new BmobQuery<User>();
		ArrayList<String> arrayList = part_timeBean.getUsers_id();
		int length=arrayList.size();
		String[] person = new String[length];

		for (int i = 0; i < arrayList.size(); i++) {
			person[i] = arrayList.get(i);
		}
		query.addWhereContainedIn("objectId", Arrays.asList(person));
		query.include("resume_id,city_id");// 申请人资料要读简历和城市
		// Skip uses page before the increment: the first call skips 0 and leaves page at 1, the
		// next skips 10 and leaves page at 2.
		query.setSkip(page++ * count);
		query.setLimit(count);
		query.findObjects(act, new FindListener<User>() {

			@Override
			public void onSuccess(List<User> list) {
				int length = list.size();
				// A full page of 10 passes true to setNomoreLoad, and a shorter page passes false.
				if (length == count) {
					enterprise_job_lisetview.setNomoreLoad(true);
				} else {
					enterprise_job_lisetview.setNomoreLoad(false);
				}
				if(length>0){
					adapter.addAll(list);
				}else{
					showToast("没有数据了");
				}
				enterprise_job_lisetview.finishRefresh();
				enterprise_job_lisetview.finishLoadMore();
				removeProgressDialog();
			}

			@Override
			public void onError(int code, String msg) {
				page--;// 这一页没取到，下次仍取这一页
				showToast(R.string.network_error);
				enterprise_job_lisetview.finishRefresh();
				enterprise_job_lisetview.finishLoadMore();
				removeProgressDialog();
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_return:
			finish();
			break;
		}
	}
}
