/*
 * Shows a paged hot-selling product list under a rotating slideshow header, filled from two server
 * calls. initView wires the pull-to-refresh list and adds the header. initData fetches one page
 * from Order/hotCommodityList and the slideshow entries for NTC_HOT. mLoadTag records why the
 * current fetch started and pageNo which page it asks for, and the list callback reads both to
 * decide whether to replace or append, how to set load-more and how to roll back a failed page.
 * Tapping a slide opens its url in WebActivity, and a RESULT_OK return while the adapter holds a
 * buy code calls AppStatic.buyNow with that code.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.obvalin.aic.view.XListView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.HighQualityListAdapter;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.http.request.NoHttpRequest;
import com.obvalin.cmcc.ruralitys.model.HighQualityCommodity;
import com.obvalin.cmcc.ruralitys.model.RecommendInfo;
import com.obvalin.cmcc.ruralitys.parser.HighQualityListParser;
import com.obvalin.cmcc.ruralitys.parser.RecommendParser;
import com.obvalin.cmcc.ruralitys.view.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 田园热销页面
 *
 */
public class HotSellingActivity extends BaseActivity implements
        ImageCycleView.ImageCycleViewListener {
    private XListView mListView;
    private HighQualityListAdapter mAdapter;
    /**
     * Backing list handed to the adapter; first load and refresh clear it, load-more appends to
     * it.
     */
    private List<HighQualityCommodity> mCommodities;

    /**
     * 0 for the first load, which is the only case with a progress bar; 1 after a pull-to-refresh;
     * 2 after a load-more. It is set to 0 only in initView, so once a pull happens it never
     * returns to 0.
     */
    private int mLoadTag = 0;// 刷新tag
    private int pagesize = 20;
    /**
     * 1-based page sent to the server; load-more raises it before the request and a failed
     * load-more lowers it back.
     */
    private int pageNo = 1;

    private ImageCycleView mCycleView;

    /**
     * Kept index-aligned with advList, so a slide click position maps straight to its advert.
     */
    private List<String> imageUrls = new ArrayList<String>();
    private List<RecommendInfo> advList = new ArrayList<RecommendInfo>();

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.common_refreshable_list_layout);
    };

    @Override
    protected void initView() {
        mListView = (XListView) findViewById(R.id.lvContent_common_list_layout);
        // Load-more stays off until a successful reply shows that pageNo has not yet reached
        // pageCount.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                pageNo = 1;
                mLoadTag = 1;
                // initData reloads both the product page and the slideshow.
                initData();
            }

            @Override
            public void onLoadMore() {
                mLoadTag = 2;
                // Raised before the request so getList asks for the next page; the callback undoes
                // this if that page does not arrive.
                pageNo ++;
                initData();
            }
        });
        // Built with an extra true argument, the only difference from a plain adapter here.
        mAdapter = new HighQualityListAdapter(this, true);
        mCommodities = new ArrayList<HighQualityCommodity>();
        mAdapter.setItems(mCommodities);
        mListView.setAdapter(mAdapter);
        mLoadTag = 0;
        setTitleTxt("田园热销");
        //轮播View初始化
        View headerView = getLayoutInflater().inflate(R.layout.layout_image_cicler, null);
        // The slideshow sits in a list header, so it scrolls with the products.
        mCycleView = (ImageCycleView)headerView.findViewById(R.id.image_cycleview);
        mListView.addHeaderView(headerView);
    };

    @Override
    protected void initData() {
        getList();
        loadAdv("NTC_HOT", 0);
    }

    protected void getList() {
        NoHttpRequest httpRequest = new NoHttpRequest(this, "Order/hotCommodityList");
        // Only the first load shows a progress bar; a pull already shows the list's own indicator.
        if(mLoadTag == 0){
            httpRequest.isShowPrgressbar(true);
        }
        httpRequest.putParameter("pageNo", pageNo);
        httpRequest.putParameter("pageSize", pagesize);
        httpRequest.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {
            @Override
            public void callBack(JSONObject response) {
                // Runs after both refresh and load-more, with the fixed label; the first load
                // skips it.
                if(mLoadTag != 0)
                    mListView.stopRefresh("刚刚");
                if (response != null){
                    HighQualityListParser parser = new HighQualityListParser(response);
                    if (parser.isSuccess() && parser.mResponse.mBody != null
                            && parser.mResponse.mBody.list != null) {
                        // First load and refresh replace the items, and load-more appends the new
                        // page.
                        if(mLoadTag != 2){
                            mCommodities.clear();
                        }
                        mCommodities.addAll(parser.mResponse.mBody.list);
                        if(mCommodities.size() == 0){
                        	mListView.setVisibility(View.GONE);
                            new AQuery(HotSellingActivity.this).id(R.id.tvNodata_common_list_layout)
                            .visibility(View.VISIBLE).text("暂无商品");
                        }else {
                            new AQuery(HotSellingActivity.this).id(R.id.tvNodata_common_list_layout)
                            .visibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);

                            // Only an exact match ends paging. With pageCount 3, reaching page 3
                            // turns load-more off, while pages 1 and 2 leave it on.
                            if (parser.mResponse.mBody.pageCount == pageNo) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                            }
                            mAdapter.setItems(mCommodities);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (mLoadTag == 2 && !mCommodities.isEmpty()) {
                        // A failed or list-less load-more keeps the pages already loaded and
                        // lets the same page be requested again.
                        pageNo--;
                        mListView.stopLoadMore();
                    } else {
                    	// A failed or list-less reply hides the list.
                    	mListView.setVisibility(View.GONE);
                        new AQuery(HotSellingActivity.this).id(R.id.tvNodata_common_list_layout)
                        .visibility(View.VISIBLE).text("暂无数据");
                    }
                } else if (mLoadTag == 2 && !mCommodities.isEmpty()) {
                	// So does a load-more that gets no response.
                	pageNo--;
                	mListView.stopLoadMore();
                	showShortToast(getString(R.string.net_work_error));
                } else {
                	// A null response on the first load or a refresh toasts, hides the list and
                	// shows the network error text in its place.
                	showShortToast(getString(R.string.net_work_error));
                	mListView.setVisibility(View.GONE);
                    new AQuery(HotSellingActivity.this).id(R.id.tvNodata_common_list_layout)
                    .visibility(View.VISIBLE).text(getString(R.string.net_work_error));
                }
            }
        });
    }
    
    /**
     * 加载轮播图片
     */
    private void loadAdv(final String recommendId, int loadTag) {
        // Nothing on screen changes unless the reply parses as a success with a data list.
        NoHttpRequest httpRequest = new NoHttpRequest(this, "SlideShow/slideShow");
        httpRequest.putParameter("recommendId", recommendId);
        httpRequest.putParameter("isRelease",AppStatic.isHDUser);
        httpRequest.putParameter("top", 10);
        httpRequest.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {
            @Override
            public void callBack(JSONObject response) {

                if (response != null) {
                    System.out.println("返回数据："+response.toString());
                    RecommendParser parser = new RecommendParser(response);
                    if (parser.isSuccess() && null != parser.resultBody.data) {
                        // advList and imageUrls are rebuilt together so their indexes stay aligned
                        // for onImageClick.
                        advList = parser.resultBody.data;
                        imageUrls.clear();
                        for (int i = 0; i < parser.resultBody.data.size(); i++) {
                            imageUrls.add(parser.resultBody.data.get(i).image);
                        }
                        mCycleView.setImageResources(imageUrls, HotSellingActivity.this);
                    }

                }
            }
        });
    }
    
    @Override
    public void displayImage(String imageURL, ImageView imageView) {
    }

    @Override
    public void onImageClick(int position, View imageView) {
        //点击事件 在这个回调里处理
        Intent intent = new Intent(this, WebActivity.class);
        // position indexes advList, whose order matches the images given to the cycle view.
        intent.putExtra("url", advList.get(position).url);
        startActivity(intent);
    }

    @Override
    public int getPageType() {
        return 35;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the returned screen reported RESULT_OK and the adapter holds a non-empty
        // buyCode; the call passes that code with 1.
        if (!(TextUtils.isEmpty(mAdapter.buyCode)) && Activity.RESULT_OK == resultCode) {
            AppStatic.buyNow(HotSellingActivity.this,mAdapter.buyCode, 1);
        }
    	super.onActivityResult(requestCode, resultCode, data);
    }


}
