/*
 * Shows the units of an order, each with name, quantity, unit price, line total and first image.
 * It is a plain BaseAdapter over the list given to the constructor, and getCount treats a null
 * list as empty. Prices are strings of cents: setPrice formats the market price as yuan, and the
 * total multiplies the price by the quantity and divides by 100. setData turns null or empty text
 * into an empty string so recycled rows are cleared.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.model.OrderUnit;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

public class OrderDetailAdapter extends BaseAdapter {

	private List<OrderUnit> orderUnits;

	private LayoutInflater mInflater;

	/**
	 * Looks up the row's child views once, on inflation, and is stored as the row's tag.
	 */
	class ViewHolder {
		QuadrateAsyncImageView iv;
		TextView titleTv;
		TextView priceTv;
		TextView numTv;
		TextView allPriceTv;

		public ViewHolder(View view) {
			iv = (QuadrateAsyncImageView) view.findViewById(R.id.item_orderDetail_iv);
			titleTv = (TextView) view.findViewById(R.id.item_orderDetail_titleTv);
			priceTv = (TextView) view.findViewById(R.id.item_orderDetail_priceTv);
			numTv = (TextView) view.findViewById(R.id.item_orderDetail_numTv);
			allPriceTv = (TextView) view.findViewById(R.id.item_orderDetail_allPriceTv);
		}
	}

	public OrderDetailAdapter(Context context, List<OrderUnit> orderUnits) {
		mInflater = LayoutInflater.from(context);
		this.orderUnits = orderUnits;
	}

	@Override
	public int getCount() {
		return orderUnits != null ? orderUnits.size() : 0;
	}

	@Override
	public OrderUnit getItem(int position) {
		return orderUnits.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the units
		// themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.include_order_detail, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderUnit oUnit = orderUnits.get(position);
		if (oUnit != null) {
			// 名称
			setData(holder.titleTv, oUnit.getName());
			// 数量
			String quantity = oUnit.getQuantity();
			setData(holder.numTv, quantity);
			// 单价
			setData(holder.priceTv, "￥" + setPrice(oUnit.getMarketPrice()));

			// 总价
			String price = oUnit.getPrice();
			// Total is price in cents * quantity / 100, e.g. "250" and "3" give "￥7.5", with no
			// fixed decimals. Only digit strings pass, so a negative or decimal price shows no
			// total.
			if (price != null && isNumeric(price) && quantity != null && isNumeric(quantity)) {
				double plusPrice = (Double.parseDouble(price)) * Integer.parseInt(quantity) / 100;
				setData(holder.allPriceTv, "￥" + plusPrice);
			} else {
				setData(holder.allPriceTv, "");
			}
			// 图片
			if (oUnit.getImage() != null && !oUnit.getImage().isEmpty()
					&& !TextUtils.isEmpty((CharSequence) oUnit.getImage().get(0))) {
				holder.iv.setUrl(oUnit.getImage().get(0));
			}
		}

		return convertView;
	}

	private void setData(TextView tView, String string) {
		if (!TextUtils.isEmpty(string)) {
			tView.setText(string);
		} else {
			tView.setText("");
		}
	}

	/**
	 * Formats cents as yuan with one or two decimals: "1999" gives "19.99", "1000" gives "10.0",
	 * "5" gives "0.05"; null or empty gives an empty string. Non-empty input must parse as a
	 * number.
	 */
	private String setPrice(String priceS) {
		String price = "";
		if (!TextUtils.isEmpty(priceS)) {
			Double value = (Double.valueOf(priceS)) / 100;
			DecimalFormat decimalFormat = new DecimalFormat("0.0#");
			price = decimalFormat.format(value);
		}
		return price;
	}

	/**
	 * Accepts one or more ASCII digits only, so an empty string, a sign or a decimal point fails.
	 */
	private boolean isNumeric(String text) {
		Pattern pattern = Pattern.compile("[0-9]+");
		return pattern.matcher(text).matches();
	}
}
