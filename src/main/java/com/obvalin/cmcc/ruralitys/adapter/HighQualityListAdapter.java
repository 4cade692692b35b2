/*
 * Binds HighQualityCommodity items to rows of item_high_quality, reusing recycled rows through a
 * ViewHolder stored as the row's tag. Each row shows the name, the sale text, the current price
 * and the market price, which is drawn with a strike-through. The constructor flag chooses the
 * decoration. In hot-selling mode the first five rows get a numbered rank badge; otherwise each
 * row shows a type icon loaded through ImageLoader. The buy button records the item code in
 * buyCode and calls AppStatic.buyNow with quantity 1. Tapping anywhere else on the row opens
 * CommodityDetailActivity with the code under the "code" extra.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.CommodityDetailActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.HighQualityCommodity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HighQualityListAdapter extends BaseListAdapter<HighQualityCommodity> {

    /**
     * Only the two-argument constructor sets this. It decides whether a row shows a rank badge or
     * a type icon.
     */
    private boolean isHotSelling = false;
    /**
     * Null until a buy button is first tapped. After that it holds the code of the item whose buy
     * button was tapped most recently.
     */
    public String   buyCode;

    public HighQualityListAdapter(Context context) {
        this.context = context;
    }

    public HighQualityListAdapter(Context context, boolean isHotSelling) {
        this.context = context;
        this.isHotSelling = isHotSelling;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_high_quality, null);
            vh.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            vh.tvNum = (TextView) convertView.findViewById(R.id.tv_icon);
            vh.ivImage = (QuadrateAsyncImageView) convertView.findViewById(R.id.iv_image);
            vh.tvBuy = (TextView) convertView.findViewById(R.id.tv_buy);
            vh.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            vh.tvMarketPrice = (TextView) convertView.findViewById(R.id.tv_market_price);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvNowPrice = (TextView) convertView.findViewById(R.id.tv_now_price);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final HighQualityCommodity item = getItem(position);
        vh.tvName.setText(item.name);
        vh.tvDesc.setText(item.sale);
        vh.tvNowPrice.setText(AppStatic.parserPrice(item.price));
        vh.tvMarketPrice.setText("￥" + AppStatic.parserPrice(item.marketPrice));
        // The strike-through flag is ORed into the paint's existing flags so the others survive.
        // Reapplying it to a recycled row changes nothing.
        vh.tvMarketPrice.getPaint().setFlags(vh.tvMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中间划线

        // Both branches set the visibility of ivIcon and tvNum because a recycled row keeps
        // whatever visibility its previous binding left.
        if (isHotSelling) {
            vh.ivIcon.setVisibility(View.GONE);
            // Positions are zero-based, so rows 0 to 4 get ranks 1 to 5 and the sixth row onward
            // shows no badge.
            if (position >= 5) vh.tvNum.setVisibility(View.GONE);
            else {
                vh.tvNum.setVisibility(View.VISIBLE);
                int rid = R.drawable.hot_num_gray;
                // The switch maps the one-based rank to its badge drawable. For example, position
                // 2 gives rank 3 and hot_num3.
                switch (position + 1) {
                case 1:
                    rid = R.drawable.hot_num1;
                    break;
                case 2:
                    rid = R.drawable.hot_num2;
                    break;
                case 3:
                    rid = R.drawable.hot_num3;
                    break;
                case 4:
                    rid = R.drawable.hot_num4;
                    break;
                case 5:
                    rid = R.drawable.hot_num5;
                    break;
                }
                // The rank is turned into a String because TextView.setText(int) would treat the
                // number as a string resource id.
                vh.tvNum.setText((position + 1) + "");
                vh.tvNum.setBackgroundResource(rid);
            }
        } else {
            vh.ivIcon.setVisibility(View.VISIBLE);
            vh.tvNum.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(item.typeIcon, vh.ivIcon);
        }
        vh.ivImage.setUrl(item.image, R.drawable.default_bg);

        // The listeners are replaced on every bind so that the final item captured here is the one
        // currently shown. A recycled row would otherwise act on its old item.
        vh.tvBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCode = item.code;
                // The cast requires the adapter to be built with an Activity context; any other
                // Context throws ClassCastException when buy is tapped.
                AppStatic.buyNow((Activity) context, item.code, 1);
            }
        });

        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("code", item.code);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageView   ivIcon;
        public QuadrateAsyncImageView ivImage;
        public TextView    tvName, tvDesc, tvNowPrice, tvMarketPrice, tvBuy, tvNum;
    }

}
