/*
 * Binds LikeInfoHomeTempelete.LikeInfoListEntity items to cells of item_home_two_grid. Each cell
 * shows the title, the description tinted with one of three colours cycled by position, the price
 * formatted by AppStatic.parserPrice, the unit, and an image loaded through ImageLoader with the
 * shared disk-cache options. Tapping a cell opens CommodityDetailActivity with getCode() under
 * "code".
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

import com.obvalin.aic.BaseAppManager;
import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.CommodityDetailActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.LikeInfoHomeTempelete;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeTwoAdapter extends BaseListAdapter<LikeInfoHomeTempelete.LikeInfoListEntity> {

    public HomeTwoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_two_grid, null);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name_home_grid);
            vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_price_home_grid);
            vh.tvType = (TextView) convertView.findViewById(R.id.tv_type_home_grid);
            vh.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            vh.ivImage = (QuadrateAsyncImageView) convertView.findViewById(R.id.iv_image_home_grid);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final LikeInfoHomeTempelete.LikeInfoListEntity item = getItem(position);
        int color;
        // The colour follows (position + 1) % 3, so position 4 gives 5 % 3 = 2 and takes the
        // second colour, and position 5 gives 0 and takes the third.
        if ((position + 1) % 3 == 1) {
            color = Color.parseColor("#00da89");
        } else if ((position + 1) % 3 == 2) {
            color = Color.parseColor("#f9423d");
        } else {
            color = Color.parseColor("#1ab1ff");
        }
        vh.tvType.setTextColor(color);
        vh.tvName.setText(item.getTitle());
        vh.tvType.setText(item.getDescription());
        // The price goes through AppStatic.parserPrice and is shown as returned, with no trimming
        // and no suffix.
        String price = AppStatic.parserPrice(item.getPrice());
        vh.tvPrice.setText(price);
        // The unit is written on every bind, including a null or empty unit, so a recycled cell
        // never keeps the previous item's unit.
        vh.tvUnit.setText(item.getUnit());
        ImageLoader.getInstance().displayImage(item.getImg(), vh.ivImage, BaseAppManager.getDiskCacheoption());

        // The listener is replaced on every bind so the captured item matches the cell's current
        // content.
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
        public QuadrateAsyncImageView ivImage;
        public TextView	tvName, tvPrice, tvType, tvUnit;
    }

}
