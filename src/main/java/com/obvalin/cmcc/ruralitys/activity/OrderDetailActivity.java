/*
 * Shows one order's details (receiver, delivery or pickup address, line items, prices, state, time
 * and shop) and can send a return-goods request for it. initView finds the views and calls
 * initDataAndSet(0), which takes an Order from the launching intent or requests it by code; the
 * GetOrder callback stores the order and redraws with type 2. While both shop phone and address
 * are unset, each redraw starts a two-step lookup: GetCommodity for the first item's code, then
 * GetMerchants for that shop, which fills the phone and address fields. A successful return
 * request reloads the order by the stored orderCode.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.util.DialogUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.OrderDetailAdapter;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.Commodity;
import com.obvalin.cmcc.ruralitys.model.Merchant;
import com.obvalin.cmcc.ruralitys.model.Order;
import com.obvalin.cmcc.ruralitys.model.OrderUnit;
import com.obvalin.cmcc.ruralitys.parser.ApplyReturnGoodsParser;
import com.obvalin.cmcc.ruralitys.parser.GetCommodityParser;
import com.obvalin.cmcc.ruralitys.parser.GetMerchantsParser;
import com.obvalin.cmcc.ruralitys.parser.GetOrderParser;
import com.obvalin.cmcc.ruralitys.utils.AllUnitStateUtil;
import com.obvalin.cmcc.ruralitys.view.FullListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 
 * 订单详情
 * 
 */
public class OrderDetailActivity extends BaseActivity {

	/**
	 * Set from the intent bundle or from a GetOrder response; while it is null, initDataAndSet
	 * draws nothing.
	 */
	private Order order;// 返回的订单信息
	private TextView userNameTv;// 姓名
	private TextView regionTv;// 送货区域/自提地点
	private FullListView orderListLv;// 订单列表
	private TextView allPriceTv;// 总价

	private TextView orderCodeTv;// 编号
	private TextView orderWayTv;// 配送方式
	private TextView fastPriceTv;// 配送费用
	private TextView orderPriceTv;// 总计
	private TextView orderSateTv;// 订单状态
	private TextView orderTimeTv;// 下单时间
	private TextView orderRegionTv;// 自提点地址
	private TextView orderShopsTv;// 商户
	private TextView orderTelTv;// 联系电话
	
	
	/**
	 * Both are copied from the order on each redraw; orderCode is what a type 1 reload and a
	 * return request use.
	 */
	private String orderState;// 订单状态
	private String orderCode;// 订单编码
	
	/**
	 * One list instance backs every adapter made here; it is cleared and refilled on each redraw
	 * so click positions index the current order's units.
	 */
	private List<OrderUnit> orderUnits = new ArrayList<OrderUnit>();
	
