/*
 * Binds part-time posts to ranking rows with photo, title, time, job content, like count and
 * browse count, reusing the row view the list passes back.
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

public class OkayItemMoreAdapter extends BaseListAdapter<Part_time>{

	public OkayItemMoreAdapter(Context context, List<Part_time> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// Reads the inherited list field directly rather than going through getList().
		Part_time item = list.get(position);
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.okay_activity_ranking_item, null);
		}
		ImageView okay_activity_rankingImg =ViewHolder.get(convertView, R.id.okay_activity_rankingImg);
		// CENTER draws the photo unscaled in the middle of the view.
		okay_activity_rankingImg.setScaleType(ScaleType.CENTER);
		TextView tv_title=ViewHolder.get(convertView, R.id.okay_activity_ranking_title);
		TextView tv_time=ViewHolder.get(convertView, R.id.okay_activity_ranking_time);
		TextView tv_content=ViewHolder.get(convertView, R.id.okay_activity_ranking_content);
		TextView gv_praise_number=ViewHolder.get(convertView, R.id.gv_praise_number);
		TextView gv_browser_number=ViewHolder.get(convertView, R.id.gv_browser_number);
		// Title, time and content are passed as they are, so a null value leaves that text empty.
		tv_title.setText(item.getPart_time_title());
		tv_time.setText(item.getPart_time_time());
		tv_content.setText(item.getPart_time_job_content());
		// A null like or browse count shows 0.
		if(item.getPart_time_like_num()!=null)gv_praise_number.setText(item.getPart_time_like_num().toString());
		else gv_praise_number.setText("0");
		if(item.getPart_time_browse_num()!=null)gv_browser_number.setText(item.getPart_time_browse_num().toString());
		else gv_browser_number.setText("0");
		String url=item.getPart_time_photo();
		// A null URL sets the news_item picture as the image, which also covers a photo left in a
		// recycled row; an empty URL still goes to the loader.
		if(url != null){ 
			 ImageLoader.getInstance().displayImage(url,okay_activity_rankingImg,ImageLoadOptions.getOptions());
		}else {
			okay_activity_rankingImg.setImageResource(R.drawable.news_item);
		}
		return convertView;
	}
}
