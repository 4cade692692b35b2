/*
 * Lists commodities from one fixed server endpoint in a paged pull-to-refresh list under a fixed
 * header image and title. initData sets up the header and adapter and requests page 1. After that,
 * getData handles the first load, refresh and load-more, and pageNo is shared between the list
 * listeners and its callback. The callback replaces or appends items and enables load-more only
 * while pages remain. On failure the list is hidden behind a retry message that restarts from page
 * 1.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.aic.view.XListView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.NewAndHotAdapter;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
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
 * 三品一标商品列表页面
 */
@Deprecated
public class SanpinyibiaoActivity extends BaseActivity {

	
	private XListView mListView;
	
	private TextView mTvNodata;
	
	private List<Commodity2> mCommoditys;
	
	private NewAndHotAdapter mAdapter;
	
	private int pageSize = 6;// 每页显示的条目数
	
	private int pageCount;// 总页数
	
	/**
	 * One-based page; refresh resets it, load-more increases it before the request, and the
	 * callback compares it with pageCount.
	 */
	private int pageNo = 1;// 当前页
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.common_refreshable_list_layout);
	}

	@Override
	protected void initView() {

		mListView = (XListView) findViewById(R.id.lvContent_common_list_layout);
		// Stays off until a response reports a later page.
		mListView.setPullLoadEnable(false);
		mTvNodata = (TextView) findViewById(R.id.tvNodata_common_list_layout);
		
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageNo = 1;
				getData(2);
			}

			@Override
			public void onLoadMore() {
				pageNo++;
				getData(3);
			}
			
		});
		
		mTvNodata.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getData(1);
			}
		});
		
	}

	@Override
	protected void initData() {
		
		ImageView imageview = (ImageView) LayoutInflater.from(this).inflate(R.layout.header_imageview_layout, null);
		imageview.setImageResource(R.drawable.sanpinyibiao_header);
		setTitleTxt("三品一标");
		mListView.addHeaderView(imageview);

		mCommoditys = new ArrayList<Commodity2>();
		mAdapter = new NewAndHotAdapter(mCommoditys, this);
		mListView.setAdapter(mAdapter);
		getData(1);
	}
	
	// loadType: 1 首次加载, 2 下拉刷新, 3 加载更多
	private void getData(final int loadType){
		
		NoHttpRequest request = new NoHttpRequest(this, "Commodity/getTyshhCommodityList3");
		// Only the first load resets the page and shows the progress bar; refresh and load-more
		// run without the bar.
		if(loadType == 1)
		{
			pageNo = 1;
			request.isShowPrgressbar(true);
		}
		request.putParameter("pageNo", pageNo);
		request.putParameter("pageSize", pageSize);
		request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {
			
			@Override
			public void callBack(JSONObject responseObject) {
				// The first load has no list gesture to end; refresh passes the current time when
				// stopping, and load-more stops its footer.
				if (loadType != 1) {
					if (loadType == 2) {
						// 下拉刷新
		                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		                String date = sdf.format(new Date());
		                mListView.stopRefresh(date);
					} else {
						mListView.stopLoadMore();
					}
				}
                
				if (responseObject != null) {
					HomePageCommodityListParser parser = new HomePageCommodityListParser(responseObject);
					if (parser.isSuccess()) {
						
						mTvNodata.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						
						pageCount = parser.mResponse.mBody.pageCount;
						// Only load-more appends; first load and refresh clear the adapter first.
						if (loadType != 3) {
							mAdapter.clearItems();
						}
						mAdapter.addItems(parser.mResponse.mBody.list);
						// E.g. with pageCount 2, page 1 enables load-more and page 2 disables it.
						if (pageNo >= pageCount) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						
					} else {
						mTvNodata.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						mTvNodata.setText("网络请求异常，点击刷新");
					}
				} else {
					mTvNodata.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mTvNodata.setText("网络请求异常，点击刷新");
				}
				
			}
		});
	}

	@Override
	public int getPageType() {
		
		return 28;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful return for request code 4369 buys the adapter's commodityCode with quantity
		// 1.
		if (resultCode == RESULT_OK && requestCode == 4369) {
			AppStatic.buyNow(this, mAdapter.commodityCode, 1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
