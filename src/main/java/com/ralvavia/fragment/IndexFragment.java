/*
 * Builds a home screen with an ad carousel at the top, loaded from a Bmob query, and four tiles
 * below it that open search or ranking screens. getpage runs the query, and its success callback
 * passes the results to initPageAdapter, which makes one ImageView page per ad. initPageAdapter
 * then calls initViewPager to attach the pager, the dot indicators and a background rotation
 * thread. That thread and AdPageChangeListener share atomicInteger as the page index, so a manual
 * swipe also moves the automatic rotation, and viewHandler carries each index back to the pager.
 * onDestroy clears isContinue to end the thread.
 */
package com.ralvavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.lordenia.LookApplication;
import com.ralvavia.activity.OkayPopularityRankingActivity;
import com.ralvavia.activity.SomethingSearchListActivity;
import com.ralvavia.adapter.AdPageAdapter;
import com.ralvavia.domain.Advertising;
import com.ralvavia.fragment.base.BaseFrament;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 首页fragment
 * 
 */
public class IndexFragment extends BaseFrament implements View.OnClickListener {

	private List<View> pageViews;
	@ViewInject(id = R.id.view_pager_content)
	private LinearLayout pagerLayout;
	private ViewPager adViewPager;
	private ImageView imageView;
	private ImageView[] imageViews;
	@ViewInject(id = R.id.viewGroup)
	private ViewGroup group;
	private AdPageAdapter adapter;
	/**
	 * The carousel page index. It is written by the background thread and by onPageSelected on the
	 * UI thread, hence atomic.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	/**
	 * Declared volatile so the carousel thread sees the write that onDestroy makes on another
	 * thread.
	 */
	private volatile boolean isContinue = true;
	private List<Advertising> mAdvertisingData;
	Advertising advertisings;
	private int mAdCount = 0;// 广告数量
	/**
	 * The last selected page; a tap on a page uses it to look up the matching ad.
	 */
	private int mViewPagerIndex = 0; // 当前轮播页的位置
	private Advertising mAdData;// 广告位数据对象
	@ViewInject(id = R.id.linearlayout_jianli)
	private LinearLayout linearlayout_jianli;
	@ViewInject(id = R.id.linearlayout_zhaomu)
	private LinearLayout linearlayout_zhaomu;
	@ViewInject(id = R.id.linearlayout_zuixinfb)
	private LinearLayout linearlayout_zuixinfb;
	@ViewInject(id = R.id.linearlayout_cnxh)
	private LinearLayout linearlayout_cnxh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Reuses the view built the first time. Before it is returned again, it is removed from
		// its old parent, because adding a View that still has a parent throws.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.index_fragment, container, false);
			FinalActivity.initInjectedView(this, mView);
			initView();
		} else {
			ViewGroup viewGroup = (ViewGroup) mView.getParent();
			viewGroup.removeView(mView);
		}
		return mView;
	}

	/**
	 * The carousel is only built later, in the query callback, so when this returns only the tile
	 * listeners are set up.
	 */
	public void initView() {
		// 初始化广告位
		getpage();
		// 初始化监听器
		initListener();
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener(){
		linearlayout_zhaomu.setOnClickListener(this);
		linearlayout_jianli.setOnClickListener(this);
		linearlayout_zuixinfb.setOnClickListener(this);
		linearlayout_cnxh.setOnClickListener(this);
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {

		adViewPager = new ViewPager(act);
		// The pager spans the screen width and two fifths of its height. For example, 1080×1920
		// pixels gives a 1080×768 pager; integer division drops any remainder.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		adViewPager.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, (dm.heightPixels * 2 / 5)));
		pagerLayout.addView(adViewPager);
		// The dots are made before the page listener and the thread start, since both index into
		// imageViews.
		initCirclePoint();
		adViewPager.setAdapter(adapter);
		adViewPager.setOnPageChangeListener(new AdPageChangeListener());
		// 自动轮播线程
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each pass posts the current index, then advances it and sleeps 3000 ms inside
				// atomicOption. The loop ends once onDestroy clears isContinue.
				while (isContinue) {
					if (isContinue) {
						viewHandler.sendEmptyMessage(atomicInteger.get());
						atomicOption();
					}
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		// The thread checks this flag only at the top of its loop, so it stops after any 3000 ms
		// sleep already in progress.
		isContinue = false;// 停止自动轮播线程
		super.onDestroy();
	}

	/**
	 * Handler
	 */
	private final Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the Looper of the thread that constructed the fragment and turns each index
			// sent by the carousel thread into a page change. setCurrentItem fires onPageSelected
			// when the page actually changes.
			adViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}

	};

	/**
	 * 圆点指示器
	 */
	private void initCirclePoint() {

		// One 20×20-pixel dot per page, with the first one focused. Dots are added to group in
		// page order, so dot i matches page i.
		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageViews[i] = imageView;

			if (i == 0) {
				// 默认选中第一张图片
				imageViews[i].setBackgroundResource(R.drawable.point_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_unfocused);
			}
			group.addView(imageViews[i]);
		}
	}

	/**
	 * 广告位数据
	 */
	private void getpage() {
		// The query sets no constraints, so each Advertising row it returns becomes a page. A
		// failure is only logged and leaves the carousel unbuilt.
		BmobQuery<Advertising> query = new BmobQuery<Advertising>();
		query.findObjects(act, new FindListener<Advertising>() {

			@Override
			public void onSuccess(List<Advertising> advertisting) {
				// An empty result leaves the carousel unbuilt, so imageViews stays null, as does an
				// answer that comes after the fragment has left its activity.
				if (advertisting.size() > 0 && getActivity() != null) {
					// 获取广告位定制视图
					mAdvertisingData = advertisting;
					initPageAdapter(advertisting);
				}
			}

			@Override
			public void onError(int code, String msg) {
				Log.i("IndexFragment", "广告位的数据查询失败");
			}

		});

	}

	/**
	 * 包装广告位数据
	 */
	private void initPageAdapter(List<Advertising> advertisting) {
		pageViews = new ArrayList<View>();
		for (Advertising advertising : advertisting) {
			ImageView img = new ImageView(act);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			String url = advertising.getAd_url();
			// An ad with a null ad_url still gets a page, just with no image loaded.
			if (url != null) {
				ImageLoader.getInstance().displayImage(url, img, ImageLoadOptions.getOptions());
			}
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Falls back to the first ad if the stored index is out of range. The chosen
					// ad is only logged; every page opens the same recruiting search list with
					// IdentifyNubmer 3.
					if (mViewPagerIndex < mAdvertisingData.size()) {
						// 获取当前页面对应的广告数据
						mAdData = mAdvertisingData.get(mViewPagerIndex);
					} else {
						mAdData = mAdvertisingData.get(0);
					}
					Log.i("IndexFragment", mAdData.getAd_url() + "," + "ID=" + mAdData.getObjectId());
					Intent intent = new Intent();
					intent = new Intent(act, SomethingSearchListActivity.class);
					intent.putExtra("IdentifyNubmer", 3);// 3为招聘
					startActivity(intent);
				}
			});
			pageViews.add(img);
		}
		mAdCount = pageViews.size();
		// The adapter must exist before initViewPager, which sets it on the new pager.
		adapter = new AdPageAdapter(pageViews);
		initViewPager();
	}

	/**
	 * ViewPager滑动监听
	 */
	public class AdPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Syncs the shared index with a manual swipe, so the next automatic step continues
			// from the page the user chose.
			atomicInteger.getAndSet(position);
			mViewPagerIndex = position;
			// Each pass marks the selected dot and unmarks dot i if it differs, leaving only the
			// selected dot focused.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.point_focused);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.point_unfocused);
				}
			}
		}
	}

	private void atomicOption() {
		// Advances and wraps the index. With 3 pages, 2 becomes 3, which is greater than 2, so 3
		// is subtracted and the index returns to 0.
		atomicInteger.incrementAndGet();
		if (atomicInteger.get() > imageViews.length - 1) {
			atomicInteger.getAndAdd(-imageViews.length);
		}
		try {
			// Sleeps on the carousel thread; an interrupt only cuts the wait short, and the loop
			// carries on while isContinue holds.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Starts from an empty Intent. The tile's view id picks the target, and for the latest and
		// suggested tiles so does identity: 1 opens the ranking screen and 0 opens the recruiting
		// search list.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linearlayout_zhaomu:// 招募
			intent = new Intent(act, SomethingSearchListActivity.class);
			intent.putExtra("TITLE", "招募");// 筛选标题
			intent.putExtra("IdentifyNubmer", 3);// 分类标识符3为招聘
			break;
		case R.id.linearlayout_jianli:// 简历
			intent = new Intent(act, OkayPopularityRankingActivity.class);
			intent.putExtra("TITLE", "简历");// 筛选标题
			break;
		case R.id.linearlayout_zuixinfb:// 最新发布
			if (LookApplication.identity == 1) {
				intent = new Intent(act, OkayPopularityRankingActivity.class);
				intent.putExtra("TITLE", "最新发布");// 筛选标题
			}
			if (LookApplication.identity == 0) {
				intent = new Intent(act, SomethingSearchListActivity.class);
				intent.putExtra("TITLE", "最新发布");// 筛选标题
				intent.putExtra("IdentifyNubmer", 3);// 分类标识符3为招聘
			}
			break;
		case R.id.linearlayout_cnxh:// 猜你喜欢
			if (LookApplication.identity == 0) {
				intent = new Intent(act, SomethingSearchListActivity.class);
				intent.putExtra("TITLE", "猜你喜欢");// 筛选标题
				intent.putExtra("IdentifyNubmer", 3);// 分类标识符3为招聘
			}
			if (LookApplication.identity == 1) {
				intent = new Intent(act, OkayPopularityRankingActivity.class);
				intent.putExtra("TITLE", "猜你喜欢");// 筛选标题
			}
			break;
		}
		startActivity(intent);

	}
}
