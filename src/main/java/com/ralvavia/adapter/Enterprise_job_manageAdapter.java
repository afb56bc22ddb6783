/*
 * Lists the part-time posts an enterprise manages and turns three areas of each row into actions:
 * refresh, delete and viewing applicants. Each click is passed on with the row's position to a
 * listener the caller sets through the matching setter, and a listener that is not set makes the
 * click do nothing. Listeners are read when the click happens, so they may be set before or after
 * the list binds. The row also shows the post's photo, title, city, update date, distinct
 * applicant count and browse count.
 */
package com.ralvavia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.adapter.base.BaseListAdapter;
import com.ralvavia.adapter.base.ViewHolder;
import com.ralvavia.domain.Part_time;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.ImageLoadOptions;
import com.ralvavia.utils.MyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Enterprise_job_manageAdapter extends BaseListAdapter<Part_time> {
	private OnDeleteZhaoPinClickListener mOnDeleteZhaoPinClickListener;
	private OnCheckNumClickListener mOnCheckNumClickListener;
	private OnRefreshClickListener mOnRefreshClickListener;
	Context mContext;

	public Enterprise_job_manageAdapter(Context context, List<Part_time>list) {
		super(context, list);
		mContext = context;
	}
	
	/**
	 * Gives callers the backing list, so a position received by a listener can be mapped to its
	 * Part_time.
	 */
	public List<Part_time> getListData(){
		return super.getList();
	}
	public void setListData(List<Part_time> value){
		super.setList(value);
	}

	@Override
	public View bindView(final int position, View conventView, ViewGroup arg2) {
		Part_time item = getList().get(position);
		// A new row is inflated on every call and conventView is ignored, so no click listener or
		// background survives from an earlier row.
		View view = mInflater.inflate(R.layout.enterprise_parttime_manger_item, null);
		ImageView im_photo = ViewHolder.get(view, R.id.im_photo);
		TextView tv_label = ViewHolder.get(view, R.id.tv_label);
		TextView tv_city = ViewHolder.get(view, R.id.tv_city);
		TextView tv_date = ViewHolder.get(view, R.id.tv_date);
		TextView tv_check_num = ViewHolder.get(view, R.id.tv_check_num);
		TextView tv_seen = ViewHolder.get(view, R.id.tv_seen);
		LinearLayout ll_delete = ViewHolder.get(view, R.id.ll_delete);
		LinearLayout ll_check_num = ViewHolder.get(view, R.id.ll_check_num);
		LinearLayout ll_refresh = ViewHolder.get(view, R.id.ll_refresh);
		ll_refresh.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if(mOnRefreshClickListener!=null){
					mOnRefreshClickListener.onRefreshClick(position);
				}
			}
		});
		ll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mOnDeleteZhaoPinClickListener!=null){
					mOnDeleteZhaoPinClickListener.onDeleteZhaoPinClick(position);
				}
			}
		});
		// The check-count area only responds when the item has applicants. Because the row is always
		// fresh, no earlier listener is left behind.
		if(item.getUsers_id()!=null){
			ll_check_num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(mOnCheckNumClickListener!=null){
						mOnCheckNumClickListener.onCheckNumClick(position);
					}
				}
			});
		}
		// Each applicant id is counted once, in the order it first appears; for ids a, b, a the
		// list becomes a, b and the label reads (2). A null result shows (0).
		List<String> newList = MyUtils.removeDuplicateWithOrder(item.getUsers_id());
		
		if(newList!=null) tv_check_num.setText("("+newList.size()+")");
		else tv_check_num.setText("(0)");
		String url = item.getPart_time_photo();
		if(url != null){
			ImageLoader.getInstance().displayImage(url, im_photo,ImageLoadOptions.getOptions());
		}else{
			im_photo.setBackgroundResource(R.drawable.icon_head);
		}
		tv_label.setText(item.getPart_time_title());
		// Every post must carry a city and an update time of at least eleven characters, or
		// binding throws.
		tv_city.setText(item.getPart_time_citys().getCity_name());
		// Eleven characters are kept here, one more than the date length the other adapters cut.
		tv_date.setText(item.getUpdatedAt().substring(0,11));
		String browse_count;
		if(item.getPart_time_browse_num()==null) browse_count="0";
		else browse_count = item.getPart_time_browse_num().toString();
		tv_seen.setText(browse_count);
		return view;
	}
	
	public interface OnDeleteZhaoPinClickListener{
		void onDeleteZhaoPinClick(int position);
	}
	public interface OnCheckNumClickListener{
		void onCheckNumClick(int position);
	}
	public interface OnRefreshClickListener{
		void onRefreshClick(int position);
	}
	public void setOnDeleteZhaoPinClickListener(OnDeleteZhaoPinClickListener l){
		mOnDeleteZhaoPinClickListener = l;
	}
	public void setOnCheckNumClickListener(OnCheckNumClickListener l){
		mOnCheckNumClickListener = l;
	}
	public void setOnRefreshClickListener(OnRefreshClickListener l){
		mOnRefreshClickListener= l;
	}
}
