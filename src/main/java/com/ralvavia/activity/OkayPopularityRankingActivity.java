/*
 * Shows up to fifty people sorted by like count, fetched once when the screen opens, and lets the
 * user open a person's profile or add a like. initView must run before finduser, because the query
 * result is handed to the adapter that initView creates. The like path reads the row's User and
 * writes the incremented count to the cloud record. Only after the server accepts it does the code
 * update the in-memory item and the row's number view.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.lordenia.BaseActivity;
import com.ralvavia.adapter.OkayPopularityRankingAdapter;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;

import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 人气排行：按点赞数从高到低列出个人，可以给人点赞
 * 标题由 "TITLE" 传入（简历、最新发布、猜你喜欢）
 */
public class OkayPopularityRankingActivity extends BaseActivity {
	@ViewInject(id = R.id.return_btn_popularity)
	private TextView return_btn_popularity;
	@ViewInject(id = R.id.tv_popularity_title)
	private TextView tv_popularity_title;
	@ViewInject(id = R.id.lv_popularity)
	private ListView lv_popularity;
	private OkayPopularityRankingAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.okay_popularity_ranking);
		// Fills the @ViewInject fields from the layout set just above, so it must follow
		// setContentView.
		FinalActivity.initInjectedView(this);
		initView();
		finduser();
	}

	private void initView() {
		String title = getIntent().getStringExtra("TITLE");
		if (title != null) {
			tv_popularity_title.setText(title);
		}
		return_btn_popularity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Starts with an empty list so the view has an adapter before the query answers; setList
		// swaps in the result later.
		adapter = new OkayPopularityRankingAdapter(act, new LinkedList<User>());
		lv_popularity.setAdapter(adapter);
		lv_popularity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(act, PersonalDataActivity.class);
				intent.putExtra("user", adapter.getListData().get(position));
				startActivity(intent);
			}
		});
		// 点赞：点赞数加一写回云端，成功后更新这一行的数字
		adapter.setOnZanClickListener(new OkayPopularityRankingAdapter.OnZanClickListener() {
			@Override
			public void OnZanClick(int position, final TextView tv_praise_number) {
				final User item = adapter.getListData().get(position);
				// A missing count counts as zero: null gives 1, and 4 gives 5.
				final int num = (item.getUser_like_num() == null ? 0 : item.getUser_like_num()) + 1;
				// A fresh User carrying only the objectId and the new count is what gets updated,
				// not the listed item itself.
				User user = new User();
				user.setObjectId(item.getObjectId());
				user.setUser_like_num(num);
				user.update(act, new UpdateListener() {
					@Override
					public void onSuccess() {
						// The listed item and the shown number change only on success, so a failed
						// update leaves the row showing the old count.
						item.setUser_like_num(num);
						tv_praise_number.setText(num + "");
						showToast("点赞成功");
					}

					@Override
					public void onFailure(int code, String msg) {
						showToast(R.string.network_error);
					}
				});
			}
		});
	}

	/**
	 * 查询个人，点赞多的在前
	 */
	private void finduser() {
		showProgressDialog();
		BmobQuery<User> query = new BmobQuery<User>();
		query.include("resume_id,city_id");// 个人资料界面要读简历和城市
		// The leading minus sorts descending, so the most liked come first; setLimit then caps the
		// list at fifty.
		query.order("-user_like_num");
		query.setLimit(50);
		query.findObjects(act, new FindListener<User>() {
			@Override
			public void onSuccess(List<User> users) {
				adapter.setList(users);
				removeProgressDialog();
			}

			@Override
			public void onError(int code, String msg) {
				showToast("网络异常,更新失败啦");
				removeProgressDialog();
			}
		});
	}
}
