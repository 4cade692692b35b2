/*
 * Runs the order confirmation screen for a single commodity. initData loads the user's first
 * delivery address, whose callback fetches the commodity, then the freight fee when an address
 * exists, and setOrderInfo turns these into the displayed subtotal and total. The commit button
 * turns the shared fields (commodity, address, quantity and prices) into a SaveOrder, posts it,
 * and opens the payment web view. When the screen resumes after payment, the order's state is
 * queried to choose between the order list and a success dialog. Choosing another address in a
 * child screen re-fetches the freight fee and recomputes the totals.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.util.DialogUtil;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.Commodity;
import com.obvalin.cmcc.ruralitys.model.FreightAddress;
import com.obvalin.cmcc.ruralitys.model.Order;
import com.obvalin.cmcc.ruralitys.model.OrderUnit;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.obvalin.cmcc.ruralitys.parser.GetCommodityFreight;
import com.obvalin.cmcc.ruralitys.parser.GetCommodityParser;
import com.obvalin.cmcc.ruralitys.parser.GetFreightAddressesParser;
import com.obvalin.cmcc.ruralitys.parser.GetOrderParser;
import com.obvalin.cmcc.ruralitys.parser.SaveOrder;
import com.obvalin.cmcc.ruralitys.parser.SaveOrderParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderSureActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * True when no delivery address is known; it sends the address row to the add-address screen
	 * and blocks commit.
	 */
	private boolean isModify;
	/**
	 * Set once the payment screen is launched so that the next onResume queries the order exactly
	 * once, then cleared.
	 */
	private boolean isPay;
	private Dialog dialog1;
	/**
	 * Passed to startActivityForResult for both address screens and matched again in
	 * onActivityResult.
	 */
	private int requestCode = 17;
	private String commodityCode;
	private String commodityQuantity;
	private String shipAreaCode;
	private String salesAreaName;
	private String arrivalAreaCode;
	/**
	 * Amounts here are in yuan, after the server's cent values are divided by 100; a transport
	 * price of -1 marks "no delivery to this area" until setOrderInfo resets it to 0.
	 */
	private double transportPrice;
	private double totalPrice;
	private double plusPrice;
	private String orderCode;
	private String userPhone;
	/**
	 * Sent unchanged with every order; commit only rejects a null value.
	 */
	private String payType = "23";
	/**
	 * Toggled by the two receipt rows; when true, commit fills the invoice fields from the user
	 * name.
	 */
	private boolean isInvoice = true;

	private TextView tv_user_name;
	private TextView tv_user_address;

	private QuadrateAsyncImageView iv_commodity_pic;
	private TextView tv_shop_name;
	private TextView tv_name;
	private TextView tv_address;
	private TextView tv_dispatching;
	private TextView tv_market_price;
	private TextView tv_count;

	private TextView tv_transport_fee;
	private TextView et_remark;

	private ImageView iv_delivery;

	private LinearLayout ll_alipay;
	private ImageView iv_alipay;

	private LinearLayout ll_choose_receipt;
	private ImageView iv_receipt;

	private LinearLayout ll_unchoose_receipt;
	private ImageView iv_unreceipt;

	private TextView tv_order_total_price;
	private TextView tv_total_text;
	private TextView tv_none;
	private Commodity commodity;
	private UserInfo userInfo;
	private FreightAddress freightAddress;

	/**
	 * Read from the intent; it picks the destination screen in enterOrderListPager.
	 */
	private boolean SourceState;
	/**
	 * Result code from the address screens that makes onActivityResult reload the address from the
	 * server instead of reading returned data.
	 */
	private int CancelCode = 99;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_order_sure);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both checks matter: isPay alone could be set while saveOrder never produced a code, and
		// clearing it first keeps later resumes from querying again.
		if (isPay && orderCode != null) {
			isPay = false;
			getDetailOrder(orderCode);
		}
	}

	@Override
	protected void initData() {
		Intent it = getIntent();
		commodityQuantity = it.getStringExtra("commodityQuantity");
		commodityCode = it.getStringExtra("commodityCode");
		shipAreaCode = it.getStringExtra("shipAreaCode");
		salesAreaName = it.getStringExtra("salesAreaName");

		// A non-empty phone extra replaces the global AppStatic.userInfo with a user built from
		// the extras; otherwise the existing global user is kept.
		if (getIntent().getStringExtra("phoneNumber") != null
				&& !getIntent().getStringExtra("phoneNumber").equals("")) {
			UserInfo ui = new UserInfo();
			ui.setPhoneNumber(it.getStringExtra("phoneNumber"));
			ui.setUsername(it.getStringExtra("username"));
			ui.setNickName(it.getStringExtra("nickName"));
			ui.setAvatar(it.getStringExtra("avatar"));
			AppStatic.userInfo = ui;
		}
		userInfo = AppStatic.userInfo;
		SourceState = it.getBooleanExtra("SourceState", false);
		// With no user nothing is loaded, so commit later fails on the null userInfo check with a
		// toast.
		if (userInfo != null) {
			userPhone = userInfo.getPhoneNumber();
			GetAddressInfo(userPhone, false);
		}
	}

	@Override
	protected void initView() {
		findViewById(R.id.bt_commit).setOnClickListener(this);
		findViewById(R.id.ll_address).setOnClickListener(this);

		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_address = (TextView) findViewById(R.id.tv_user_address);

		iv_commodity_pic = (QuadrateAsyncImageView) findViewById(R.id.iv_commodity_pic);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_dispatching = (TextView) findViewById(R.id.tv_dispatching);

		tv_market_price = (TextView) findViewById(R.id.tv_market_price);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_transport_fee = (TextView) findViewById(R.id.tv_transport_fee);

		et_remark = (TextView) findViewById(R.id.et_remark);

		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		ll_alipay.setOnClickListener(this);
		iv_alipay = (ImageView) findViewById(R.id.iv_alipay);

		ll_choose_receipt = (LinearLayout) findViewById(R.id.ll_choose_receipt);
		ll_choose_receipt.setOnClickListener(this);
		iv_receipt = (ImageView) findViewById(R.id.iv_choose_receipt);

		ll_unchoose_receipt = (LinearLayout) findViewById(R.id.ll_unchoose_receipt);
		ll_unchoose_receipt.setOnClickListener(this);
		iv_unreceipt = (ImageView) findViewById(R.id.iv_choose_unreceipt);

		tv_order_total_price = (TextView) findViewById(R.id.tv_order_total_price);
		tv_total_text = (TextView) findViewById(R.id.tv_total_text);

		tv_none = (TextView) findViewById(R.id.tv_none);

		setTitleTxt("确认订单");
	}

	/**
	 * Posts the phone number and keeps only the first returned address; isRe is true when
	 * reloading after a cancelled address edit, which refreshes the address display without
	 * fetching the commodity again.
	 */
	private void GetAddressInfo(String phoneNumber, final boolean isRe) {
		showProgressDialog();
		HttpRequest request = new HttpRequest();
		AQueryUtil aUtil = new AQueryUtil(this);
		GetFreightAddressesParser.MyRequestBody body = new GetFreightAddressesParser.MyRequestBody();
		body.setParameter(phoneNumber);
		request.excuteJson(CommonData.SERVER_URL + "/api/Order/GetFreightAddresses",
				body, aUtil, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						dismissProgressDialog();
						if (object != null) {
							System.out.println(object.toString());
							GetFreightAddressesParser reParser = new GetFreightAddressesParser(
									object);
							final String xString = reParser.getResponse().mHeader.respCode;
							if ("0".equals(xString)) {
								List<FreightAddress> data = reParser
										.getResponse().mBody.data;
								if (data != null && data.size() > 0) {
									// Only index 0 is used; an empty or missing list leaves the
									// screen without an address.
									freightAddress = data.get(0);
								} else {
									freightAddress = null;
								}
								if (freightAddress != null) {
									// The freight code is blanked on every address this screen
									// takes in, here and in onActivityResult.
									freightAddress.setFreightCode("");
									arrivalAreaCode = freightAddress
											.getAreaCode();
									List<FreightAddress> addresses = new ArrayList<FreightAddress>();
									addresses.add(freightAddress);
									// Stored as a one-element list on the shared user;
									// setAddressInfo and commit both read index 0 from it.
									userInfo.setListFreightAddress(addresses);
								} else {
									userInfo.setListFreightAddress(new ArrayList<FreightAddress>());
								}
								// Runs on both branches, so an empty result switches the screen
								// into the "set your address" state with isModify true.
								setAddressInfo(userInfo);
								if (!isRe) {
									getCommodity(commodityCode);
								}
							} else {
								showShortToast(reParser.mResponse.mHeader.respDesc
										+ ":"
										+ reParser.mResponse.mHeader.respCode);
							}
						} else {
							showShortToast(status.getCode() == AjaxStatus.NETWORK_ERROR ? "网络异常，请检查网络是否链接"
									: status.getMessage());
						}
					}
				});
	}

	/**
	 * Shows area name plus detailed address and receiver for the first address, or a prompt when
	 * the list is null or empty, and sets isModify to match.
	 */
	private void setAddressInfo(UserInfo userInfo) {
		List<FreightAddress> listFreightAddress = userInfo
				.getListFreightAddress();
		if (listFreightAddress != null && listFreightAddress.size() > 0) {
			FreightAddress address = listFreightAddress.get(0);
			String areaName = address.getAreaName();
			String detailedAdd = address.getDetailedAddress();
			isModify = false;
			tv_user_name.setVisibility(View.VISIBLE);
			tv_user_address.setText(areaName + detailedAdd);
			tv_user_name.setText(userInfo.getListFreightAddress().get(0).getReceiverName());
		} else {
			isModify = true;
			tv_user_name.setVisibility(View.GONE);
			tv_user_address.setText("请设置您的收货地址信息");
		}
	}

	/**
	 * Fetches commodity details by code; a response code other than "0" leaves the commodity
	 * fields unset without a message.
	 */
	private void getCommodity(String code) {
		showProgressDialog();
		HttpRequest request = new HttpRequest();
		AQueryUtil aQuery = new AQueryUtil(this);
		GetCommodityParser.MyRequestBody body = new GetCommodityParser.MyRequestBody();
		body.setParameter(code);
		request.excuteJson(CommonData.SERVER_URL + "api/Order/GetCommodity",
				body, aQuery, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject response,
							AjaxStatus status) {
						dismissProgressDialog();
						if (response != null) {
							try {
								System.out.println(response.toString());
								GetCommodityParser paser = new GetCommodityParser(
										response);
								final String xString = paser.getResponse().mHeader.respCode;
								if ("0".equals(xString)) {
									commodity = paser.mResponse.mBody.commodity;
									// With an address, the freight request's callback calls
									// setOrderInfo; without one, totals are computed now with
									// transportPrice still at its last value, 0.0 on first load.
									if (freightAddress != null) {
										arrivalAreaCode = freightAddress.getAreaCode();
										getTransportFee(commodityCode,
												shipAreaCode, commodityQuantity,
												arrivalAreaCode);
									} else {
										setOrderInfo(commodity);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								showShortToast("获取数据信息失败");
							}
						} else {
							System.out.println(status.getMessage());
							showShortToast(status.getCode() == AjaxStatus.NETWORK_ERROR ? "网络异常，请检查网络是否链接"
									: status.getMessage());
						}
					}
				});
	}

	/**
	 * Shows no progress dialog; called after the commodity loads and again after a new address is
	 * chosen, and each successful reply recomputes the totals through setOrderInfo.
	 */
	public void getTransportFee(String commodityCode, String shipAreaCode,
			String commodityQuantity, String arrivalAreaCode) {
		HttpRequest request = new HttpRequest();
		AQueryUtil aQuery = new AQueryUtil(this);
		GetCommodityFreight.MyRequestBody body = new GetCommodityFreight.MyRequestBody();
		body.setParameter(commodityCode, shipAreaCode, commodityQuantity,
				arrivalAreaCode);
		request.excuteJson(
				CommonData.SERVER_URL + "/api/Order/GetCommodityFreight", body,
				aQuery, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject response,
							AjaxStatus status) {
						if (response != null) {
							try {
								System.out.println(response.toString());
								GetCommodityFreight paser = new GetCommodityFreight(
										response);
								final String xString = paser.getResponse().mHeader.respCode;
								if ("0".equals(xString)) {
									transportPrice = Double
											.parseDouble(paser.mResponse.mBody.data);
									// The -1 marker is compared before dividing so it survives to
									// setOrderInfo; a reply of "800" becomes 8.0 and shows "8.0",
									// while "-1" shows "0.0" and keeps -1.
									if (-1 != transportPrice) {
										transportPrice = transportPrice / 100;
										tv_transport_fee.setText(transportPrice
												+ "");
									} else {
										tv_transport_fee.setText("0.0");
									}
									setOrderInfo(commodity);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showShortToast("获取数据信息失败");
							}
						} else {
							System.out.println(status.getMessage());
							showShortToast(status.getCode() == AjaxStatus.NETWORK_ERROR ? "网络异常，请检查网络是否链接"
									: status.getMessage());
						}
					}
				});
	}

	/**
	 * Fills the commodity card and totals; assumes at least one image and numeric price and
	 * quantity strings, otherwise it throws inside the calling callback's catch.
	 */
	private void setOrderInfo(Commodity c) {
		iv_commodity_pic.setUrl(c.getImage().get(0));
		tv_shop_name.setText(c.getShopName());
		// Falls back from the intent's area name to the commodity's, then to a fixed city name,
		// treating blank text as missing.
		if ((salesAreaName == null || salesAreaName.trim().length() == 0)) {
			salesAreaName = c.getSalesAreaName();
			if ((salesAreaName == null || salesAreaName.trim().length() == 0)) {
				salesAreaName = "重庆市";
			}
		}
		tv_address.setText(salesAreaName);
		tv_market_price.setText("￥"
				+ (Double.parseDouble(c.getPrice()) / 100));
		tv_count.setText(commodityQuantity);
		tv_dispatching.setText("快递");
		tv_name.setText(c.getName());
		// tv_none's visibility is what commit checks to refuse ordering; the price is zeroed so
		// the -1 marker never enters the total.
		if (transportPrice == -1) {
			tv_none.setVisibility(View.VISIBLE);
			transportPrice = 0.0;
		} else {
			tv_none.setVisibility(View.GONE);
		}
		tv_total_text.setText("合计");
		// Price is in cents: price "1250" with quantity "3" gives 1250*3/100 = 37.5, and with a
		// fee of 8.0 the total shown is 45.5.
		plusPrice = Double.parseDouble(c.getPrice())
				* Integer.parseInt(commodityQuantity) / 100;
		totalPrice = plusPrice + transportPrice;
		tv_order_total_price.setText("￥" + totalPrice);
	}

	/**
	 * Copies the commodity into a single order line with the screen's quantity; originPrice is
	 * filled from the current price, not from the market price.
	 */
	private OrderUnit getOrderUnit(Commodity commodity) {
		OrderUnit orderUnit = new OrderUnit();
		orderUnit.setCode(commodity.getCode());
		orderUnit.setName(commodity.getName());
		orderUnit.setQuantity(commodityQuantity);
		orderUnit.setUnit(commodity.getUnit());
		orderUnit.setUnitValue(commodity.getUnitValue());
		orderUnit.setWeight(commodity.getWeight());
		orderUnit.setMarketPrice(commodity.getMarketPrice());
		orderUnit.setPrice(commodity.getPrice());
		orderUnit.setOriginPrice(commodity.getPrice());
		orderUnit.setMarketingCode(commodity.getMarketingCode());
		orderUnit.setMarketingName(commodity.getMarketingName());
		orderUnit.setMarketingType(commodity.getMarketingType());
		orderUnit.setImage(commodity.getImage());
		orderUnit.setSpecification(commodity.getSpecification());
		orderUnit.setPromotionInfo(commodity.getPromotionInfo());
		orderUnit.setBrand(commodity.getBrand());
		orderUnit.setFeatures(commodity.getFeatures());
		orderUnit.setPlaceofOriginName(commodity.getPlaceofOriginName());
		orderUnit.setTypeCode(commodity.getTypeCode());
		orderUnit.setShopName(commodity.getShopName());
		orderUnit.setPhoneChargePayRate(commodity.getPhoneChargePayRate());
		return orderUnit;
	}

	/**
	 * Posts the order; the returned data is either a new order code or an error code containing
	 * "E".
	 */
	private void saveOrder(SaveOrder saveOrder) {
		showProgressDialog();
		HttpRequest request = new HttpRequest();
		AQueryUtil aQuery = new AQueryUtil(this);
		SaveOrderParser.MyRequestBody body = new SaveOrderParser.MyRequestBody();
		body.setParameter(saveOrder);
		request.excuteJson(CommonData.SERVER_URL + "/api/Order/SaveOrder",
				body, aQuery, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject response,
							AjaxStatus status) {
						dismissProgressDialog();
						if (response != null) {
							try {
								System.out.println(response.toString());
								SaveOrderParser paser = new SaveOrderParser(
										response);
								final String xString = paser.getResponse().mHeader.respCode;
								if ("0".equals(xString)) {
									orderCode = paser.mResponse.mBody.data;
									// A code with "E" is shown as a message by printError; any
									// other code opens the payment web view and arms isPay for
									// onResume.
									if (!orderCode.contains("E")) {
										Intent intent = new Intent(
												OrderSureActivity.this,
												PayWebViewActivity.class);
										intent.putExtra("orderCode", orderCode);
										startActivity(intent);
										isPay = true;
									} else if (orderCode.contains("E")) {
										printError(orderCode);
									}
								} else {
									// On a non-zero response code, the toast pairs the HTTP status
									// message with the response code.
									showShortToast(status.getMessage()
											+ ":"
											+ paser.mResponse.mHeader.respCode);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							System.out.println(status.getMessage());
							showShortToast(status.getCode() == AjaxStatus.NETWORK_ERROR ? "网络异常，请检查网络是否链接"
									: status.getMessage());
						}
					}
				});
	}

	/**
	 * Maps known "E" codes to messages, and anything unmatched to the generic text also used for
	 * "E9999".
	 */
	private void printError(String orderCode) {
		String text = "其它错误";
		if ("E1111".equals(orderCode)) {
			text = "订单金额错误";
		} else if ("E1112".equals(orderCode)) {
			text = "订购的商品物流方式不一致";
		} else if ("E1113".equals(orderCode)) {
			text = "接口中有必填参数为空";
		} else if ("E1114".equals(orderCode)) {
			text = "接口中有必填参数为空";
		} else if ("E1115".equals(orderCode)) {
			text = "订购的商品此时不能购买";
		} else if ("E1116".equals(orderCode)) {
			text = "一个订单中只能包含同一商家的商品";
		} else if ("E1117".equals(orderCode)) {
			text = "订购的商品库存不足";
		} else if ("E1118".equals(orderCode)) {
			text = "订单中商品不在可购买时间段内";
		} else if ("E1119".equals(orderCode)) {
			text = "订单中有商品不能配送到客户收货区域";
		} else if ("E1120".equals(orderCode)) {
			text = "超过用户订购上限";
		} else if ("E1121".equals(orderCode)) {
			text = "超过单订单订购上限";
		} else if ("E1122".equals(orderCode)) {
			text = "单笔订单使用话费支付金额不能超过150元";
		} else if ("E1123".equals(orderCode)) {
			text = "当月使用话费支付的订单金额累计不能超过300元";
		} else if ("E9999".equals(orderCode)) {
			text = "其它错误";
		}
		showShortToast(text);
	}

	/**
	 * The dialog's button shares this activity's onClick, where bt_success dismisses it and leaves
	 * for the order list.
	 */
	private void showDialog() {
		View view = View.inflate(this, R.layout.dialog_order_submit_success,
				null);
		Button button = (Button) view.findViewById(R.id.bt_success);
		button.setOnClickListener(this);
		dialog1 = DialogUtil.getCenterDialog(this, view);
		dialog1.show();
	}

	/**
	 * Handles both the cancel result and an address picked in either address screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checked before the data, so a cancel reloads the address whatever the request code or
		// returned intent.
		if (resultCode == CancelCode) {
			GetAddressInfo(userPhone, true);
		} else if (null != data) {
			if (requestCode == this.requestCode) {
				Bundle bundle = data.getBundleExtra("FreightAddressesinfo");
				freightAddress = (FreightAddress) bundle.getSerializable("FreightAddressesinfo");
				if (freightAddress != null) {
					isModify = false;
					freightAddress.setFreightCode("");
					arrivalAreaCode = freightAddress.getAreaCode();
					String detailedAddress = freightAddress
							.getDetailedAddress();
					// Only non-empty fields overwrite the labels, and only the detailed address is
					// shown, without the area name that setAddressInfo prepends.
					if (detailedAddress != null
							&& detailedAddress.length() > 0) {
						tv_user_address.setText(detailedAddress);
					}
					String receiverName = freightAddress.getReceiverName();
					if (receiverName != null && receiverName.length() > 0) {
						tv_user_name.setVisibility(View.VISIBLE);
						tv_user_name.setText(receiverName);
					}
					// The list is emptied first so the chosen address lands at index 0, which
					// commit reads.
					if (userInfo.getListFreightAddress() != null
							&& userInfo.getListFreightAddress().size() > 0) {
						userInfo.getListFreightAddress().clear();
					}
					userInfo.getListFreightAddress().add(freightAddress);
					// Re-fetching the fee for the new area also recomputes the totals and the
					// no-delivery flag.
					if (commodityCode != null && shipAreaCode != null
							&& commodityQuantity != null
							&& arrivalAreaCode != null) {
						getTransportFee(commodityCode, shipAreaCode,
								commodityQuantity, arrivalAreaCode);
					}
				} else {
					isModify = true;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_address:
			Intent intent;
			// With no address the add screen opens; otherwise the management screen; both return
			// through onActivityResult with requestCode.
			if (isModify) {
				intent = new Intent(getApplicationContext(),
						AddAddressActivity.class);
				intent.putExtra("modify", "2");
			} else {
				intent = new Intent(getApplicationContext(),
						AdressManagementActivity.class);
				intent.putExtra("modify", "5");
			}
			startActivityForResult(intent, requestCode);
			break;
		case R.id.ll_choose_receipt:
			isInvoice = true;
			iv_receipt.setImageResource(R.drawable.choose_2);
			iv_unreceipt.setImageResource(R.drawable.choose_2a);
			break;
		case R.id.ll_unchoose_receipt:
			isInvoice = false;
			iv_unreceipt.setImageResource(R.drawable.choose_2);
			iv_receipt.setImageResource(R.drawable.choose_2a);
			break;
		case R.id.bt_commit:
			// Commit needs a loaded user and commodity and a set address; each missing piece stops
			// with a toast before anything is sent.
			if (userInfo == null || commodity == null) {
				showShortToast("获取数据信息失败");
				return;
			} else {
				if (isModify) {
					showShortToast("请设置收货地址信息");
					return;
				}
			}
			// The no-delivery label, shown by setOrderInfo when the fee came back as -1, blocks
			// ordering.
			if (tv_none.isShown()) {
				showShortToast("该区域无货,请选购其它商品!");
				return;
			}
			SaveOrder order = new SaveOrder();
			order.setUserName(userInfo.getUsername());
			order.setUserPhone(userInfo.getPhoneNumber());
			order.setTransportType("99");
			// Amounts go back to the server in whole cents; rounding avoids float truncation, so
			// 45.5 becomes 4550 and 0.29 becomes 29 rather than 28.
			order.setTransportFee(String.valueOf((int) Math.round(transportPrice * 100)));
			order.setPlusPrice(String.valueOf((int) Math.round(plusPrice * 100)));
			order.setTotalPrice(String.valueOf((int) Math.round(totalPrice * 100)));
			order.setSpecialOffer("0");
			order.setFreightAddress(userInfo.getListFreightAddress().get(0));
			List<OrderUnit> orderUnit = new ArrayList<OrderUnit>();
			orderUnit.add(getOrderUnit(commodity));
			order.setOrderUnit(orderUnit);
			if (payType != null) {
				order.setPayType(payType);
			} else {
				showShortToast("支付方式有误!");
				return;
			}
			order.setRemark(et_remark.getText().toString().trim());
			// Without an invoice these three fields are left unset on the SaveOrder.
			if (isInvoice) {
				order.setInvoiceSubject(userInfo.getUsername());
				order.setInvoiceInfo("");
				order.setInvoiceType("1");
			}
			order.setComeFrom("4");
			saveOrder(order);
			break;
		case R.id.bt_success:
			// dialog1 exists here because only showDialog registers this listener on bt_success.
			dialog1.dismiss();
			finishOrderPay();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取下单的返回值
	 **/
	private void getDetailOrder(String orderCode) {
		// Looks up the saved order after returning from payment; state "0" goes straight to the
		// order list, state "1" shows the success dialog, and other states do nothing.
		showProgressDialog();
		HttpRequest request = new HttpRequest();
		AQueryUtil aUtil = new AQueryUtil(this);
		GetOrderParser.MyRequestBody body = new GetOrderParser.MyRequestBody();
		body.setParameter(orderCode);
		request.excuteJson(CommonData.SERVER_URL + "/api/Order/GetOrder", body,
				aUtil, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						dismissProgressDialog();
						if (object != null) {
							GetOrderParser parser = new GetOrderParser(object);
							String reCode = parser.mResponse.mHeader.respCode;
							if (reCode.equals("0")) {
								Order order = parser.mResponse.mBody.order;
								if ("0".equals(order.getOrderState())) {
									enterOrderListPager();
								} else if ("1".equals(order.getOrderState())) {
									showDialog();
								}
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

	private void finishOrderPay() {
		enterOrderListPager();
	}

	/**
	 * Leaves the screen for either the launcher-category WebViewActivity component, when
	 * SourceState is set, or the order list for userPhone; both paths finish this activity.
	 */
	private void enterOrderListPager() {

		if (SourceState) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName("com.obvalin.cmcc.ruralitys",
					"com.obvalin.cmcc.ruralitys.ui.activity.WebViewActivity");
			intent.setComponent(cn);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, OrderListActivity.class);
			intent.putExtra("userPhone", userPhone);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Uses window coordinates for the view's bounds; an EditText at left 20, top 100, 200 wide and
	 * 50 tall spans x 20 to 220 and y 100 to 150, so a touch at (250, 120) returns true, and an
	 * edge touch also counts as outside because the comparisons are strict.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null token, as for a view not attached to a window, leaves the keyboard untouched.
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