	/**
	 * Filled only by the GetMerchants callback; once either is non-null, later redraws skip the
	 * commodity and merchant lookup.
	 */
	private String shopTel;// 商户电话
	private String shopAddress;// 商户地址
	/**
	 * Kept apart from showProgressDialog and used only around the return-goods request.
	 */
	Dialog tijiaoDialog;// loading
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_order_deteil);

	}

	@Override
	protected void initView() {
		setTitleTxt("订单详情");
		userNameTv = (TextView) findViewById(R.id.orderDetail_nameTv);
		regionTv = (TextView) findViewById(R.id.orderDetail_addressTv);
		orderListLv = (FullListView) findViewById(R.id.orderDetail_orderLv);
		allPriceTv = (TextView) findViewById(R.id.orderDetail_allPriceTv);
		orderCodeTv = (TextView) findViewById(R.id.orderDetail_orderCodeTv);
		orderWayTv = (TextView) findViewById(R.id.orderDetail_orderWayTv);
		fastPriceTv = (TextView) findViewById(R.id.orderDetail_fastPriceTv);
		orderPriceTv = (TextView) findViewById(R.id.orderDetail_orderPriceTv);
		orderSateTv = (TextView) findViewById(R.id.orderDetail_orderStateTv);
		orderTimeTv = (TextView) findViewById(R.id.orderDetail_orderTimeTv);
		orderRegionTv = (TextView) findViewById(R.id.orderDetail_orderRegionTv);
		orderShopsTv = (TextView) findViewById(R.id.orderDetail_orderShopsTv);
		orderTelTv = (TextView) findViewById(R.id.orderDetail_orderTelTv);
		// The load starts before tijiaoDialog exists; doReturnGood checks it for null before
		// showing it.
		initDataAndSet(0);
		tijiaoDialog = DialogUtil.getCenterProgressDialog(
				OrderDetailActivity.this, "正在提交...", true);	

	}
 
	@Override
	protected void initData() {

	}
	

	// 设置界面信息
	private void initDataAndSet(int type) {
		
		// Type 0 takes the bundle extra "order" whose "order" entry is a serialized Order, or
		// without it asks the server by the String extra "code". Type 1 asks the server again by
		// the current orderCode; the answer is drawn with type 2.
		if (type == 0) {
			Bundle extras = getIntent().getBundleExtra("order");
			if (extras == null) {
				// With no bundle the order arrives later, so drawing waits for the GetOrder
				// callback, which calls back with type 2.
				getDetailData(getIntent().getStringExtra("code"));
				return;
			}
			order = (Order) extras.getSerializable("order");

		} else if (type == 1) {
			// The current order is still drawn below with its old data; the response then redraws
			// it with type 2.
			getDetailData(orderCode);
		}

		if (order!=null) {
			if (shopAddress == null && shopTel == null) {
				// Uses the first order unit, so an order needs at least one unit here and for the
				// shop name below.
				String commondityCode=order.getOrderUnitList().get(0).getCode();
				if (!TextUtils.isEmpty(commondityCode)) {
					getShopCodeForCommondity(order.getOrderUnitList().get(0).getCode());
				}
			}	
			orderState=order.getOrderState();
			setData(userNameTv, order.getFreightAddress().getReceiverName());
			if (orderUnits.size()>0)
				{orderUnits.clear();}
            String psCode= order.getTransportation().getTransportType();
            // Transport type "0" shows the pickup point's address; any other value shows the
            // receiver's detailed address.
            if (psCode.equals("0")) {
            	setData(regionTv,order.getRepoAddress().getAddress());
			}else {
				 setData(regionTv,order.getFreightAddress().getDetailedAddress());
			}
			orderUnits.addAll(order.getOrderUnitList());
			// Prices come in fen and setPrice turns them into yuan.
			setData(allPriceTv,"￥"+setPrice(order.getPlusPrice()));
			orderCode=order.getOrderCode();
			setData(orderCodeTv, orderCode);
			setData(orderWayTv, AllUnitStateUtil.getPSWayByCode(psCode));
			setData(fastPriceTv,"￥"+setPrice(order.getTransportation().getTransportFee()));
			setData(orderPriceTv, "￥"+setPrice(order.getTotalPrice()));
			orderSateTv.setText(AllUnitStateUtil.getZGOrderState(orderState));
			orderTimeTv.setText(getDatetimeByString(order.getOrderValidTime()));
			setData(orderShopsTv, order.getOrderUnitList().get(0).getShopName());
				
			OrderDetailAdapter oAdapter=new OrderDetailAdapter(OrderDetailActivity.this, orderUnits);
			orderListLv.setAdapter(oAdapter);
			 
			// Tapping a line item opens WebActivity on COM_URL + "Store/Best/" + that unit's code.
			orderListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> item, View view,
						int positon, long arg3) {			 
					OrderUnit ou=orderUnits.get(positon);
					String commodityUrl=CommonData.COM_URL + "Store/Best/"+ ou.getCode();
					Intent intent = new Intent(OrderDetailActivity.this, WebActivity.class);	 				
					intent.putExtra("url", commodityUrl);
					startActivity(intent);	
			}
	     });
			
		} 
	}
	
	// 单位是分
	private String setPrice(String price) {
		// Empty or non-digit input gives "", so the field shows only the currency sign; for
		// example "1250" gives 12.5 and "100" gives "1.0".
		String s = "";
		if (!TextUtils.isEmpty(price)) {
			if (isNumeric(price)) {			
			Double d=(Double.valueOf(price))/100;
			s=String.valueOf(d);
		}
		}	
		return s;
	}
    // 正则表达式
	private boolean isNumeric(String str) {
		// Only plain digits pass; "-5" or "12.5" fail and leave the price blank. The isEmpty check
		// runs first because this pattern also matches "".
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	@SuppressLint("SimpleDateFormat")
	private String getDatetimeByString(String s) {
		String dd = "";
		if (null != s && s.length() > 0) {
			try {
				// Drops the last two characters and parses the rest as yyyyMMddHHmm, so a
				// 14-character value has its first 12 parsed; a ParseException leaves the result
				// "".
				String aa=s.substring(0, s.length()- 2);
				SimpleDateFormat simpleDateFormat0 = new SimpleDateFormat("yyyyMMddHHmm");
				Date datetime=simpleDateFormat0.parse(aa);
				
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			    dd= simpleDateFormat.format(datetime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return dd;
	}

	/**
	 * Null or empty text clears the view, so a redraw never leaves a value from the previous
	 * order.
	 */
	private void setData(TextView tv, String string) {
		if (!TextUtils.isEmpty(string)) {
			tv.setText(string);
		} else {
			tv.setText("");
		}
	}
 
	
	// 获取订单详情信息
	private void getDetailData(String orderCode) {
		// The callback dismisses this dialog whatever the outcome.
		showProgressDialog();
		HttpRequest request = new HttpRequest();
		AQueryUtil aUtil = new AQueryUtil(this);
		GetOrderParser.MyRequestBody body = new GetOrderParser.MyRequestBody();
		body.setParameter(orderCode);
		request.excuteJson(CommonData.SERVER_URL + "api/Order/GetOrder", body,
				aUtil, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						dismissProgressDialog();
						// A null object, as on a failed request, only dismisses the dialog with no
						// message.
						if (object != null) {
							Log.v("订单详情--", "订单详情--" + object.toString());
							GetOrderParser parser = new GetOrderParser(object);
							String reCode = parser.mResponse.mHeader.respCode;
							// Code "0" is success; "1", "-1" and "-2" show a toast, and any other
							// code does nothing.
							if (reCode.equals("0")) // 成功
							{
								order = parser.mResponse.mBody.order;
								// Type 2 skips the intent and the fetch and only draws the stored
								// order.
								initDataAndSet(2);
						    } else if (reCode.equals("1")) {
									showShortToast("无订单信息");
						    } else if (reCode.equals("-1")) {
									showShortToast("查看订单失败");
						    } else if (reCode.equals("-2")) {
									showShortToast("订单系统错误");
						    }


						}
					}
				});

	}

	 // 商品编码获取商家编码
	private void getShopCodeForCommondity(String commondityCode) {
		// First step of the shop lookup: the commodity's shop code and name feed the merchant
		// query.
		showProgressDialog();
		HttpRequest request = new HttpRequest();
		AQueryUtil aUtil = new AQueryUtil(this);
		GetCommodityParser.MyRequestBody body = new GetCommodityParser.MyRequestBody();
		body.setParameter(commondityCode);
		request.excuteJson(CommonData.SERVER_URL + "api/Order/GetCommodity",
				body, aUtil, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						dismissProgressDialog();
						if (object != null) {
							Log.v("商品信息----", "商品信息----" + object.toString());
							GetCommodityParser parser = new GetCommodityParser(
									object);
							if (parser.getResponse().mHeader.respCode
									.equals("0")) {
								Commodity c = parser
										.getResponse().mBody.commodity;
								// Both shop code and name must be non-empty, or the lookup stops
								// and the phone and address fields keep their text.
								if (c != null
										&& !TextUtils.isEmpty(c.getShopCode())
										&& !TextUtils.isEmpty(c.getShopName())) {
									// Asks for page 1 with up to 10 merchants, with blank legal
									// person and area code; only the first result is used.
									getTelForMerchant(c.getShopCode(),
											c.getShopName(), "", "", 1, 10);

								}
							}
						}
					}
				});
	}

	// 获取商家电话
	private void getTelForMerchant(String merchantCode, String merchantName,
			String legalPersonName, String areaCode, int pageNo, int pageSize) {
		showProgressDialog();
		HttpRequest request = new HttpRequest();
		AQueryUtil aUtil = new AQueryUtil(this);
		GetMerchantsParser.MyRequestBody body = new GetMerchantsParser.MyRequestBody();
		body.setParameter(merchantCode, merchantName, legalPersonName,
				areaCode, pageNo, pageSize);
		request.excuteJson(CommonData.SERVER_URL + "api/Order/GetMerchants",
				body, aUtil, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						dismissProgressDialog();
						if (object != null) {
							Log.v("商家信息----", "商家信息----" + object.toString());
							GetMerchantsParser parser = new GetMerchantsParser(
									object);
							if (parser.getResponse().mHeader.respCode
									.equals("0")) {
								List<Merchant> mList = parser
										.getResponse().mBody.list;
								if (mList != null && mList.size() > 0) {
									// Storing these makes later redraws skip the lookup; the views
									// are set here because initDataAndSet never writes them.
									shopTel = mList.get(0).getOfficePhone();
									shopAddress = mList.get(0).getAddress();
									setData(orderTelTv, shopTel);
									setData(orderRegionTv, shopAddress);

								}
							}
						}
					}
				});
	}


	/**
	 * Sends a return request for the order; shows the submit dialog only if it is not already
	 * showing.
	 */
	private void doReturnGood(String userPhone, String orderCode, String reason, List<String> picList, String remark) {
		if (tijiaoDialog != null && !tijiaoDialog.isShowing()) {
			tijiaoDialog.show();
		}
		
		HttpRequest request = new HttpRequest();
		AQueryUtil aUtil = new AQueryUtil(this);
		ApplyReturnGoodsParser.MyRequestBody body = new ApplyReturnGoodsParser.MyRequestBody();
		body.setParameter(userPhone,orderCode,reason,picList,remark);
		request.excuteJson(
				CommonData.SERVER_URL + "api/Order/ApplyReturnGoods", body,
				aUtil, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						// Unlike the other callbacks, the dialog is closed at the end, which also
						// happens when the object is null.
						if (object != null) {
							Log.v("退货申请--", "退货申请--" + object.toString());
							ApplyReturnGoodsParser parser = new ApplyReturnGoodsParser(
									object);
							String recode = parser.mResponse.mHeader.respCode;
							if (recode.equals("0")) {
								showShortToast("退货申请成功");
								// On success the order is fetched again by orderCode so the view
								// shows its new state.
								initDataAndSet(1);
							} else if (recode.equals("E0001")) {
								showShortToast("传入参数时发生错误");
							} else if (recode.equals("E0002")) {
								showShortToast("订单不存在");
							} else if (recode.equals("E0003")) {
								showShortToast("订单不能申请退货");
							} else if (recode.equals("E0004")) {
								showShortToast("申请退货的用户手机号码跟下单时手机号码不一致");
							} else if (recode.equals("E0005")) {
								showShortToast("选择商品质量原因必须上传图片");
							} else if (recode.equals("E9999")) {
								showShortToast("其它错误");
							}

						}
						if (tijiaoDialog != null && tijiaoDialog.isShowing()) {
							tijiaoDialog.dismiss();
						}
					}
				});
	}

}
