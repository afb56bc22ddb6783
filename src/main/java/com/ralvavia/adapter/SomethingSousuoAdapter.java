/*
 * Binds a list of Part_time records to rows of the something_sousuo_item layout for a list view.
 * getView reads each record by position from the base class's list. It fills in the title, company
 * name, daily wage, date, address and, when present, the browse count. The company photo is loaded
 * through the Universal Image Loader singleton, or the app icon is shown when there is no photo
 * URL. Rows are recycled by reusing the convertView passed in.
 */
package com.ralvavia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavia.adapter.base.BaseListAdapter;
import com.ralvavia.adapter.base.ViewHolder;
import com.ralvavia.domain.Part_time;
import com.ralvavia.lordenia.R;
import com.ralvavia.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SomethingSousuoAdapter extends BaseListAdapter<Part_time> {

    public SomethingSousuoAdapter(Context context, List<Part_time> list) {
        super(context, list);

    }

    public List<Part_time> getListData() {
        return super.getList();

    }

    public int getCount() {
        return getList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the Part_time; callers that need the record read
        // getListData().get(position) instead.
        return position;

    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Part_time item = getList().get(position);

        // Only a missing row is inflated; a recycled convertView is kept and its child views are
        // overwritten below.
        if (null == convertView)
            convertView = mInflater.inflate(
                    R.layout.something_sousuo_item, null);

        TextView something_title = ViewHolder.get(convertView, R.id.something_title);
        TextView tv_company_name = ViewHolder.get(convertView,
                R.id.tv_company_name);
        TextView tv_wage = ViewHolder.get(convertView, R.id.tv_wage);
        TextView tv_date = ViewHolder.get(convertView,
                R.id.tv_date);
        TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
        ImageView im_enterprise = ViewHolder.get(convertView, R.id.im_enterprise);//公司头像
        TextView tv_number = ViewHolder.get(convertView, R.id.tv_number);


        something_title.setText(item.getPart_time_title());
        // The record's enterprise must be present, because getEnterprise_id() is dereferenced here
        // and again for the photo without any check.
        tv_company_name.setText(item.getEnterprise_id().getEnterprise_name());
        // The treatment is inserted verbatim between the currency sign and the per-day suffix, so
        // a treatment of "80" shows as ￥80/天.
        tv_wage.setText("￥" + item.getPart_time_treatment() + "/天");
        tv_date.setText(item.getPart_time_time());
        tv_address.setText(item.getPart_time_address());
        // The browse count is converted with toString only when it is non-null.
        if (item != null && item.getPart_time_browse_num() != null)
            tv_number.setText(item.getPart_time_browse_num().toString());

        String file = item.getEnterprise_id().getEnterprise_photo();
        if (file != null) {
            // Loads the photo URL asynchronously into the row's image view, using the shared
            // options from ImageLoadOptions.
            ImageLoader.getInstance().displayImage(file, im_enterprise, ImageLoadOptions.getOptions());
        } else {
            im_enterprise.setImageResource(R.drawable
                    .appicon);
        }

        return convertView;
    }


    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
