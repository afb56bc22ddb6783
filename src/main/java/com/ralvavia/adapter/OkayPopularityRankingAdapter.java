/*
 * Shows a popularity ranking of users with nickname, resume introduction, photo and like count,
 * and forwards a tap on the like area to a listener set through setOnZanClickListener. The
 * listener receives the row position and the row's count TextView, so it can change the shown
 * count without rebinding the list.
 */
package com.ralvavia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.adapter.base.BaseListAdapter;
import com.ralvavia.adapter.base.ViewHolder;
import com.ralvavia.domain.User;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OkayPopularityRankingAdapter extends BaseListAdapter<User>{
	private OnZanClickListener mOnZanClickListener;

	public OkayPopularityRankingAdapter(Context context, List<User> list) {
		super(context, list);
	}
	
	/**
	 * Returns the backing list, so a listener can look up the user at the position it was given.
	 */
	public List<User> getListData(){
		return super.getList();
	}

	@Override
	public View bindView(final int position, View conventView, ViewGroup arg2) {
		User item = getList().get(position);
		if(conventView == null){
			conventView = mInflater.inflate(R.layout.okay__popularity_ranking_item, null);
		}
		TextView tv_name = ViewHolder.get(conventView, R.id.tv_name);
		LinearLayout ll_praise_number = ViewHolder.get(conventView, R.id.ll_praise_number);
		final TextView tv_praise_number = ViewHolder.get(conventView, R.id.tv_praise_number);
		TextView tv_introduction = ViewHolder.get(conventView, R.id.tv_introduction);
		ImageView im_photo =ViewHolder.get(conventView, R.id.im_photo);
		tv_name.setText(item.getUser_nick());
		// A user with no resume, or with a resume that has no introduction, gets a fixed
		// placeholder text.
		if(item.getResume_id()!=null&&item.getResume_id().getResume_introduction()!=null)
			tv_introduction.setText(item.getResume_id().getResume_introduction());
		else tv_introduction.setText("主人很懒，什么都没留下");
		String url  = item.getUser_photo();
		im_photo.setScaleType(ScaleType.CENTER);
		// A null like count shows 0.
		if(item.getUser_like_num()!=null){
			tv_praise_number.setText(item.getUser_like_num().toString());
		}else{
			tv_praise_number.setText("0");
		}
		// The URL is passed even when null, leaving the empty case to the loader and its options.
		ImageLoader.getInstance().displayImage(url, im_photo,ImageLoadOptions.getOptions());
		//点赞
		ll_praise_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnZanClickListener!=null){
					mOnZanClickListener.OnZanClick(position,tv_praise_number);
				}
			}
		});
		return conventView;
	}
	public interface OnZanClickListener{
		void OnZanClick(int position, TextView tv_praise_number);
	}
	public void setOnZanClickListener(OnZanClickListener l){
		mOnZanClickListener = l;
	}
}
