/*
 * Shows a two-column, pull-to-refresh grid of commodities for the region passed in the launching
 * Intent under "region", loaded page by page from the server's QueryCommodityByCQ endpoint.
 * initData reads the region and makes the first load. Pulling down resets pageno to 1 and pulling
 * up advances it, and both then call getCommodity. Its callback replaces or extends the shared
 * commoditys list, shows or hides the no-data image and limits pulling once the last page is
 * reached. initView must run before initData, because initData sets the adapter on the grid that
 * initView looks up.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.SpaecialtyCommodityAdapter;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.Commodity2;
import com.obvalin.cmcc.ruralitys.model.SpecialtyRegion;
import com.obvalin.cmcc.ruralitys.parser.CommoditySearchParser;
import com.obvalin.cmcc.ruralitys.parser.CommoditySearchParser.MyRequestBody;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpecialtyCommodityActivity extends BaseActivity {
	private PullToRefreshGridView mGvCommodity;
	private SpecialtyRegion region;
	private List<Commodity2> commoditys;

	/**
	 * Each request asks for pageSize items for the 1-based page pageno, and pageCount holds the
	 * total page count from the most recent successful reply.
	 */
	private int pageSize = 16;
	private int pageno = 1;
	private int pageCount = 0;
	private SpaecialtyCommodityAdapter commodityAdapter;
	/**
	 * Set in initView and cleared in onDestroy only while it still points at this instance, so an
	 * older activity being destroyed cannot clear a newer one.
	 */
	public static  SpecialtyCommodityActivity  mInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_specialty_commodity);
		
		
	}

	@Override
	protected void onDestroy() {
		if (mInstance == this) {
			mInstance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initView() {
		setTitleTxt("重庆特产");
		mGvCommodity = (PullToRefreshGridView) findViewById(R.id.gvCommodity_specialty_commodity);
		mGvCommodity.getRefreshableView().setNumColumns(2);
		// A colour of 0 is fully transparent, so tapping a cell draws no selection highlight.
		mGvCommodity.getRefreshableView().setSelector(new ColorDrawable(0));
		mGvCommodity.setMode(Mode.BOTH);
		mGvCommodity.getRefreshableView().setVerticalFadingEdgeEnabled(true);
		mGvCommodity.getRefreshableView().setHorizontalFadingEdgeEnabled(true);
		mGvCommodity.setScrollingWhileRefreshingEnabled(true);
		mGvCommodity.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageno = 1;
				getCommodity(2);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page is advanced before the request, and a failed load steps it back so the
				// next pull asks for the same page again.
				pageno++;
				getCommodity(3);
			}
		});
		mInstance=this;
	}

	public String getRegionCode(){
		// region is assigned in initData, so this is only usable after that has run.
		return region.id;
	}
	@Override
	protected void initData() {
		region = ((SpecialtyRegion) getIntent().getSerializableExtra("region"));
		commoditys = new ArrayList<Commodity2>();
		commodityAdapter = new SpaecialtyCommodityAdapter(this);
		mGvCommodity.setAdapter(commodityAdapter);
		setTitleTxt(region.name + "特产");
		getCommodity(1);
	}

	/**
	 * 1:首次加载 2：下拉的时候加载 3：加载下一页
	 * */
	private void getCommodity(final int x) {
		if (x == 1) {
			showProgressDialog();
		}
		AQueryUtil aq = new AQueryUtil(this);
		HttpRequest request = new HttpRequest();
		MyRequestBody body = new MyRequestBody();
		body.setParameter(pageno, pageSize, "", region.id, "");
		request.excuteJson(CommonData.SERVER_URL + "api/Order/QueryCommodityByCQ", body, aq,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {

						if (json != null) {
							CommoditySearchParser cmbResponse = new CommoditySearchParser(json);
							if ("0".equals(cmbResponse.mResponse.mHeader.respCode)) {

								pageCount = cmbResponse.mResponse.mBody.pageCount;
								
								// A next-page load appends to the list, while a first load or
								// pull-down replaces it; for example, a second page of 16 items
								// after a first page of 16 leaves 32 items.
								if (x == 3) {
									commoditys.addAll(cmbResponse.mResponse.mBody.list);
								} else {
									commoditys.clear();
									commoditys.addAll(cmbResponse.mResponse.mBody.list);
								}
								if(commoditys.size()==0){
									findViewById(R.id.ivNodata_specialty_commodity).setVisibility(View.VISIBLE);
								}else{
									findViewById(R.id.ivNodata_specialty_commodity).setVisibility(View.GONE);
								}
								commodityAdapter.setItems(commoditys);
								// Reaching the server's pageCount turns off pull-up, so no page
								// beyond the last is requested. Pull-down stays available to
								// reload from page 1.
								if (pageno >= pageCount) {
									mGvCommodity.setMode(Mode.PULL_FROM_START);
								}else{
									mGvCommodity.setMode(Mode.BOTH);
								}
								commodityAdapter.notifyDataSetChanged();
							} else {
								showShortToast(getString(R.string.net_work_error));
								// Undoes the increment from onPullUpToRefresh, so the failed page
								// is requested again on the next pull.
								if (x == 3) {
									pageno--;
								}
							}
						} else {
							showShortToast(getString(R.string.net_work_error));
							if (x == 3) {
								pageno--;
							}
							// Items already shown are kept when the reply is null, and the no-data
							// image appears only if nothing was loaded before.
							if (commoditys.size() == 0) {
								findViewById(R.id.ivNodata_specialty_commodity).setVisibility(View.VISIBLE);
							}
						}
						// Closes whichever indicator this load opened: the progress dialog for the
						// first load, the pull animation otherwise.
						if (x == 1) {
							dismissProgressDialog();
						} else {
							mGvCommodity.onRefreshComplete();
						}

						super.callback(url, json, status);
					}
				});
	}

}
