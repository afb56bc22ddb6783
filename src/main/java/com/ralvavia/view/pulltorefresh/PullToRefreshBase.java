package com.ralvavia.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container around a refreshable view T, with a small header and footer text. A pull
 * down while T is at its top calls onPullDownToRefresh, a pull up while T is at its bottom calls
 * onPullUpToRefresh, each when the mode allows it. onRefreshComplete hides the indicators again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private T refreshableView;
	private TextView headerView;
	private TextView footerView;
	private Mode mode = Mode.BOTH;
	private OnRefreshListener2<T> onRefreshListener;
	private boolean isRefreshing;
	private float downY;
	/** 当前拉动方向: 1 下拉, -1 上拉, 0 没有 */
	private int pullDirection;
	private final int touchSlop;
	private final int pullDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (50 * getResources().getDisplayMetrics().density);
		headerView = createIndicator(context);
		refreshableView = createRefreshableView(context, attrs);
		footerView = createIndicator(context);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createIndicator(Context context) {
		TextView tv = new TextView(context);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(GONE);
		return tv;
	}

	/** Creates the view being refreshed; attrs are the container's own layout attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether T shows its first row at the top edge. */
	protected abstract boolean isReadyForPullStart();

	/** Whether T shows its last row at the bottom edge. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	/** Hides the header and footer and allows the next pull. */
	public final void onRefreshComplete() {
		isRefreshing = false;
		headerView.setVisibility(GONE);
		footerView.setVisibility(GONE);
	}

	/** 上拉加载: called when T reaches its end, or after a pull up. */
	protected final void startPullUp() {
		if (isRefreshing || onRefreshListener == null
				|| (mode != Mode.PULL_FROM_END && mode != Mode.BOTH)) {
			return;
		}
		isRefreshing = true;
		footerView.setText("正在加载...");
		footerView.setVisibility(VISIBLE);
		onRefreshListener.onPullUpToRefresh(this);
	}

	private void startPullDown() {
		isRefreshing = true;
		headerView.setText("正在刷新...");
		headerView.setVisibility(VISIBLE);
		onRefreshListener.onPullDownToRefresh(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isRefreshing || onRefreshListener == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (dy > touchSlop && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && isReadyForPullStart()) {
				pullDirection = 1;
				headerView.setText("松开刷新");
				headerView.setVisibility(VISIBLE);
			} else if (dy < -touchSlop && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && isReadyForPullEnd()) {
				pullDirection = -1;
			}
			return pullDirection != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dy = ev.getY() - downY;
			headerView.setVisibility(GONE);
			if (ev.getAction() == MotionEvent.ACTION_UP && pullDirection == 1 && dy > pullDistance) {
				startPullDown();
			} else if (ev.getAction() == MotionEvent.ACTION_UP && pullDirection == -1 && -dy > pullDistance) {
				startPullUp();
			}
			pullDirection = 0;
			break;
		}
		return true;
	}

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
