/*
 * Collects e-coupon codes typed by the user into an in-memory list, shows them in a ListView, and
 * posts the whole list to the server to look up matching coupons. onCreate wires the two buttons
 * and binds the adapter to inputedCodes, so the list and the adapter share one List instance, and
 * every change to it must be followed by notifyDataSetChanged. The first button adds the current
 * text after rejecting empty and duplicate entries. The second button submits only once at least
 * one code has been added. A successful lookup with a non-empty result goes to the registered
 * listener, and the dialog then closes.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.http.request.NoHttpRequest;
import com.obvalin.cmcc.ruralitys.model.Coupons;
import com.obvalin.cmcc.ruralitys.parser.CoupunsListparser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 电子券编码输入弹窗
 *
 */

public class InputCouponsCodeDialog extends Dialog implements View.OnClickListener {
    private TextView tvButton1, tvButton2;
    private EditText etInput;
    private ListView lvList;
    /**
     * Backing list of the adapter; it is changed in place by add and clear and never reassigned,
     * because the ArrayAdapter holds this exact reference.
     */
    private List<String> inputedCodes = new ArrayList<>();
    private ArrayAdapter<String> inputAdapter;
    private ChooseInputCouponsDialog inputChooseDialog;
    /**
     * Set only by the choose dialog's onSure callback and read back through getSelectedCoupons; it
     * stays null until that callback fires.
     */
    private List<Coupons> selecredCoupons;
    private OnSubmitConpunsListener onSubmitConpunsListener;

    public InputCouponsCodeDialog(Context context) {
        super(context);
    }

    public InputCouponsCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_input_coupons);
        tvButton1 = (TextView) findViewById(R.id.tv_button1_choose_dialog);
        tvButton2 = (TextView) findViewById(R.id.tv_button2_choose_dialog);
        lvList = (ListView) findViewById(R.id.lv_coupons_choose_dialog);
        etInput = (EditText) findViewById(R.id.et_selected_coupons_choose_dialog);


        tvButton1.setOnClickListener(this);
        tvButton2.setOnClickListener(this);
        // The adapter renders inputedCodes directly, one textview_layout row per entered code.
        inputAdapter = new ArrayAdapter<String>(getContext(), R.layout.textview_layout, inputedCodes);
        lvList.setAdapter(inputAdapter);

        // Its onSure result is stored in selecredCoupons so callers can fetch it later through
        // getSelectedCoupons.
        inputChooseDialog = new ChooseInputCouponsDialog(getContext(), R.style.blackBgDialogStyle);
        inputChooseDialog.setOnSureClickListener(new ChooseInputCouponsDialog.OnSureClickListener() {
            @Override
            public void onSure(List<Coupons> list) {
                selecredCoupons = list;
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button1_choose_dialog:
                // Empty input shows a prompt and adds nothing to the list.
                if (TextUtils.isEmpty(etInput.getText().toString())) {
                    Toast.makeText(getContext(), "请输入电子券编码", Toast.LENGTH_SHORT).show();
                } else {
                    // Codes are compared as exact strings, so "A1" and "A1 " count as two
                    // different entries.
                    if (inputedCodes.contains(etInput.getText().toString())) {
                        Toast.makeText(getContext(), "请勿重复输入", Toast.LENGTH_SHORT).show();
                    } else {
                        String code = etInput.getText().toString();
                        inputedCodes.add(code);
                        // Clearing the field after adding means a second tap on add with no new
                        // text reaches the empty-input branch, not the duplicate check.
                        etInput.setText("");
                        inputAdapter.notifyDataSetChanged();
                    }
                }

                break;

            case R.id.tv_button2_choose_dialog:
                // Three cases: nothing typed and nothing added prompts for input; text typed but
                // not yet added asks the user to tap add first, so typed text is never submitted
                // implicitly; otherwise the added list is sent, and any leftover text in the field
                // is ignored.
                if (inputedCodes.size() == 0 && TextUtils.isEmpty(etInput.getText().toString())) {
                    Toast.makeText(getContext(), "您还未输入电子券编码", Toast.LENGTH_SHORT).show();
                } else if (inputedCodes.size() == 0 && !TextUtils.isEmpty(etInput.getText().toString())) {
                    Toast.makeText(getContext(), "请先点击添加按钮，添加输入的电子券", Toast.LENGTH_SHORT).show();
                } else {
                    submitInputCoupons();
                }
                break;
        }
    }


    //获取选中的电子券
    public List<Coupons> getSelectedCoupons() {
        return selecredCoupons;
    }


    //提交输入的电子券编码到后台
    private void submitInputCoupons() {
        // Posts the collected codes to the QueryOrder/queryCouponList4ElecByCode endpoint with a
        // progress bar shown; the callback below handles the outcome.
        NoHttpRequest request = new NoHttpRequest(getContext(), "QueryOrder/queryCouponList4ElecByCode");
        List<String> lists = new ArrayList<>();
        // The whole inputedCodes list goes out as the single "code" parameter.
        request.putParameter("code", inputedCodes);
        request.isShowPrgressbar(true, false);
        request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {
            @Override
            public void callBack(JSONObject resultJson) {
                // A null result and a parser-reported failure both show the same busy-network
                // message and keep the entered codes, so the user can submit again.
                if (resultJson != null) {
                    CoupunsListparser my=new CoupunsListparser(resultJson);
                    if(my.isSuccess()){
                        // Only a non-null, non-empty coupon list reaches the listener and
                        // dismisses the dialog; an empty list shows a no-coupons message and
                        // leaves the dialog open.
                        if (my.mResponse.mBody.list != null && my.mResponse.mBody.list.size() != 0) {
                            if (onSubmitConpunsListener != null) {
                                onSubmitConpunsListener.onSubmitDone(my.mResponse.mBody.list);
                            }
                            InputCouponsCodeDialog.this.dismiss();
                        } else {
                            Toast.makeText(getContext(), "对不起，无可用电子券", Toast.LENGTH_SHORT).show();
                        }
                        // After any successful response, whether or not it held coupons, the
                        // entered codes are cleared and the list view is refreshed.
                        inputedCodes.clear();
                        inputAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(getContext(), "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getContext(), "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }


    /**
     * Register this before submitting; with no listener set, a successful lookup still dismisses
     * the dialog, but the returned coupons are dropped.
     */
    public void setOnSubmitConpunsListener(OnSubmitConpunsListener onSubmitConpunsListener) {
        this.onSubmitConpunsListener = onSubmitConpunsListener;
    }

    /**
     * Receives the non-empty coupon list that the server returned for the submitted codes.
     */
    public interface OnSubmitConpunsListener {
        void onSubmitDone(List<Coupons> list);
    }

}
