/*
 * Shows the profile page of the user passed in as the serialized "user" extra, and keeps the
 * contact details behind a payment. onCreate starts an asynchronous resume query that fills
 * mEmail, mQQ and mPhone. It then fills the text fields from the User object, loads up to six
 * photos into the grid, and finds the user's video to draw a thumbnail. The three contact strings
 * decide whether the pay button opens PayActivity. After onActivityResult sets authority, they
 * also decide which contact fields findone shows. Because the resume query is asynchronous, those
 * strings can still be empty when findone first runs.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.lordenia.BaseActivity;
import com.ralvavia.adapter.MyPhotoAdapter;
import com.ralvavia.domain.PhotoAlbum;
import com.ralvavia.domain.Resume;
import com.ralvavia.domain.User;
import com.ralvavia.domain.Video;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 个人的主页
 */
public class PersonalDataActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code that links the startActivityForResult call in onClick to the PAY_REQUEST branch
	 * of onActivityResult.
	 */
	private final static int PAY_REQUEST = 1;
	/**
	 * Backing list for the photo grid; findonephoto replaces it with the query result and hands
	 * that list to the adapter.
	 */
	List<PhotoAlbum> photoAlbums = new LinkedList<PhotoAlbum>();
	@ViewInject(id = R.id.tv_personal_nick)
	private TextView tv_personal_nick; // 用户昵称
	@ViewInject(id = R.id.tv_perdonal_profile)
	private TextView tv_perdonal_profile; // 用户自我简介
	@ViewInject(id = R.id.tv_personal_name)
	private TextView tv_personal_name; // 用户真实姓名
	@ViewInject(id = R.id.tv_personal_heigth)
	private TextView tv_personal_heigth; // 用户身高
	@ViewInject(id = R.id.tv_job)
	private TextView tv_job; // 用户求职方向
	@ViewInject(id = R.id.tv_personal_age)
	private TextView tv_personal_age; // 用户年龄
	@ViewInject(id = R.id.tv_personal_city)
	private TextView tv_personal_city; // 用户城市
	@ViewInject(id = R.id.tv_personal_school)
	private TextView tv_personal_school; // 用户学校
	@ViewInject(id = R.id.tv_personal_exprience)
	private TextView tv_personal_exprience; // 用户经历
	@ViewInject(id = R.id.tv_introduction)
	private TextView tv_introduction; // 用户简介
	@ViewInject(id = R.id.tv_email)
	private TextView tv_email; // 用户邮箱
	@ViewInject(id = R.id.tv_qq)
	private TextView tv_qq; // 用户QQ
	@ViewInject(id = cn.smssdk.R.id.tv_phone)
	private TextView tv_phone; // 用户电话号码
	/**
	 * They start empty, so the TextUtils.isEmpty checks treat "not loaded yet" and "query failed"
	 * the same way as "missing".
	 */
	private String mEmail = "";
	private String mQQ = "";
	private String mPhone = "";
	@ViewInject(id = R.id.return_personal_data)
	private TextView return_personal_data; // 返回按钮
	@ViewInject(id = R.id.personal_data_photo_moreImg)
	private ImageView personal_data_photo_moreImg; // 更多照片按钮
	@ViewInject(id = R.id.tv_apply_check)
	private TextView tv_apply_check; // 立即查看
	@ViewInject(id = R.id.personal_data_videoview)
	private ImageView personal_data_videoview; // 播放视频
	@ViewInject(id = R.id.tv_personal_landing)
	private TextView tv_personal_landing; // 视频缓冲状态
	@ViewInject(id = R.id.im_personal_play)
	private ImageView im_personal_play; // 播放视频
	@ViewInject(id = R.id.pb_personal_londing)
	private ProgressBar pb_personal_londing; // 进度条
	@ViewInject(id = R.id.personal_data_my_photos_wall_gridview)
	private GridView gridView;
	private MyPhotoAdapter adapter;
	/**
	 * Thumbnail target size, set in initView to the screen width and half the screen height, and
	 * read by getBitmap on a background thread.
	 */
	private int width;
	private int height;
	@ViewInject(id = R.id.im_myphoto)
	private ImageView im_myphoto;
	String id;
	/**
	 * Set only when the video query returns at least one row; until then it is null and is passed
	 * as-is to PlayVideoActivity.
	 */
	private String url; // 载入的视频路径
	/**
	 * 是否有权限查看用户信息，在支付结果回调中设置
	 */
	private boolean authority = false;

	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_data_fragment);
		FinalActivity.initInjectedView(this);
		// The resume query below checks for null, but findone, findonephoto and findvideourl read
		// user without a check, so this activity expects the extra to be present.
		user = (User) getIntent().getSerializableExtra("user");
		initListener();
		// 获取简历信息
		if(user!=null&&user.getResume_id()!=null){
			// Looks up the linked Resume by its objectId; only the first row is used.
			BmobQuery<Resume> query = new BmobQuery<Resume>();
			// 查询条件
			query.addWhereEqualTo("objectId", user.getResume_id().getObjectId());
			query.findObjects(act,new FindListener<Resume>() {
				
				@Override
				public void onSuccess(List<Resume> data) {
					if(data!=null&&data.size()>0){ //获取简历信息
						mEmail = data.get(0).getResume_email();
						mQQ = data.get(0).getResume_qq();
						mPhone = data.get(0).getResumen_phone();
					}
				}
				
				@Override
				public void onError(int arg0, String arg1) {
					// On failure the values are reset to empty, so the pay button refuses to open
					// PayActivity.
					mEmail = "";
					mQQ = "";
					mPhone = "";
				}
			});
		}

		// initView must run before findonephoto, so the adapter exists when the photo callback
		// calls setList.
		initView();
		findone(); // 查询用户资料
		findonephoto(); // 查询用户图片
		findvideourl(); // 查询用户视频地址
	}

	private void initListener() {
		return_personal_data.setOnClickListener(this);
		personal_data_photo_moreImg.setOnClickListener(this);
		tv_apply_check.setOnClickListener(this);
		im_personal_play.setOnClickListener(this);
	}

	/**
	 * 照片墙
	 */
	public void initView() {
		adapter = new MyPhotoAdapter(act, photoAlbums);
		gridView.setAdapter(adapter);
		// For example, a 1080x1920 display gives width 1080 and height 960.
		width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		height = getWindow().getWindowManager().getDefaultDisplay().getHeight() / 2;
	}

	/**
	 * 查询个人图片墙中的图片
	 */
	private void findonephoto() {
		BmobQuery<PhotoAlbum> query = new BmobQuery<PhotoAlbum>();
		query.include("user_id");
		query.addWhereEqualTo("user_id", user.getObjectId());
		// At most six photos are fetched; when none come back, the more-photos button is hidden
		// instead.
		query.setLimit(6);
		query.findObjects(this, new FindListener<PhotoAlbum>() {
			@Override
			public void onSuccess(List<PhotoAlbum> photoAlbum) {
				System.out.println("查询到的图片数据长度为：" + photoAlbum.size());
				if (photoAlbum.size() > 0) {
					photoAlbums = photoAlbum;
					adapter.setList(photoAlbums);
				} else {
					personal_data_photo_moreImg.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(int code, String msg) {
				showToast(R.string.network_error);
			}
		});
	}

	/**
	 * 查询 数据表中的描述 用户信息 并显示在界面上
	 */
	private void findone() {
		if (user.getUser_nick() == null) { // 用户的昵称
			tv_personal_nick.setText("");
		} else {
			tv_personal_nick.setText(user.getUser_nick());
		}
		// Falls back to the guest label when there is no linked resume or it has no name.
		if (user.getResume_id() == null|| user.getResume_id().getResume_name() == null) { // 用户的真实姓名
			tv_personal_name.setText("游客");
		} else {
			tv_personal_name.setText(user.getResume_id().getResume_name());
		}
		// Height and age need the null check because concatenating a null Integer with "" would
		// display the text "null".
		if (user.getUser_height() == null) { // 用户的身高
			tv_personal_heigth.setText("");
		} else {
			tv_personal_heigth.setText(user.getUser_height() + "");
		}
		if (user.getUser_age() == null) { // 用户的年龄
			tv_personal_age.setText("");
		} else {
			tv_personal_age.setText(user.getUser_age() + "");
		}
		if (user.getCity_id() == null|| user.getCity_id().getCity_name() == null) { // 用户的城市
			tv_personal_city.setText("");
		} else {
			tv_personal_city.setText(user.getCity_id().getCity_name());
		}
		if (user.getUser_school() == null) { // 用户的学校
			tv_personal_school.setText("");
		} else {
			tv_personal_school.setText(user.getUser_school());
		}
		if (user.getResume_id() == null|| user.getResume_id().getResume_introduction() == null) { // 用户的自我简介
			tv_perdonal_profile.setText(R.string.title_lan);
		} else {
			tv_perdonal_profile.setText(user.getResume_id()
					.getResume_introduction()); // 用户的自我简介
		}
		if (user.getResume_id() == null|| user.getResume_id().getResume_experience() == null) { // 用户的自我经历
			tv_personal_exprience.setText(R.string.title_lan);
		} else {
			tv_personal_exprience.setText(user.getResume_id()
					.getResume_experience()); // 用户的自我经历
		}
		if (user.getResume_id() == null|| user.getResume_id().getResume_introduction() == null) { // 用户简介
			tv_introduction.setText(R.string.title_lan);
		} else {
			tv_introduction.setText(user.getResume_id().getResume_introduction()); // 用户简介
		}
		
		// This local url is the avatar address and shadows the field url, which holds the video
		// path.
		String url = user.getUser_photo();
		if (url != null) {
			ImageLoader.getInstance().displayImage(url, im_myphoto,
					ImageLoadOptions.getOptions());
		} else {
			im_myphoto.setImageResource(R.drawable.appicon);
		}
		// 需要支付才能查看联系方式
		if (authority) { // 已经支付
			if (!TextUtils.isEmpty(mEmail)) { // 用户的邮箱
				tv_email.setText(user.getResume_id().getResume_email());
			} else {
				tv_email.setText(R.string.secrecy);
			}

			if (!TextUtils.isEmpty(mQQ)) { // QQ号码
				tv_qq.setText(user.getResume_id().getResume_qq());
			} else {
				tv_qq.setText(R.string.secrecy);
			}

			if (!TextUtils.isEmpty(mPhone)) { // 手机号码
				tv_phone.setText(user.getResume_id().getResumen_phone());
			} else {
				tv_phone.setText(R.string.secrecy);
			}
		} else {
			System.out.println("需要支付2元钱之后才能查看联系方式!");
		}
		if (user.getResume_id() == null|| user.getResume_id().getResume_job() == null) { // 用户求职方向
			tv_job.setText(R.string.title_lan);
		} else {
			tv_job.setText(user.getResume_id().getResume_job()); // 用户求职方向
		}
	}

	/**
	 * 查询视频视频地址 url
	 */
	private void findvideourl() {
		// 创建查询云端数据
		BmobQuery<Video> query = new BmobQuery<Video>();
		// 查询条件
		query.include("user_id");
		query.addWhereEqualTo("user_id", user.getObjectId());
		// 执行查询方法
		query.findObjects(this, new FindListener<Video>() {
			@Override
			public void onSuccess(List<Video> video) {
				// Only the first matching video is used.
				if (video.size() > 0) {
					// 获取查询到的视频路径
					url = video.get(0).getVideo_url();
					System.out.println(url + "mmmmmmmm");
					personal_data_videoview.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The frame is read from a file or the network on a background thread, and the
					// bitmap is posted back with runOnUiThread because views may only be changed
					// on the UI thread.
					new Thread() {// 取视频帧要读文件或网络, 放到后台线程
						public void run() {
							final Bitmap bitmap = getBitmap(url);
							runOnUiThread(new Runnable() {
								public void run() {
									personal_data_videoview.setImageBitmap(bitmap);
								}
							});
						}
					}.start();
				}
				// The loading indicator is hidden whether or not a video was found.
				pb_personal_londing.setVisibility(View.GONE);
				tv_personal_landing.setVisibility(View.GONE);
			}

			@Override
			public void onError(int code, String msg) {
				pb_personal_londing.setVisibility(View.GONE);
				tv_personal_landing.setVisibility(View.GONE);
				showToast("查询失败：" + msg);
			}
		});
	}

	/**
	 * 使用ThumbnailUtils来创建视频缩略图，这样生成的图片不会随手机的拍照分辨率改变 当SDK版本大于等于8时才能用 否则返回null
	 * 
	 * @param imgPath 视频路径
	 * @return
	 */
	public Bitmap getBitmap(String imgPath) {
		// 生成缩略图
		Bitmap bitmap = null;
		// FROYO is API level 8. Below it, or when the SDK string failed to parse (-1), the method
		// returns null. Otherwise the frame is scaled to width x height, and OPTIONS_RECYCLE_INPUT
		// recycles the intermediate frame bitmap.
		if (getAndroidSDKVersion() >= Build.VERSION_CODES.FROYO) {
			bitmap = ThumbnailUtils.createVideoThumbnail(imgPath,
					MediaStore.Video.Thumbnails.MINI_KIND);
			// 进一步处理
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	/**
	 * 获取SDK版本，解析失败时返回-1
	 * 
	 * @return
	 */
	public int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Build.VERSION.SDK is a string, so it is parsed here; -1 on failure makes every
			// version check above fail.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			System.out.println(e.toString());
			version = -1;
		}
		return version;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.return_personal_data: // 返回按钮
			finish();
			break;
		case R.id.im_personal_play:
			// url is still null if the video query has not succeeded or found nothing.
			intent=new Intent(act,PlayVideoActivity.class);
			intent.putExtra("VIDEO_PATH", url);
			startActivity(intent);
			break;
		case R.id.tv_apply_check: // 立即查看按钮
			// Payment is offered only when all three contact values are non-empty; for example, a
			// resume with email and phone but an empty QQ only shows the toast.
			if (!TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(mQQ) && !TextUtils.isEmpty(mPhone)) {
				intent = new Intent(getApplication(), PayActivity.class);
				startActivityForResult(intent, PAY_REQUEST);
			} else {
				showToast("用户资料不全,您暂时不能支付");
			}

			break;
		case R.id.personal_data_photo_moreImg:
			if (user == null) {
				showToast("暂时没有更多照片了哦");
			} else {
				intent = new Intent(this, MyPhotosWallActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PAY_REQUEST: // 支付回调
			// When PayActivity returns no Intent, authority keeps its current value.
			if (data != null) {
				int result = data.getIntExtra("Result_Code", 0);
				// Only a Result_Code of 9000 grants authority and re-runs findone to fill the
				// contact fields; a missing extra defaults to 0 and counts as not paid.
				if (result == 9000) {
					// 支付成功
					authority = true;
					findone(); // 更新界面
				} else {
					// The view is not refreshed on this branch.
					authority = false;
				}
			}
			break;

		default:
			break;
		}
	}
}
