/*
 * Fills one row per RecommendInfo with an image and makes the whole row open
 * VillageSearchResultActivity, passing the item's nativeUrl as the KEYWORD extra; rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.village.VillageSearchResultActivity;
import com.obvalin.cmcc.ruralitys.model.RecommendInfo;

public class VillageClassifyAdapter extends BaseListAdapter<RecommendInfo> {

	public VillageClassifyAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_village_classify, null);
			mViewHolder.tvClass = (TextView) convertView.findViewById(R.id.tv_type_village_classify);
			mViewHolder.ivImage = (QuadrateAsyncImageView) convertView.findViewById(R.id.iv_image_village_classify);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches pass default_bg as the fallback; an empty or null image is sent as ""
		// rather than as the item's value.
		if (!TextUtils.isEmpty(getItem(position).image)) {
			mViewHolder.ivImage.setUrl(getItem(position).image, R.drawable.default_bg);
		} else {
			mViewHolder.ivImage.setUrl("", R.drawable.default_bg);
		}
		// The listener is set again on every call because a recycled row must open the item at its
		// current position, which the anonymous class captures through the final parameter.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VillageSearchResultActivity.class);
				intent.putExtra("KEYWORD", getItem(position).nativeUrl);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		QuadrateAsyncImageView ivImage;
		TextView tvClass;
	}

}
