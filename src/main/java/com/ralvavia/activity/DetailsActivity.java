/*
 * Shows one part-time job passed in through the launching Intent, lets the viewer like it, apply
 * to it, comment on it and share it, and lists its comments page by page from the Bmob backend.
 * onCreate inflates the layout, binds the annotated view fields and then runs initView, which
 * fills the text views from the job, wires the click and scroll listeners, the comment-length
 * watcher and the first comment query. Likes, applications and comments each write to the backend
 * from a fresh Part_time that carries only the changed field, and update the local job object
 * afterwards so later clicks build on the new values. A TimeCount countdown locks the submit label
 * for a minute after each saved comment, and onScroll keeps a copy of the buy bar pinned at the
 * top once the page scrolls past it.
 */
package com.ralvavia.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.ralvavia.adapter.CommentsAdapter;
import com.ralvavia.domain.Comments;
import com.ralvavia.domain.Part_time;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.ImageLoadOptions;
import com.ralvavia.view.LazyScrollView;
import com.ralvavia.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.GooglePlusShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.TwitterShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class DetailsActivity extends BaseActivity implements View.OnClickListener,LazyScrollView.OnScrollListener {
	@ViewInject(id = R.id.return_details)
	private TextView return_details;// 返回
	@ViewInject(id = R.id.share_details)
	private TextView share_details;// 分享
	// 评论区
	@ViewInject(id = R.id.tv_opinion)
	private TextView tv_opinion;
	/**
	 * Largest comment length the counter and the text watcher allow; the counter label reads
	 * "length/49".
	 */
	private static final int MAX_OPINION = 49;
	@ViewInject(id = R.id.tv_title)
	private TextView tv_title;// 标题
	@ViewInject(id = R.id.tv_time)
	private TextView tv_time;
	@ViewInject(id = R.id.tv_citys)
	private TextView tv_citys;
	@ViewInject(id = R.id.tv_city)
	private TextView tv_city;
	@ViewInject(id = R.id.tv_provinces)
	private TextView tv_provinces;
	@ViewInject(id = R.id.tv_area)
	private TextView tv_area;
	@ViewInject(id = R.id.tv_company_name)
	private TextView tv_company_name;
	@ViewInject(id = R.id.tv_zhaopin_number)
	private TextView tv_zhaopin_number;
	@ViewInject(id = R.id.tv_wages)
	private TextView tv_wages;
	@ViewInject(id = R.id.tv_content)
	private TextView tv_content;
	@ViewInject(id = R.id.tv_number)
	private TextView tv_number;

	@ViewInject(id = R.id.tv_part_time_name)
	private TextView tv_part_time_name;
	@ViewInject(id = R.id.tv_part_time_phone)
	private TextView tv_part_time_phone;
	@ViewInject(id = R.id.tv_part_time_email)
	private TextView tv_part_time_email;
	// 评论
	@ViewInject(id = R.id.et_comment)
	private EditText et_comment;




	@ViewInject(id = R.id.ll_top)
	private LinearLayout ll_top;
	@ViewInject(id = R.id.bt_submit)
	private TextView bt_submit;// 评论
	@ViewInject(id = R.id.ll_praise)
	private LinearLayout ll_praise;// 点赞

	@ViewInject(id = R.id.ll_share)
	private LinearLayout ll_share;// 分享
	@ViewInject(id = R.id.ll_application)
	private LinearLayout ll_application;//投递
	@ViewInject(id = R.id.ll_pinglun_send)
	private LinearLayout ll_pinglun_send;// 评论发送
	@ViewInject(id = R.id.iv_img)
	private ImageView iv_img;
	@ViewInject(id = R.id.parent_layout)
	private LinearLayout parent_layout;
	@ViewInject(id = R.id.im_sq)
	private ImageView im_sq;
	private PopupWindow popupWindow;
	/**
	 * The job shown on this page, read from the "part_time" extra; every like, application and
	 * comment is tied to its objectId.
	 */
	Part_time temp;
	private User user;
	String id;
	private TimeCount time;// 倒计时
	@ViewInject(id = R.id.lz_scollview)
	private LazyScrollView lz_scollview;
	
	@ViewInject(id = R.id.okay_activity_details_listview)
	private MyListView mListView;
	@ViewInject(id = R.id.load)
	TextView loadTextView;
	/**
	 * Zero-based page index for the comment query; FindComments reads it and then increments it,
	 * and saveComments resets it to 0.
	 */
	private int pageNum;
	CommentsAdapter adapter;
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private SHARE_MEDIA mPlatform = SHARE_MEDIA.SINA;
	private boolean isRefresh = true;
	// 1.记录初始时buy的top

	@ViewInject(id = R.id.buy)

	private LinearLayout mBuyLayout;
	// 3.记录顶部destroy的top
	@ViewInject(id = R.id.top_buy_layout)

	private LinearLayout mTopBuyLayout;
	/**
	 * Holds the most recently fetched non-empty page of comments.
	 */
	List<Comments> listcomments;
	/**
	 * Page size for the comment query, used both as the limit and as the multiplier for the skip
	 * offset.
	 */
	private int count = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the injection below, since the annotated fields are found
		// by id in the inflated view tree.
		super.setContentView(R.layout.okay_activity_details);
		FinalActivity.initInjectedView(this);
		initView();
	}

	private void initView() {

		initListener();
		// When the extra is missing, none of the detail fields are filled and no countdown,
		// comment watcher or comment query is set up; only the listeners and the empty adapter are
		// installed.
		temp = (Part_time) getIntent().getSerializableExtra("part_time");
		if (temp != null) {
			
			System.out.println(temp.getPart_time_time());
			tv_title.setText(temp.getPart_time_title());
			tv_time.setText(temp.getPart_time_time());
			 tv_city.setText(temp.getPart_time_citys().getCity_name());
			tv_company_name.setText(temp.getEnterprise_id()
					.getEnterprise_name());
			tv_zhaopin_number.setText(temp.getPart_time_work_num());
			tv_wages.setText(temp.getPart_time_treatment());
			tv_content.setText(temp.getPart_time_job_content());
		// The like count is a boxed value and may be null; the label is then left at its layout
		// default.
		if(temp.getPart_time_like_num() != null){
			tv_number.setText(temp.getPart_time_like_num() + "");
		}
			
			tv_part_time_name.setText(temp.getPart_time_name());
			tv_part_time_phone.setText(temp.getPart_time_phone());
			tv_part_time_email.setText(temp.getPart_time_email());
			String url = temp.getPart_time_photo();
			iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Jobs without a photo URL fall back to a bundled drawable so the image view never
			// shows a stale or empty picture.
			if (url != null) {
				ImageLoader.getInstance().displayImage(url, iv_img,
						ImageLoadOptions.getOptions());
			} else {
				iv_img.setImageResource(R.drawable.news_item);
			}
			// Sixty seconds in total with one tick per second; started only after a comment is
			// saved.
			time = new TimeCount(60000, 1000);
			editChange();
			FindComments();
		}
		// The adapter starts empty; comments returned by FindComments are appended to it through
		// addAll.
		adapter = new CommentsAdapter(act,new LinkedList<Comments>());
		mListView.setAdapter(adapter);
		mListView.setSelector(R.color.transparent);
	}
	
	
	@Override
	public void onScroll(int scrollY) {
		// 2.step2设置buy的position,如果滑动的距离设定的top,则换到最高处
		int mBuyLayout2ParentTop = Math.max(scrollY, mBuyLayout.getTop());
		// 4.放置一个顶部的destroy的位置
		mTopBuyLayout.layout(0, mBuyLayout2ParentTop, mTopBuyLayout.getWidth(),
				mTopBuyLayout.getHeight() + mBuyLayout2ParentTop);
		
	}


	/**
	 * Registers this activity as the single click handler for the page's buttons and as the scroll
	 * listener that drives onScroll.
	 */
	private void initListener() {
		return_details.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_application.setOnClickListener(this);
		ll_pinglun_send.setOnClickListener(this);

		
		loadTextView.setOnClickListener(this);
		ll_praise.setOnClickListener(this);
		lz_scollview.setOnScrollListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_share:// 分享
			// Order matters: platform handlers and per-platform content are registered first, then
			// the panel is limited to four platforms before it opens.
			configPlatforms();
			setShareContent();
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
			mController.openShare(this, false);

			break;
		case R.id.load:// 加载更多
			showToast("记载更多");

			break;
		case R.id.return_details:// 返回
			finish();
			break;
		case R.id.ll_praise:// 点赞
			// Liking is only possible when the job already has a like count; a null count makes
			// the click do nothing.
			if(temp.getPart_time_like_num() != null){
				final Part_time pt  = new Part_time();
				// Computed from the local copy, so a count of 5 is written as 6; after success the
				// local copy is set to 6 and the next click writes 7.
				final int newLikeNum = temp.getPart_time_like_num() + 1;
				pt.setPart_time_like_num(newLikeNum);
				// Only the like field is set on this fresh object, so the update touches that one
				// column of the job identified by its objectId.
				pt.update(act, temp.getObjectId(), new UpdateListener() {
					
					@Override
					public void onFailure(int arg0, String arg1) {
						
					}
					
					@Override
					public void onSuccess() {
						tv_number.setText(newLikeNum + "");
						temp.setPart_time_like_num(newLikeNum);// 手上的兼职跟着改，再点赞从新的数目加一
						showToast("点赞成功");
						
					}
				});
			}
			break;
		case R.id.ll_application://投递
			// Identity 1 blocks applying with a message, and a user without a resume id is asked
			// to complete the resume first; only the remaining users reach application().
			if(LookApplication.identity == 1) {
				showToast("您是企业端,不能投递");
			}else if(LookApplication.userBean == null || LookApplication.userBean.getResume_id() == null){
				showToast("请完善简历");
			}else{
				application();
			}
			break;
		case R.id.ll_pinglun_send:// 评论发送
			String data = et_comment.getText().toString();
			// Whitespace-only input counts as empty and is rejected before the login check.
			if (data.trim().equals("")) {
				showToast("请填写评论内容");
				return;
			}
			if (LookApplication.userBean == null) {
				showToast("请先登录");
				return;
			}
			saveComments(data);
			break;

		default:
			break;
		}
	}


	/**
	 * 查找评论列表
	 */
	private void FindComments() {
		BmobQuery<Comments> query = new BmobQuery<Comments>();
		
		// Pulls in the job and user records referenced by each comment, so the adapter can read
		// them without extra queries.
		query.include("part_time_id,user_id");
		query.order("-createdAt");
		// The skip uses the page number before the increment: page 0 skips 0 and fetches 10, the
		// next call skips 10 and fetches the next 10, newest comments first.
		query.setSkip(pageNum++ * count);
		query.setLimit(count);
		query.addWhereEqualTo("part_time_id", temp.getObjectId());
		query.findObjects(DetailsActivity.this, new FindListener<Comments>() {
			@Override
			public void onSuccess(List<Comments> comments) {
					// An empty page shows the "no more" hint and leaves the adapter unchanged.
					if (comments.size() > 0) {
					listcomments = comments;
					adapter.addAll(comments);
					showToast(R.string.update_success);
				} else {
					showToast(R.string.superlistview_header_hint_nomoremsg);
				}
			}

			@Override
			public void onError(int code, String msg) {
				showToast("网络异常,更新失败啦");
				// The error toast is shown first; the progress dialog is only removed while the
				// activity is still alive.
				if (act == null || act.isFinishing())
					return;
				removeProgressDialog();
			}
		});

	}

	/**
	 *申请信息
	 */
	private void application(){
		String id = LookApplication.userBean.getObjectId();
		Part_time p = new Part_time();
		p.setObjectId(temp.getObjectId());
		// addUnique adds the user's id to the job's applicant array only if it is not already
		// there, so applying twice leaves a single entry.
		p.addUnique("users_id", id);
		p.update(this, new UpdateListener() {
			
			@Override
			public void onSuccess() {
				showToast("投递成功");
			}
			
			@Override
			public void onFailure(int code, String msg) {
				showToast("投递失败");
			}
		});
		
	}
	
	
	/**
	 * 配置分享平台
	 */

	private void configPlatforms() {
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		addQQQZonePlatform();
		addWXPlatform();
	}



	/**
	 * @功能描述 : 添加腾讯平台
	 */
	private void addQQQZonePlatform() {
		
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";

		// The same app id and key serve both the QQ handler and the QQ Zone handler below.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com/social");
		qqSsoHandler.addToSocialSDK();

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 根据不同的平台设置不同的分享内容
	 */
	private void setShareContent() {

		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		// 设置分享内容
		mController.setShareContent("搞么斯不错哦！");

		UMImage localImage = new UMImage(this, R.drawable.appicon);

		UMImage urlImage = new UMImage(this, R.drawable.appicon);
		UMVideo video = new UMVideo(
				"http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		video.setTitle("友盟社会化组件视频");
		video.setThumb(urlImage);

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent("搞么斯不错哦！");
		weixinContent.setTitle("友盟社会化分享组件-微信");
		weixinContent.setTargetUrl("http://www.umeng.com/social");
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent("搞么斯不错哦！");
		circleMedia.setTitle("友盟社会化分享组件-朋友圈");
		circleMedia.setShareMedia(urlImage);
		circleMedia.setTargetUrl("http://www.umeng.com/social");
		mController.setShareMedia(circleMedia);

		// 设置QQ空间分享内容
		UMImage qzoneImage = new UMImage(DetailsActivity.this,
				"http://www.umeng.com/images/pic/social/integrated_3.png");
		qzoneImage
				.setTargetUrl("http://www.umeng.com/images/pic/social/integrated_3.png");
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent("搞么斯不错哦！");
		qzone.setTargetUrl("http://www.umeng.com");
		qzone.setTitle("搞么斯");
		qzone.setShareMedia(urlImage);
		mController.setShareMedia(qzone);

		video.setThumb(new UMImage(this, BitmapFactory.decodeResource(
				getResources(), R.drawable.appicon)));
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle("搞么斯");
		qqShareContent.setTargetUrl("http://www.umeng.com/social");
		mController.setShareMedia(qqShareContent);

		UMVideo umVideo = new UMVideo(
				"http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");

		umVideo.setThumb("http://www.umeng.com/images/pic/home/social/img-1.png");
		umVideo.setTitle("友盟社会化组件视频");
		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setShareContent("搞么斯不错哦！");
		// 设置tencent分享内容
		mController.setShareMedia(tencent);

		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent("搞么斯不错哦！");
		mController.setShareMedia(sinaContent);

		TwitterShareContent twitterShareContent = new TwitterShareContent();
		twitterShareContent.setShareContent("搞么斯不错哦！");
		UMImage twitterImage = new UMImage(this, new File(
				"/storage/sdcard0/emoji.gif"));
		twitterShareContent.setShareMedia(twitterImage);
		mController.setShareMedia(twitterShareContent);

		GooglePlusShareContent googlePlusShareContent = new GooglePlusShareContent();
		googlePlusShareContent.setShareContent("搞么斯不错哦！");
		googlePlusShareContent.setShareMedia(localImage);
		mController.setShareMedia(googlePlusShareContent);

	}

	
	/** 
	 * 发送评论
	 * @param info
	 */
	private void saveComments(String info){
		Comments comments = new Comments();
		comments.setUser_id(LookApplication.userBean);
		comments.setPart_time_id(temp);
		//内容
		comments.setComments_content(info);
		//存储已经评论的人
		ArrayList<String> arrayList = new ArrayList<String>();
		// The job keeps a list of commenter uids; the first comment creates the list and later
		// comments append to it, so a user who comments twice is listed twice.
		if(temp.getComments_id() == null){
			arrayList.add(LookApplication.uid);
			temp.setComments_id(arrayList);
		}else{
			temp.getComments_id().add(LookApplication.uid);
		}
		// The comment stores pointers to the current user and to this job; the commenter list on
		// the job is only written to the backend once this save succeeds.
		comments.save(DetailsActivity.this, new SaveListener() {

			@Override
			public void onSuccess() {
				// Once the comment is saved, only the job's commenter list is written, with no
				// listener, so fields changed since the page loaded (likes) are kept.
				Part_time pt = new Part_time();
				pt.setComments_id(temp.getComments_id());
				pt.update(act, temp.getObjectId(), null);

				et_comment.setText("");
				showToast("已成功提交!");
				// Starts the one-minute countdown that keeps the submit label unclickable and
				// shows the seconds left.
				time.start();
				mListView.setAdapter(adapter);
				// Reloads from the first page, so the new comment shows at the top.
				pageNum = 0;
				adapter.removeAll();
				FindComments();
				adapter.notifyDataSetChanged();

			}

			@Override
			public void onFailure(int code, String arg0) {
				// Stops any running countdown so a failed save does not leave the label locked.
				time.cancel();
				showToast("系统正在维护..");

			}

		});

	}

	/**
	 * 评论
	 */
	private void editChange() {
		et_comment.addTextChangedListener(new TextWatcher() {
			// Shadows the activity's job field inside this watcher; it holds the text seen in
			// beforeTextChanged.
			private CharSequence temp;// 监听前的文本
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				temp = s;

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The label simplifies to the current length over the limit: 12 characters give
				// number = 37 and the label "12/49".
				int number = MAX_OPINION - s.length();
				tv_opinion.setText((MAX_OPINION - number) + "/" + MAX_OPINION);
				selectionStart = et_comment.getSelectionStart();
				selectionEnd = et_comment.getSelectionEnd();
				// When over the limit, the character before the cursor is deleted, the trimmed
				// text is set back and the cursor is restored to its former end position.
				if (temp.length() > MAX_OPINION) {
					showToast("你输入的字数已经超过了限制！");
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					et_comment.setText(s);
					et_comment.setSelection(tempSelection);
				}

			}
		});
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_submit.setText("发送");
			bt_submit.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bt_submit.setClickable(false);
			// Integer division drops the remainder, so 59,400 ms left shows as 59.
			bt_submit.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	
}
