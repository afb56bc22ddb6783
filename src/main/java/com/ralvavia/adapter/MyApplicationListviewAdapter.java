/*
 * Shows a list of part-time posts with title, company name and logo, daily wage, update date and
 * address, reusing the row views the list passes back.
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

public class MyApplicationListviewAdapter extends BaseListAdapter<Part_time>{

	public MyApplicationListviewAdapter(Context context, List<Part_time> list) {
		super(context, list);
	}

	/**
	 * Count, item and id come straight from the backing list; the id is just the position, so ids
	 * are not stable when the list changes.
	 */
	@Override
	public int getCount() {
		return getList().size();
	}

	@Override
	public Object getItem(int position) {
		return getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View bindView(final int position, View conView, ViewGroup arg2) {
		Part_time item = getList().get(position);
		if(conView == null){
			conView = mInflater.inflate(R.layout.something_sousuo_item, null);
		}
		//找控件
		TextView something_title = ViewHolder.get(conView, R.id.something_title);
		TextView tv_company_name = ViewHolder.get(conView, R.id.tv_company_name);
		TextView tv_wage = ViewHolder.get(conView, R.id.tv_wage);
		TextView tv_date = ViewHolder.get(conView, R.id.tv_date);
		TextView tv_address = ViewHolder.get(conView, R.id.tv_address);
		ImageView im_enterprise = ViewHolder.get(conView, R.id.im_enterprise);
		
		//填充到控件
		something_title.setText(item.getPart_time_title());
		// The post must have an enterprise, which is used again for the logo below, or binding
		// throws.
		tv_company_name.setText(item.getEnterprise_id().getEnterprise_name());
		// The wage is framed with the currency sign and a per-day suffix, so a treatment of 150
		// shows as ￥150/天.
		tv_wage.setText("￥"+item.getPart_time_treatment()+"/天");
		tv_date.setText(item.getUpdatedAt().substring(0, 10));
		tv_address.setText(item.getPart_time_address());
		String url = item.getEnterprise_id().getEnterprise_photo();
		// CENTER draws the logo at its own size in the middle of the view; with no URL, the head
		// icon becomes the background instead.
		im_enterprise.setScaleType(ScaleType.CENTER);
		if(url != null && !url.equals("")){
			ImageLoader.getInstance().displayImage(url, im_enterprise,ImageLoadOptions.getOptions());
		}else{
			im_enterprise.setBackgroundResource(R.drawable.icon_head);
		}
		return conView;
	}
}
