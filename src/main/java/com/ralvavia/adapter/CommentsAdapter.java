/*
 * Binds each Comments entry of the list to a comments_item row, filling the author's nickname and
 * photo, the creation time and the comment text. A row view that the list passes back is reused
 * rather than inflated again.
 */
package com.ralvavia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavia.adapter.base.BaseListAdapter;
import com.ralvavia.adapter.base.ViewHolder;
import com.ralvavia.domain.Comments;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentsAdapter extends BaseListAdapter<Comments>{

	public CommentsAdapter(Context context, List<Comments> list) {
		super(context, list);
	}

	@Override
	public View bindView(final int position, View conventView, ViewGroup arg2) {
		Comments item = getList().get(position);
		if(conventView ==null){
			conventView = mInflater.inflate(R.layout.comments_item, null);
		}
		ImageView im_photo = ViewHolder.get(conventView, R.id.im_photo);
		TextView tv_name = ViewHolder.get(conventView, R.id.tv_name);
		TextView tv_time = ViewHolder.get(conventView, R.id.tv_time);
		TextView tv_introduction = ViewHolder.get(conventView, R.id.tv_introduction);
		if(item!=null){
			// A comment without a user shows the layout's 匿名 and the head icon.
			if(item.getUser_id()!=null)
				tv_name.setText(item.getUser_id().getUser_nick());
			else tv_name.setText("匿名");
			// Keeps the first ten characters of the creation time, the date part of a text such as
			// yyyy-MM-dd HH:mm:ss; a shorter or null value throws.
			tv_time.setText(item.getCreatedAt().substring(0,10));
			tv_introduction.setText(item.getComments_content());
			if(item.getUser_id()!=null){
				String url = item.getUser_id().getUser_photo();
				ImageLoader.getInstance().displayImage(url, im_photo,ImageLoadOptions.getOptions());
			}else{
				// Passing null instead of skipping the call lets the loader and its options decide
				// what a recycled row shows in place of the previous user's photo.
				ImageLoader.getInstance().displayImage(null, im_photo,ImageLoadOptions.getOptions());
			}
		}
		return conventView;
	}
}
