/*
 * Shows hot search entries as rows of item_search_hot. Each row has an image from getImageUrl()
 * and two lines split out of the '|'-separated getContent() string: the third part is the name and
 * the first two are the region.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.model.HotModle;

public class HotAdapter extends BaseListAdapter<HotModle> {

    public HotAdapter(Context context) {
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_hot, null);
            vh.ivImage = (QuadrateAsyncImageView) convertView.findViewById(R.id.iv_village_item);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name_village_item);
            vh.tvRegion = (TextView) convertView.findViewById(R.id.tv_region_village_item);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
       
        // The one-argument setUrl passes no placeholder drawable, unlike the other adapters'
        // calls.
        vh.ivImage.setUrl(getItem(position).getImageUrl());
        
        // content is "region0|region1|name"
        String s[] = getItem(position).getContent().split("\\|");
        
       // The pipe is escaped in the split because String.split takes a regex in which a bare |
       // means alternation. The content needs at least three parts: "A|B|C" shows name "C" and
       // region "A|B", fewer parts throw ArrayIndexOutOfBoundsException, and any parts after the
       // third are ignored.
       vh.tvName.setText(s[2]);
        
        // The region is rebuilt from only the first two parts, joined by the same separator.
        vh.tvRegion.setText(s[0] + "|" + s[1]);
       
        return convertView;
    }

    class ViewHolder {
        public QuadrateAsyncImageView ivImage;
        public TextView	tvName, tvRegion;
    }
}
