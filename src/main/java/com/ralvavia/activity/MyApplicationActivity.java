/*
 * Lists the part-time jobs whose users_id contains the logged-in uid, in pages of ten, through a
 * SuperListView with refresh and load-more. Both listeners call findpart_time and are told apart
 * by isRefresh: a refresh resets pageNum to 0 and empties the adapter, and a load-more continues
 * from the next page. initView ends by calling mListView.refresh() once both listeners are set.
 */
package com.ralvavia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.ralvavia.adapter.MyApplicationListviewAdapter;
import com.ralvavia.domain.Part_time;
import com.ralvavia.lordenia.R;
import com.ralvavia.view.SuperListView;

import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我投递过的
 * 我的投递界面
 *
 */
public class MyApplicationActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(id=R.id.return_btn_my_application) private TextView return_btn_my_application;
	@ViewInject(id=R.id.lv_my_application) private SuperListView mListView;
	private MyApplicationListviewAdapter adapter;//兼职展示列表的适配器
	/**
	 * Index of the next page to fetch; findpart_time uses it for the skip and then increments it.
	 */
	private int pageNum;
	private int  count = 10;
	private boolean isRefresh;//如果是刷新则清空list(pageNum=0)

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.fragment_my_application);
		FinalActivity.initInjectedView(this);
		initView();
	}

	public void initView(){
		adapter = new MyApplicationListviewAdapter(this,new LinkedList<Part_time>());
		return_btn_my_application.setOnClickListener(this);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(new SuperListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh=true;
				findpart_time();
			}
		});
		mListView.setOnLoadMoreListener(new SuperListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				isRefresh=false;
				findpart_time();
			}
		});
		mListView.refresh();
	}

	public void findpart_time(){

		if(isRefresh){
			pageNum = 0;
			adapter.getList().clear();
			// The progress dialog is shown only for a refresh, but both callbacks remove it.
			showProgressDialog();
		}

		BmobQuery<Part_time> query = new BmobQuery<>();
		query.include("enterprise_id");//查询详细信息时要级联
		// The skip is computed before the increment: pageNum 0 skips 0 rows, and the next call
		// with pageNum 1 skips 10, fetching rows 10 to 19.
		query.setSkip(pageNum++ * count);
		query.setLimit(count);
		// Matches rows whose users_id field contains the uid that LoginActivity stored in
		// LookApplication.
		query.addWhereContains("users_id", LookApplication.uid);
		query.findObjects(act, new FindListener<Part_time>() {
			@Override
			public void onSuccess(List<Part_time> part_time) {
				// A full page of count items passes true and a shorter page passes false.
				if (part_time.size() == count)
					mListView.setNomoreLoad(true);
				else
					mListView.setNomoreLoad(false);
				if (part_time.size() > 0) {
					adapter.addAll(part_time);
					showToast("更新成功啦");
				} else {
					showToast("没有数据");
				}
				// The query may return after the activity has finished, so the dialog and list are
				// touched only while it is alive; the toasts above run either way.
				if (act != null && !act.isFinishing()) {
					removeProgressDialog();
					mListView.finishRefresh();
					mListView.finishLoadMore();
				}
			}

			@Override
			public void onError(int code, String msg) {
				showToast("网络异常,更新失败啦");
				if (act != null && !act.isFinishing()) {
					removeProgressDialog();
					mListView.finishRefresh();
					mListView.finishLoadMore();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.return_btn_my_application:
				finish();
				break;
		}
	}
}
