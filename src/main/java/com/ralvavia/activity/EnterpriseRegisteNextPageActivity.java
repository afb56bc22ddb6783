/*
 * Second step of enterprise registration: the user photographs or picks a business-license image,
 * which is cropped to a square, saved as a JPEG, uploaded as a BmobFile, and its returned URL is
 * saved with the account details from the launching Intent as a new Enterprise. Control runs from
 * onClick to showAvatarPop, then to the camera or gallery (request 1 or 2), then onActivityResult,
 * then a crop through startImageAction (request 3), then saveCropAvator, upload and register. The
 * fields filePath, isFromCamera, degree and path carry state between these asynchronous steps, so
 * each must be set before the next result arrives.
 */
package com.ralvavia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;
import com.ralvavia.globle.BmobConstants;
import com.ralvavia.globle.ConstantValue;
import com.ralvavia.utils.PhotoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 
 * 企业注册第二页
 * 
 */
public class EnterpriseRegisteNextPageActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Filled by getdata from the launching Intent; any key the sender omitted stays null, and
	 * phone, name, email and pwd are passed unchanged to the Enterprise setters in register.
	 */
	private String phone, name, email, pwd, province, town, city, pig;
	/**
	 * Set in onActivityResult before cropping; saveCropAvator rotates by degree only when this is
	 * true, so gallery images are never rotated.
	 */
	boolean isFromCamera = false;// 区分拍照旋转
	/**
	 * Rotation read from the last camera file; it keeps its value across later picks, which is why
	 * isFromCamera gates its use.
	 */
	int degree = 0;
	@ViewInject(id = R.id.im_Upload_license)
	private ImageView im_Upload_license;
	@ViewInject(id = R.id.enterprise_examine)
	private Button enterprise_examine;
	@ViewInject(id = R.id.return_btn_register)
	private TextView return_btn_register;

	/** 用户对象 */
	private User user;
	/**
	 * Local JPEG written by saveCropAvator and read by upload; onActivityResult clears it first,
	 * so an older file is never re-uploaded when a save fails.
	 */
	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_register_next_page);
		FinalActivity.initInjectedView(this);
		initListener();
		getdata();
	}

	private void initListener() {
		enterprise_examine.setOnClickListener(this);
		im_Upload_license.setOnClickListener(this);
		return_btn_register.setOnClickListener(this);
	}

	@ViewInject(id = R.id.ll_all)
	private LinearLayout ll_all;

	/**
	 * Runs inside the upload success callback as the last gate: registration goes ahead only while
	 * the license image view is still clickable, otherwise a toast asks for the license and the
	 * uploaded URL is dropped.
	 */
	private boolean checkInfo() {
		boolean result = true;
		if (!im_Upload_license.isClickable()) {
			showToast("请上传营业执照");
			return false;
		}

		return result;
	}

	/**
	 * 获取每一页传递过来的信息
	 */
	private void getdata() {
		// getStringExtra returns null for absent keys, so values the previous screen did not send
		// reach register as null.
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		name = intent.getStringExtra("name");
		pwd = intent.getStringExtra("pwd");
		email = intent.getStringExtra("email");
		province = intent.getStringExtra("province");
		town = intent.getStringExtra("town");
		city = intent.getStringExtra("city");

	}

	/**
	 * 进行注册请求，包括连接服务器，与服务端交互，保存用户信息
	 */
	private void register(String url) {
		// The dialog stays up until one of the two save callbacks removes it.
		showProgressDialog(getResources().getString(R.string.registing));
		final Enterprise enterprise = new Enterprise();
		enterprise.setEnterprise_phone(phone);
		enterprise.setEnterprise_name(name);
		enterprise.setEnterprise_email(email);
		enterprise.setEnterprise_psd(pwd);
		enterprise.setEnterprise_business_license_url(url);
		enterprise.setEnterprise_identity(LookApplication.identity);
		enterprise.save(this, new SaveListener() {

			@Override
			public void onSuccess() {
				removeProgressDialog();

				showToast("注册成功");
				Intent intent = new Intent();
				// The local object is stored first so HomePageActivity has an enterprise as soon
				// as it starts; the query below may overwrite it later.
				LookApplication.enterpriseBean = enterprise;
				intent.setClass(EnterpriseRegisteNextPageActivity.this,
						HomePageActivity.class);
				startActivity(intent);
				// Ordering by -createdAt puts the newest record for this phone at index 0; if the
				// query fails or returns nothing, the locally built object remains.
				BmobQuery<Enterprise> queryEnterprise = new BmobQuery<Enterprise>();
				// 这个手机号注册的企业，按照创建时间降序
				queryEnterprise.addWhereEqualTo("enterprise_phone", phone);
				queryEnterprise.order("-createdAt");
				queryEnterprise.findObjects(act,
						new FindListener<Enterprise>() {
							@Override
							public void onSuccess(List<Enterprise> object) {
								if (null != object && object.size() > 0) {

									LookApplication.enterpriseBean = object
											.get(0);

								}

							}

							@Override
							public void onError(int code, String msg) {

							}

						});
				// Finishes at once without waiting for the query, whose callback only writes the
				// static LookApplication field.
				EnterpriseRegisteNextPageActivity.this.finish();
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				removeProgressDialog();
				showToast(getResources().getString(R.string.network_error));

			}

		});
	}

	/**
	 * Needs path to name an existing file; onActivityResult calls this only when path is non-null.
	 * Registration starts only from the success callback, and only when the URL is non-empty and
	 * checkInfo passes; a failed upload shows a toast and leaves the user here to retry.
	 */
	private void upload() {
		final BmobFile bmobFile = new BmobFile(new File(path));

		bmobFile.uploadblock(act, new UploadFileListener() {

			@Override
			public void onSuccess() {
				// bmobFile.getFileUrl(context)--返回的上传文件的完整地址

				String url = bmobFile.getFileUrl(act);
				if (checkInfo()) {
					if (!TextUtils.isEmpty(url)) {
						Log.i("EnterpriseRegisterNextPageActivity",
								"营业执照上传文件成功");
						register(url);
					}
				}
			}

			@Override
			public void onProgress(Integer arg0) {
			}

			@Override
			public void onFailure(int arg0, String msg) {
				Toast.makeText(act, "上传文件失败", 100).show();
			}
		});
	}

	// 获取头像
	private void showAvatarPop() {
		// The popup offers two choices: the camera (request 1) writes into a timestamped file
		// whose path is kept in filePath for onActivityResult, and the gallery pick (request 2)
		// returns a content Uri in the result data.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_showavator,
				null);
		layout_choose = (RelativeLayout) view.findViewById(R.id.layout_choose);
		layout_photo = (RelativeLayout) view.findViewById(R.id.layout_photo);

		layout_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				File dir = new File(ConstantValue.MyAvatarDir);
				// The directory is made before launching, because the camera app writes straight
				// into this file through EXTRA_OUTPUT.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// yyMMddHHmmss gives a 12-digit name, so two shots in the same second reuse one
				// file.
				SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
				String date = sdf.format(new Date());
				File file = new File(dir, date + ".jpg");
				filePath = file.getAbsolutePath();// 获取相片的保存路径
				Uri imageUri = Uri.fromFile(file);

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, 1);
			}
		});
		layout_choose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 2);
			}
		});
		// The 1000 px height is used only at construction; setHeight below replaces it with
		// WRAP_CONTENT.
		avatorPop = new PopupWindow(view, BaseActivity.diaplayWidth, 1000);

		// Touches outside the popup dismiss it and are consumed; all other touches go on to the
		// popup's own views.
		avatorPop.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					avatorPop.dismiss();
					return true;
				}
				return false;
			}
		});
		avatorPop.setWidth(LayoutParams.MATCH_PARENT);
		avatorPop.setHeight(LayoutParams.WRAP_CONTENT);
		avatorPop.setTouchable(true);
		avatorPop.setFocusable(true);
		avatorPop.setOutsideTouchable(true);
		avatorPop.setBackgroundDrawable(new BitmapDrawable());
		avatorPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
		// Anchored to ll_all, which is injected in onCreate, so the popup can only be shown after
		// that.
		avatorPop.showAtLocation(ll_all, Gravity.BOTTOM, 0, 0);
	}

	private RelativeLayout layout_choose;
	private RelativeLayout layout_photo;
	private PopupWindow avatorPop;
	private String filePath;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results chain: 1 (camera) and 2 (gallery) both lead into a crop with request 3, and 3
		// saves and uploads; only 2 and 3 dismiss the popup.
		switch (requestCode) {
		case 1:// 拍照修改头像
			if (resultCode == RESULT_OK) {
				// Nothing proceeds unless external storage is mounted.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(act, "SD不可用", 100).show();
					return;
				}
				isFromCamera = true;
				File file = new File(filePath);
				// Rotation is read from the full camera file here, because saveCropAvator receives
				// only the cropped Bitmap.
				degree = PhotoUtil.readPictureDegree(file.getAbsolutePath());
				Log.i("life", "拍照后的角度：" + degree);
				startImageAction(Uri.fromFile(file), 200, 200, 3, true);
			}
			break;
		case 2:// 本地相册修改头像
			if (avatorPop != null) {
				avatorPop.dismiss();
			}
			// A cancelled pick returns null data and ends the flow without a message.
			if (data == null) {
				return;
			} else {
				if (resultCode == RESULT_OK) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Toast.makeText(act, "SD不可用", 100).show();
						return;
					}
					isFromCamera = false;
					Uri uri = data.getData();
					startImageAction(uri, 200, 200, 3, true);
				} else {
					Toast.makeText(act, "照片获取失败", 100).show();
				}
			}
			break;
		case 3:
			if (avatorPop != null) {
				avatorPop.dismiss();
			}
			if (data == null) {
				return;
			} else {
				// Cleared before saving, so afterwards path is non-null only if saveCropAvator
				// produced a file in this pass; filePath is reset after the save.
				path = null;// 只上传这次裁剪存下的图片
				saveCropAvator(data);
				filePath = "";
				if (path != null) {
					upload();
				} else {
					Toast.makeText(act, "照片获取失败", 100).show();
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 启动图片裁剪或选择
	 */
	private void startImageAction(Uri uri, int outputX, int outputY,
			int requestCode, boolean isCrop) {
		Intent intent = null;
		// isCrop chooses the crop action or a content pick, but the same crop extras are added
		// either way. With outputX = outputY = 200 and a 1:1 aspect the result is a 200×200
		// square, and return-data = true makes it come back as the Bitmap extra "data" that
		// saveCropAvator reads.
		if (isCrop) {
			intent = new Intent("com.android.camera.action.CROP");
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		}
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 保存裁剪的头像
	 * 
	 * @param data
	 */
	@SuppressLint("SimpleDateFormat")
	private void saveCropAvator(Intent data) {
		// path is set only when the result has extras with a non-null "data" bitmap; otherwise it
		// stays null and onActivityResult shows the failure toast.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			Log.i("life", "avatar - bitmap = " + bitmap);
			if (bitmap != null) {
				// Corners are rounded with radius 10 before any rotation; then the camera's degree
				// is applied only for camera shots with a nonzero angle.
				bitmap = PhotoUtil.toRoundCorner(bitmap, 10);// 调整圆角
				if (isFromCamera && degree != 0) {
					bitmap = PhotoUtil.rotaingImageView(degree, bitmap);
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
				String date = sdf.format(new Date());
				path = BmobConstants.MyAvatarDir + date + ".jpg";
				File file = new File(BmobConstants.MyAvatarDir, date + ".jpg");
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					// Written at JPEG quality 100; the same file path and the bitmap are also put
					// on this activity's own Intent.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

					Intent intent = getIntent();
					intent.putExtra("filePath", BmobConstants.MyAvatarDir
							+ date + ".jpg");
					intent.putExtra("bitmap", bitmap);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				/** 保存图片 **/
				PhotoUtil.saveBitmap(BmobConstants.MyAvatarDir, date, bitmap,
						true);
				if (bitmap != null && bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn_register:
			finish();
			break;
		case R.id.im_Upload_license:
			showAvatarPop();
			break;
		default:
			break;
		}

	}

}
