/*
 * Shows the signed-in user's or enterprise's single video, and lets them record a new one, upload
 * it to Bmob and delete it. onCreate injects the views and wires the clicks, then findvideo looks
 * up the owner's Video records; the first match becomes video_data and its address becomes url.
 * Tapping the frame or the capture text starts the camera. onActivityResult then resolves the
 * clip's path and calls upload, which hands off to saveVideo when no record exists or to updateurl
 * otherwise, and both re-run findvideo. Thumbnails are built off the UI thread and delivered
 * through handler, which caches them in LookApplication.myVidio.
 */
package com.ralvavia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.lordenia.BaseActivity;
import com.lordenia.LookApplication;
import com.lordenia.Player;
import com.ralvavia.domain.Video;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.DownloadProgressListener;
import com.ralvavia.utils.FileDownloader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyVideoActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(id=R.id.im_video)
	private ImageView im_video;
	@ViewInject(id=R.id.return_btn_my_video)
	private TextView return_btn_my_video;
	@ViewInject(id=R.id.tv_landing)
	private TextView tv_landing;
	@ViewInject(id=R.id.pb_londing)
	private ProgressBar pb_londing;
	@ViewInject(id=R.id.fl_videoview)
	private FrameLayout fl_videoview;
	@ViewInject(id=R.id.tv_cplay)
	private TextView tv_cplay;
	@ViewInject(id=R.id.im_play)
	private ImageView im_play;
	@ViewInject(id=R.id.rephotograph)
	private TextView rephotograph;
	/**
	 * Absolute local path of the last captured clip, set in onActivityResult and read by upload.
	 */
	String filePath="";	
	/**
	 * Thumbnail target size: the full display width and half the display height. For example, a
	 * 1080x1920 display gives 1080x960. Both are set in initView before any thumbnail thread
	 * starts.
	 */
	private int width,height;
	/**
	 * Remote address of the owner's video, taken from the query result or from a finished upload.
	 * It is emptied when no record exists or a save fails, and an empty value blocks deletion.
	 */
	String  url;
	private static final int UPDATE_UI = 1;
	private static final int PROCESSING = 1;
	private static final int FAILURE = -1;
	private static final int ERROR = 2;
	private static final int VIDEO_CAPTURE = 0;
	/**
	 * The running download, kept so exit() can stop its loader.
	 */
	private DownloadTask task;
	private Player player;
	Video video;
	/**
	 * The owner's record as last found by findvideo, or null when there is none. upload uses it to
	 * choose between creating and updating, and deleteVideo takes its objectId.
	 */
	private Video video_data;
	File savDir = Environment.getExternalStorageDirectory();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.fragment_my_video);
		FinalActivity.initInjectedView(this);
		initView();
		findvideo();
		
	}
	public void initView(){
		return_btn_my_video.setOnClickListener(this);
		fl_videoview.setOnClickListener(this);
		im_video.setOnClickListener(this);
		tv_cplay.setOnClickListener(this);
		im_play.setOnClickListener(this);
		rephotograph.setOnClickListener(this);
		width = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		height = this.getWindow().getWindowManager().getDefaultDisplay().getHeight()/2;
		// The thumbnail is cached app-wide in LookApplication.myVidio. Here a new one is built on
		// a background thread only when the cache is empty (findvideo builds one the same way for
		// the record it finds), because frame extraction does file or network I/O.
		if(LookApplication.myVidio !=null){
			im_video.setImageBitmap(LookApplication.myVidio);
		}else{
			new Thread(){
				@Override
				public void run() {
					try {
						Message msg = new Message();
						msg.what=UPDATE_UI;
						msg.obj = getBitmap(url);
						handler.sendMessage(msg);
					} catch (Exception e) {
						Message msg = new Message();
						msg.what=ERROR;
						handler.sendMessage(msg);
					}
				};
			}.start();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn_my_video:
			this.finish();
			break;
		case R.id.im_play:
			System.out.println(url+"1111111111");
			// The player receives the remote address under VIDEO_PATH, not a local file.
			Intent intent = new Intent(act, PlayVideoActivity.class);
			intent.putExtra("VIDEO_PATH", url);
			startActivity(intent);
			break;
		case R.id.tv_cplay:
			Intent intentcplay = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// Quality 1 asks the camera app for high-quality capture.
			intentcplay.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			this.startActivityForResult(intentcplay,VIDEO_CAPTURE);
			break;
		case R.id.rephotograph:
			// An empty url means findvideo found no record, so there is nothing to delete.
			if(TextUtils.isEmpty(url)){
				Toast.makeText(MyVideoActivity.this, "当前没有视频可以删除", Toast.LENGTH_SHORT).show();
				break;
			}
			AlertDialog.Builder builder=new AlertDialog.Builder( this)
					.setTitle("视频删除")
					.setView(LayoutInflater.from(this).inflate(R.layout.delete_video, null))
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteVideo(url);
						}
					})
					.setNegativeButton("取消",null);
			builder.create().show();
			break;
		case R.id.fl_videoview:
			Intent intentfl = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intentfl.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intentfl,VIDEO_CAPTURE);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled captures are ignored, and super is called in every case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case VIDEO_CAPTURE:
				Uri originalUri = data.getData();
				Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
		        // moveToNext on a fresh cursor moves to the first row. upload() runs only when a
		        // row gave the captured file's path.
		        if (cursor != null && cursor.moveToNext()) {
					cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			        // The DATA column gives the clip's file path, which both getBitmap and
			        // BmobFile need.
			        filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
			        // This thumbnail comes from the local file and is built on the UI thread,
			        // unlike the ones loaded from the server.
			        im_video.setImageBitmap(getBitmap(filePath));
			        System.out.println(filePath+"///////");
			        cursor.close();
					upload();
				} else {
					if (cursor != null)
						cursor.close();
					Toast.makeText(act, "上传文件失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Deletes by objectId alone, using a fresh Video that carries only the id of video_data. On
	 * success findvideo refreshes url and video_data and removes the progress dialog; on failure
	 * the dialog is removed here.
	 */
	private void deleteVideo(String url) {
		this.showProgressDialog();
		Video v = new Video();
		v.setObjectId(video_data.getObjectId());
		v.delete(this,new DeleteListener() {

			@Override
			public void onSuccess() {
				Toast.makeText(act, "删除成功",  Toast.LENGTH_SHORT).show();
				findvideo();
			}

			@Override
			public void onFailure(int arg0, String msg) {
				Toast.makeText(act, "删除失败",  Toast.LENGTH_SHORT).show();
				MyVideoActivity.this.removeProgressDialog();
			}
		});
			}
	
	/**
	 * Uploads the captured file and then records its address. url is set before save or update
	 * because both read that field rather than a parameter.
	 */
	private void upload() {
		this.showProgressDialog();
		final BmobFile bmobFile = new BmobFile(new File(filePath));
		bmobFile.uploadblock(act,new UploadFileListener() {
			
			@Override
			public void onSuccess() {
				url = bmobFile.getFileUrl(act);
				if(video_data==null){
					saveVideo(bmobFile);
				}else{
					updateurl(bmobFile);
				}
			}
			
			@Override
            public void onProgress(Integer  value) {
                System.out.println(value);
                // Progress is a percentage, so the dialog closes when the transfer reaches 100
                // even though the record write is still pending.
                if(value==100)
                	MyVideoActivity.this.removeProgressDialog();
            }
			
			@Override
			public void onFailure(int arg0, String arg1) {
				MyVideoActivity.this.removeProgressDialog();
				Toast.makeText(act, "上传文件失败", 100).show();
			}
		});
		
	}
	/**
	 * Creates the owner's first record. Identity 0 links it to the user, 1 to the enterprise, and
	 * any other value sets neither. On failure url is reset so the screen does not point at an
	 * unsaved file.
	 */
	private void saveVideo(BmobFile file) {
		video = new Video();
		video.setVideo_url(url);
		video.setVideo(file);
		if(LookApplication.identity==0){
			video.setUser_id(LookApplication.userBean);
		}else if(LookApplication.identity==1){
			video.setEnterprise_id(LookApplication.enterpriseBean);
		}
		video.save(act, new SaveListener() {

			@Override
			public void onFailure(int arg0, String msg) {
				MyVideoActivity.this.removeProgressDialog();
				url = "";
				showToast("添加失败："+msg);
			}

			@Override
			public void onSuccess() {
				showToast("添加成功");
				findvideo();
				MyVideoActivity.this.removeProgressDialog();
			}
		});
	}
	/**
	 * Rewrites the loaded record's address and owner pointer in place, then re-queries on success.
	 */
	private void updateurl(BmobFile file){
		video_data.setVideo_url(url);
		if(LookApplication.identity==0){
			video_data.setUser_id(LookApplication.userBean);
		}else if(LookApplication.identity==1){
			video_data.setEnterprise_id(LookApplication.enterpriseBean);
		}
		video_data.update(act, new UpdateListener() {
			
			@Override
			public void onSuccess() {
				showToast("更新成功：");
				findvideo();
			}
			
			@Override
			public void onFailure(int arg0, String arg1) {
				showToast("更新失败："+arg1);
			}
		});

	}
	
	
	
	/**
	 * Filters by the owner pointer that matches identity, and include expands that pointer in the
	 * result. The result rebuilds url, video_data and the thumbnail, and it dismisses any progress
	 * dialog left by the save or delete paths.
	 */
	private void findvideo() {
		BmobQuery<Video> query = new BmobQuery<Video>();
		if(LookApplication.identity==0){
			String id =  LookApplication.userBean.getObjectId();
			query.include("user_id");
			query.addWhereEqualTo("user_id", id);
		}else if(LookApplication.identity==1){
			String id =  LookApplication.enterpriseBean.getObjectId();
			query.include("enterprise_id");
			query.addWhereEqualTo("enterprise_id", id);
		}
		query.findObjects(act, new FindListener<Video>() {
			
			@Override
			public void onSuccess(List<Video> video) {
				// A null result and an empty result are handled the same way: url and video_data
				// are cleared and the placeholder image is shown.
				if(video == null){
					url = "";
					video_data = null;
					im_video.setScaleType(ImageView.ScaleType.CENTER_CROP);
					im_video.setImageResource(R.drawable.zhezhao);
					pb_londing.setVisibility(View.GONE);
					tv_landing.setVisibility(View.GONE);
					System.out.println("从服务端没有获取到视频数据为空了");
				}else if(video.size() <= 0){
					url = "";
					video_data = null;
					im_video.setScaleType(ImageView.ScaleType.CENTER_CROP);
					im_video.setImageResource(R.drawable.zhezhao);
					pb_londing.setVisibility(View.GONE);
					tv_landing.setVisibility(View.GONE);
					System.out.println("从服务端没有获取到视频数据长度为0");
				}else if (video.size() > 0) {
					System.out.println("加载视频资源的程序运行到这里了");
					// When several records match, only the first is used.
					video_data = video.get(0);
					if (video.size() > 0) {
						showToast("查询成功：");
						url=video_data.getVideo_url();
						System.out.println(url+" 这个是从服务获取到的视频路径");
						im_video.setScaleType(ImageView.ScaleType.CENTER_CROP);
						new Thread(){
							@Override
							public void run() {
								// obtainMessage stores the bitmap in obj, which the UPDATE_UI
								// branch of handler caches and displays.
								handler.sendMessage(handler.obtainMessage(UPDATE_UI, getBitmap(url)));
							};
						}.start();
						pb_londing.setVisibility(View.GONE);
						tv_landing.setVisibility(View.GONE);		
					}
				}
				MyVideoActivity.this.removeProgressDialog();
			}
			
			@Override
			public void onError(int arg0, String msg) {
				showToast("查询失败：" + msg);
				MyVideoActivity.this.removeProgressDialog();
			}
		});
	}
	/**
	 * Keeps the directory part of path and URL-encodes only the file name after the last '/'. For
	 * example, ".../a b.mp4" becomes ".../a+b.mp4". It then downloads into the public Movies
	 * directory when external storage is mounted.
	 */
	private void chageText(String path){
		
		String addr = path.substring(path.lastIndexOf('/') + 1);
		try {
			addr = URLEncoder.encode(addr, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}		
		path = path.substring(0, path.lastIndexOf("/") + 1) + addr;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
			System.out.println("访问的地址:"+path+ "保存本地的路径：" + savDir);
			download(path, savDir);
		} else {
			Toast.makeText(getApplicationContext(), "没有内存卡", Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	
	/**
	 * Stops the current download, if one was started.
	 */
	private void exit() {
		if (task != null) {
			task.exit();
		}
	}
	/**
	 * Runs FileDownloader on its own thread and reports each downloaded size to handler1 as an
	 * UPDATE_UI message, with the size under "size" in its data bundle.
	 */
	private final class DownloadTask implements Runnable {
		public String path;
		public File saveDir;
		public FileDownloader loader;
		public DownloadTask(String path, File saveDir) {
			this.path = path;
			this.saveDir = saveDir;
		}
		public void exit() {
			if (loader != null)
				loader.exit();
		}
		DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
			@Override public void onDownloadSize(int size) {
				Message msg = new Message();
				msg.what = UPDATE_UI;
				msg.getData().putInt("size", size);
				handler1.sendMessage(msg);
			}
		};
		@Override
		public void run() {
			try {
				System.out.println(path+"path:"+saveDir.toString());
				// loader is only assigned here on the worker thread, so exit() called before this
				// point has nothing to stop.
				loader = new FileDownloader(getApplicationContext(), path,saveDir,3);
				loader.download(downloadProgressListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void download(String path, File savDir) {
		task = new DownloadTask(path, savDir);
		new Thread(task).start();
	}
	private Handler handler1;
	/**
	 * Created on the main thread with the no-argument constructor, so its messages run on the UI
	 * thread. UPDATE_UI replaces the app-wide thumbnail cache, even with a null bitmap, and shows
	 * it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				LookApplication.myVidio = (Bitmap)msg.obj;
				im_video.setImageBitmap(LookApplication.myVidio);
				break;
			case ERROR:
				showToast("网络异常");
			}
		}
	};	
	/**
	 * Grabs a mini-kind frame from the path or address, then scales and crops it to width by
	 * height, recycling the intermediate frame. Below FROYO it returns null.
	 */
	public Bitmap getBitmap(String videoUrl) {
		Bitmap bitmap = null;
		if (getAndroidSDKVersion() >= Build.VERSION_CODES.FROYO) {
			bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl,
					MediaStore.Images.Thumbnails.MINI_KIND);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
	/**
	 * Build.VERSION.SDK is a string. A parse failure yields -1, which fails the FROYO check so
	 * getBitmap returns null.
	 */
	public int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			System.out.println(e.toString());
			version = -1;
		}
		return version;
	}
}
