/*
 * Fills grid cells with a fixed list of CommodiityInfo items that is handed in at construction.
 * Each cell shows the item's name, its note tinted with one of three colours cycled by position, a
 * price followed by "元起", and an image with a circular placeholder. Tapping a cell opens
 * CommodityDetailActivity with the item code under "code".
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.CommodityDetailActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.CommodiityInfo;

import java.util.List;

public class HomeGridCommodityAdpater extends BaseListAdapter<CommodiityInfo> {

    public HomeGridCommodityAdpater(Context context, List<CommodiityInfo> commodityInfos) {
        this.context = context;
        // The list is handed to BaseListAdapter as given; HomeDIYModulesAdapter passes at most
        // nine items here.
        setItems(commodityInfos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_grid, null);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name_home_grid);
            vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_price_home_grid);
            vh.tvType = (TextView) convertView.findViewById(R.id.tv_type_home_grid);
            vh.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            vh.ivImage = (QuadrateAsyncImageView) convertView.findViewById(R.id.iv_image_home_grid);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final CommodiityInfo item = getItem(position);
        int color;
        // The colours repeat every three cells: positions 0, 3 and 6 get the first, positions 1, 4
        // and 7 the second, and positions 2, 5 and 8 the third. In a three-column grid this gives
        // one colour per column.
        if ((position + 1) % 3 == 1) {
            color = Color.parseColor("#00da89");
        } else if ((position + 1) % 3 == 2) {
            color = Color.parseColor("#f9423d");
        } else {
            color = Color.parseColor("#1ab1ff");
        }
        vh.tvType.setTextColor(color);
        vh.tvName.setText(item.name);
        vh.tvType.setText(item.note);
        String price = AppStatic.parserPrice(item.price);
        // A formatted price ending in "00" loses its last three characters, so "12.00" becomes
        // "12", while "12.50" is shown unchanged.
        if (price.endsWith("00")) {
            price = price.substring(0, price.length() - 3);
        }
        vh.tvPrice.setText(price + "元起");
        // default_circle_bg shows until the image at item.image has loaded.
        vh.ivImage.setUrl(item.image, R.drawable.default_circle_bg);

        // The listener is set again on every bind so a recycled cell opens the item it now shows.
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
        public QuadrateAsyncImageView ivImage;
        public TextView    tvName, tvPrice, tvType, tvUnit;
    }
}
