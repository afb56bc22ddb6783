/*
 * Binds part-time posts to item_okay rows showing title, time and photo, reusing the row views the
 * list hands back.
 */
package com.ralvavia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.ralvavia.adapter.base.BaseListAdapter;
import com.ralvavia.adapter.base.ViewHolder;
import com.ralvavia.domain.Part_time;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OkayItemAdapter extends BaseListAdapter<Part_time>{
	public OkayItemAdapter(Context context, List<Part_time> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return getList().size();
	}
	
	@Override
	public Object getItem(int position) {
		return getList().get(position);
	}
	
	/**
	 * Count, item and id read the backing list directly; the id is the position, so it changes
	 * when items move.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View bindView(int position, View conventView, ViewGroup arg2) {
		Part_time item = getList().get(position);
		if(conventView == null){
			conventView = mInflater.inflate(R.layout.item_okay, null);
			
		}
		TextView tv_title = ViewHolder.get(conventView, R.id.tv_item_title);
		TextView tv_time = ViewHolder.get(conventView, R.id.tv_item_time);
		ImageView img = ViewHolder.get(conventView, R.id.iv_item_img);
		
		tv_title.setText(item.getPart_time_title());
		tv_time.setText(item.getPart_time_time());
		
		String url  = item.getPart_time_photo();
		// CENTER_CROP fills the view and crops the overflow. A null URL sets the news_item picture
		// as the image itself, which also replaces any picture left in a recycled row, while an
		// empty URL is still handed to the loader.
		img.setScaleType(ScaleType.CENTER_CROP);
		if(url != null){
			ImageLoader.getInstance().displayImage(url, img,ImageLoadOptions.getOptions());
		}else {
			img.setImageResource(R.drawable.news_item);

		}
		
		return conventView;
	}
	
}
