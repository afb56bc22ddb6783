/*
 * Fills a grid of users, each cell with a name and a photo, reusing the cell view the grid passes
 * back.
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
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OkayItemButtomAdapter extends BaseListAdapter<User>{

	public OkayItemButtomAdapter(Context context, List<User> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View conventView, ViewGroup arg2) {
		User item = getList().get(position);
		if(conventView == null){
			conventView = mInflater.inflate(R.layout.okay_popularity_gridview_item, null);
		}
		TextView name = ViewHolder.get(conventView, R.id.tv_name);
		ImageView img = ViewHolder.get(conventView, R.id.okay_popularity_gridviewImg);
		// A nickname that is null or empty falls back to the phone number.
		if(item.getUser_nick() != null && !item.getUser_nick().equals("")){
		name.setText(item.getUser_nick());
		}else{
			name.setText(item.getUser_phone());
		}
		String url  = item.getUser_photo();
	
		img.setScaleType(ScaleType.CENTER);
		if(url != null){
			ImageLoader.getInstance().displayImage(url, img,ImageLoadOptions.getOptions());
		}else {
			// Without a URL the bitmap is cleared first, so a recycled cell shows the head-icon
			// background rather than an earlier user's photo; CENTER keeps the image unscaled in
			// the middle.
			img.setImageBitmap(null);
			img.setBackgroundResource(R.drawable.icon_head);

		}
		return conventView;
	}
}
