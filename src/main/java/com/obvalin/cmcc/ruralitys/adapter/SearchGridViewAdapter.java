/*
 * Binds Commodity2 search results into grid cells showing image, title, current price and
 * struck-through market price. Cells are reused through a ViewHolder kept in the view tag.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.Commodity2;

public class SearchGridViewAdapter extends BaseListAdapter<Commodity2> {
	
	/**
	 * t1 holds the title, t2 the market price and t3 the current price.
	 */
	class ViewHolder {
		QuadrateAsyncImageView img;
		TextView t1,t2,t3;
		
	}
	
	/**
	 * Stores the context in the inherited field that inflation uses; the items themselves come
	 * from the base adapter.
	 */
	public SearchGridViewAdapter(Context context){
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.search_item_layout, parent, false);
			holder=new ViewHolder();
			holder.img=(QuadrateAsyncImageView)convertView.findViewById(R.id.img_commodity_pic);
			holder.t1=(TextView)convertView.findViewById(R.id.txt_commodity_name);
			holder.t2=(TextView)convertView.findViewById(R.id.txt_market_name);
			holder.t3=(TextView)convertView.findViewById(R.id.txt_current_price);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		final Commodity2 c=getItem(position);
		// Falls back to the default background when the commodity is missing or has no images.
		if(c.getCommodity()!=null&&null!=c.getCommodity().getImage()&&c.getCommodity().getImage().size()>0){
			holder.img.setUrl(c.getCommodity().getImage().get(0),R.drawable.default_bg);
		}else{
			holder.img.setUrl("",R.drawable.default_bg);
		}
		holder.t1.setText(c.getTitle());
		if(c.getCommodity()!=null){
			holder.t3.setText("￥"+AppStatic.parserPrice(c.getCommodity().getPrice()));
			holder.t2.setText("市场价：￥"+AppStatic.parserPrice(c.getCommodity().getMarketPrice()));
		}else{
			// Cleared explicitly so a recycled cell doesn't keep prices from its earlier item.
			holder.t3.setText("");
			holder.t2.setText("");
		}
		// Strike-through is added to the paint's flags on every bind.
		holder.t2.getPaint().setFlags(holder.t2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		
		return convertView;
	}

}
