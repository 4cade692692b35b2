/*
 * Shows delivery tracking for one order. initData binds an empty ExpressListAdapter to the list,
 * then posts the intent's "code" extra as orderCode to "Commodity/expressDelivery". The callback
 * parses the reply with GetExpressParser. On success it fills the state, bill number, company
 * name, service phone and progress list. On failure it hides the content and shows the no-data
 * view with a toast. The content and no-data visibility is set only inside this callback.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.ExpressListAdapter;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.http.request.NoHttpRequest;
import com.obvalin.cmcc.ruralitys.parser.GetExpressParser;

import org.json.JSONObject;

public class ExpressDetailActivity extends BaseActivity{
    private TextView mTvState, mTvTel, mTvCode, mTvCompany;
    private ListView mLvExpress;
    private ExpressListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_express);
    }

    @Override
    protected void initView() {
        mTvState= (TextView) findViewById(R.id.tvState_express);
        mTvCompany = (TextView) findViewById(R.id.tvExpress_express);
        mTvCode = (TextView) findViewById(R.id.tvCode_express);
        mTvTel = (TextView) findViewById(R.id.tvTel_express);
        mLvExpress = (ListView) findViewById(R.id.lvExpress_express);
    }

    @Override
    protected void initData() {
        setTitleTxt("物流详情");
        // The adapter is attached before the request, so the callback only has to hand it items
        // and notify it.
        mAdapter = new ExpressListAdapter(this);
        final String orderCode = getIntent().getStringExtra("code");
        mLvExpress.setAdapter(mAdapter);
        NoHttpRequest request = new NoHttpRequest(this, "Commodity/expressDelivery");
        request.putParameter("orderCode", orderCode);
        request.isShowPrgressbar(true);
        request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {
            @Override
            public void callBack(JSONObject object) {
                if (object != null) {
                    GetExpressParser parser = new GetExpressParser(object);
                    String code = parser.mResponse.mHeader.respCode;
                    if (parser.isSuccess()) {
                        // Success shows the content block and hides the no-data view before the
                        // express object's fields are written into the header texts.
                        findViewById(R.id.llContent_express).setVisibility(View.VISIBLE);
                        findViewById(R.id.tvNodata_express).setVisibility(View.GONE);

                        mTvState.setText(parser.mResponse.mBody.express.state);
                        mTvCode.setText(parser.mResponse.mBody.express.expressBillNo);
                        mTvCompany.setText(parser.mResponse.mBody.express.name);
                        mTvTel.setText(parser.mResponse.mBody.express.serviceCall);
                        // The progress entries go to the adapter, and notifyDataSetChanged makes
                        // the list redraw with them.
                        mAdapter.setItems(parser.mResponse.mBody.express.exDeliveryProcessList);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A parsed failure and a null response (below) set the same visibility and
                        // differ only in the toast text.
                        findViewById(R.id.llContent_express).setVisibility(View.GONE);
                        findViewById(R.id.tvNodata_express).setVisibility(View.VISIBLE);
                        showShortToast("获取物流信息失败");
                    }
                } else {
                    findViewById(R.id.llContent_express).setVisibility(View.GONE);
                    findViewById(R.id.tvNodata_express).setVisibility(View.VISIBLE);
                    showShortToast(getString(R.string.net_work_error));
                }
            }
        });
    }

    @Override
    public int getPageType() {
        return 22;
    }

}
