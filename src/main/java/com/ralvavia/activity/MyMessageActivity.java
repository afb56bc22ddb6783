/*
 * Shows the current user's messages in a pull-to-refresh list, loaded from Bmob one page at a
 * time. The refresh and load-more listeners each set the shared Refresh flag and then call
 * getMessageData. The query callback reads that flag to decide whether to reset page and clear the
 * adapter before appending. initView starts the first load itself through mListView.refresh(),
 * after the listeners are registered.
 */
package com.ralvavia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.ralvavia.adapter.MyMessageListviewAdapter;
import com.ralvavia.domain.Message;
import com.ralvavia.lordenia.R;
import com.ralvavia.view.SuperListView;

import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyMessageActivity extends BaseActivity {
	@ViewInject(id = R.id.my_message_listview)
	private SuperListView mListView;
	@ViewInject(id = R.id.return_btn_my_message)
	private TextView return_btn_my_message;

	/**
	 * Count of pages loaded so far. It sets the skip for load-more, and a refreshed result resets
	 * it to 0.
	 */
	private int page = 0;
	/**
	 * Page size. It is the query limit and is also compared with the number of rows returned.
	 */
	private int count = 10;

	/**
	 * Set just before each query; the callback reads it, so it always reflects the most recent
	 * request.
	 */
	private boolean Refresh;
	private MyMessageListviewAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_message);
		FinalActivity.initInjectedView(this);

		initView();
	}

	public void initView() {
		adapter = new MyMessageListviewAdapter(this,
				new LinkedList<Message>());
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(new SuperListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Refresh = true;
				getMessageData();
			}
		});
		mListView.setOnLoadMoreListener(new SuperListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Refresh = false;
				getMessageData();
			}
		});
		return_btn_my_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.refresh();
	}

	/**
	 * Loads one page of the current user's messages. A refresh restarts at the first page and
	 * replaces the list once that page arrives, while a load-more appends the next page.
	 */
	private void getMessageData() {
		showProgressDialog();
		BmobQuery<Message> bmobQuery = new BmobQuery<Message>();
		// A refresh skips 0, a load-more skips the pages already shown: with count 10, the second
		// page skips 10. The page number advances only when a page arrives.
		bmobQuery.setSkip((Refresh ? 0 : page) * count);
		bmobQuery.setLimit(count);
		// Expands these pointers into full objects, including part_time_id's enterprise_id, so the
		// adapter can read them without more queries.
		bmobQuery.include("part_time_id,user_id,part_time_id.enterprise_id");
		// Requires LookApplication.userBean to be set, and returns only messages whose user_id
		// points to that user.
		bmobQuery.addWhereEqualTo("user_id",
				LookApplication.userBean.getObjectId());
		bmobQuery.findObjects(act, new FindListener<Message>() {
			@Override
			public void onSuccess(List<Message> msg) {
				if (Refresh) {
					page = 0;
					adapter.removeAll();
				}
				// After a refresh, page becomes 1, so the next load-more skips 1 * 10 = 10 rows.
				page++;
				int length = msg.size();
				if (length == count) {
					mListView.setNomoreLoad(true);
				} else {
					mListView.setNomoreLoad(false);
				}
				if (length > 0) {
					adapter.addAll(msg);
					showToast(R.string.pull_to_refresh_success);
				} else {
					showToast(R.string.xlistview_footer_hint_nodata);
				}
				removeProgressDialog();
				mListView.finishLoadMore();
				mListView.finishRefresh();
			}

			@Override
			public void onError(int arg0, String arg1) {
				removeProgressDialog();
				mListView.finishLoadMore();
				mListView.finishRefresh();
			}
		});

	}
}
