/*
 * Feeds an expandable list with a cart grouped by shop: each group is a ShoppingCart and each
 * child is one of its commodities. Selection is kept in two places, the isSelected flags on shops
 * and commodities and the "group-child" strings in selectedIndex. setChildSelect, setGroupSelect
 * and selectAll update both and then redraw, while calculatePrice and isAllSelected read only
 * selectedIndex. Row click handlers call these methods and then notify the
 * OnItemSelectChangeListener. The plus and minus buttons go through countChange, which updates the
 * local count and the shown text only after ShoppingCartUtil reports success.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.BaseActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.CartCommodity;
import com.obvalin.cmcc.ruralitys.model.QueryCartModel;
import com.obvalin.cmcc.ruralitys.model.ShoppingCart;
import com.obvalin.cmcc.ruralitys.utils.ShoppingCartUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车的适配器
 */
public class ShoppingCartAdapter extends BaseExpandableListAdapter{
	private Context mContext;
	/**
	 * Entries such as "1-0" (shop 1, commodity 0) are split back into positions by calculatePrice;
	 * the select methods check contains before adding, so each pair appears at most once.
	 */
	public List<String> selectedIndex; // 选中商品的下标（"组-子"），方便遍历
	/**
	 * The shop list is kept as passed in; the adapter writes isSelected and count straight into
	 * these objects.
	 */
	private List<ShoppingCart> mShops;
	/**
	 * Optional; every call site checks it for null first.
	 */
	private OnItemSelectChangeListener onItemSelectChangeListener;


