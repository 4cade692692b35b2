/*
 * Builds the order confirmation list with one row per shop. Each row shows the shop name, postage,
 * the direct-supply total and a subtotal, plus a nested list of that shop's items with minus and
 * plus buttons. Totals are worked out here from the order units' origin price times quantity, with
 * the shop's transport fee added for the subtotal. Tapping a shop name flips that shop's isHide
 * flag and redraws, which shows or hides the nested list and the price block. Quantity changes are
 * not handled here but passed to the ConfirmOrderActivity by commodity code.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.ConfirmOrderActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.OrderUnit;
import com.obvalin.cmcc.ruralitys.model.PreOrder;
import com.obvalin.cmcc.ruralitys.view.FullListView;

import java.util.List;

public class ConfirmOrderCommodityAdapter extends BaseListAdapter<PreOrder> {

    /**
     * Declared with the activity's own type, so the nested adapter can reach subCount and addCount
     * through ConfirmOrderCommodityAdapter.this.context.
     */
    private ConfirmOrderActivity context;

    public ConfirmOrderCommodityAdapter(ConfirmOrderActivity context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_commodity_order_confirm, null);
            holder.tvShop = (TextView) convertView.findViewById(R.id.tv_shop_confirm_item);
            holder.tvprice = (TextView) convertView.findViewById(R.id.tv_price_confirm_item);
            holder.tvPostage = (TextView) convertView.findViewById(R.id.tv_postage_confirm_item);
            holder.tvTotalPrice = (TextView) convertView.findViewById(R.id.tv_total_price_confirm_item);
            holder.lvCommodity = (FullListView) convertView.findViewById(R.id.lv_commodity_confirm_item);
            holder.llPrice = (LinearLayout) convertView.findViewById(R.id.ll_price_confirm_item);
            // Saves the price text's layout weight from the inflated layout, so it can be restored
            // after a wrapped price has widened it.
            holder.priceWeight = ((LinearLayout.LayoutParams) holder.tvprice.getLayoutParams()).weight;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvShop.setText(getItem(position).shopName);
        String txt;
        txt = "邮费：￥" + AppStatic.parserPrice(getItem(position).transportFee);
        SpannableStringBuilder style = new SpannableStringBuilder(txt);
        // Index 3 is the currency sign in the four-character postage label. The colour span
        // therefore covers the sign and the amount, while the label keeps its default colour. The
        // subtotal label below has the same length and uses index 3 too.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_black_444)), 3,
                      txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvPostage.setText(style);
        // The subtotal adds the transport fee to the item total. For example, items totalling 3300
        // with a fee of "500" give 3800, which is then formatted by parserPrice.
        txt = "小计：￥" + AppStatic.parserPrice(getSumPrice(position) + "");
        style = new SpannableStringBuilder(txt);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_color)), 3,
                      txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvTotalPrice.setText(style);
        txt = "直供价：￥" + AppStatic.parserPrice(getTotalPrice(getItem(position).orderUnitList) + "");
        style = new SpannableStringBuilder(txt);
        // The direct-supply label is one character longer, so here the currency sign sits at index
        // 4.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_black_444)), 4,
                      txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvprice.setText(style);
        // A price that wraps past one line gets weight 1.2 for more room. Otherwise the saved
        // weight is put back, because a recycled row may still carry 1.2 from an earlier item.
        if (holder.tvprice.getLineCount() > 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.tvprice.getLayoutParams();
            params.weight = 1.2f;
            holder.tvprice.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.tvprice.getLayoutParams();
            params.weight = holder.priceWeight;
            holder.tvprice.setLayoutParams(params);
        }

        // A fresh nested adapter is made on each bind, and the FullListView shows that shop's
        // order units.
        CommodityOrderAdapter commodityAdapter = new CommodityOrderAdapter(context);
        commodityAdapter.setItems(getItem(position).orderUnitList);
        holder.lvCommodity.setAdapter(commodityAdapter);
        View tmp1 = holder.lvCommodity;
        View tmp2 = holder.llPrice;
        // The shop's isHide flag is applied on every bind, so the collapsed state survives row
        // recycling and the redraw triggered by a tap.
        if (getItem(position).isHide) {
            tmp1.setVisibility(View.GONE);
            tmp2.setVisibility(View.GONE);
        }
        else {
            tmp1.setVisibility(View.VISIBLE);
            tmp2.setVisibility(View.VISIBLE);
        }
        // tapping the shop name collapses or expands its commodity list
        holder.tvShop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getItem(position).isHide = !getItem(position).isHide;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Adds the transport fee to the item total. A fee that cannot be parsed as a whole number
     * counts as 0, so the subtotal equals the item total.
     */
    private long getSumPrice(int pos) {
        long totalprice = getTotalPrice(getItem(pos).orderUnitList);
        long transport = 0;
        try {
            transport = Long.parseLong(getItem(pos).transportFee);
        } catch (Exception e) {
        }

        return totalprice + transport;
    }

    /**
     * Sums origin price times quantity over the units. A null list gives 0, and any unit whose
     * price or quantity fails to parse is skipped instead of failing the whole sum.
     */
    private long getTotalPrice(List<OrderUnit> orderUnitList) {
        long totalprice = 0;
        if (orderUnitList != null) {
            for (OrderUnit orderUnit : orderUnitList) {
                try {
                    // The multiplication is done in long, since the price is a long. For example,
                    // units ("1500", "2") and ("300", "1") give 3000 + 300 = 3300.
                    totalprice += Long.parseLong(orderUnit.getOriginPrice()) * Integer.parseInt(orderUnit.getQuantity());
                } catch (Exception e) {
                }
            }
        }

        return totalprice;
    }

    /**
     * Nested adapter for one shop's items, with an image, name, origin price, quantity and minus
     * and plus buttons.
     */
    private class CommodityOrderAdapter extends BaseListAdapter<OrderUnit> {

        public CommodityOrderAdapter(ConfirmOrderActivity context) {

            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CommodityViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_order_commodity_item, null);
                holder = new CommodityViewHolder();
                holder.ivImage = (QuadrateAsyncImageView) convertView.findViewById(R.id.iv_commodity_image_confirm_item);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_commodity_price_confirm_item);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_commodity_name_confirm_item);
                holder.ivSub = (ImageView) convertView.findViewById(R.id.iv_sub_commodity_count_confirm_item);
                holder.tvCount = (TextView) convertView.findViewById(R.id.tv_commodity_count_confirm_item);
                holder.ivSum = (ImageView) convertView.findViewById(R.id.iv_sum_commodity_count_confirm_item);

                convertView.setTag(holder);
            } else {
                holder = (CommodityViewHolder) convertView.getTag();
            }
            String url = "";
            // Uses the first image when there is one, or an empty URL, so the default background
            // replaces any picture left from a recycled row.
            if (getItem(position).getImage() != null && getItem(position).getImage().size() != 0)
                url = getItem(position).getImage().get(0);

            holder.ivImage.setUrl(url, R.drawable.default_bg);
            holder.tvName.setText(getItem(position).getName());
            holder.tvPrice.setText("￥" + AppStatic.parserPrice(getItem(position).getOriginPrice()));
            holder.ivSub.setTag(holder.tvCount);
            holder.tvCount.setText(getItem(position).getQuantity());
            holder.ivSub.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The minus and plus buttons send only the commodity code to the activity, and
                    // the shown quantity comes from the unit's getQuantity on the next bind.
                    ConfirmOrderCommodityAdapter.this.context.subCount(getItem(position).getCode());
                }
            });
            holder.ivSum.setTag(holder.tvCount);
            holder.ivSum.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ConfirmOrderCommodityAdapter.this.context.addCount(getItem(position).getCode());
                }
            });

            // Clears any click listener on the recycled row view, so tapping an item row does
            // nothing.
            convertView.setOnClickListener(null);
            return convertView;
        }

        class CommodityViewHolder {

            QuadrateAsyncImageView ivImage;

            TextView tvPrice;

            TextView tvName;

            ImageView ivSub;

            TextView tvCount;

            ImageView ivSum;
        }
    }

    class ViewHolder {

        TextView tvShop;

        TextView tvprice;

        TextView tvPostage;

        TextView tvTotalPrice;

        FullListView lvCommodity;

        LinearLayout llPrice;

        /**
         * Layout weight of the price text as inflated, used to undo the 1.2 weight given to
         * wrapped prices.
         */
        float priceWeight;

    }
}
