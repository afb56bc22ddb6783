/*
 * Builds the Okay tab from two independent cloud queries. The three most liked part-time jobs fill
 * a list and the six most liked users fill a grid, and each opens its detail screen with the
 * tapped record as an extra. Both queries start only when the view is first inflated, after
 * initView has created the adapters they write into; a reused view keeps the results of that first
 * load. The two "more" links open the full rankings.
 */
package com.ralvavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.ralvavia.activity.DetailsActivity;
import com.ralvavia.activity.OkayActivityRankingActivity;
import com.ralvavia.activity.OkayPopularityRankingActivity;
import com.ralvavia.activity.PersonalDataActivity;
import com.ralvavia.adapter.OkayItemAdapter;
import com.ralvavia.adapter.OkayItemButtomAdapter;
import com.ralvavia.domain.Part_time;
import com.ralvavia.domain.User;
import com.ralvavia.fragment.base.BaseFrament;
import com.ralvavia.lordenia.R;
import com.ralvavia.view.MyListView;

import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 友事fragment：上面是点赞最多的兼职，下面是点赞最多的人
 */
public class OkayFragment extends BaseFrament implements View.OnClickListener {
	@ViewInject(id = R.id.lv_okay_activity)
	private MyListView lv_okay_activity;
	@ViewInject(id = R.id.gv_okay_popularity)
	private GridView gv_okay_popularity;
	@ViewInject(id = R.id.tv_more_activity)
	private TextView tv_more_activity;
	@ViewInject(id = R.id.tv_more_popularity)
	private TextView tv_more_popularity;
	private OkayItemAdapter itemAdapter;
	private OkayItemButtomAdapter buttomAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mView == null) {
			mView = mInflater.inflate(R.layout.okay_fragment, container, false);
			FinalActivity.initInjectedView(this, mView);
			initView();
			findpart_time();
			finduser();
		} else {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		return mView;
	}

	private void initView() {
		tv_more_activity.setOnClickListener(this);
		tv_more_popularity.setOnClickListener(this);
		// Both adapters start with empty lists so the views can be set up before the queries
		// answer.
		itemAdapter = new OkayItemAdapter(act, new LinkedList<Part_time>());
		lv_okay_activity.setAdapter(itemAdapter);
		lv_okay_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(act, DetailsActivity.class);
				// The position indexes the adapter's current list, so the extra is the same
				// Part_time the row was drawn from.
				intent.putExtra("part_time", itemAdapter.getList().get(position));
				startActivity(intent);
			}
		});
		buttomAdapter = new OkayItemButtomAdapter(act, new LinkedList<User>());
		gv_okay_popularity.setAdapter(buttomAdapter);
		gv_okay_popularity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(act, PersonalDataActivity.class);
				intent.putExtra("user", buttomAdapter.getList().get(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * 点赞最多的几个兼职
	 */
	private void findpart_time() {
		BmobQuery<Part_time> query = new BmobQuery<Part_time>();
		// include makes these pointer fields arrive as full records rather than bare ids.
		query.include("enterprise_id,part_time_citys");// 详情界面要显示公司和城市
		// Sorted descending by like count and capped at three, so the most liked jobs come first.
		query.order("-part_time_like_num");
		query.setLimit(3);
		query.findObjects(act, new FindListener<Part_time>() {
			@Override
			public void onSuccess(List<Part_time> part_time) {
				itemAdapter.setList(part_time);
			}

			@Override
			public void onError(int code, String msg) {
				// On failure the list simply stays empty; no retry or progress dialog is used
				// here.
				showToast(R.string.network_error);
			}
		});
	}

	/**
	 * 点赞最多的几个人
	 */
	private void finduser() {
		BmobQuery<User> query = new BmobQuery<User>();
		query.include("resume_id,city_id");// 个人资料界面要读简历和城市
		query.order("-user_like_num");
		// Six users, most liked first; the full ranking screen uses the same order with a limit of
		// fifty.
		query.setLimit(6);
		query.findObjects(act, new FindListener<User>() {
			@Override
			public void onSuccess(List<User> users) {
				buttomAdapter.setList(users);
			}

			@Override
			public void onError(int code, String msg) {
				showToast(R.string.network_error);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more_activity:// 更多活动
			startActivity(new Intent(act, OkayActivityRankingActivity.class));
			break;
		case R.id.tv_more_popularity:// 更多人气
			Intent intent = new Intent(act, OkayPopularityRankingActivity.class);
			// The ranking screen shows this extra as its title; without it, the layout's own title
			// stays.
			intent.putExtra("TITLE", "人气排行");
			startActivity(intent);
			break;
		}
	}
}
