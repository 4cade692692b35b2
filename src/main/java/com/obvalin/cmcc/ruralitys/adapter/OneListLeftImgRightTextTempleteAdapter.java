/*
 * Binds HorizontalInfoListEntity items, fetched by position through BaseListAdapter's getItem,
 * into a row layout with the image on the left and text on the right. Each bind fills the name,
 * prices and image, shows either a ranking badge or a corner icon depending on isHotSelling, and
 * attaches fresh listeners. The buy button records buyCode and calls AppStatic.buyNow, and a tap
 * anywhere else on the row opens CommodityDetailActivity with the item's code.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.CommodityDetailActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.HorizontallHomeTempelete;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OneListLeftImgRightTextTempleteAdapter extends BaseListAdapter<HorizontallHomeTempelete.HorizontalInfoListEntity> {
	/**
	 * Code of the item whose buy button was tapped last, set just before the buy call.
	 */
	public String buyCode;
	/**
	 * Selects ranked-badge mode in getView; when false, every row shows the corner icon and no
	 * number.
	 */
	private boolean isHotSelling = false;
	public OneListLeftImgRightTextTempleteAdapter(Context context) {
		super();
		// context is the field inherited from BaseListAdapter; getView and the click handlers use
		// it, and the buy handler casts it to Activity.
		this.context = context;
	}

	class ViewHolder {
		// 左上角icon
		public ImageView ivIcon;
		// 排名
		public TextView tvNum;
		// 中部图片
		public ImageView ivImage;
		// 商品名称
		public TextView tvName;
		// 商品简介
		public TextView tvDesc;
		// 市场价格
		public TextView tvMarketPrice;
		// 现价
		public TextView tvNowPrice;
		// 立即购买按钮
		public TextView tvBuy;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.left_right_item, null);
			holder.ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.tvNum = (TextView)convertView.findViewById(R.id.tv_icon);
			holder.ivImage = (ImageView)convertView.findViewById(R.id.iv_image);
			holder.tvBuy = (TextView)convertView.findViewById(R.id.tv_buy);
			holder.tvDesc = (TextView)convertView.findViewById(R.id.tv_desc);
			holder.tvMarketPrice = (TextView)convertView.findViewById(R.id.tv_market_price);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvNowPrice = (TextView)convertView.findViewById(R.id.tv_now_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final HorizontallHomeTempelete.HorizontalInfoListEntity c = getItem(position);
		holder.tvName.setText(c.getTitle());
		holder.tvDesc.setText(c.getPrice());
		holder.tvNowPrice.setText(AppStatic.parserPrice(c.getPrice()));
		// Market price gets a ￥ prefix and a strike-through; ORing the flag again on a recycled
		// row is harmless.
		holder.tvMarketPrice.setText("￥"+AppStatic.parserPrice(c.getMarketprice()));
		holder.tvMarketPrice.getPaint().setFlags(holder.tvMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		if(isHotSelling){
			holder.ivIcon.setVisibility(View.GONE);
			// Only the first five positions get a number badge; position 5 and later hide it.
			if(position >= 5){
				holder.tvNum.setVisibility(View.GONE);
			}else{
				holder.tvNum.setVisibility(View.VISIBLE);
				int background = R.drawable.hot_num_gray;
				// Ranks count from 1: position 2 shows "3" on hot_num3.
				switch (position+1) {
				case 1:
					background = R.drawable.hot_num1;
					break;
				case 2:
					background = R.drawable.hot_num2;
					break;
				case 3:
					background = R.drawable.hot_num3;
					break;
				case 4:
					background = R.drawable.hot_num4;
					break;
				case 5:
					background = R.drawable.hot_num5;
					break;
				}
				holder.tvNum.setText(""+(position+1));
				holder.tvNum.setBackgroundResource(background);
			}
		}else{
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.tvNum.setVisibility(View.GONE);
		}
		// Loads through Universal Image Loader's shared singleton, which must be initialised
		// before the first bind.
		ImageLoader.getInstance().displayImage(c.getImage(), holder.ivImage);
		// Both listeners are replaced on every bind, so a recycled row acts on the item it now
		// shows.
		holder.tvBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buyCode = c.getCode();
				AppStatic.buyNow((Activity) context, c.getCode(), 1);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommodityDetailActivity.class);
				intent.putExtra("code", c.getCode());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
