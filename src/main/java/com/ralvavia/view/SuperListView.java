package com.ralvavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvavia.lordenia.R;

/**
 * ListView with a refresh header row and a load-more footer row. The header is list position 0,
 * so adapter rows sit one below list positions. Pulling down at the top, tapping the header or
 * calling refresh() refreshes; tapping the footer or scrolling to the end loads more while more
 * may be loaded.
 */
public class SuperListView extends ListView {
	private TextView headerView;
	private TextView footerView;
	private OnRefreshListener onRefreshListener;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean isRefreshing;
	private boolean isLoading;
	/** 是否还能加载更多 */
	private boolean canLoadMore = true;
	private float downY;
	private boolean downAtTop;

	public SuperListView(Context context) {
		super(context);
		init(context);
	}

	public SuperListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(pad, pad, pad, pad);
		headerView.setText("下拉刷新");
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		// Not selectable, so taps on these rows never reach the item click listener.
		addHeaderView(headerView, null, false);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(pad, pad, pad, pad);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footerView, null, false);
		updateFooter();
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到底部并停下时加载更多
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downAtTop = getFirstVisiblePosition() == 0;
			break;
		case MotionEvent.ACTION_UP:
			// 在顶部下拉超过头部高度就刷新
			if (downAtTop && getFirstVisiblePosition() == 0
					&& ev.getY() - downY > Math.max(headerView.getHeight(), 1) * 1.5f) {
				refresh();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/** Shows the header as refreshing and calls the refresh listener. */
	public void refresh() {
		if (isRefreshing || onRefreshListener == null) {
			return;
		}
		isRefreshing = true;
		headerView.setText("正在刷新...");
		setSelection(0);
		onRefreshListener.onRefresh();
	}

	private void loadMore() {
		if (!canLoadMore || isLoading || isRefreshing || onLoadMoreListener == null) {
			return;
		}
		isLoading = true;
		updateFooter();
		onLoadMoreListener.onLoadMore();
	}

	public void finishRefresh() {
		isRefreshing = false;
		headerView.setText("下拉刷新");
	}

	public void finishLoadMore() {
		isLoading = false;
		updateFooter();
	}

	/**
	 * @param flag true after a full page came back, so more may be loaded; false when there is
	 *             nothing more
	 */
	public void setNomoreLoad(boolean flag) {
		canLoadMore = flag;
		updateFooter();
	}

	private void updateFooter() {
		if (isLoading) {
			footerView.setText("正在加载...");
		} else if (canLoadMore) {
			footerView.setText("加载更多");
		} else {
			footerView.setText(R.string.superlistview_header_hint_nomoremsg);
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
