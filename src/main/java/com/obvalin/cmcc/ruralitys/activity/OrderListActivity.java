/*
 * Shows the user's parent orders in a pull-to-refresh, paged list, optionally filtered by an order
 * state passed in the intent. initData maps the intent's tab code to the request filters.
 * onResume, pull-to-refresh and the public getOrderList each reset to page 1, clear the shared
 * orders list and request it again, while load-more advances pageNo and appends. Every request
 * goes through the private getOrderList. Its callback appends parsed orders, turns load-more on or
 * off by comparing pageNo with the server's page count, rolls pageNo back after a failed later
 * page, and toggles the empty-data text.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.view.XListView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.OrderListAdapter;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.ParentOrder;
import com.obvalin.cmcc.ruralitys.parser.GetParentOrderListParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单
 */
public class OrderListActivity extends BaseActivity {

	private XListView mOrderListView;
	private OrderListAdapter orderAdapter;
	
	/**
	 * orders accumulates every loaded page and is the list handed to the adapter; loadOrders holds
	 * only the latest response page.
	 */
	private List<ParentOrder> orders;
	private List<ParentOrder> loadOrders;
	private List<String> orderStates;
	
	private String URL;
	private SimpleDateFormat format;
	private String refreshTime;
	/**
	 * pageNo is 1-based and advanced by load-more; each request asks for pageSize (10) orders.
	 */
	private int pageNo=1,pageSize=10;
	private int count;
	private String orderState;//订单状态
	private String userPhone;
	private TextView tv_nodata;
	/**
	 * Sent as the assess filter; initData changes it to "1" only for the to-be-reviewed tab.
	 */
	private String assessState = "0" ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_order_list);
		
	}

	@Override
	protected void initView() {
		tv_nodata = (TextView)findViewById(R.id.tv_nodata);
		tv_nodata.setVisibility(View.GONE);
		// 订单列表
		mOrderListView = (XListView) findViewById(R.id.lv_order_list);
		mOrderListView.setDividerHeight(0);
		mOrderListView.setPullLoadEnable(true);
		mOrderListView.setPullRefreshEnable(true);
		mOrderListView.disableLoadMore();
		mOrderListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Refresh starts over at page 1 and empties the shown list first, so the new first
				// page is not appended after stale rows; tag 1 requests without the progress
				// dialog.
				pageNo = 1;
				if(orders!=null){
					orders.clear();
					orderAdapter.setItems(orders);
					orderAdapter.notifyDataSetChanged();
				}
				getOrderList(userPhone, orderStates, orderState, assessState, pageNo, pageSize,1);
			}
			
			@Override
			public void onLoadMore() {
				// pageNo is advanced before the request; if that page fails, the callback moves it
				// back.
				pageNo ++;
				getOrderList(userPhone, orderStates, orderState, assessState, pageNo, pageSize,1);
			}
		});
		orderAdapter = new OrderListAdapter(this,orders);
		mOrderListView.setAdapter(orderAdapter);
		setTitleTxt("我的订单");
	}

	@Override
	protected void initData() {
		URL = CommonData.SERVER_URL + "api/Order/ParentOrderCode";
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		orders = new ArrayList<ParentOrder>();
		orderStates = new ArrayList<String>();
		orderState = getIntent().getStringExtra("orderState");
		if(AppStatic.isLogin()){
			userPhone = AppStatic.userInfo.getUsername();
		}
		// Maps the incoming tab code to the server's state code, e.g. tab "3" is sent as state
		// "2", and tab "4" as state "8" with assessState "1". Any other value, including a missing
		// extra, sets orderStates to null and keeps the raw extra as orderState.
		if ("1".equals(orderState)) {
			setTitleTxt("待发货订单");
			orderState = "1";
		} else if ("2".equals(orderState)) {
			setTitleTxt("待付款订单");
			orderState = "0";
		} else if ("3".equals(orderState)) {
			setTitleTxt("待收货订单");
			orderState = "2";
		}else if ("4".equals(orderState)) {
			setTitleTxt("待评论订单");
			orderState = "8";
			assessState = "1";
		} else{
			orderStates = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 each time the screen returns to the foreground, with the progress
		// dialog (tag 0).
		pageNo = 1;
		if(orders!=null){
			orders.clear();
			orderAdapter.setItems(orders);
			orderAdapter.notifyDataSetChanged();
		}
		getOrderList(userPhone, orderStates, orderState, assessState, pageNo, pageSize,0);
	}
	
	/**
	 * 获取订单列表
	 */
	private void getOrderList(String userPhone,List<String> orderStates,String orderState,String assessState,int pageNo,int pageSize,final int tag){
		// tag 0 shows a progress dialog and tag 1 does not; the callback dismisses it under the
		// same test.
		if(tag ==0){
			showProgressDialog();
		}
		HttpRequest httpRequest = new HttpRequest();
		final AQueryUtil aq = new AQueryUtil(this);
		
		GetParentOrderListParser.MyRequestBody myRequestBody = new GetParentOrderListParser.MyRequestBody();
		myRequestBody.setParameter(userPhone, orderStates, orderState,assessState, pageNo, pageSize);
		// Captured so the callback knows which page it answers even if pageNo has changed
		// meanwhile.
		final int requestPage = pageNo;

		httpRequest.excuteJson(URL, myRequestBody, aq,new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if(tag ==0){
					dismissProgressDialog();
				}
				refreshTime = format.format(new Date());
				// Stops the refresh indicator on every response, success or failure.
				mOrderListView.stopRefresh(refreshTime);
				if (json != null) {
					try {
						System.out.println(json.toString());
						GetParentOrderListParser paser = new GetParentOrderListParser(json);
						if (paser.getResponse().mHeader.respCode.equals("0")) {
							int pageCount = paser.getResponse().mBody.pageCount;
							loadOrders = paser.mResponse.mBody.list;
							if(loadOrders!=null && loadOrders.size()>0){
								count = loadOrders.size();
								if(count > 0){
									orders.addAll(loadOrders);
								}
								mOrderListView.setRefreshTime(refreshTime);
								orderAdapter.setItems(orders);
								orderAdapter.notifyDataSetChanged();
							}
							// Compares the current pageNo, not requestPage, with the server's page
							// count; e.g. pageNo 3 with pageCount 3 turns load-more off.
							if(OrderListActivity.this.pageNo >= pageCount){
								mOrderListView.setPullLoadEnable(false);
								mOrderListView.disableLoadMore();
							}else{
								mOrderListView.setPullLoadEnable(true);
							}
						} else if (requestPage > 1 && OrderListActivity.this.pageNo == requestPage) {
							OrderListActivity.this.pageNo = requestPage - 1;
						}
						// The empty-data text depends on the accumulated list, so it stays hidden
						// when a later page returns nothing.
						if(orders!=null && orders.size()>0){
							tv_nodata.setVisibility(View.GONE);
						}else{
							tv_nodata.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Null JSON means the request itself failed; pageNo is rolled back the same
					// way before the error toast.
					if (requestPage > 1 && OrderListActivity.this.pageNo == requestPage) {
						OrderListActivity.this.pageNo = requestPage - 1;
					}
					System.out.println(status.getMessage());
					// -101: network error
					showShortToast(status.getCode() == -101 ? getString(R.string.net_work_error) : status.getMessage());
				}
			}
		});
	}
	
	/**
	 * Public entry that reloads from page 1 with the progress dialog, the same reset as onResume.
	 */
	public void getOrderList() {
		pageNo = 1;
		if(orders!=null){
			orders.clear();
			orderAdapter.setItems(orders);
			orderAdapter.notifyDataSetChanged();
		}
		getOrderList(userPhone, orderStates, orderState, assessState, pageNo, pageSize,0);
	}
}
