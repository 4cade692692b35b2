/*
 * Binds each Commodity2 in the adapter's list to a recommendation row showing title, description,
 * image, current price and struck-through market price. Prices arrive as strings of cents and are
 * turned into two-decimal yuan by parserPrice. Each row carries three click actions: the share
 * button opens a share dialog, the buy button either opens the buy URL in WebActivity or starts
 * LoginActivity first, and the row itself opens the item's page URL. The share and buy clicks cast
 * the constructor's context to Activity, so it must be an Activity.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.LoginActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.fragment.HomeFragment;
import com.obvalin.cmcc.ruralitys.model.Commodity2;

public class CommodityAdapter extends BaseListAdapter<Commodity2>{

	public CommodityAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Rows are recycled: a new view is inflated and its children looked up once, then the
		// holder rides along as the view's tag for later binds.
		ViewHolder viewholder = null;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_recommend_layout, null);
			viewholder = new ViewHolder();
			viewholder.tvBuy = (TextView) v.findViewById(R.id.tvBuy_recommend_item);
			viewholder.tvDesc = (TextView) v.findViewById(R.id.tvDesc_recommend_item);
			viewholder.tvOprice = (TextView) v.findViewById(R.id.tvOPrice_recommend_item);
			viewholder.tvPrice = (TextView) v.findViewById(R.id.tvPrice_recommend_item);
			viewholder.tvShare = (TextView) v.findViewById(R.id.tvShare_recommend_item);
			viewholder.ivImage = (QuadrateAsyncImageView) v.findViewById(R.id.ivImage_recommend_item);
			viewholder.tvTitle = (TextView) v.findViewById(R.id.tvName_recommend_item);
			v.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) v.getTag();
		}
		final Commodity2 c = getItem(position);
		// Without a commodity both price fields are cleared, so a recycled row never shows another
		// item's prices.
		if (c.getCommodity() != null){
			viewholder.tvPrice.setText("￥" + parserPrice(c.getCommodity().getPrice()));
			viewholder.tvOprice.setText("￥" +parserPrice(c.getCommodity().getMarketPrice()));
		}else {
			viewholder.tvPrice.setText("");
			viewholder.tvOprice.setText("");
		}
		viewholder.tvTitle.setText(c.getTitle());
		// Adds strike-through to the paint's existing flags.
		viewholder.tvOprice.getPaint().setFlags(viewholder.tvOprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
		viewholder.ivImage.setUrl(c.getImage(), R.drawable.default_bg);
		viewholder.tvDesc.setText(c.getDescription());
		// Listeners are set again on every bind so they capture the current item c rather than the
		// one the recycled view showed before.
		viewholder.tvShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppStatic.showShareDialog((Activity)context,c.getTitle(),
						c.getDescription(),c.getUrl(),c.getImage());
			}
		});
		viewholder.tvBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The buy URL is written to the static HomeFragment.buyUrl in both branches; when
				// not logged in, LoginActivity is started for a result with request code 1 instead
				// of opening the URL.
				if (AppStatic.isLogin()) {
					HomeFragment.buyUrl = c.getBuyUrl();
					startWebActivity(c.getBuyUrl());
				} else {
					HomeFragment.buyUrl = c.getBuyUrl();
					((Activity)context).startActivityForResult(new Intent(context,LoginActivity.class), 
							1);
				}
			}
		});
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startWebActivity(c.getUrl());
			}
		});
		return v;
	}

	public void startWebActivity(String url){
		Intent i = new Intent(context,WebActivity.class);
		i.putExtra("url", url);
		context.startActivity(i);
	}

	/**
	 * Converts cents to yuan with two decimals: "1999" gives "19.99" and "5" gives "0.05"; null,
	 * empty or "0" give "0.00".
	 */
	private String parserPrice(String price){
		if("0".equals(price) || "".equals(price) || TextUtils.isEmpty(price)){
			return "0.00";
		}else{
			String result = String.format("%.2f", (Double.parseDouble(price)/100));
			return result;
		}
	}

	class ViewHolder {
		public TextView tvTitle; //标题
		public QuadrateAsyncImageView ivImage;//图片

		public TextView tvDesc; //描述
		public TextView tvPrice;//价格
		public TextView tvOprice;//原价
		public TextView tvBuy;//购买
		public TextView tvShare;//分享
	}
}
