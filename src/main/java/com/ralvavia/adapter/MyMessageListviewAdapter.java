/*
 * Lists Message entries, each row showing the enterprise behind the message's part-time post (its
 * logo and name), the message time and the message content.
 */
package com.ralvavia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavia.adapter.base.BaseListAdapter;
import com.ralvavia.adapter.base.ViewHolder;
import com.ralvavia.domain.Enterprise;
import com.ralvavia.domain.Message;
import com.ralvavia.domain.Part_time;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyMessageListviewAdapter extends BaseListAdapter<Message> {
	public MyMessageListviewAdapter(Context context, List<Message> list) {
		super(context, list);
	}
	
	@Override
	public View bindView(int position, View conventView, ViewGroup arg2) {
		Message msg = getList().get(position);
		// The post and its enterprise are read before any view work, so a message without a post,
		// or a post without an enterprise, throws here.
		Part_time part_time =msg.getPart_time_id();
		Enterprise enterprise =part_time.getEnterprise_id();
		if(conventView==null){
			conventView=mInflater.inflate(R.layout.my_message_listview_item, null);
		}
		//获取企业头像
		ImageView iv_enterprise_icon = ViewHolder.get(conventView, R.id.iv_enterprise_icon);
		String photo = enterprise.getEnterprise_photo();
		if(photo!=null&&!photo.equals("")){
			ImageLoader.getInstance().displayImage(photo, iv_enterprise_icon,ImageLoadOptions.getOptions());
		}else{
			// Clearing the bitmap first stops a recycled row from keeping another enterprise's
			// logo over the head-icon background.
			iv_enterprise_icon.setImageBitmap(null);
			iv_enterprise_icon.setBackgroundResource(R.drawable.icon_head);
		}
		//获取企业名称
		TextView tv_enterprise_name = ViewHolder.get(conventView, R.id.tv_enterprise_name);
		String name =enterprise.getEnterprise_name();
		tv_enterprise_name.setText(name);
		//获取消息时间
		TextView tv_message_time= ViewHolder.get(conventView, R.id.tv_message_time);
		String time =msg.getCreatedAt();
		// Drops the last three characters of the creation time, so a text ending 10:05:30 shows
		// ending 10:05; a text shorter than three characters throws.
		tv_message_time.setText(time.substring(0, time.length()-3));
		//获取消息内容
		TextView tv_message= ViewHolder.get(conventView, R.id.tv_message);
		String message =msg.getMessage_content();
		tv_message.setText(message);
		return conventView;
	}
}
