/*
 * Adds one photo to the current user's album through a chain of activity results. The camera
 * result (request 1) or gallery result (request 2) is sent to the system crop screen (request 3).
 * The cropped bitmap is rotated if needed, saved as a local JPEG, uploaded as a file and then
 * recorded as a PhotoAlbum row. Fields set when one step starts are read when its result comes
 * back: filePath from the camera click, and isFromCamera and degree from the first result. The
 * screen finishes with RESULT_OK only after both the upload and the album save succeed.
 */
package com.ralvavia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.ralvavia.domain.PhotoAlbum;
import com.ralvavia.globle.BmobConstants;
import com.ralvavia.globle.ConstantValue;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.PhotoUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 添加照片：拍照或从相册选择，裁剪后上传，存进当前用户的相册（PhotoAlbum）
 */
@SuppressLint("SimpleDateFormat")
public class SelectPicActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.layout_photo)
	private RelativeLayout layout_photo;
	@ViewInject(id = R.id.layout_choose)
	private RelativeLayout layout_choose;
	@ViewInject(id = R.id.layout_esc)
	private RelativeLayout layout_esc;

	private boolean isFromCamera = false;// 区分拍照旋转
	private int degree = 0;
	/**
	 * Set before the camera starts and read when its result returns, because the camera writes to
	 * this file instead of returning the image.
	 */
	private String filePath;// 拍照原图的路径
	private String path;// 裁剪后要上传的图片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_showavator);
		FinalActivity.initInjectedView(this);
		layout_photo.setOnClickListener(this);
		layout_choose.setOnClickListener(this);
		layout_esc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_photo:// 拍照
			File dir = new File(ConstantValue.MyAvatarDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Named by the time to the second, so two shots taken in the same second get the same
			// file name.
			File file = new File(dir, new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + ".jpg");
			filePath = file.getAbsolutePath();
			Intent toCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			toCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(toCamera, 1);
			break;
		case R.id.layout_choose:// 从相册选择
			Intent toGallery = new Intent(Intent.ACTION_PICK, null);
			toGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(toGallery, 2);
			break;
		case R.id.layout_esc:// 取消
			finish();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:// 拍照返回
			if (resultCode == RESULT_OK) {
				isFromCamera = true;
				// The rotation is read from the original file's Exif data now, because the cropped
				// Bitmap that comes back later carries no Exif data.
				degree = PhotoUtil.readPictureDegree(filePath);
				startImageAction(Uri.fromFile(new File(filePath)));
			}
			break;
		case 2:// 相册返回
			if (data != null && resultCode == RESULT_OK) {
				isFromCamera = false;
				startImageAction(data.getData());
			}
			break;
		case 3:// 裁剪返回
			// Cancelling the crop returns no data, which ends the chain here.
			if (data == null) {
				showToast("取消选择");
				return;
			}
			saveCropPhoto(data);
			// saveCropPhoto sets path only when the crop returned a bitmap, and upload builds its
			// file from path.
			if (path != null) {
				upload();
			}
			break;
		}
	}

	/**
	 * 裁剪图片，裁剪结果以 "data" 返回
	 */
	private void startImageAction(Uri uri) {
		// Asks for a square 300 by 300 crop, returned inside the result intent under "data", which
		// saveCropPhoto reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存裁剪后的图片，记下路径
	 */
	private void saveCropPhoto(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			if (bitmap != null) {
				if (isFromCamera && degree != 0) {
					bitmap = PhotoUtil.rotaingImageView(degree, bitmap);
				}
				String filename = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
				PhotoUtil.saveBitmap(BmobConstants.MyAvatarDir, filename, bitmap, true);
				// saveBitmap appends .jpg to the name and the directory ends in a slash, so this
				// string is the exact file it wrote.
				path = BmobConstants.MyAvatarDir + filename + ".jpg";
			}
		}
	}

	/**
	 * 上传图片，成功后存入相册
	 */
	private void upload() {
		showProgressDialog("正在上传...");
		final BmobFile bmobFile = new BmobFile(new File(path));
		bmobFile.uploadblock(act, new UploadFileListener() {
			@Override
			public void onSuccess() {
				PhotoAlbum photoAlbum = new PhotoAlbum();
				// The new album row points at the logged-in user held in LookApplication.userBean.
				photoAlbum.setUser_id(LookApplication.userBean);
				photoAlbum.setphoto_urls(bmobFile.getFileUrl(act));
				photoAlbum.save(act, new SaveListener() {
					@Override
					public void onSuccess() {
						removeProgressDialog();
						showToast("上传成功");
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFailure(int code, String msg) {
						removeProgressDialog();
						showToast(R.string.network_error);
					}
				});
			}

			@Override
			public void onProgress(Integer value) {
			}

			@Override
			public void onFailure(int code, String msg) {
				removeProgressDialog();
				showToast("上传文件失败");
			}
		});
	}
}
