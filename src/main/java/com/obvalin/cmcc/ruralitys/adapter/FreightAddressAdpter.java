/*
 * Lists freight addresses as rows with receiver name, area and detailed address, plus a right-hand
 * area whose width comes from the constructor. Clicking that area hands the row's FreightAddress
 * to the DeleteAddress callback, which is the context itself, so the context passed in must
 * implement DeleteAddress.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.model.FreightAddress;

public class FreightAddressAdpter extends BaseListAdapter<FreightAddress> {

	private DeleteAddress deleteCallback;
	private int mRightWidth = 0;

	public FreightAddressAdpter(Context ctx, int rightWidth) {
		super(ctx);
		// The cast fails at construction if ctx does not implement DeleteAddress.
		deleteCallback = (DeleteAddress) ctx;
		mRightWidth = rightWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_address, null);
			holder.name = (TextView) convertView.findViewById(R.id.ego_itemad_name);
			holder.areaName = (TextView) convertView.findViewById(R.id.ego_itemad_areaName);
			holder.detailedAddress = (TextView) convertView.findViewById(R.id.ego_itemad_detailedAddress);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			// The right area gets the fixed width rightWidth and the row's full height; this runs
			// only on inflation, and recycled views keep it.
			LayoutParams lp = new LayoutParams(mRightWidth, LayoutParams.MATCH_PARENT);
			holder.item_right.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FreightAddress fa = getItem(position);
		// An empty field clears the TextView's text, so a recycled row does not keep the
		// previous address's.
		if (!TextUtils.isEmpty(fa.getReceiverName())) {
			holder.name.setText(fa.getReceiverName());
		} else {
			holder.name.setText("");
		}
		if (!TextUtils.isEmpty(fa.getAreaName())) {
			holder.areaName.setText(fa.getAreaName());
		} else {
			holder.areaName.setText("");
		}
		if (!TextUtils.isEmpty(fa.getDetailedAddress())) {
			holder.detailedAddress.setText(fa.getDetailedAddress());
		} else {
			holder.detailedAddress.setText("");
		}
		// Set again on each bind so the click deletes the address now shown, not the one the
		// recycled row held before.
		holder.item_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCallback.deleteOp(fa);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView areaName;
		private TextView detailedAddress;
		private RelativeLayout item_right;
	}

	/**
	 * Implemented by the hosting context to remove an address when its row's right area is
	 * clicked.
	 */
	public interface DeleteAddress {
		public void deleteOp(FreightAddress fa);
	}
}
