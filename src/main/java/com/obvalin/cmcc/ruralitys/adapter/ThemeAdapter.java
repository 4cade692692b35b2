/*
 * Shows theme entries as round images with names, treating two entries as controls by their name:
 * the ones named 更多 and 收起 get bundled icons instead of a loaded image.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.aic.view.CircleAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.model.ThemeModle;

public class ThemeAdapter extends BaseListAdapter<ThemeModle> {

	public ThemeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_theme, null);
			holder.iv = (CircleAsyncImageView) convertView.findViewById(R.id.iv_theme_item);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_name_Theme_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Matched on the exact item name, so control entries must carry exactly these names; every
		// other entry loads its image URL with default_circle_bg as placeholder.
		if("更多".equals(getItem(position).getName())){			
			holder.iv.setImageResource(R.drawable.icon_more);
			holder.tv.setText("更多");
		}else if("收起".equals(getItem(position).getName())){
			holder.iv.setImageResource(R.drawable.icon_packup);
			holder.tv.setText("收起");
		}else{			
			holder.iv.setUrl(getItem(position).getImageUrl(), R.drawable.default_circle_bg);
			holder.tv.setText(getItem(position).getName());
		}

		return convertView;
	}

	class ViewHolder {
		public CircleAsyncImageView iv;
		public TextView tv;
	}
}
