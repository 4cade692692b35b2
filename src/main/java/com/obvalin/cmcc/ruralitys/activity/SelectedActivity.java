/*
 * Shows a paged list of rural featured commodities fetched from "Goods/queryGoodCommodity" in an
 * XListView topped by an image header. First load, pull-to-refresh and load-more all go through
 * getCommodity, which passes a mode of 1, 2 or 3 into its callback. The callback stops the
 * matching indicator, replaces or appends the items, and turns load-more on or off against the
 * server's pageCount. A null or unsuccessful response hides the list and shows a tappable text
 * that reruns the first load. initData uses mLvSelected, so it needs initView to have run first.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.aic.view.XListView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.CommodityAdapter;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.http.request.NoHttpRequest;
import com.obvalin.cmcc.ruralitys.model.Commodity2;
import com.obvalin.cmcc.ruralitys.parser.HomePageCommodityListParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 农村精选
 */
public class SelectedActivity extends BaseActivity {

    private XListView mLvSelected;
    private CommodityAdapter mAdapter;
    /**
     * Holds every page loaded so far, and the same instance is handed to the adapter after each
     * response; modes 1 and 2 clear it, mode 3 appends to it.
     */
    private List<Commodity2> mCommoditys;
    /**
     * One-based page number sent to the server; onRefresh and mode 1 reset it to 1, and onLoadMore
     * increments it before the request.
     */
    private int pageNo = 1;
    private int pageSize = 5;
    /**
     * Total page count from the last successful response, compared with pageNo to decide whether
     * load-more stays enabled.
     */
    private int pageCount;
    private TextView mTvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.common_refreshable_list_layout);
    }

    @Override
    protected void initView() {
        mLvSelected = (XListView) findViewById(R.id.lvContent_common_list_layout);
        mTvNoData = (TextView) findViewById(R.id.tvNodata_common_list_layout);
        // Load-more starts disabled until a response shows that more than one page exists.
        mLvSelected.setPullLoadEnable(false);
        mLvSelected.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so that the response replaces the list instead of
                // being appended to it.
                pageNo = 1;
                getCommodity(2);
            }

            @Override
            public void onLoadMore() {
                // Increment before requesting: with page 1 shown, load-more asks for page 2 and
                // its items are appended under mode 3.
                pageNo++;
                getCommodity(3);
            }
        });

        // The header is added here, before initData sets the adapter on the list.
        ImageView header = (ImageView) LayoutInflater.from(SelectedActivity.this).inflate(R.layout.header_imageview_layout, null);
        header.setImageResource(R.drawable.selected_header);
        mLvSelected.addHeaderView(header);
        mTvNoData.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Tapping the no-data text retries as a first load, which resets to page 1 and
                // replaces the list.
                getCommodity(1);
            }
        });
    }

    @Override
    protected void initData() {
        mAdapter = new CommodityAdapter(this);
        mLvSelected.setAdapter(mAdapter);

        mCommoditys = new ArrayList<Commodity2>();
        getCommodity(1);
        setTitleTxt("田园精选");
    }

    /**
     * 获取农村精选
     * 
     * @param x 1 首次加载，2 下拉刷新，3 加载更多
     */
    private void getCommodity(final int x) {

        // Only mode 1 resets the page here; mode 2 was already reset in onRefresh, and mode 3
        // keeps the incremented page.
        if (x == 1) {
            pageNo = 1;
        }

        NoHttpRequest request = new NoHttpRequest(this, "Goods/queryGoodCommodity");
        request.putParameter("pageNo", "" + pageNo);
        request.putParameter("pageSize", "" + pageSize);
        request.isEsbSystem(true);
        request.isShowPrgressbar(true);

        request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {

            @Override
            public void callBack(JSONObject json) {
                System.out.println(json);

                // Mode 1 has no pull gesture to stop. Mode 2 stops the refresh header and labels
                // it with the current time, mode 3 stops the load-more footer. This runs before
                // the null check, so the indicators stop even when the response is null.
                if (x != 1) {
                    if (x == 2) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String currentTime = sdf.format(new Date());
                        mLvSelected.stopRefresh(currentTime);
                    } else {
                        mLvSelected.stopLoadMore();
                    }
                }
                
                if(json!=null){
                    HomePageCommodityListParser parser = new HomePageCommodityListParser(json);
                    if (parser.isSuccess()) {
                        mTvNoData.setVisibility(View.GONE);
                        mLvSelected.setVisibility(View.VISIBLE);
                        
                        pageCount = parser.mResponse.mBody.pageCount;

                        // Modes 1 and 2 replace the list; mode 3 keeps the earlier pages and adds
                        // this one after them.
                        if (x != 3) {
                            mCommoditys.clear();
                        }
                        
                        mCommoditys.addAll(parser.mResponse.mBody.list);
                        mAdapter.setItems(mCommoditys);
                        
                        // Load more is offered only while pageNo is below the server's
                        // pageCount. For example, with pageCount 3, loading page 3 turns it off.
                        if(pageNo >= pageCount){
                            mLvSelected.setPullLoadEnable(false);
                        }else{
                            mLvSelected.setPullLoadEnable(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }else {
                        // The server answered but the parser reports failure, so the list is
                        // hidden and tapping the text starts a fresh first load.
                        mTvNoData.setVisibility(View.VISIBLE);
                        mLvSelected.setVisibility(View.GONE);
                        mTvNoData.setText("暂无商品信息，点击刷新");
                    }
                }else{
                    // A null response is treated as a network error, with the same tap-to-retry
                    // text view.
                    mTvNoData.setVisibility(View.VISIBLE);
                    mLvSelected.setVisibility(View.GONE);
                    mTvNoData.setText("网络请求异常，点击重试");
                }
               
            }
        });

    }

    @Override
    public int getPageType() {
        return 28;
    }
}
