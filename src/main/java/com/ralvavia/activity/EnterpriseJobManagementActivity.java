/*
 * Shows the part-time postings owned by the signed-in enterprise, whose id comes from
 * LookApplication.enterpriseBean, and lets it act on each row. findPartTimes loads ten postings
 * per page from Bmob into the adapter, driven by the list's refresh and load-more callbacks; a
 * refresh empties the adapter and restarts at page 0. Row buttons in the adapter call back into
 * delete, checkNum and refresh. delete asks for confirmation and removes the record, checkNum
 * opens EnterpriseJobApplictionActivity for the posting, and refresh sends an update for it at
 * most once a day.
 */
package com.ralvavia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.ralvavia.adapter.Enterprise_job_manageAdapter;
import com.ralvavia.domain.Part_time;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.TimeUtils;
import com.ralvavia.view.SuperListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class EnterpriseJobManagementActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(id = R.id.tv_return)
	private TextView tv_return;
	@ViewInject(id = R.id.parttime_manager_listview)
	private SuperListView parttime_manager_listview;

	/**
	 * Backing list handed to the adapter in initView; rows are then added and removed through the
	 * adapter.
	 */
	private List<Part_time> part_time;
	private List<Part_time> part_timeValue;
	/**
	 * Next page to fetch; it is incremented when a query is built and decremented again if that
	 * query fails, so a failed page is retried.
	 */
	private int pageNum = 0;
	private int count = 10;
	private boolean isRefresh = true;
	Enterprise_job_manageAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_parttime_manger_listview);
		FinalActivity.initInjectedView(this);
		// initView runs before the list listeners are set and before refresh(), so the adapter
		// exists by the time findPartTimes uses it.
		initView();
		parttime_manager_listview.setOnRefreshListener(new SuperListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				isRefresh=true;
				findPartTimes();
			}
		});
		parttime_manager_listview.setOnLoadMoreListener(new SuperListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				isRefresh=false;
				findPartTimes();
			}
		});
		parttime_manager_listview.refresh();
	}

	/**
	 * 初始化视图、控件
	 */
	private void initView() {
		part_time =new ArrayList<Part_time>();
		adapter=new Enterprise_job_manageAdapter(getApplicationContext(),part_time);
		parttime_manager_listview.setAdapter(adapter);
		listener();
		


	}

	/**
	 * 监听方法
	 */
	private void listener() {
		tv_return.setOnClickListener(this);

		adapter.setOnDeleteZhaoPinClickListener(new Enterprise_job_manageAdapter.OnDeleteZhaoPinClickListener() {
			
			@Override
			public void onDeleteZhaoPinClick(int position) {
				delete(position);
			}
		});
		adapter.setOnCheckNumClickListener(new Enterprise_job_manageAdapter.OnCheckNumClickListener() {
			@Override
			public void onCheckNumClick(int position) {
				checkNum(position);
			}
		});
		adapter.setOnRefreshClickListener(new Enterprise_job_manageAdapter.OnRefreshClickListener() {
			
			@Override
			public void onRefreshClick(int position) {
				refresh(position);
			}
		});
	}

	private void refresh(int position) {
		Part_time partTime = (Part_time) adapter.getItem(position);
		String today = TimeUtils.dateToString(new Date(),"yyyy-MM-dd");
		String time=partTime.getUpdatedAt();
		// At most one update per day: the update is refused when today's date, formatted as
		// yyyy-MM-dd, equals the date part of the record's updatedAt ("yyyy-MM-dd HH:mm:ss").
		if(time != null && time.startsWith(today)){
			showToast("已经更新过了，请明天再来更新吧");
		}else{
			// A fresh Part_time carrying no fields is updated under the row's objectId. The row
			// object in the adapter is not changed, so its updatedAt stays as loaded until the
			// list is reloaded, and another tap the same day passes the check again.
			Part_time temp=new Part_time();
			temp.update(act, partTime.getObjectId(), new UpdateListener() {
				@Override
				public void onSuccess() {
					showToast("更新成功");
				}
				@Override
				public void onFailure(int code, String msg) {
					showToast("更新失败");
				}
			});
		}
		
	}
	
	private void checkNum(int position) {
		Part_time partTime = (Part_time) adapter.getItem(position);
		Intent intent = new Intent();
		intent.setClass(act, EnterpriseJobApplictionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("part_time", partTime);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	
	/**
	 * position is final so the dialog's click handler can read it when the user confirms later.
	 */
	private void delete(final int position) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("删除")
				.setIcon(R.drawable.ic_launcher).setMessage("确定删除吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					// Cancel does nothing here; the dialog closes on its own.
					public void onClick(DialogInterface dialogInterface, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface, int which) {
						// Id and name are read before the row is removed, since removal shifts the
						// later positions.
						String mObjectId=adapter.getListData()
								.get(position).getObjectId();
						String name=adapter.getListData()
								.get(position).getPart_time_name();
						deletePartTime(mObjectId,position);
						System.out.println("+++++++++++++++你要删除的条目名称是：  "+adapter.getListData()
								.get(position).getPart_time_name());
						System.out.println("您删除的信息为：名称 ="+name+",position");
						// The row leaves the list at once, before deletePartTime's server call
						// reports success or failure.
						adapter.remove(adapter.getListData().get(position));
					}
				}).create();

		dialog.show();
		
	
	}
	

	private void findPartTimes() {

		if (isRefresh) {
			pageNum = 0;
            adapter.removeAll();
            // The progress dialog is shown only for a refresh, not for load-more.
            showProgressDialog();
		} 
	    String uid =LookApplication.enterpriseBean.getObjectId();

		BmobQuery<Part_time> query = new BmobQuery<Part_time>();
		
		query.include("enterprise_id,part_time_citys");
		// Only postings whose enterprise_id matches the current enterprise are returned; include
		// pulls in the enterprise_id and part_time_citys pointers.
		query.addWhereEqualTo("enterprise_id", uid);
		query.setSkip(pageNum++ * count);
		query.setLimit(count);
		query.findObjects(this, new FindListener<Part_time>() {
			
			
			
			@Override
			public void onSuccess(List<Part_time> partTimes) {
				
				// A full page of 10 passes true to setNomoreLoad; anything shorter passes false.
				if(partTimes.size()==count)
					parttime_manager_listview.setNomoreLoad(true);
				else{
					parttime_manager_listview.setNomoreLoad(false);
				}
				
				if (partTimes.size()>0) {
					part_timeValue=partTimes;
					adapter.addAll(partTimes);
					showToast(R.string.pull_to_refresh_success);
				}else{
					showToast(R.string.superlistview_header_hint_nomoremsg);
				}
				// The dialog is removed only while the activity is still running, since the
				// callback can arrive after it starts finishing.
				if(null!=act&&!act.isFinishing()){
					removeProgressDialog();
				}
				parttime_manager_listview.finishRefresh();
				parttime_manager_listview.finishLoadMore();
				
			}
			@Override
			public void onError(int code, String msg) {
				pageNum--;// 这一页没取到，下次仍取这一页
				showToast(getString(R.string.network_error)+msg);
				if(null!=act&&!act.isFinishing()){
					removeProgressDialog();
				}
				parttime_manager_listview.finishRefresh();
				parttime_manager_listview.finishLoadMore();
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
	private void deletePartTime(String id,int position) {
		// Only the objectId is set; the delete addresses the record by that id.
		Part_time partTime=new Part_time();
		partTime.setObjectId(id);
		partTime.delete(this, new DeleteListener() {

			@Override
			public void onSuccess() {
				showToast(R.string.delete_success);
				
			}

			@Override
			public void onFailure(int code, String msg) {
				showToast(getString(R.string.network_error)+msg);
			}
		});
	}
}
