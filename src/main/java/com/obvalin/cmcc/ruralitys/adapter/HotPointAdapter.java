/*
 * Shows promotional images as rows of item_listad_view, using a placeholder until each image
 * loads. When the adapter is built in pop mode, each row also shows a type icon loaded through
 * ImageLoader. Tapping a row opens WebActivity with the item's url under the "url" extra.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.model.HotPointInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HotPointAdapter extends BaseListAdapter<HotPointInfo> {

    /**
     * This field is false unless the two-argument constructor sets it. It controls whether the
     * type icon is shown and loaded.
     */
    private boolean	isPop;

    public HotPointAdapter(Context context) {
        this.context = context;
    }

    public HotPointAdapter(Context context, boolean isPop) {
        this.context = context;
        this.isPop = isPop;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listad_view, null);
            vh = new ViewHolder();
            vh.ivImage = (QuadrateAsyncImageView) convertView.findViewById(R.id.iv_HotPoint);
            vh.ivtype = (ImageView) convertView.findViewById(R.id.iv_type_hotpoint);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final HotPointInfo hotPoint = getItem(position);
        vh.ivImage.setUrl(hotPoint.image, R.drawable.smaller_default_bg);
        // Both branches set ivtype's visibility, so a recycled row never keeps the state left by
        // its previous binding.
        if (isPop) {
            vh.ivtype.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(hotPoint.icon, vh.ivtype);
        } else {
            vh.ivtype.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is passed on unchanged, whatever value the item holds.
                startWebActivity(hotPoint.url);
            }
        });
        return convertView;
    }

    /**
     * Builds the intent from the adapter's context. Android requires FLAG_ACTIVITY_NEW_TASK when
     * that context is not an Activity, and this intent does not set it.
     */
    public void startWebActivity(String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    class ViewHolder {
        public QuadrateAsyncImageView ivImage;
        public ImageView ivtype;
    }
}
