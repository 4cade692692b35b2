/*
 * Shows hot news items in a pull-to-refresh list under a fixed header image, paged from
 * Motif/getMotif2. Every fetch goes through getCommodity, whose mode decides how the pending
 * indicator is closed and whether the page replaces or extends mHotPointInfos. pageNo and
 * pageCount are the paging state shared between the listeners and the callback. Any failure hides
 * the list and shows a message that restarts from page 1 when tapped.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.aic.view.XListView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.HotPointAdapter;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.http.request.NoHttpRequest;
import com.obvalin.cmcc.ruralitys.model.HotPointInfo;
import com.obvalin.cmcc.ruralitys.parser.HotPointListParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 热点新闻页面
 *
 */
public class HotPointActivity extends BaseActivity {

	private TextView mTvNodata;
	private XListView mLvHotPoint;
	private HotPointAdapter mAdapter;
	private List<HotPointInfo> mHotPointInfos;

	/**
	 * pageNo is 1-based; pageCount is copied from each successful reply and compared with pageNo
	 * to switch load-more.
	 */
	private int pageNo = 1, pageSize = 5, pageCount;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.common_refreshable_list_layout);
	};

	@Override
	protected void initView() {
		mLvHotPoint = (XListView) findViewById(R.id.lvContent_common_list_layout);
		mTvNodata = (TextView) findViewById(R.id.tvNodata_common_list_layout);
		// Load-more starts off; a successful reply turns it on while pages remain.
		mLvHotPoint.setPullLoadEnable(false);
		mLvHotPoint.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageNo = 1;
				getCommodity(MODE_REFRESH);
			}

			@Override
			public void onLoadMore() {
				// Advanced before the request so getCommodity asks for the next page.
				pageNo += 1;
				getCommodity(MODE_LOAD);
			}
		});
		ImageView hotPointImg = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.header_imageview_layout, null);
		hotPointImg.setImageResource(R.drawable.hot_point_header);
		mLvHotPoint.addHeaderView(hotPointImg);
		// The no-data text acts as a retry; MODE_INIT resets pageNo to 1 and shows the progress
		// bar.
		mTvNodata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCommodity(MODE_INIT);
			}
		});
	};
	/**
	 * Passed to getCommodity and captured by its callback to pick the closing and merge behaviour.
	 */
	private final int MODE_INIT = 1, MODE_REFRESH = 2, MODE_LOAD = 3;

	@Override
	protected void initData() {
		// The adapter and list are created before the first request, so the callback always has
		// both to fill.
		mAdapter = new HotPointAdapter(this);
		mLvHotPoint.setAdapter(mAdapter);
		mHotPointInfos = new ArrayList<HotPointInfo>();
		getCommodity(MODE_INIT);
		setTitleTxt("田园热点");
	}

	/**
	 * 获取热点信息列表
	 */
	private void getCommodity(final int mode) {
		NoHttpRequest request = new NoHttpRequest(this, "Motif/getMotif2");
		// Only the first load or a retry resets the page and shows the progress bar, which the
		// callback dismisses.
		if (mode == MODE_INIT) {
			pageNo = 1;
			request.isShowPrgressbar(true);
		}
		request.putParameter("pageNo", pageNo);
		request.putParameter("pageSize", 16);

		request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL,
				new NoHttpRequest.SuccessCallBack() {

					@Override
					public void callBack(JSONObject response) {
						if (mode == MODE_INIT) {
							dismissProgressDialog();
						} else if (mode == MODE_REFRESH) {
							// A refresh labels the list header with the current local time.
							SimpleDateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String time = format.format(new Date());
							mLvHotPoint.stopRefresh(time);
						} else {
							mLvHotPoint.stopLoadMore();
						}
						if (response != null) {
							HotPointListParser parser = new HotPointListParser(
									response);
							if (parser.isSuccess()) {
								mTvNodata.setVisibility(View.GONE);
								mLvHotPoint.setVisibility(View.VISIBLE);
								pageCount = parser.mResponse.mBody.pageCount;
								// Init and refresh replace the items; load-more appends the page.
								if (mode != MODE_LOAD) {
									mHotPointInfos.clear();
								}
								mHotPointInfos
										.addAll(parser.mResponse.mBody.list);
								mAdapter.setItems(mHotPointInfos);
								// Reaching or passing the last page ends paging. For example, with pageCount 4,
								// load-more turns off once page 4 arrives.
								if (pageNo >= pageCount) {
									mLvHotPoint.setPullLoadEnable(false);
								} else {
									mLvHotPoint.setPullLoadEnable(true);
								}
								mAdapter.notifyDataSetChanged();
							} else {
								// Shown after a failed parse as well as a null response; its text
								// invites the tap handled in initView.
								mTvNodata.setVisibility(View.VISIBLE);
								mLvHotPoint.setVisibility(View.GONE);
								mTvNodata.setText("网络请求异常，点击刷新");
							}
						} else {
							mTvNodata.setVisibility(View.VISIBLE);
							mLvHotPoint.setVisibility(View.GONE);
							mTvNodata.setText("网络请求异常，点击刷新");
						}
					}

				});
	}

	@Override
	public int getPageType() {
		return 29;
	}
}
