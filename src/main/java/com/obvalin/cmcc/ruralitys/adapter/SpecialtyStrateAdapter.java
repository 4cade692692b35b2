/*
 * List adapter for specialty strategy items. Each row shows an image and a summary, and has a
 * button that opens the item's url in WebActivity. Item storage and getItem come from
 * BaseListAdapter.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.model.SpecialtyStrategy;

public class SpecialtyStrateAdapter extends BaseListAdapter<SpecialtyStrategy> {

	public SpecialtyStrateAdapter(Context context) {
		// Stores the context in the field inherited from BaseListAdapter; getView uses it for
		// inflating and starting WebActivity.
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_specialty_strate, null);
			holder = new ViewHolder();
			holder.ivImage = (QuadrateAsyncImageView) convertView
					.findViewById(R.id.ivImage_specialty_strate);
			holder.tvButton = (TextView) convertView
					.findViewById(R.id.tvGostrate_specialty_strate);
			holder.tvSummary = (TextView) convertView
					.findViewById(R.id.tvSummary_specialty_strate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fetched anew for each bind, and made final so the click handler opens this position's
		// url even after the view is recycled.
		final SpecialtyStrategy strategy = getItem(position);
		holder.ivImage.setUrl(strategy.image,R.drawable.default_bg);
		holder.tvSummary.setText(strategy.summary);
		holder.tvButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, WebActivity.class);
				it.putExtra("url", strategy.url);
				context.startActivity(it);
			}
		});

		return convertView;
	}

	class ViewHolder {
		public QuadrateAsyncImageView ivImage;
		public TextView tvButton;
		public TextView tvSummary;

	}

}
