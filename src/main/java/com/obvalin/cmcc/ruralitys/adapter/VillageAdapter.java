/*
 * Feeds each Village into a recycled list row with an image, a name and a region line, reusing
 * child views through a ViewHolder kept in the row's tag.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.http.village.MyAsyncHttpUtil;
import com.obvalin.cmcc.ruralitys.model.Village;

public class VillageAdapter extends BaseListAdapter<Village>{

	public VillageAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Inflating and looking up children happens only for a new row; a recycled one reads its
		// holder back from the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_village, null);
			mViewHolder.ivImage = (QuadrateAsyncImageView) convertView.findViewById(R.id.iv_village_item);
			mViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name_village_item);
			mViewHolder.tvRegion = (TextView) convertView.findViewById(R.id.tv_region_village_item);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		String image = getItem(position).headerImgUrl;
		// A non-empty path without "http" counts as relative: "img/a.jpg" is appended to the
		// portal base and passed through MyAsyncHttpUtil.url, while full addresses and empty
		// values reach setUrl unchanged.
		if(!TextUtils.isEmpty(image) && !image.contains("http")){
			image = MyAsyncHttpUtil.url("http://village-portal.example/" + image);
		}
		mViewHolder.ivImage.setUrl(image);
		// 有县、镇、村名时显示 "县|镇"，否则显示 name
		if(!TextUtils.isEmpty(getItem(position).countryName)&&!TextUtils.isEmpty(getItem(position).villageName)&&!TextUtils.isEmpty(getItem(position).townName)){
			// The name is villageName in both branches and only the region differs, e.g.
			// countryName "A" and townName "B" give "A|B".
			mViewHolder.tvName.setText(getItem(position).villageName);
			mViewHolder.tvRegion.setText(getItem(position).countryName + "|" + getItem(position).townName);
		}else{
		    mViewHolder.tvRegion.setText(getItem(position).name);
		    mViewHolder.tvName.setText(getItem(position).villageName);
		}
		return convertView;
	}
	
	class ViewHolder {
		public QuadrateAsyncImageView ivImage;
		public TextView tvName,tvRegion;
	}

}