	/**
	 * selectedIndex starts empty, whatever isSelected flags the passed shops already carry.
	 */
	public ShoppingCartAdapter(Context context,List<ShoppingCart> shops) {
		this.mContext = context;
		this.selectedIndex = new ArrayList<String>();
		this.mShops = shops;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mShops.get(groupPosition).commodities.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		CommodityViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shopping_cart_commodity, null);
			holder = new CommodityViewHolder();
			holder.ivImage = (QuadrateAsyncImageView) convertView.findViewById(R.id.ivImage_cart_commodity);
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect_cart_commodity);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice_cart_commodity);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName_cart_commodity);
			holder.ivSub = (ImageView) convertView.findViewById(R.id.ivSub_cart_commodity);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount_cart_commodity);
			holder.ivSum = (ImageView) convertView.findViewById(R.id.ivSum_cart_commodity);
			convertView.setTag(holder);
		} else {
			holder = (CommodityViewHolder) convertView.getTag();
		}
		// Every field is reread from mShops on each bind because the holder may come from a
		// recycled row.
		holder.ivImage.setUrl(mShops.get(groupPosition).commodities.get(childPosition).image,R.drawable.default_bg);
		holder.tvName.setText(mShops.get(groupPosition).commodities.get(childPosition).name);
		holder.tvPrice.setText("￥"+AppStatic.parserPrice(mShops.get(groupPosition).commodities.get(childPosition).price));
		// A store value of exactly "0" hides the count controls and shows the out-of-stock label;
		// any other value shows the count. Both branches set both visibilities, so a recycled row
		// never keeps the other state.
		if("0".equals(mShops.get(groupPosition).commodities.get(childPosition).store)){
			convertView.findViewById(R.id.tvNoStore_cart_commodity).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.llCount_cart_commodity).setVisibility(View.GONE);
		}else{
			convertView.findViewById(R.id.tvNoStore_cart_commodity).setVisibility(View.GONE);
			convertView.findViewById(R.id.llCount_cart_commodity).setVisibility(View.VISIBLE);
			holder.tvCount.setText(mShops.get(groupPosition).commodities.get(childPosition).count+"");
		}
		
		// The count TextView is carried in the button's tag, so the click handler updates the same
		// view this row shows.
		holder.ivSub.setTag(holder.tvCount);
		holder.ivSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tvCount = (TextView)v.getTag();
				// The minus button never goes below 1: at a shown count of 1 it only shows a
				// toast; otherwise it asks countChange for -1.
				if(Integer.parseInt(tvCount.getText().toString())==1){
					((BaseActivity)mContext).showShortToast("数量已最小");
				}else{
					countChange(groupPosition,childPosition,-1,tvCount);
				}
			}
		});
		
		holder.ivSum.setTag(holder.tvCount);
		holder.ivSum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tvCount = (TextView)v.getTag();
				int count = Integer.parseInt(tvCount.getText().toString());
				// The plus button stops once the shown count reaches or exceeds the store value.
				// Store is parsed as an int here, so it must be numeric whenever stock is
				// non-zero.
				if(count>=Integer.parseInt(mShops.get(groupPosition).commodities.get(childPosition).store)){
					((BaseActivity)mContext).showShortToast("库存数量不足");
				}else{
					countChange(groupPosition,childPosition,1,tvCount);
				}
			}
		});

		// The check icon follows the commodity's isSelected flag, not selectedIndex.
		if(mShops.get(groupPosition).commodities.get(childPosition).isSelected){
			holder.ivSelect.setImageResource(R.drawable.ico_selected);
		}else{
			holder.ivSelect.setImageResource(R.drawable.ico_unselected);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles this commodity; setChildSelect also recomputes the shop flag and
				// redraws, then the listener is told so totals can be recomputed.
				setChildSelect(groupPosition, childPosition, !mShops.get(groupPosition).commodities.get(childPosition).isSelected);
				if(onItemSelectChangeListener!=null){
					onItemSelectChangeListener.onSelectChange();
				}
			}
		});

		// Only the image opens the detail page; a tap elsewhere on the row toggles selection.
		setCommodityDetailListener(holder.ivImage, mShops.get(groupPosition).commodities.get(childPosition).url);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		System.out.println("index="+groupPosition+"----"+mShops.get(groupPosition).commodities.size());
		return mShops.get(groupPosition).commodities.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mShops.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mShops.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ShopViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shopping_cart_shop, null);
			holder = new ShopViewHolder();
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect_cart_shop);
			holder.tvShop = (TextView) convertView.findViewById(R.id.tvShopname_cart_shop);
			convertView.setTag(holder);
		} else {
			holder = (ShopViewHolder) convertView.getTag();
		}
		// flag ends true as soon as any commodity in the shop is unselected, so the shop shows as
		// selected only when none is; a shop with no commodities therefore shows as selected.
		boolean flag = false;
		for(int i=0;i<mShops.get(groupPosition).commodities.size();i++){
			if(!mShops.get(groupPosition).commodities.get(i).isSelected){
				flag = true;
				break;
			}
		}
		if(!flag){
			mShops.get(groupPosition).isSelected = true;
		}else{
			mShops.get(groupPosition).isSelected = false;
		}
		
		holder.tvShop.setText(mShops.get(groupPosition).shop);
		if(mShops.get(groupPosition).isSelected){
			holder.ivSelect.setImageResource(R.drawable.ico_selected);
		}else{
			holder.ivSelect.setImageResource(R.drawable.ico_unselected);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the shop header selects or clears all of its commodities at once.
				setGroupSelect(groupPosition, !mShops.get(groupPosition).isSelected);
				if(onItemSelectChangeListener!=null){
					onItemSelectChangeListener.onSelectChange();
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 获取所有被选中商品的下标
	 */
	public List<String> getSelectedIndex(){
		// Returns the live list, so callers see later selection changes.
		return selectedIndex;
	}
	
	/*
	 * 计算总金额与市场总价
	 */
	public long[] calculatePrice(){
		// Sums price times count and marketprice times count over every selected entry. Both
		// strings must parse as whole numbers. For example, a single entry "0-1" with price "250"
		// and count 2 gives 500 as the first total. Index 0 of the result is the current total and
		// index 1 the market total.
		int price = 0;
		int mPrice = 0;
		for(int i=0;i<selectedIndex.size();i++){
			String index = selectedIndex.get(i);
			// Each entry is split on "-" into shop and commodity positions, so "2-3" gives shop 2,
			// commodity 3.
			int groupIndex = Integer.parseInt(index.split("-")[0]);
			int childIndex = Integer.parseInt(index.split("-")[1]);
			CartCommodity commodity = mShops.get(groupIndex).commodities.get(childIndex);
			price += Long.parseLong(commodity.price)*commodity.count;
			mPrice += Long.parseLong(commodity.marketprice)*commodity.count;
		}
		return new long[]{price,mPrice};
	}

	/**
	 * Sets one commodity's flag. The shop flag then becomes true only if every commodity in that
	 * shop is now selected, and the "g-c" key is added or removed to match.
	 */
	public void setChildSelect(int gindex,int cindex, boolean isSelect){
		mShops.get(gindex).commodities.get(cindex).isSelected = isSelect;
		boolean flag = true;
		for(int i=0;i<mShops.get(gindex).commodities.size();i++){
			if(!mShops.get(gindex).commodities.get(i).isSelected){
				flag = false;
				break;
			}
		}
		mShops.get(gindex).isSelected = flag;
		String istr=gindex +"-"+ cindex;
		if(isSelect){
			if(!selectedIndex.contains(istr)){
				selectedIndex.add(istr);
			}
		}else{
			if(selectedIndex.contains(istr)){
				selectedIndex.remove(istr);
			}
		}
		// Redraws so the shop header and row icons pick up the new flags.
		notifyDataSetChanged();
	}
	
	/**
	 * Applies one flag to the shop and to each of its commodities, adding or removing each "g-i"
	 * key without duplicates.
	 */
	public void setGroupSelect(int gindex, boolean isSelect){
		mShops.get(gindex).isSelected = isSelect;
		for(int i=0;i<mShops.get(gindex).commodities.size();i++){
			String istr=gindex +"-"+i;
			mShops.get(gindex).commodities.get(i).isSelected = isSelect;
			if(isSelect){
				if(!selectedIndex.contains(istr)){
					selectedIndex.add(istr);
				}
			}else{
				if(selectedIndex.contains(istr)){
					selectedIndex.remove(istr);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	public void selectAll(boolean isSelect){
		// Clearing first rebuilds the index list from scratch. With isSelect true it ends holding
		// every "i-j" pair in shop-then-commodity order; with false it stays empty.
		selectedIndex.clear();
		String istr;
		for(int i=0;i<mShops.size();i++){
			mShops.get(i).isSelected = isSelect;
			for(int j=0;j<mShops.get(i).commodities.size();j++){
				mShops.get(i).commodities.get(j).isSelected = isSelect;
				istr=i +"-"+j;
				if(isSelect){
					if(!selectedIndex.contains(istr)){
						selectedIndex.add(istr);
					}
				}else{
					if(selectedIndex.contains(istr)){
						selectedIndex.remove(istr);
					}
				}
			}
		}
		// Unlike setChildSelect and setGroupSelect, this method notifies the listener itself.
		if(onItemSelectChangeListener!=null){
			onItemSelectChangeListener.onSelectChange();
		}
		notifyDataSetChanged();
	}
	
	public boolean isAllSelected(){
		// An empty selection never counts as all. Otherwise the size of selectedIndex is compared
		// with the commodity count that ShoppingCartUtil reports, not with anything counted from
		// mShops.
		if(selectedIndex.size()==0){
			return false;
		}else if(selectedIndex.size()==new ShoppingCartUtil((BaseActivity)mContext).getCommodityCount()){
			return true;
		}else{
			return false;
		}
	}
	
	public OnItemSelectChangeListener getOnItemSelectChangeListener() {
		return onItemSelectChangeListener;
	}

	public void setOnItemSelectChangeListener(OnItemSelectChangeListener onItemSelectChangeListener) {
		this.onItemSelectChangeListener = onItemSelectChangeListener;
	}
	
	/**
	 * Changes one commodity's quantity by sign, which the buttons pass as +1 or -1. When logged
	 * out, it loads the locally stored cart, adjusts num on the entry with a matching code and
	 * submits the whole list with mode 1. When logged in, it submits only this code, with num set
	 * to the delta, using mode 2. The in-memory count and tvCount change only in onReturnSuc.
	 */
	public void countChange(final int gIndex,final int cIndex,final int sign,final TextView tvCount){
		ShoppingCartUtil cartUtil = new ShoppingCartUtil((BaseActivity)mContext);
		List<QueryCartModel> cartModels=new ArrayList<QueryCartModel>();;
		if(!AppStatic.isLogin()){	//未登录
			cartModels = cartUtil.queryLocalCommodity();
			String code = mShops.get(gIndex).commodities.get(cIndex).code;
			for(QueryCartModel model : cartModels){
				if(model.code.equals(code)){
					// Only the first entry with the same code is adjusted; if none matches, the
					// local list is submitted unchanged.
					model.num+=sign;
					break;
				}
			}
			cartUtil.queryCart(cartModels,1);
		}else{
			QueryCartModel model = new QueryCartModel();
			model.code = mShops.get(gIndex).commodities.get(cIndex).code;
			model.num = sign;
			cartModels.add(model);
			cartUtil.queryCart(cartModels,2);
		}
		cartUtil.setOnReturnListener(new ShoppingCartUtil.OnReturnListener() {
			@Override
			public void onReturnSuc() {
				// The count is updated by adding sign locally rather than reading a value back,
				// then the listener is notified so totals refresh.
				mShops.get(gIndex).commodities.get(cIndex).count = mShops.get(gIndex).commodities.get(cIndex).count+sign;
				tvCount.setText(mShops.get(gIndex).commodities.get(cIndex).count+"");
				if(onItemSelectChangeListener!=null){
					onItemSelectChangeListener.onSelectChange();
				}
			}

			@Override
			public void onReturnErr() {
				
			}
		});
	}
	
	/**
	 * 描述：点击商品图片时打开商品详情页
	 *
	 * @param: v 商品图片
	 * @param: url 详情页地址
	 */
	private void setCommodityDetailListener(View v, final String url) {
		// The URL is captured at bind time, so a recycled image view opens the commodity it
		// currently shows.
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, WebActivity.class);
				mIntent.putExtra("url", url);
				mContext.startActivity(mIntent);
			}
		});
	}

	/**
	 * Holds the header views so rebinding skips findViewById.
	 */
	class ShopViewHolder{
		ImageView ivSelect;
		TextView tvShop;
	}

	/**
	 * Holds the commodity row views; tvCount is also handed to the plus and minus buttons through
	 * their tags.
	 */
	class CommodityViewHolder{
		QuadrateAsyncImageView ivImage;
		ImageView ivSelect;
		TextView tvPrice;
		TextView tvName;
		ImageView ivSub;
		TextView tvCount;
		ImageView ivSum;
	}

	/**
	 * Called after selection changes and after a successful count change, so the host can refresh
	 * totals and the select-all state.
	 */
	public interface OnItemSelectChangeListener{
		void onSelectChange();
	}
}
