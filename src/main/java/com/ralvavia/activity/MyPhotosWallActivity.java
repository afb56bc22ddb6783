/*
 * Shows another user's avatar, nickname, resume introduction and photo albums in a grid. The User
 * arrives as the Serializable intent extra "user". initView reads it after wiring the adapter,
 * then initListener fills the header and starts the album query. Without the extra, only the back
 * button is set up.
 */
package com.ralvavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.lordenia.BaseActivity;
import com.ralvavia.adapter.MyPhotoAdapter;
import com.ralvavia.domain.PhotoAlbum;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyPhotosWallActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.return_my_photosWall)
	private TextView return_my_photosWall;

	@ViewInject(id = R.id.my_photos_wall_gridview)
	private GridView gridView;
	private MyPhotoAdapter adapter;
	@ViewInject(id = R.id.tv_nick)
	private TextView tv_nick;

	@ViewInject(id = cn.smssdk.R.id.tv_title)
	private TextView tv_title;
	String id;
	
	@ViewInject(id = R.id.im_photo)
	private ImageView im_photo;

	/**
	 * Initially empty list handed to the adapter. It is replaced by the query result when albums
	 * arrive.
	 */
	List<PhotoAlbum>photoAlbums = new LinkedList<PhotoAlbum>();

	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_photo_wall);
		FinalActivity.initInjectedView(this);
		initView();
		initListener();
	}

	public void initView() {
		adapter = new MyPhotoAdapter(act,photoAlbums);
		gridView.setAdapter(adapter);
		getIntent();
		user = (User) getIntent().getSerializableExtra("user");
		
	}

	private void initListener() {
		return_my_photosWall.setOnClickListener(this);
		if(user!=null){
			String url = user.getUser_photo();
			ImageLoader.getInstance().displayImage(url,im_photo,ImageLoadOptions.getOptions());
			tv_nick.setText(user.getUser_nick());
			// The resume pointer may be absent, and then the title keeps its layout text.
			if(user.getResume_id() !=null){
				tv_title.setText(user.getResume_id().getResume_introduction());
			}
			findonephoto();
		}
	}
	
	
	private void findonephoto() {
		BmobQuery<PhotoAlbum> query = new BmobQuery<PhotoAlbum>();
		query.include("user_id");
		// Filters albums by the viewed user's objectId; include expands each result's user_id
		// pointer.
		query.addWhereEqualTo("user_id", user.getObjectId());
		query.findObjects(this, new FindListener<PhotoAlbum>() {

			@Override
			public void onSuccess(List<PhotoAlbum> photoAlbum) {
				// An empty result keeps the current list. Errors are ignored, so the grid stays as
				// it was.
				if (photoAlbum.size() > 0) {
					photoAlbums = photoAlbum;
					adapter.setList(photoAlbum);
				}
			}

			@Override
			public void onError(int arg0, String arg1) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.return_my_photosWall:
			finish();
			break;
		default:
			break;
		}
		
	}

	
}
