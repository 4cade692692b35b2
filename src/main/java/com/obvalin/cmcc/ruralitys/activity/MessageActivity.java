/*
 * Message screen that loads no data: initView always hides the list and shows the no-data text,
 * and initData does nothing.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvalin.aic.view.XListView;
import com.obvalin.cmcc.ruralitys.R;

/**
 * 消息界面
 */
public class MessageActivity extends BaseActivity {

    private XListView mLvMesaage;
    private TextView mTvNodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_message);
    }

    @Override
    protected void initView() {
        mLvMesaage = (XListView) findViewById(R.id.lvMessage_message);
        mTvNodata = (TextView) findViewById(R.id.tvNodata_message);

        // The list stays hidden and the empty notice stays visible, because nothing ever fills the
        // list.
        mLvMesaage.setVisibility(View.GONE);
        mTvNodata.setVisibility(View.VISIBLE);

        setTitleTxt("我的消息");
    }

    @Override
    protected void initData() {
    }
}
