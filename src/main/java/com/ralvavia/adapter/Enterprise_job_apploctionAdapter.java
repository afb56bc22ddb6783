/*
 * Shows a list of User applicants, each row with the user's nickname, the introduction from their
 * resume and their photo, reusing the row view the list hands back.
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

public class Enterprise_job_apploctionAdapter extends BaseListAdapter<User>{
	public Enterprise_job_apploctionAdapter(Context context, List<User> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View conventView, ViewGroup arg2) {
		User user =getList().get(position);
		if(conventView==null){
			conventView=mInflater.inflate(R.layout.enterprise_job_applicton_item, null);
		}
			
		ImageView im_photo=ViewHolder.get(conventView, R.id.im_photo);
		TextView tv_nick=ViewHolder.get(conventView, R.id.tv_nick);
		TextView tv_instroduce=ViewHolder.get(conventView, R.id.tv_instroduce);
		// The phone number set here is replaced below: a user with no nickname shows 匿名.
		tv_nick.setText(user.getUser_nick()==null?user.getUser_phone():user.getUser_nick());
		// A user without a resume gets an empty introduction, and a resume whose introduction is
		// null also leaves the text empty, since TextView shows null as empty text.
		String introduction="";if(user.getResume_id()!=null) introduction=user.getResume_id().getResume_introduction();
		tv_instroduce.setText(introduction);
		if(user.getUser_nick() != null){tv_nick.setText(user.getUser_nick());}
		else{tv_nick.setText("匿名");}
			
		String url = user.getUser_photo();
		// CENTER_CROP scales the photo to fill the view and crops what overflows; a null or empty
		// URL falls back to the head icon as the background.
		im_photo.setScaleType(ScaleType.CENTER_CROP);
		if(url != null && !url.equals("")){
			ImageLoader.getInstance().displayImage(url, im_photo,ImageLoadOptions.getOptions());
		}else{
			im_photo.setBackgroundResource(R.drawable.icon_head);
		}
		return conventView;
	}

}
