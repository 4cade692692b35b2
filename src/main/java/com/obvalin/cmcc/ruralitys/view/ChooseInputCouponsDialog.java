/*
 * Shows a dialog that lists coupons, where the icon on each row toggles that coupon's isSelect
 * flag. A confirm button hands the chosen coupons to an OnSureClickListener and then dismisses the
 * dialog. setCoupons may be called before or after the dialog is created: the items go into the
 * coupons field, and onCreate hands that list to the adapter. getSelectedCoupons filters the field
 * by isSelect, and it sees toggles made in the rows because the field holds the same Coupons
 * objects the rows show.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.Coupons;

import java.util.ArrayList;
import java.util.List;

public class ChooseInputCouponsDialog extends Dialog {

    private ListView lvList;
    private TextView tvButton2;
    /**
     * Holds references to the caller's Coupons objects; setCoupons replaces its contents in place
     * rather than the field itself.
     */
    private List<Coupons> coupons = new ArrayList<>();
    private InputedCouponsAdpter adpter;
    private OnSureClickListener onSureClickListener;

    public ChooseInputCouponsDialog(Context context, int theme) {
        super(context, theme);
    }

    public ChooseInputCouponsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_choose_inputed_coupons);

        tvButton2 = (TextView) findViewById(R.id.tv_button2_choose_dialog);
        lvList = (ListView) findViewById(R.id.lv_coupons_choose_dialog);
        adpter = new InputedCouponsAdpter();
        adpter.setItems(coupons);
        lvList.setAdapter(adpter);
        tvButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSureClickListener != null) {
                    // The listener receives a new list of the coupons flagged at that moment, and
                    // the dialog is dismissed whether or not a listener is set.
                    onSureClickListener.onSure(getSelectedCoupons());
                }
                dismiss();
            }
        });

        super.onCreate(savedInstanceState);
    }

    /**
     * 设置优惠券列表
     *
     * @param coupons
     */
    public void setCoupons(List<Coupons> coupons) {
        this.coupons.clear();
        this.coupons.addAll(coupons);
        // lvList is assigned only in onCreate, so before that no adapter exists and only the field
        // is filled.
        if (lvList != null) {
            adpter.setItems(coupons);
            adpter.notifyDataSetChanged();
        }
    }

    public List<Coupons> getSelectedCoupons() {
        // Builds a new list on each call; it is empty when nothing is flagged or no coupons were
        // set.
        List<Coupons> list = new ArrayList<>();
        for (Coupons coupon : coupons) {
            if (coupon.isSelect) {
                list.add(coupon);
            }
        }
        return list;
    }

    class InputedCouponsAdpter extends BaseListAdapter<Coupons> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewholder holder = null;
            // A recycled row carries its Viewholder as the tag, so the three child lookups happen
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new Viewholder();
                convertView = ChooseInputCouponsDialog.this.getLayoutInflater().inflate(R.layout.item_selected_coupons, null);
                holder.tvCode = (TextView) convertView.findViewById(R.id.tv_code);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (Viewholder) convertView.getTag();
            }
            final Coupons c = getItem(position);
            holder.tvCode.setText(c.code);
            holder.tvStatus.setText(c.useLimit);
            //是否选中
            if (c.isSelect) {
                holder.ivSelect.setImageResource(R.drawable.ico_selected);
            } else {
                holder.ivSelect.setImageResource(R.drawable.ico_unselected);
            }
            //可抵用金额
            String result = "可抵用金额￥" + AppStatic.parserPrice(c.value);
            SpannableStringBuilder sb = new SpannableStringBuilder(result);
            sb.setSpan(new ForegroundColorSpan(ChooseInputCouponsDialog.this.getContext().getResources().getColor(R.color.app_color)), result.indexOf("￥"), result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置单个字体颜色
            holder.tvStatus.setText(sb);

            // A new listener is set on every bind and captures this row's Coupons, so a recycled
            // row toggles the item it currently shows. notifyDataSetChanged then redraws the icon
            // from the flipped flag.
            holder.ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    c.isSelect = !c.isSelect;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Holds one row's child views so that rebinding a recycled row needs no further lookups.
         */
        class Viewholder {
            public TextView tvCode;
            public TextView tvStatus;
            public ImageView ivSelect;
        }
    }

    public void setOnSureClickListener(OnSureClickListener onSureClickListener) {
        this.onSureClickListener = onSureClickListener;
    }

    /**
     * Callback for the confirm button; it receives the coupons that are flagged when the button is
     * pressed.
     */
    public interface OnSureClickListener {
        void onSure(List<Coupons> coupons);
    }
}
