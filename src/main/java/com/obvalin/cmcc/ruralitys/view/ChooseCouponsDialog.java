/*
 * Shows a dialog that lists coupons the user can select, with two buttons whose click handlers the
 * caller supplies. Callers can set the listeners and the preselected codes before the dialog is
 * shown. onCreate binds the views and attaches the stored listeners, and setCouponsAdapter fills
 * the list once those views exist. Selection state lives in each Coupons item's isSelect flag;
 * getSelectCoupons reads it and cancelSelect clears it, both through the current adapter.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.CouponsListAdapter;
import com.obvalin.cmcc.ruralitys.model.Coupons;

import java.util.ArrayList;
import java.util.List;

public class ChooseCouponsDialog extends Dialog implements View.OnClickListener {

    /**
     * Reused buffer: getSelectCoupons clears and refills this same instance, so a list it returned
     * earlier changes on the next call.
     */
    private List<Coupons> selectedCoupons = new ArrayList<>();
    private List<String> selectCodes = new ArrayList<>();// 默认选中的优惠券列表，必须赋值
    private ListView lvList;
    private CouponsListAdapter couponsAdapter;
    private View.OnClickListener btn1ClickListener;
    private View.OnClickListener btn2ClickListener;
    private TextView tvButton1;
    private TextView tvButton2;
    private TextView tvNoCoupons;

    public ChooseCouponsDialog(Context context, int theme) {
        super(context, theme);
    }

    public ChooseCouponsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_choose_coupons);

        tvButton1 = (TextView) findViewById(R.id.tv_button1_choose_dialog);
        tvButton2 = (TextView) findViewById(R.id.tv_button2_choose_dialog);
        lvList = (ListView) findViewById(R.id.lv_coupons_choose_dialog);
        tvNoCoupons = (TextView) findViewById(R.id.tv_nocoupons_select_dialog);
        // Attaches whichever listeners the setters stored before the dialog was first created; a
        // null listener leaves that button without a handler.
        tvButton1.setOnClickListener(btn1ClickListener);
        tvButton2.setOnClickListener(btn2ClickListener);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;

        }
    }

    /**
     * 设置优惠券适配器
     *
     * @param couponsList
     */
    public void setCouponsAdapter(List<Coupons> couponsList) {
        // Reads tvNoCoupons and lvList, which are assigned only in onCreate, so this must run
        // after the dialog has been created, for example after show(). A null or empty list shows
        // the empty-state text and hides the list instead of building an adapter.
        if (couponsList == null || couponsList.size() == 0) {
            tvNoCoupons.setVisibility(View.VISIBLE);
            lvList.setVisibility(View.GONE);
        } else {
            tvNoCoupons.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);
            // Each call builds a fresh adapter and hands it the current selectCodes before
            // attaching it, so any selection that should carry over must be held in the Coupons
            // objects' own flags.
            couponsAdapter = new CouponsListAdapter(getContext(), true);
            couponsAdapter.setItems(couponsList);
            couponsAdapter.setSelectedCodes(selectCodes);
            lvList.setAdapter(couponsAdapter);
        }
    }

    public List<Coupons> getSelectCoupons(){
        selectedCoupons.clear();
        // With no adapter built yet, the result is an empty list.
        if(couponsAdapter != null){
            for(Coupons coupons : couponsAdapter.getItems()){
                if(coupons.isSelect){
                    selectedCoupons.add(coupons);
                }
            }
        }
        return selectedCoupons;
    }

    /**
     * 取消所有优惠券的选中状态
     */
    public void cancelSelect(){
        if(couponsAdapter != null){
            for(Coupons coupons : couponsAdapter.getItems()){
                coupons.isSelect = false;
            }
            // Redraws the rows so their selection marks match the flags just cleared.
            couponsAdapter.notifyDataSetChanged();
        }
    }

    public void setBtn1ClickListener(View.OnClickListener btn1ClickListener) {
        this.btn1ClickListener = btn1ClickListener;
        // Before onCreate the button is still null, so the listener is only stored here and
        // attached later in onCreate.
        if(tvButton1 != null){
            tvButton1.setOnClickListener(btn1ClickListener);
        }
    }

    public void setBtn2ClickListener(View.OnClickListener btn2ClickListener) {
        this.btn2ClickListener = btn2ClickListener;
        if(tvButton2 != null){
            tvButton2.setOnClickListener(btn2ClickListener);
        }
    }

    public void show(List<String> selectCodes) {
        this.selectCodes = selectCodes;
        // An existing adapter gets the new codes now; if there is none yet, setCouponsAdapter
        // takes them from the field when it builds one.
        if(couponsAdapter != null){
            couponsAdapter.setSelectedCodes(this.selectCodes);
        }
        show();
    }
}
