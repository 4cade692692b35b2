/*
 * Binds Commodity2 items to rows that show an image, a name, the current price and a
 * struck-through market price. Tapping the row opens a detail page built from the item code. The
 * buy button opens the item's buy URL directly when logged in. Otherwise it stores that URL on
 * SpeacialtyFragment and starts LoginActivity for a result with request code 2.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.LoginActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.fragment.SpeacialtyFragment;
import com.obvalin.cmcc.ruralitys.model.Commodity2;

public class SpaecialtyCommodityAdapter extends BaseListAdapter<Commodity2> {

	public SpaecialtyCommodityAdapter(Context context) {
		super();
		// context is not declared here but used by getView, so it must be set before any row is
		// built.
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_speacialty_commodity_layout, null);
			holder = new ViewHolder();
			holder.ivImage = (QuadrateAsyncImageView) convertView.findViewById(R.id.ivImage_speacialty_item);
			holder.tvMarketPrice = (TextView) convertView.findViewById(R.id.tvMarket_speacialty_item);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvCurPrice_speacialty_item);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName_speacialty_item);
			holder.btnBuy = (TextView)convertView.findViewById(R.id.tvBuy_speacialty_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is read on each bind and captured by both click handlers below, so each handler
		// acts on the item shown at bind time.
		final Commodity2 c = getItem(position);
		holder.tvMarketPrice.setText("市场价：￥" + AppStatic.parserPrice(c.getCommodity().getMarketPrice()));
		// Strike-through is added to the paint's flags on every bind because holders are reused.
		holder.tvMarketPrice.getPaint().setFlags(holder.tvMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tvName.setText(c.getCommodity().getName());
		holder.tvPrice.setText("￥" + AppStatic.parserPrice(c.getCommodity().getPrice()));
		
		// A commodity without images shows no picture.
		if (c.getCommodity().getImage() != null && !c.getCommodity().getImage().isEmpty()) {
			holder.ivImage.setUrl(c.getCommodity().getImage().get(0), R.drawable.default_bg);
		} else {
			// Both branches call setUrl, so a reused view is rebound either way.
			holder.ivImage.setUrl(null, R.drawable.default_bg);
		}
		
		holder.btnBuy.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Logged-in users go straight to the buy page.
			if(AppStatic.isLogin()){
					Intent mIntent = new Intent(context, WebActivity.class);
					mIntent.putExtra("url",c.getBuyUrl());
					context.startActivity(mIntent);		
			}else{
				// The buy URL is left in a static field of SpeacialtyFragment before the login
				// screen starts; context must be an Activity for the cast to succeed.
				SpeacialtyFragment.buyUrl=c.getBuyUrl();
				((Activity)context).startActivityForResult(new Intent(context, LoginActivity.class), 2);
			}
		}
	});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context, WebActivity.class);
				// The detail address is COM_URL plus "Store/Best/" plus the item code, independent
				// of the buy URL.
				final String url = CommonData.COM_URL + "Store/Best/" +c.getCode();
				mIntent.putExtra("url", url);
				context.startActivity(mIntent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public QuadrateAsyncImageView ivImage; // 商品图片
		public TextView tvName; // 商品名称
		public TextView tvPrice; // 当前价格
		public TextView tvMarketPrice; // 市场价格
		/**
		 * A TextView that acts as the buy button.
		 */
		public TextView btnBuy;
	}

}
