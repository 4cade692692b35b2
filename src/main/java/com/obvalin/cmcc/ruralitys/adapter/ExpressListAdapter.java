/*
 * Draws a parcel's delivery steps as a vertical timeline. The row at position 0 gets the
 * current-step icon and the app colour, and every other row gets the past-step icon and grey text.
 * Each row has an upper and a lower connector line, and these are whitened at the list's two ends
 * so the timeline starts and stops at the end dots.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.model.ExpressModel;

public class ExpressListAdapter extends BaseListAdapter<ExpressModel.DeliveryProcess> {

    public ExpressListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_express, null);
            holder.ivLine = (ImageView)convertView.findViewById(R.id.vLine_express_item);
            holder.tvInfo = (TextView)convertView.findViewById(R.id.tvInfo_express_item);
            holder.tvtime = (TextView)convertView.findViewById(R.id.tvTime_express_item);
            holder.line1 = convertView.findViewById(R.id.vLine1_express_item);
            holder.line2 = convertView.findViewById(R.id.vLine2_express_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both connectors are reset to light grey on every bind, because a recycled row may have
        // one whitened from an earlier first or last position.
        holder.line1.setBackgroundColor(Color.parseColor("#f3f3f3"));
        holder.line2.setBackgroundColor(Color.parseColor("#f3f3f3"));
        // the first entry is the latest step; its upper connector line is hidden
        if(position==0){
        	holder.ivLine.setImageResource(R.drawable.ico_current_express);
        	holder.tvInfo.setTextColor(context.getResources().getColor(R.color.app_color));
        	holder.tvtime.setTextColor(context.getResources().getColor(R.color.app_color));
        	holder.line1.setBackgroundColor(context.getResources().getColor(R.color.white));
        }else{
        	holder.ivLine.setImageResource(R.drawable.ico_past_express);
        	holder.tvInfo.setTextColor(context.getResources().getColor(R.color.gray));
        	holder.tvtime.setTextColor(context.getResources().getColor(R.color.gray));
        }
        
        // Whitens the lower connector on the final step. With a single step, that row is both
        // first and last, so both of its connectors turn white.
        if(position==getItems().size()-1){
        	holder.line2.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        ExpressModel.DeliveryProcess item = getItem(position);
        holder.tvInfo.setText(item.processRemark);
        holder.tvtime.setText(item.processTime);
        return convertView;
    }

    class ViewHolder {

        public ImageView ivIcon;

        public ImageView ivLine;

        public TextView tvInfo;

        public TextView tvtime;
        
        public View line1,line2;
    }
}
