/*
 * Feeds a grid of album photos followed by one extra cell drawn with the zhaop image, so the grid
 * always has one cell more than the list.
 */
package com.ralvavia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.ralvavia.adapter.base.BaseListAdapter;
import com.ralvavia.adapter.base.ViewHolder;
import com.ralvavia.domain.PhotoAlbum;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyPhotoAdapter extends BaseListAdapter<PhotoAlbum>{

	public MyPhotoAdapter(Context context, List<PhotoAlbum> list) {
		super(context, list);
	}
	@Override
	public int getCount() {
		// With three photos the count is four: positions 0 to 2 show photos and position 3 is the
		// extra cell. An empty list still gives one cell.
		return getList().size()+1;
	}
	@Override
	public Object getItem(int position) {
		return getList().get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View bindView(final int position, View conventView,
			ViewGroup arg2) {
		int	cellCount = getCount();
		if(conventView==null){
			conventView=mInflater.inflate(R.layout.my_photos_gridview_item, null);
		}
		//获取图片
		ImageView my_photos_gridviewImg=ViewHolder.get(conventView, R.id.my_photos_gridviewImg);
		LinearLayout ll_item_img =ViewHolder.get(conventView, R.id.ll_item_img);
		
		my_photos_gridviewImg.setScaleType(ScaleType.CENTER);
		//绑定正常图片
		if(position<cellCount-1){
			// Photo cells reset the background colour and drawable that a reused view may still
			// carry from the extra cell.
			ll_item_img.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			my_photos_gridviewImg.setBackgroundResource(0);
			PhotoAlbum photoAlbum =getList().get(position);
			ImageLoader.getInstance().displayImage(photoAlbum.getphoto_urls(), my_photos_gridviewImg, ImageLoadOptions.getOptions());
		}
		if(position==cellCount-1){
			// Cancelling any pending load keeps a photo started for this reused view from landing
			// on the extra cell after it is drawn.
			ImageLoader.getInstance().cancelDisplayTask(my_photos_gridviewImg);
			my_photos_gridviewImg.setImageBitmap(null);
			my_photos_gridviewImg.setBackgroundResource(R.drawable.zhaop);
		}
		return conventView;
	}
}
