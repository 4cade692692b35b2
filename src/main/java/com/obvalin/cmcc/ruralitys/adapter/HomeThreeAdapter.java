/*
 * Binds Grid3InfoListEntity items to cells of item_home_grid. Each cell shows the title, a price
 * prefixed with "¥" when it is present, the unit, and the market price drawn with a strike-through
 * after a fullwidth "￥". The image is loaded through ImageLoader with the app-wide disk-cache
 * options from BaseAppManager. Tapping a cell opens CommodityDetailActivity with getCode() under
 * "code".
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.aic.BaseAppManager;
import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.CommodityDetailActivity;
import com.obvalin.cmcc.ruralitys.model.Grid3InfoListEntity;
import com.obvalin.cmcc.ruralitys.view.EquelQuadraImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeThreeAdapter extends BaseListAdapter<Grid3InfoListEntity> {

    public HomeThreeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_grid, null);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name_home_grid);
            vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_price_home_grid);
            vh.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            vh.tvType = (TextView) convertView.findViewById(R.id.tv_type_home_grid);
            vh.marketPrize=(TextView) convertView.findViewById(R.id.market_prize);
            // The cast requires the view behind iv_image_home_grid in this layout to be an
            // EquelQuadraImage when this adapter inflates it.
            vh.ivImage = (EquelQuadraImage) convertView.findViewById(R.id.iv_image_home_grid);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final Grid3InfoListEntity item = getItem(position);
        int color;
        if ((position + 1) % 3 == 1) {
            color = Color.parseColor("#00da89");
        } else if ((position + 1) % 3 == 2) {
            color = Color.parseColor("#f9423d");
        } else {
            color = Color.parseColor("#1ab1ff");
        }
        vh.tvName.setText(item.getTitle());
        // The price is shown exactly as the entity holds it, with no call to parserPrice. A
        // non-empty value such as "8.5" becomes "¥8.5", while a null or empty price gets no
        // prefix.
        String price = item.getPrice();
        if (!TextUtils.isEmpty(item.getPrice())) {
            price = "¥" + price;
        }
        // The unit is written when present; an empty unit clears the view's text.
        if (!TextUtils.isEmpty(item.getUnit())) {
            vh.tvUnit.setText(item.getUnit());
        } else {
            vh.tvUnit.setText("");
        }
        vh.tvPrice.setText(price);
        // The price prefix is "¥" and the market-price prefix is the fullwidth "￥", so the two are
        // different characters.
        vh.marketPrize.getPaint().setFlags(vh.marketPrize.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中间划线
        // The value of getMarketprice() is joined to the sign as-is, with no empty check.
        vh.marketPrize.setText("￥"+item.getMarketprice());
        
        if (!TextUtils.isEmpty(item.getUnit())) {
            vh.tvUnit.setText(item.getUnit());
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        // getDiskCacheoption() supplies the shared BaseAppManager display options used by the home
        // adapters here.
        ImageLoader.getInstance().displayImage(item.getImage(), vh.ivImage,
                BaseAppManager.getDiskCacheoption()
        );
        // The listener is replaced on each bind so a recycled cell opens the item it now shows.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("code", item.getCode());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public EquelQuadraImage ivImage;
        public TextView    tvName, tvPrice, tvType, tvUnit,marketPrize;
    }

}
