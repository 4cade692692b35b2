/*
 * Shows a flat list of Commodity2 items two per row: getCount and getItem map row position p to
 * list indexes 2p and 2p+1, and getView binds each half into a recycled holder, hiding a half that
 * has no item. Each filled half opens CommodityDetailActivity when tapped. Its buy button calls
 * AppStatic.buyNow when logged in; otherwise it records the code in commodityCode and starts
 * LoginActivity for result with REQ_LOGIN. addItems, setItems and clearItems change in place the
 * list given to the constructor, and the Context must be an Activity for the buy buttons to work.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.CommodityDetailActivity;
import com.obvalin.cmcc.ruralitys.activity.LoginActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.Commodity2;

import java.util.List;

public class NewAndHotAdapter extends BaseAdapter {
	/**
	 * Request code passed to startActivityForResult when a buy tap needs a login first; the
	 * hosting Activity gets it back in its result callback.
	 */
	public final static int REQ_LOGIN = 0x1111;
	private Context mContext;
	/**
	 * Code of the last commodity whose buy button was tapped while logged out, set just before
	 * login starts so it can be read once the login result comes back.
	 */
	public String commodityCode;
	/**
	 * Kept by reference from the constructor, so addItems, setItems and clearItems change the
	 * caller's list object too.
	 */
	private List<Commodity2> mItems;
	public NewAndHotAdapter(List<Commodity2> mItems,Context context) {
		this.mContext = context;
		this.mItems = mItems;
	}
	/**
	 * Caches the views of both halves of one row and is stored as the row's tag, so findViewById
	 * runs only when a row is first inflated.
	 */
	class ViewHolder{
		TextView tvBuy1;
		TextView tvName1;
		TextView tvMarketPrice1;
		TextView tvPrice1;
		QuadrateAsyncImageView ivImage1;
		LinearLayout llItem1;
		TextView tvBuy2;
		TextView tvName2;
		TextView tvMarketPrice2;
		TextView tvPrice2;
		QuadrateAsyncImageView ivImage2;
		LinearLayout llItem2;
	}
	@Override
	public int getCount() {
		// Rounds up to whole rows: 5 items give 5/2 = 2 plus 1 = 3 rows, the third holding only
		// index 4; 4 items give exactly 2 rows.
		if(mItems == null || mItems.size() == 0){
			return 0;
		}else{
			if(mItems.size()%2 == 0){
				return mItems.size()/2;
			}else{
				return mItems.size()/2 +1;
			}
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns a two-slot array rather than one commodity; slot 1 stays null for an odd last
		// row, e.g. row 2 of 5 items holds index 4 and null.
		Commodity2[] mCommodity = new Commodity2[2];
		mCommodity[0] = mItems.get(position*2);
		if(mItems.size()-1 >= position*2+1){
			mCommodity[1] = mItems.get(position*2+1);
		}
		return mCommodity;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_hot_commodity, null);
			holder.tvBuy1 = (TextView)convertView.findViewById(R.id.tvBuy1_new_hot_item);
			holder.tvName1 = (TextView)convertView.findViewById(R.id.tvName1_new_hot_item);
			holder.tvMarketPrice1 = (TextView)convertView.findViewById(R.id.tvMarket1_new_hot_item);
			holder.tvPrice1 = (TextView)convertView.findViewById(R.id.tvCurPrice1_new_hot_item);
			holder.ivImage1 = (QuadrateAsyncImageView)convertView.findViewById(R.id.ivImage1_new_hot_item);
			holder.llItem1 = (LinearLayout)convertView.findViewById(R.id.llCommodity1_new_hot_item);
			
			holder.tvBuy2 = (TextView)convertView.findViewById(R.id.tvBuy2_new_hot_item);
			holder.tvName2 = (TextView)convertView.findViewById(R.id.tvName2_new_hot_item);
			holder.tvMarketPrice2 = (TextView)convertView.findViewById(R.id.tvMarket2_new_hot_item);
			holder.tvPrice2 = (TextView)convertView.findViewById(R.id.tvCurPrice2_new_hot_item);
			holder.ivImage2 = (QuadrateAsyncImageView)convertView.findViewById(R.id.ivImage2_new_hot_item);
			holder.llItem2 = (LinearLayout)convertView.findViewById(R.id.llCommodity2_new_hot_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		Commodity2 c1 = null;
		Commodity2 c2 = null;
		// Both indexes are bounds-checked, so a short last row leaves c2 null and its half is
		// hidden below.
		if(mItems.size()-1 >= position*2){
			c1 = mItems.get(position*2);
		}
		if(mItems.size()-1 >= position*2+1){
			c2 = mItems.get(position*2+1);
		}
		// Final copy so the anonymous buy listener can capture this row's first commodity.
		final Commodity2 c = c1;
		if(c1 != null){
			holder.llItem1.setVisibility(View.VISIBLE);
			holder.tvName1.setText(c1.getCommodity().getName());
			List<String> pics = c1.getCommodity().getImage();
			if(pics != null && pics.size() > 0){
				holder.ivImage1.setUrl(pics.get(0), R.drawable.default_bg);
			}else{
				holder.ivImage1.setUrl("", R.drawable.default_bg);
			}
			holder.tvMarketPrice1.setText("市场价：￥ "+AppStatic.parserPrice(c1.getCommodity().getMarketPrice()));
			// The strike-through flag is ORed into the existing paint flags, so applying it again
			// to a recycled row changes nothing.
			holder.tvMarketPrice1.getPaint().setFlags(holder.tvMarketPrice1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tvPrice1.setText("￥ "+AppStatic.parserPrice(c1.getCommodity().getPrice()));
			// A new listener is set on every bind because rows are recycled; without it a reused
			// row would act on the commodity it showed before.
			holder.tvBuy1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(AppStatic.isLogin()){
						// The cast to Activity holds only if the adapter was built with an
						// Activity context.
						AppStatic.buyNow((Activity) mContext, c.getCode(), 1);
					}else{
						// The code is stored on the adapter because the login screen reports back
						// through the Activity's result callback, not through this listener.
						commodityCode = c.getCode();
						Intent intent = new Intent(mContext, LoginActivity.class);
						((Activity) mContext).startActivityForResult(intent, REQ_LOGIN);
					}
				}
			});
			setStartDetailClickListener(holder.llItem1, c1.getCode());
		}else{
			// INVISIBLE rather than GONE keeps the empty half's space in the layout.
			holder.llItem1.setVisibility(View.INVISIBLE);
		}
		
		final Commodity2 c2fin = c2;
		if(c2 != null){
			holder.llItem2.setVisibility(View.VISIBLE);
			holder.tvName2.setText(c2.getCommodity().getName());
			List<String> pics = c2.getCommodity().getImage();
			if(pics != null && pics.size() > 0){
				holder.ivImage2.setUrl(pics.get(0), R.drawable.default_bg);
			}else{
				holder.ivImage2.setUrl("", R.drawable.default_bg);
			}
			holder.tvMarketPrice2.setText("市场价：￥ "+AppStatic.parserPrice(c2.getCommodity().getMarketPrice()));
			holder.tvMarketPrice2.getPaint().setFlags(holder.tvMarketPrice2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tvPrice2.setText("￥ "+AppStatic.parserPrice(c2.getCommodity().getPrice()));
			holder.tvBuy2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(AppStatic.isLogin()){
						AppStatic.buyNow((Activity) mContext, c2fin.getCode(), 1);
					}else{
						commodityCode = c2fin.getCode();
						Intent intent = new Intent(mContext, LoginActivity.class);
						((Activity) mContext).startActivityForResult(intent, REQ_LOGIN);
					}
				}
			});
			setStartDetailClickListener(holder.llItem2, c2.getCode());
		}else{
			holder.llItem2.setVisibility(View.INVISIBLE);
		}
		// Clears any click listener on the row root, so taps act only through the two halves and
		// their buy buttons.
		convertView.setOnClickListener(null);
		return convertView;
	}
	
	
	private void setStartDetailClickListener(View v,final String code){
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CommodityDetailActivity.class);
				intent.putExtra("code", code);
				mContext.startActivity(intent);
			}
		});
	}
	/**
	 * Appends to the shared list and refreshes; the row count follows the rounding in getCount.
	 */
	public void addItems(List<Commodity2> commoditys){
		mItems.addAll(commoditys);
		notifyDataSetChanged();
	}
	public void clearItems(){
		// Empties the list; unlike addItems and setItems it does not call notifyDataSetChanged
		// itself.
		mItems.clear();
	}

	/**
	 * Replaces the contents in place, so the list object given to the constructor stays the one in
	 * use.
	 */
	public void setItems(List<Commodity2> commoditys){
		mItems.clear();
		mItems.addAll(commoditys);
		notifyDataSetChanged();
	}
}
