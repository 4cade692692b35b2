/*
 * Renders home-page modules, one per row, each with a title, an icon loaded through AQuery, a
 * description and a FullGridView of commodities. On every bind the row's grid gets a new
 * HomeGridCommodityAdpater over at most the first nine commodities of that module.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.model.CommodiityInfo;
import com.obvalin.cmcc.ruralitys.model.GridModulesCommodity;
import com.obvalin.cmcc.ruralitys.view.FullGridView;

import java.util.List;

public class HomeDIYModulesAdapter extends BaseListAdapter<GridModulesCommodity> {
    
    /**
     * One AQuery bound to the adapter's context loads the icon of every row.
     */
    private AQuery aquery;
    
    public HomeDIYModulesAdapter(Context context) {
        this.context = context;
        aquery = new AQuery(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_diy_modules, null);
            vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_diy_title_home);
            vh.ivIcon = (ImageView) convertView.findViewById(R.id.iv_diy_ico_home);
            vh.gvDatas = (FullGridView) convertView.findViewById(R.id.gv_diy_list_home);
            vh.tvDesc = (TextView) convertView.findViewById(R.id.tv_diy_desc_home);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        GridModulesCommodity item = getItem(position);
        vh.tvTitle.setText(item.title);
        aquery.id(vh.ivIcon).image(item.icon);
        // A null or empty description is written as an empty string, so a recycled row never keeps
        // the previous module's text.
        vh.tvDesc.setText(TextUtils.isEmpty(item.description) ? "" : item.description);
        List<CommodiityInfo> commodiityInfos = item.commodityInfos;
        // show at most 9 commodities per module
        if (commodiityInfos != null && commodiityInfos.size() > 9) {
            // subList returns a view backed by the module's own list, not a copy. A module with 12
            // commodities passes entries 0 to 8, and a null list reaches the grid adapter
            // unchanged.
            commodiityInfos = commodiityInfos.subList(0, 9);
        }
        // A new grid adapter is set on each bind, replacing the one left on a recycled row.
        vh.gvDatas.setAdapter(new HomeGridCommodityAdpater(context, commodiityInfos));
        
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle, tvDesc;
        ImageView ivIcon;
        FullGridView gvDatas;
    }

}
