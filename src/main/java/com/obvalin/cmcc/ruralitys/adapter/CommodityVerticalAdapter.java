/*
 * Binds commodities to a vertical list in which each row shows the first image, the name, the
 * struck-through market price and the current price. Tapping a row opens the detail screen for
 * that commodity's code. The buy button either starts an immediate purchase of one unit or, when
 * no one is logged in, opens the login screen for a result and remembers which commodity was
 * chosen. The context must be an Activity, because both purchase paths cast it.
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
import com.obvalin.cmcc.ruralitys.activity.CommodityDetailActivity;
import com.obvalin.cmcc.ruralitys.activity.LoginActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.Commodity2;

import java.util.List;

public class CommodityVerticalAdapter extends BaseListAdapter<Commodity2> {

    /**
     * Request code passed to startActivityForResult when opening the login screen, so the hosting
     * activity can tell that result apart from others in onActivityResult.
     */
    public static final int REQ_LOGIN = 0x1234;

    /**
     * Written only by the buy button's logged-out branch and never cleared in this class, so it
     * keeps the code from the latest such tap.
     */
    public String commodityCode;

    public CommodityVerticalAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_commodity_vertical_list, null);
            holder.ivImage = (QuadrateAsyncImageView) convertView.findViewById(R.id.iv_image_c_list_item);
            holder.tvBuy = (TextView) convertView.findViewById(R.id.tvBuy_c_list_item);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName_c_list_item);
            holder.tvCPrice = (TextView) convertView.findViewById(R.id.tvCurPrice_c_list_item);
            holder.tvMPrice = (TextView) convertView.findViewById(R.id.tvMarket_c_list_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Commodity2 commodity = getItem(position);
        holder.tvName.setText(commodity.getCommodity().getName());
        List<String> imgs = commodity.getCommodity().getImage();
        // Uses the first image URL when the list has any. A null or empty list sets an empty URL,
        // so a recycled row does not keep the previous item's picture and the default background
        // is used.
        if (imgs != null && imgs.size() > 0) {
            holder.ivImage.setUrl(imgs.get(0), R.drawable.default_bg);
        }
        else {
            holder.ivImage.setUrl("", R.drawable.default_bg);
        }
        holder.tvMPrice.setText("市场价：￥ " + AppStatic.parserPrice(commodity.getCommodity().getMarketPrice()));
        // Adds strike-through while keeping the other paint flags on this view.
        holder.tvMPrice.getPaint().setFlags(holder.tvMPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvCPrice.setText("￥ " + AppStatic.parserPrice(commodity.getCommodity().getPrice()));
        holder.tvBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When logged in, the purchase goes straight through AppStatic.buyNow with a fixed
                // quantity of 1.
                if (AppStatic.isLogin())
                    AppStatic.buyNow((Activity)context, commodity.getCode(), 1);
                else {
                    // remember the commodity so the purchase can continue after login
                    commodityCode = commodity.getCode();
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((Activity)context).startActivityForResult(intent, REQ_LOGIN);
                }

            }
        });
        // The listener is set again on every bind, so a recycled row always opens the detail
        // screen for the commodity it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("code", commodity.getCode());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {

        public QuadrateAsyncImageView ivImage;

        public TextView tvBuy;

        public TextView tvName;

        public TextView tvMPrice;

        public TextView tvCPrice;
    }

}
