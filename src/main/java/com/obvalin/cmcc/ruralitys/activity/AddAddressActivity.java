/*
 * Lets the user enter a new shipping address, or view and edit one passed in the intent, and posts
 * it to the server. initView first runs initData to read the "modify" type and the FreightAddress.
 * Types "3" and "5" prefill the fields and use opType "3", while any other type starts blank with
 * opType "1". The region row opens ChooseAreaActivity, whose reply fills regionName and the static
 * selectedRegionID. Save validates the fields, fills minfo and sends SyncFreightAddress; on
 * success it may chain SetDefaultFreightAddress, depending on isDicon, and then finishes.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.util.StringUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.db.AreaDao;
import com.obvalin.cmcc.ruralitys.model.FreightAddress;
import com.obvalin.cmcc.ruralitys.parser.SetDefaultFreightAddressParser;
import com.obvalin.cmcc.ruralitys.parser.SyncFreightAddressParser;

import java.util.List;

import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity {

    private EditText receiverName, receiverNumber, areaName, postCode;
    private TextView detailedAddress, defaultAddress;
    private Button svae;
    private LinearLayout updataRg;
    private Drawable drawable;
    /**
     * Flipped by each tap on the default label and decides what the next tap sets. From false, a
     * tap shows icon 0 and sets isDicon to 1; from true, it shows icon 1 and sets isDicon to 0.
     */
    private boolean ischick = false;
    private List<FreightAddress> setlist;
    /**
     * opType is sent with the sync request: "3" in edit mode, "1" otherwise. idString holds the
     * stored area code of an edited address and is used when no new region was picked.
     */
    private String opType = "1", idString;
    /**
     * Starts as an empty address; initData replaces it with the one from the intent, and saving
     * fills it and sends it.
     */
    private FreightAddress minfo = new FreightAddress();
    /**
     * Static, so a region picked on an earlier instance can survive here. initView clears it for
     * new addresses and for edited ones with a stored area code. A non-empty value wins over
     * idString when saving.
     */
    public static String selectedRegionID;
    /**
     * type holds the "modify" extra, or "" when the extra is absent. "3" and "5" open edit mode,
     * "1" and "5" make saving start from a fresh FreightAddress, and "2" and "5" return the saved
     * address as the result.
     */
    private String type = "", frecode = "";//收货地址编码
    private AreaDao mAreaDao;
    /**
     * Name returned by ChooseAreaActivity; when set, it is shown and saved as the area name
     * instead of a lookup through AreaDao.
     */
    private String regionName;
    /**
     * This field is static, so initView sets it again for each instance of this screen.
     * After a successful save, 0 sends the extra set-default request and 1 skips it.
     */
    private static int isDicon = 0;//是否设置默认地址

    /**
     * Last text seen by the watcher; afterTextChanged checks it for spaces.
     */
    private CharSequence temp = "";
    // Removes spaces typed into the receiver name
    TextWatcher tWatcher = new TextWatcher() {

        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the first space is deleted per pass, but the edits made here notify this
            // watcher again, so every space is removed in turn. For "Li Wei" the space at index 2
            // goes, giving "LiWei", and the cursor returns to index 2.
            if (temp.toString().contains(" ")) {
                int length  =  temp.length();

                    editStart  = temp.toString().indexOf(" ") < 0 ? 0 : temp.toString().indexOf(" ");
                    editEnd  = editStart + 1;
                    s.delete(editStart, editEnd);
                    receiverName.setText(s);
                    temp = s;
                        receiverName.setSelection(editStart);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.add_newaddress);
    }

    @Override
    protected void initView() {
        // BaseActivity calls initView first, and edit mode below needs the type and the address
        // that initData reads from the intent.
        initData();
        mAreaDao = new AreaDao(this);
        receiverName = (EditText)findViewById(R.id.ego_newad_et_name);
        receiverNumber = (EditText)findViewById(R.id.ego_newaddress_et_phone);
        areaName = (EditText)findViewById(R.id.ego_newaddress_et_street);
        detailedAddress = (TextView)findViewById(R.id.ego_newaddress_tv_place);
        postCode = (EditText)findViewById(R.id.ego_newaddress_et_code);
        defaultAddress = (TextView)findViewById(R.id.ego_newaddress_tv_default);
        defaultAddress.setOnClickListener(onClickListener);
        svae = (Button)findViewById(R.id.ego_newadress_bt_save);
        svae.setOnClickListener(onClickListener);
        updataRg = (LinearLayout)findViewById(R.id.ego_newaddress_ly_place);
        updataRg.setOnClickListener(onClickListener);
        // "&&" binds before "||", so this reads as type "3" or type "5", and both open the screen
        // prefilled.
        if (!TextUtils.isEmpty(type) && type.equals("3") || type.equals("5")) {

            if (type.equals("5")) {
                setTitleTxt("收货地址详情");
            } else {
                setTitleTxt("修改收货地址");
            }

            opType = "3";
            receiverName.setText(minfo.getReceiverName());
            // Attached only in edit mode and after the prefill, so the initial setText does not
            // run it.
            receiverName.addTextChangedListener(tWatcher);
            receiverName.setSelection(receiverName.length());
            receiverNumber.setText(minfo.getReceiverMobile());
            areaName.setText(minfo.getDetailedAddress());
            postCode.setText(minfo.getPostCode());
            // Edit mode starts with the set-default request off. Since ischick is still false, the
            // first tap on the label keeps isDicon at 1, and only the second tap sets it to 0.
            isDicon = 1;
            if (minfo.getIsDefault() == 1) { //是否默认收货地址
                setDefaultIcon(1);
            }
            // regionName is only set by onActivityResult, so on first setup this falls through to
            // the stored area code, whose name is looked up through AreaDao.
            if (!TextUtils.isEmpty(regionName)) {
                detailedAddress.setText(regionName);
            } else if (minfo.getAreaCode() != null) {
                detailedAddress.setText(mAreaDao.getNameByID(minfo.getAreaCode()));
                idString = minfo.getAreaCode();
                selectedRegionID = "";
            }

        } else {
            opType = "1";
            // New addresses start with isDicon 0, so a successful save also sends the set-default
            // request unless the label is tapped once.
            isDicon = 0;
            selectedRegionID = "";
            setTitleTxt("新增收货地址");
        }

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // type keeps its "" default when the extra is missing or empty, so the later equals calls
        // never see null.
        if (!TextUtils.isEmpty(intent.getStringExtra("modify"))) {
            type = intent.getStringExtra("modify");
        }
        Bundle bundle = getIntent().getBundleExtra("FreightAddressesinfo");
        if (bundle != null) {
            // Without the bundle, minfo stays the empty FreightAddress from its declaration.
            minfo = (FreightAddress)bundle.getSerializable("FreightAddressesinfo");
        }
    }

    /**
     * 修改或者新增收货地址
     */
    private void ModifyAdInfo() {

        String name_s = receiverName.getText().toString().trim();
        if (TextUtils.isEmpty(name_s)) {
            showShortToast("收货姓名不能为空");
            receiverName.requestFocus();
            return;
        } else if (!StringUtil.regExpVerify(name_s, "^[\u4e00-\u9fa5A-Za-z]+$")) {
            showShortToast("仅支持中文和英文字符");
            receiverName.requestFocus();
            return;
        }

        String phone_s = receiverNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone_s)) {
            showShortToast("手机号不能为空");
            receiverNumber.requestFocus();
            return;
        } else if (!StringUtil.regExpVerify(phone_s,
                "^(((13[0-9])|(15[0-9])|(18[0-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$")) {
            showShortToast("不是有效手机号");
            receiverNumber.requestFocus();
            return;
        }

        String street_s = areaName.getText().toString().trim();
        if (TextUtils.isEmpty(street_s)) {
            showShortToast("街道地址不能为空");
            areaName.requestFocus();
            return;
        } else if (!StringUtil.regExpVerify(street_s, "^[\u4e00-\u9fa5A-Za-z0-9]+$")) {
            showShortToast("仅支持中文、英文字符和数字");
            areaName.requestFocus();
            return;
        }

        String code_s = postCode.getText().toString().trim();
        if (TextUtils.isEmpty(code_s)) {
            showShortToast("邮编不能为空");
            postCode.requestFocus();
            return;
        } else if (!StringUtil.regExpVerify(code_s, "^[A-Za-z0-9]+$")) {
            showShortToast("不是有效的邮政编码");
            postCode.requestFocus();
            return;
        }

        // Types "1" and "5" save a fresh object, so only the fields set below are sent. Type "3"
        // updates the passed object in place and keeps its other fields.
        if (type.equals("1") || type.equals("5")) {
            minfo = new FreightAddress();
        }

        minfo.setReceiverName(name_s);
        minfo.setReceiverMobile(phone_s);
        // A region picked on this screen wins; otherwise the code comes from idString, which only
        // edit mode assigns.
        if (TextUtils.isEmpty(selectedRegionID)) {
            minfo.setAreaCode(idString);
        } else {
            minfo.setAreaCode(selectedRegionID);
        }
        minfo.setPostCode(code_s);
        // The picked name comes first. Failing that, when no region was picked, the name is looked
        // up from the area code; if neither applies, the area name is left as it was.
        if (!TextUtils.isEmpty(regionName)) {
            minfo.setAreaName(regionName);
        } else if (TextUtils.isEmpty(selectedRegionID) && !TextUtils.isEmpty(minfo.getAreaCode()))
            minfo.setAreaName(mAreaDao.getNameByID(minfo.getAreaCode()));
        minfo.setDetailedAddress(street_s);

        showProgressDialog();
        HttpRequest request = new HttpRequest();
        AQueryUtil aUtil = new AQueryUtil(this);
        SyncFreightAddressParser.MyRequestBody requestBody = new SyncFreightAddressParser.MyRequestBody();
        // Sends "" as the phone number when no user is logged in.
        requestBody.setParameter(AppStatic.userInfo != null ? AppStatic.userInfo
                .getPhoneNumber() : "", opType, minfo);
        request.excuteJson(CommonData.SERVER_URL + "/api/Order/SyncFreightAddress",
                requestBody, aUtil, new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        super.callback(url, json, status);

                        dismissProgressDialog();
                        if (json != null) {
                            System.out.println(json.toString());
                            SyncFreightAddressParser reParser = new SyncFreightAddressParser(json);
                            String xString = reParser.getResponse().mHeader.respCode;
                            if ("0".equals(xString)) {
                                showShortToast(reParser.mResponse.mHeader.respDesc);
                                // The response data is kept as frecode for the set-default
                                // request, which still prefers minfo's own freight code when it
                                // has one.
                                frecode = reParser.mResponse.mBody.data;
                                // The set-default request is fired without waiting for its reply,
                                // and finish() runs right after.
                                if (isDicon == 0) {
                                    SetDefaultFreightAddress();
                                }
                                // Types "5" and "2" both hand the saved address back under
                                // "FreightAddressesinfo", with RESULT_CANCELED as the result code.
                                if (!TextUtils.isEmpty(type) && type.equals("5")) {
                                    Intent intent = new Intent(AddAddressActivity.this, OrderSureActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("FreightAddressesinfo", minfo);
                                    intent.putExtra("FreightAddressesinfo", bundle);
                                    setResult(RESULT_CANCELED, intent);
                                }
                                if (!TextUtils.isEmpty(type) && type.equals("2")) {
                                    Intent intent = new Intent(AddAddressActivity.this, OrderSureActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("FreightAddressesinfo", minfo);
                                    intent.putExtra("FreightAddressesinfo", bundle);
                                    setResult(RESULT_CANCELED, intent);
                                }
                                finish();
                            } else {
                                // Shows the server's description and code, and the screen stays
                                // open for another try.
                                showShortToast(reParser.mResponse.mHeader.respDesc + ":"
                                        + reParser.mResponse.mHeader.respCode);
                            }
                        } else {
                            // A null JSON means the request itself failed. Network errors get a
                            // fixed message, and other failures show the status message.
                            showShortToast(status.getCode() == AjaxStatus.NETWORK_ERROR ? "网络异常，请检查网络是否链接"
                                    : status.getMessage());
                        }
                    }
                });
    }

    /**设置默认收货地址
     */
    private void SetDefaultFreightAddress() {
        HttpRequest request = new HttpRequest();
        AQueryUtil aUtil = new AQueryUtil(this);
        SetDefaultFreightAddressParser.MyRequestBody requestBody = new SetDefaultFreightAddressParser.MyRequestBody();
        // An address passed in with a freight code sends that code; otherwise frecode from the
        // sync response is used.
        if (!TextUtils.isEmpty(minfo.getFreightCode())) {
            frecode = minfo.getFreightCode();
        }
        requestBody.setParameter(AppStatic.userInfo != null ? AppStatic.userInfo
                .getPhoneNumber() : "", frecode);
        request.excuteJson(CommonData.SERVER_URL + "/api/Order/SetDefaultFreightAddress",
                requestBody, aUtil, new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        super.callback(url, json, status);

                        // No progress dialog is shown here, and success is silent; only failures
                        // show a toast.
                        if (json != null) {
                            System.out.println(json.toString());
                            SetDefaultFreightAddressParser reParser = new SetDefaultFreightAddressParser(json);
                            String xString = reParser.getResponse().mHeader.respCode;
                            if (!"0".equals(xString)) {
                                showShortToast(reParser.mResponse.mHeader.respDesc + ":"
                                        + reParser.mResponse.mHeader.respCode);
                            }
                        } else {
                            showShortToast(status.getCode() == AjaxStatus.NETWORK_ERROR ? "网络异常，请检查网络是否链接"
                                    : status.getMessage());
                        }
                    }
                });
    }

    /**
     * Shared by the default label, the region row and the save button, and dispatches on the view
     * id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ego_newaddress_tv_default:
                    if (ischick) {
                        setDefaultIcon(1);
                        ischick = false;
                        isDicon = 0;
                    } else {
                        setDefaultIcon(0);
                        ischick = true;
                        isDicon = 1;
                    }
                    break;
                case R.id.ego_newaddress_ly_place:
                    Intent intent = new Intent(AddAddressActivity.this, ChooseAreaActivity.class);
                    // Request code 11 is the one onActivityResult matches.
                    startActivityForResult(intent, 11);

                    break;
                case R.id.ego_newadress_bt_save:
                    ModifyAdInfo();

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 11 is used, so a cancelled picker leaves the region
        // unchanged. The picked code goes into the static selectedRegionID, which saving prefers
        // over idString.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                regionName = data.getStringExtra("name");
                String regionID = data.getStringExtra("code");
                detailedAddress.setText(regionName);
                selectedRegionID = regionID;

            }

        }

    }

    /**
     * An x of 1 picks choose_1 and 0 picks choose_1a; any other value reuses the last drawable.
     * Bounds must be set first because setCompoundDrawables draws each drawable at its own bounds.
     */
    private void setDefaultIcon(int x) {

        if (x == 1) {
            drawable = getResources().getDrawable(R.drawable.choose_1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        } else if (x == 0) {
            drawable = getResources().getDrawable(R.drawable.choose_1a);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        defaultAddress.setCompoundDrawables(drawable, null, null, null);
    }
}
