/*
 * Lists the items of one order, binding each OrderUnit's first image, name, price and quantity
 * into a recycled row. The order code and state given to the constructor stay the same for the
 * adapter's life. The state, together with each unit's assess flag, decides whether a row shows a
 * button. That button calls OrderUtil.commentCommodity with the order code and the unit's code.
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
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.OrderUnit;
import com.obvalin.cmcc.ruralitys.utils.OrderUtil;

public class OrderCommodityAdapter extends BaseListAdapter<OrderUnit> {
	/**
	 * Shared by every row; used only to decide whether the comment button shows and what it passes
	 * on.
	 */
	private String orderCode,orderState;
	public OrderCommodityAdapter(Context context, String orderCode,String state) {
		super();
		this.context = context;
		this.orderCode = orderCode;
		this.orderState = state;
	}

	class CommodityViewHolder {
		public QuadrateAsyncImageView ivImage;
		public TextView tvName;
		public TextView tvPrice;
		public TextView tvCount;
		public TextView tvButton;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommodityViewHolder holder = null;
		if (convertView == null) {
			holder = new CommodityViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order_commodity, null);
			holder.ivImage = (QuadrateAsyncImageView) convertView.findViewById(R.id.ivImage_order_commodity);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount_order_commodity);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName_order_commodity);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice_order_commodity);
			holder.tvButton = (TextView) convertView.findViewById(R.id.tvComment_order_commodity);
			convertView.setTag(holder);
		} else {
			holder = (CommodityViewHolder) convertView.getTag();
		}
		final OrderUnit unit = getItem(position);
		// A null or empty image list falls back to an empty url, with default_bg as the
		// placeholder.
		if(unit.getImage() == null || unit.getImage().size() == 0){
			holder.ivImage.setUrl("",R.drawable.default_bg);
		}else{
			holder.ivImage.setUrl(unit.getImage().get(0),R.drawable.default_bg);
		}
		// A quantity of 3 shows as x3.
		holder.tvCount.setText("x"+unit.getQuantity());
		holder.tvName.setText(unit.getName());
		holder.tvPrice.setText("￥"+AppStatic.parserPrice(unit.getPrice()));
		//设置评论
		
		if("8".equals(orderState) && 
				"1".equals(unit.getIsAssess())){
			// The button shows only when orderState is exactly "8" and the unit's isAssess is
			// exactly "1"; equals is called on the literals, so null values simply hide it.
			holder.tvButton.setVisibility(View.VISIBLE);
			holder.tvButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OrderUtil.commentCommodity(context, orderCode, unit.getCode());
				}
			});
		}else{
			// Hidden in every other case because a recycled row may still show the button from an
			// earlier item.
			holder.tvButton.setVisibility(View.GONE);
		}
		return convertView;
	}
}
