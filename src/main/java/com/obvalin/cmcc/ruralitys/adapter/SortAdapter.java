/*
 * Holds two list adapters for a two-level category screen. SortLevel1Adapter draws the first-level
 * entries and marks the selected one, and SortLevel2Adapter draws lower-level entries as round
 * images with names. Both are inner, non-static classes, so each needs an enclosing SortAdapter
 * instance to be created.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.aic.view.CircleAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.model.SortModel;

/**
 * 
 * 主分类 outer,全部view
 * 
 */
public class SortAdapter {


	/**
	 * 左侧栏adapter,一级分类
	 * 
	 */
	public class SortLevel1Adapter extends BaseListAdapter<SortModel> {

		/**
		 * Sets the context field inherited from BaseListAdapter, which getView uses to inflate
		 * rows.
		 */
		public SortLevel1Adapter(Context context) {
			this.context = context;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and their views cached in the tag; recycled rows reuse them.
			if (convertview == null) {
				holder = new ViewHolder();
				convertview = LayoutInflater.from(context).inflate(R.layout.item_sort_level1, null);
				holder.vFlag = convertview.findViewById(R.id.v_flag_sort_level1);
				holder.tvName = (TextView) convertview.findViewById(R.id.tv_name_sort_level1);
				holder.ivImage = (ImageView) convertview.findViewById(R.id.iv_image_sort_level1);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}

			SortModel s = getItem(position);
			// A new AQuery is made on every bind, and the image URL depends on isSelected, so
			// selected entries load selectImageUrl.
			AQuery aquery = new AQuery(context);
			/*
			 * 加载分类图标
			 */
			aquery.id(holder.ivImage).image(s.isSelected ? s.selectImageUrl : s.imageUrl);
			// 根据是否被选择显示不同的颜色
			if (s.isSelected) {
				// Selected rows show the flag on a light gray background.
				holder.vFlag.setVisibility(View.VISIBLE);
				convertview.setBackgroundResource(R.color.gray_light);
			} else {
				// INVISIBLE rather than GONE keeps the flag's space, so the row does not shift
				// when selection changes.
				holder.vFlag.setVisibility(View.INVISIBLE);
				convertview.setBackgroundResource(R.color.white);
			}
			holder.tvName.setText(s.name);

			return convertview;
		}

		class ViewHolder {
			// 选择标记
			View vFlag;
			// 分类图标
			ImageView ivImage;
			// 分类名称
			TextView tvName;
		}
	}

	/**
	 * 右侧栏adapter,二级分类以下类
	 * 
	 */
	public class SortLevel2Adapter extends BaseListAdapter<SortModel> {

		/**
		 * Same context setup as the first-level adapter.
		 */
		public SortLevel2Adapter(Context context) {
			this.context = context;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertview == null) {
				holder = new ViewHolder();
				convertview = LayoutInflater.from(context).inflate(R.layout.item_sort_level2, null);
				holder.ivImage = (CircleAsyncImageView) convertview.findViewById(R.id.iv_image_sort_level2);
				holder.tvName = (TextView) convertview.findViewById(R.id.tv_name_sort_level2);
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}

			// default_bg is the placeholder passed along with the URL.
			holder.ivImage.setUrl(getItem(position).imageUrl, R.drawable.default_bg);
			holder.tvName.setText(getItem(position).name);

			return convertview;
		}

		class ViewHolder {
			// 分类图标
			CircleAsyncImageView ivImage;
			// 分类名称
			TextView tvName;
		}

	}

}
