/*
 * Searches commodities by title and shows the results page by page in a two-column pull-to-refresh
 * grid; tapping an item opens its page in WebActivity. The keyword comes from the starting intent
 * or the search box and is kept in currentKey, while pageNo tracks the last requested page. Every
 * search goes through loadCommodity, whose tag records how it was started: 1 for a new search with
 * a progress dialog, 2 for pull-down, which restarts at page 1, and 3 for pull-up, which appends
 * the next page. The response callback replaces or appends results and turns off pull-up on the
 * last page.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.SearchGridViewAdapter;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.Commodity2;
import com.obvalin.cmcc.ruralitys.model.GoodObj;
import com.obvalin.cmcc.ruralitys.parser.CommoditySearchParser;
import com.obvalin.cmcc.ruralitys.parser.HomePageCommodityListParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommoditySearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEdt;

    private PullToRefreshGridView mGridView;

    private ImageView mIvNoResult;

    private TextView mTxtCancel;

    private SearchGridViewAdapter adapter;

    private List<Commodity2> mCommoditys;

    private ArrayList<GoodObj> salesData = new ArrayList<GoodObj>();

    private ArrayList<GoodObj> priceData = new ArrayList<GoodObj>();

    /**
     * Sixteen results are requested per page. pageCount comes from each successful response and is
     * compared with pageNo to decide whether pull-up stays enabled.
     */
    private int pagesize = 16;

    private int pageCount;

    private int pageNo = 1;

    private String currentKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before the base onCreate receives the layout, because
        // window features must be requested before content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The keyword extra is the default search key.
        currentKey = getIntent().getStringExtra("keyword");
        if (getIntent().getIntExtra("tag", 0) == 2) {// 分类：以分类名搜索
            currentKey = getIntent().getStringExtra("name");
        }
        super.onCreate(savedInstanceState, R.layout.activity_commodity_search);

    }

    private ArrayList<ArrayList<GoodObj>> datasets = new ArrayList<ArrayList<GoodObj>>();

    @Override
    protected void initView() {
        mGridView = (PullToRefreshGridView) findViewById(R.id.result_grid);
        // Two columns, a transparent selector and Mode.BOTH, so both pull directions work until
        // the last page is reached.
        mGridView.getRefreshableView().setNumColumns(2);
        mGridView.getRefreshableView().setSelector(new ColorDrawable(0x00000000));
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mGridView.getRefreshableView().setVerticalFadingEdgeEnabled(true);
        mGridView.getRefreshableView().setHorizontalFadingEdgeEnabled(true);
        mGridView.setScrollingWhileRefreshingEnabled(true);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down goes back to page 1 and reloads without the progress dialog; the
                // callback ends the grid's refresh indicator instead.
                pageNo = 1;
                loadCommodity(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-up advances pageNo before sending the request. The callback moves it back
                // if the request or the server response fails, so the same page is tried again
                // next time.
                pageNo = pageNo + 1;
                loadCommodity(3);
            }
        });

        // Image used as the grid's empty view when a search returns nothing or the request fails.
        mIvNoResult = new ImageView(this);
        mIvNoResult.setScaleType(ImageView.ScaleType.CENTER);
        mIvNoResult.setImageResource(R.drawable.cry);
        mIvNoResult.setVisibility(View.GONE);

        mCommoditys = new ArrayList<Commodity2>();
        adapter = new SearchGridViewAdapter(this);
        mGridView.setAdapter(adapter);

        mEdt = (EditText) findViewById(R.id.edt_search);
        mEdt.clearFocus();
        mEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty box is ignored, but true is returned either way, so the editor action
                // is always consumed.
                if (mEdt.getText() != null && !TextUtils.isEmpty(mEdt.getText().toString())) {
                    AppStatic.hideSoftKeyBoard(v, CommoditySearchActivity.this);
                    currentKey = mEdt.getText().toString();
                    pageNo = 1;
                    loadCommodity(1);
                }
                return true;
            }
        });

        mTxtCancel = (TextView) findViewById(R.id.search_btn_cancel);
        mTxtCancel.setOnClickListener(this);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mCommoditys, the list last passed to adapter.setItems.
                Intent intent = new Intent(CommoditySearchActivity.this, WebActivity.class);
                intent.putExtra("url", CommonData.COM_URL + "Store/Best/"
                        + mCommoditys.get(position).getCode());
                startActivity(intent);
            }
        });
        findViewById(R.id.ivSearch_search).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        datasets.add(salesData);
        datasets.add(priceData);

        // Puts the starting keyword into the search box, then loads the first page with the
        // progress dialog.
        mEdt.setText(currentKey);
        loadCommodity(1);
    }

    /**
     * 加载商品
     */
    private void loadCommodity(final int tag) {
        // Only tag 1 shows the progress dialog; pulls rely on the grid's refresh indicator, so the
        // callback ends one or the other.
        if (tag == 1) {
            showProgressDialog();
        }
        HttpRequest request = new HttpRequest();
        AQueryUtil aQueryUtil = new AQueryUtil(this);
        aQueryUtil.setTimeout(20000L);
        CommoditySearchParser.MyRequestBody body = new CommoditySearchParser.MyRequestBody();
        // Requests page pageNo of size pagesize for currentKey, with the last two parameters
        // empty.
        body.setParameter(pageNo, pagesize, currentKey, "", "");
        request.excuteJson(CommonData.SERVER_URL + "api/Order/QueryCommodityByTitle", body,
                aQueryUtil, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(final String url, JSONObject object, AjaxStatus status) // 加载完成后的回调函数
                    {
                        System.out.println(object);
                        if (tag == 1) {
                            dismissProgressDialog();
                        } else {
                            mGridView.onRefreshComplete();
                        }
                        if (object != null) {
                            // The response is parsed with HomePageCommodityListParser, and a
                            // respCode of "0" counts as success.
                            HomePageCommodityListParser parser = new HomePageCommodityListParser(
                                    object);
                            if ("0".equals(parser.mResponse.mHeader.respCode)) {
                                pageCount = parser.mResponse.mBody.pageCount;
                                if (parser.mResponse.mBody.list != null
                                        && parser.mResponse.mBody.list.size() > 0) {
                                    mIvNoResult.setVisibility(View.VISIBLE);
                                    // Tags 1 and 2 replace the results; tag 3 appends the new page
                                    // to them.
                                    if (tag != 3) {
                                        mCommoditys.clear();
                                        mCommoditys.addAll(parser.mResponse.mBody.list);
                                    } else {
                                        mCommoditys.addAll(parser.mResponse.mBody.list);
                                    }
                                    adapter.setItems(mCommoditys);
                                    // On the last page only pull-down remains. For example, with
                                    // pageCount 3, loading page 3 disables pull-up, while page 2
                                    // keeps both directions.
                                    if (pageNo == pageCount) {// 判断是否执行下拉在执行上拉
                                        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // On a pull-up the previous results are left in place.
                                    if (tag != 3) {
                                        mCommoditys.clear();
                                        adapter.setItems(mCommoditys);
                                        adapter.notifyDataSetChanged();
                                    }
                                    showShortToast("没有搜索到与“" + currentKey + "”相关的商品");
                                    mGridView.setEmptyView(mIvNoResult);
                                }
                            } else if (tag == 3) {
                                // Reached when respCode is not "0": no message is shown, and only
                                // a pull-up rolls pageNo back.
                                pageNo = pageNo - 1;
                            }
                        } else {
                            // A null response object is treated as a network error, and the empty
                            // view is set.
                            if (tag == 3) {
                                pageNo = pageNo - 1;
                            }
                            mGridView.setEmptyView(mIvNoResult);
                            showShortToast(R.string.net_work_error);
                        }

                        // The base callback runs after the results have been handled.
                        super.callback(url, object, status);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivSearch_search:
            // The search icon starts a new search like the keyboard action but skips the empty
            // check, so an empty box is searched as an empty key.
            AppStatic.hideSoftKeyBoard(v, CommoditySearchActivity.this);
            currentKey = mEdt.getText().toString();
            pageNo = 1;
            loadCommodity(1);
            break;
        case R.id.search_btn_cancel:
            finish();
            break;
        }
    }
}
