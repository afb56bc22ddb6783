/*
 * Shows a grid of part-time records, most recently updated first, ten at a time, with pull-down to
 * refresh and pull-up to load more. Both pull directions call findpart_time; isRefresh chooses
 * whether the query starts at the first page or at pageNum. A successful page is appended to the
 * adapter's list and advances pageNum. Tapping a cell opens DetailsActivity with that record
 * passed as a serializable extra.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.lordenia.BaseActivity;
import com.ralvavia.adapter.OkayItemMoreAdapter;
import com.ralvavia.domain.Part_time;
import com.ralvavia.lordenia.R;
import com.ralvavia.view.pulltorefresh.PullToRefreshBase;
import com.ralvavia.view.pulltorefresh.PullToRefreshGridView;

import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class OkayActivityRankingActivity extends BaseActivity {
	@ViewInject(id=R.id.okay_activity_ranking_gridview)
	private PullToRefreshGridView gridView;
	@ViewInject(id=R.id.return_btn_okay_activity)
	private TextView return_btn_okay_activity;
	private OkayItemMoreAdapter itemMoreAdapter;
	/**
	 * Backing list handed to the adapter; clicks read rows back through getList.
	 */
	private List<Part_time> part_time = new LinkedList<Part_time>();
	private LinkedList<View> mListItems;
	/**
	 * Set by the pull direction before each query and read both for the skip and in the success
	 * callback.
	 */
	private boolean isRefresh;
	private static final int MENU_SET_MODE = 0;
	/**
	 * Pages loaded so far; the next load-more starts at pageNum*count.
	 */
	private int pageNum=0;
	private int count=10;
	/**
	 * Static, so it is shared by all instances. It is set in onCreate and cleared only by a
	 * successful query, so after an error the next query shows the dialog again.
	 */
	private static boolean isFirst=false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.okay_activity_ranking);
        FinalActivity.initInjectedView(this);
        initView();
        isFirst=true;
        findpart_time();
    }
    public void initView(){
    	return_btn_okay_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
    	itemMoreAdapter = new OkayItemMoreAdapter(act, part_time);
		gridView.setAdapter(itemMoreAdapter);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				isRefresh = true;
				findpart_time();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				isRefresh = false;
				findpart_time();
			}
		});
		mListItems = new LinkedList<View>();
		mListItems.add(gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(act, DetailsActivity.class);
				Bundle bundle = new Bundle();
				// position indexes the adapter's list, which holds records in the order they were
				// loaded.
				bundle.putSerializable("part_time",itemMoreAdapter.getList().get(position));
				intent.putExtras(bundle);
				startActivity(intent);	
			}
		});
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SET_MODE:
			// Switches between both pull directions and pull-from-start only, which turns
			// load-more off or on.
			gridView.setMode(gridView.getMode() == PullToRefreshBase.Mode.BOTH ?  PullToRefreshBase.Mode.PULL_FROM_START :PullToRefreshBase.Mode.BOTH);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	public void findpart_time() {
		if(isFirst){
			this.showProgressDialog();
		}
		
		BmobQuery<Part_time> query = new BmobQuery<Part_time>();
		query.include("enterprise_id");
		// Skip is page times page size, page 0 for a refresh. For example, page 2 skips 20 records
		// and takes the next 10.
		query.setSkip((isRefresh?0:pageNum)*count);
		query.setLimit(count);
		// The leading '-' sorts by updatedAt in descending order.
		query.order("-updatedAt");
		query.findObjects(act,new FindListener<Part_time>() {

			@Override
			public void onSuccess(List<Part_time> part_time) {
				isFirst=false;
				if(isRefresh){
					// A refresh replaces the list only once its first page has arrived, so a failed
					// refresh keeps the rows already shown.
					pageNum=0;
					itemMoreAdapter.removeAll();
				}
				// An empty page leaves pageNum unchanged, so the next pull-up asks for the same
				// offset again.
				if (part_time.size() > 0) {
					itemMoreAdapter.addAll(part_time);
					pageNum++;
					showToast("更新成功啦");
				}else{
					showToast("没有更多数据啦");
				}
				gridView.onRefreshComplete();
				// The dialog is removed only while the activity is still alive.
				if(OkayActivityRankingActivity.this.act==null||OkayActivityRankingActivity.this.act.isFinishing()){
					return ;
				}
				OkayActivityRankingActivity.this.removeProgressDialog();
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				showToast("网络异常,更新失败啦");
				gridView.onRefreshComplete();
				if(OkayActivityRankingActivity.this.act==null||OkayActivityRankingActivity.this.act.isFinishing()){
					return ;
				}
				OkayActivityRankingActivity.this.removeProgressDialog();
			}
		});
	}
}
