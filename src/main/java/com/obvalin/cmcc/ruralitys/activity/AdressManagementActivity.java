/*
 * Shows the signed-in user's shipping addresses as loaded from the server, and lets the user pick,
 * edit, add or delete them. initData stores the "modify" extra in type, and onResume calls
 * GetCustomerInfo on every resume. That call posts the phone number, replaces mliAddresses, copies
 * it into AppStatic.userInfo, switches between the list and the empty view, and hands the list to
 * the adapter through RefreshData. The adapter's delete callback reaches ModifyAdInfo, which syncs
 * the removal and then calls GetCustomerInfo again, so the list always comes from a fresh fetch.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.FreightAddressAdpter;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.db.AreaDao;
import com.obvalin.cmcc.ruralitys.model.FreightAddress;
import com.obvalin.cmcc.ruralitys.parser.GetFreightAddressesParser;
import com.obvalin.cmcc.ruralitys.parser.SyncFreightAddressParser;
import com.obvalin.cmcc.ruralitys.view.SwipeListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收货地址管理
 */

public class AdressManagementActivity extends BaseActivity implements
        FreightAddressAdpter.DeleteAddress {
    /**
     * Holds the "modify" extra. Only "5" turns item taps into selecting an address for the caller;
     * the default "" makes taps open the editor.
     */
    private String type = "";
    private String phoneNunber;
    private SwipeListView mlListView;
    private FreightAddressAdpter freightAddress;
    private AreaDao mAreaDao;
    private TextView nodata;
    /**
     * Stays null until the first successful fetch. Each success replaces it with a new list, which
     * is shared by the adapter and AppStatic.userInfo, and list positions index straight into it.
     */
    private List<FreightAddress> mliAddresses;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_adress_management);
    }

    @Override
    protected void initView() {
        mAreaDao = new AreaDao(this);
        setTitleTxt("收货地址管理");
        nodata = (TextView) findViewById(R.id.adress_tv_nodata);
        mlListView = (SwipeListView) findViewById(R.id.ego_addmg_listView);
        // The adapter is only attached to the list in RefreshData, after the first successful
        // load.
        freightAddress = new FreightAddressAdpter(this,
                mlListView.getRightViewWidth());
        mlListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // In selection mode the tapped address goes back to the caller as a serialized
                // Bundle under "FreightAddressesinfo" with result code 0, and the screen closes.
                if (!TextUtils.isEmpty(type) && type.equals("5")) {
                    Intent intent = new Intent(AdressManagementActivity.this,
                            OrderSureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FreightAddressesinfo",
                            (Serializable) mliAddresses.get(arg2));
                    intent.putExtra("FreightAddressesinfo", bundle);
                    setResult(0, intent);
                    finish();
                } else {
                    // In any other mode the tapped address opens in AddAddressActivity with modify
                    // "3", using the same Bundle key.
                    Intent intent = new Intent(AdressManagementActivity.this,
                            AddAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FreightAddressesinfo",
                            (Serializable) mliAddresses.get(arg2));
                    intent.putExtra("FreightAddressesinfo", bundle);
                    intent.putExtra("modify", "3");
                    startActivity(intent);
                }
            }
        });
        // Opens AddAddressActivity with modify "1" and no address. The new entry shows up when
        // onResume reloads on return.
        setTitleRightImgBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdressManagementActivity.this,
                        AddAddressActivity.class);
                intent.putExtra("modify", "1");
                startActivity(intent);
            }
        }, R.drawable.arrow02);
        setTitleBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title back and hardware back both return result 99 with no address, unlike the 0
                // that a selection returns.
                Intent intent = new Intent(AdressManagementActivity.this,
                        OrderSureActivity.class);
                setResult(99, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Only a non-empty extra overwrites type, so a missing extra leaves it "".
        if (!TextUtils.isEmpty(intent.getStringExtra("modify"))) {
            type = intent.getStringExtra("modify");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the add or edit screens, so the list
        // matches the server.
        GetCustomerInfo();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(AdressManagementActivity.this,
                OrderSureActivity.class);
        setResult(99, intent);
        finish();
    }

    /**
     * Fetches the addresses for the current phone number and, on success, rebuilds every view that
     * depends on mliAddresses.
     */
    private void GetCustomerInfo() {
        showProgressDialog();
        HttpRequest request = new HttpRequest();
        AQueryUtil aUtil = new AQueryUtil(this);
        GetFreightAddressesParser.MyRequestBody body = new GetFreightAddressesParser.MyRequestBody();
        // With no signed-in user the request is still sent, with an empty phone string.
        String phoneString = "";
        if (AppStatic.userInfo != null) {
            phoneString = AppStatic.userInfo.getPhoneNumber();
        }
        body.setParameter(phoneString);
        request.excuteJson(CommonData.SERVER_URL + "/api/Order/GetFreightAddresses", body, aUtil,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject result,
                            AjaxStatus status) {
                        super.callback(url, result, status);
                        dismissProgressDialog();
                        if (result != null) {
                            System.out.println(result.toString());
                            GetFreightAddressesParser reParser = new GetFreightAddressesParser(
                                    result);
                            String xString = reParser.getResponse().mHeader.respCode;
                            // Only a respCode of "0" counts as success; any other code, including
                            // null, takes the toast branch.
                            if ("0".equals(xString)) {
                                mliAddresses = new ArrayList<>();
                                mliAddresses
                                        .addAll(reParser
                                                .getResponse().mBody.data);
                                if (mliAddresses.size() > 0) {
                                    mlListView.setVisibility(View.VISIBLE);
                                    nodata.setVisibility(View.GONE);
                                } else {
                                    mlListView.setVisibility(View.GONE);
                                    nodata.setVisibility(View.VISIBLE);
                                }
                                if (AppStatic.userInfo != null) {
                                    // Clears the user's previous list before swapping in the new
                                    // one, so old references to that list also end up empty.
                                    AppStatic.userInfo.getListFreightAddress().clear();
                                    AppStatic.userInfo.setListFreightAddress(mliAddresses);
                                }
                                RefreshData();
                            } else {
                                // A server-side failure only shows "desc:code" and leaves the
                                // current list and visibility unchanged.
                                showShortToast(reParser.mResponse.mHeader.respDesc + ":"
                                        + reParser.mResponse.mHeader.respCode);
                            }
                        } else {
                            // With no JSON at all, a network error shows a fixed message and other
                            // failures show the status message. Either way the empty view replaces
                            // the list.
                            showShortToast(status.getCode() == AjaxStatus.NETWORK_ERROR ?
                                    "网络异常，请检查网络是否链接" : status.getMessage());
                            mlListView.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    // 刷新数据
    private void RefreshData() {
        // Sets the items, notifies, and then sets the adapter again, which rebinds the list every
        // time it loads.
        freightAddress.setItems(mliAddresses);
        freightAddress.notifyDataSetChanged();
        mlListView.setAdapter(freightAddress);
    }

    @Override
    public void deleteOp(FreightAddress mfainfo) {
        ModifyAdInfo(mfainfo);
    }

    private void ModifyAdInfo(final FreightAddress mfainfo) {
        showProgressDialog();
        HttpRequest request = new HttpRequest();
        AQueryUtil aUtil = new AQueryUtil(this);
        SyncFreightAddressParser.MyRequestBody body = new SyncFreightAddressParser.MyRequestBody();
        String phoneString = "";
        if (AppStatic.userInfo != null) {
            phoneString = AppStatic.userInfo.getPhoneNumber();
        }
        // Sends the phone number, operation "2" and the address. On success a "deleted" toast is
        // shown.
        body.setParameter(phoneString, "2", mfainfo);
        request.excuteJson(CommonData.SERVER_URL + "/api/Order/SyncFreightAddress", body, aUtil,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject result,
                            AjaxStatus status) {
                        super.callback(url, result, status);
                        dismissProgressDialog();
                        if (result != null) {
                            System.out.println(result.toString());
                            SyncFreightAddressParser reParser = new SyncFreightAddressParser(
                                    result);
                            String xString = reParser.getResponse().mHeader.respCode;
                            if ("0".equals(xString)) {
                                showShortToast("删除成功");
                                // Refetches rather than removing the row locally, so the list
                                // reflects what the server holds.
                                GetCustomerInfo();
                            } else {
                                showShortToast(reParser.mResponse.mHeader.respDesc + ":"
                                        + reParser.mResponse.mHeader.respCode);
                            }
                        } else {
                            // Network errors here only toast; the list is left unchanged.
                            showShortToast(status.getCode() == AjaxStatus.NETWORK_ERROR ?
                                    "网络异常，请检查网络是否链接" : status.getMessage());
                        }
                    }
                });
    }

}
