/*
 * Drives an order confirmation screen. The order units passed in the intent are posted to the
 * server's firmOrder endpoint, and the priced preview that comes back (mOrder) feeds the address,
 * pay way, per-order list and totals. Any change of address or quantity posts the current state
 * again and redraws the screen. When the preview allows coupons, coupons picked from the list and
 * coupons entered by code are merged by code into mSelectedCouponsCodes and subtracted from the
 * total. Submitting sends either a normal batch order or a coupon order. After a short delay the
 * screen moves to the order list, the order detail or payment.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.ConfirmOrderCommodityAdapter;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.http.request.NoHttpRequest;
import com.obvalin.cmcc.ruralitys.model.Coupons;
import com.obvalin.cmcc.ruralitys.model.CreateOrder;
import com.obvalin.cmcc.ruralitys.model.FreightAddress;
import com.obvalin.cmcc.ruralitys.model.OrderUnit;
import com.obvalin.cmcc.ruralitys.model.PreOrder;
import com.obvalin.cmcc.ruralitys.parser.CoupunsListparser;
import com.obvalin.cmcc.ruralitys.parser.CreateOrderParser;
import com.obvalin.cmcc.ruralitys.parser.SubmitOrderParser;
import com.obvalin.cmcc.ruralitys.utils.OrderUtil;
import com.obvalin.cmcc.ruralitys.view.ChooseCouponsDialog;
import com.obvalin.cmcc.ruralitys.view.ChooseInputCouponsDialog;
import com.obvalin.cmcc.ruralitys.view.CustomAlertDialog;
import com.obvalin.cmcc.ruralitys.view.FullListView;
import com.obvalin.cmcc.ruralitys.view.InputCouponsCodeDialog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 确认订单页面<br/>
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
	private CustomAlertDialog mAlertDialog;
	/**
	 * Address sent with every request. It is null on the first preview, then filled from the
	 * server reply or from the address picker.
	 */
	private FreightAddress freightAddress;
	/**
	 * Units from the intent. addCount and subCount change their quantities in place before asking
	 * the server for a new preview.
	 */
	private ArrayList<OrderUnit> mOrderUnit;
	private AQuery mAQuery;
	private FullListView mLvCommodity;
	private ConfirmOrderCommodityAdapter mCommodityAdapter;
	/**
	 * Server preview of the order, null until the first successful firmOrder reply. showOrder,
	 * getPrice and the submit methods read it.
	 */
	private CreateOrder mOrder;
	private Dialog mPaywayDialog;
	/**
	 * Pay type codes shared by every pre-order, as computed by getPublicPayWay.
	 */
	private List<String> publicWay;
	/**
	 * Chosen pay type code, sent as payType. It is filled with a default when still empty at
	 * submit time.
	 */
	private String payway;
	private ChooseCouponsDialog mCouponsDialog;
	private InputCouponsCodeDialog mInputCodeDialog;
	private ChooseInputCouponsDialog mChooseInputDialog;
	/**
	 * Stays null until the coupon list is first fetched. onClick uses the null check to decide
	 * between fetching and reopening the dialog.
	 */
	private List<Coupons> mCoupons;
	private List<Coupons> mSelectedCoupons = new ArrayList<Coupons>();
	private List<Coupons> mInputedCoupons = new ArrayList<Coupons>();
	/**
	 * Codes of all applied coupons, rebuilt by calCouponsValue. An empty list blocks submitting a
	 * coupon-only order.
	 */
	private List<String> mSelectedCouponsCodes = new ArrayList<String>();
	private int couponsValue = 0;
	/**
	 * Preview total minus the coupon value, floored at 0. A value of 0 makes the coupon path skip
	 * payment.
	 */
	private long totalPrice = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_confirm_order);
	}

	@Override
	protected void initView() {
		mAQuery = new AQuery(this);
		mLvCommodity = (FullListView) findViewById(R.id.lv_commodity_list_confirm);
		findViewById(R.id.rl_receive_addr_confirm).setOnClickListener(this);
		findViewById(R.id.tv_pay_way_confirm).setOnClickListener(this);
		findViewById(R.id.tv_coupons_confirm).setOnClickListener(this);
		findViewById(R.id.tv_submit_confirm).setOnClickListener(this);
		mAlertDialog = new CustomAlertDialog(this);
	}

	@Override
	protected void initData() {
		setTitleTxt("订单确认");
		mOrderUnit = getIntent().getParcelableArrayListExtra("orderUnit");
		mCommodityAdapter = new ConfirmOrderCommodityAdapter(this);
		createOrder();
	}

	/**
	 * Does nothing while mOrder is null. The default pay way is "23" when every pre-order allows
	 * it, otherwise the first common code.
	 */
	private void showOrder() {
		if (mOrder != null) {
			if (mOrder.freightAddress != null) {
				freightAddress = mOrder.freightAddress;
				mAQuery.id(R.id.tv_receive_name_confirm).text(mOrder.freightAddress.getReceiverName());
				mAQuery.id(R.id.tv_receive_addr_confirm).visibility(View.VISIBLE)
						.text(mOrder.freightAddress.getDetailedAddress());
			} else {
				mAQuery.id(R.id.tv_receive_name_confirm).text("请选择收货地址").visibility(View.VISIBLE);
				mAQuery.id(R.id.tv_receive_addr_confirm).visibility(View.GONE);
			}
			publicWay = getPublicPayWay();
			if (publicWay != null && publicWay.size() != 0) {
				if (publicWay.contains("23")) {
					// Passes the display name itself, which matches no code branch, so
					// getPayWayName returns it unchanged.
					mAQuery.id(R.id.tv_pay_way_confirm).text(getPayWayName("支付宝支付"));
					payway = "23";
				} else {
					payway = publicWay.get(0);
					mAQuery.id(R.id.tv_pay_way_confirm).text(getPayWayName(payway));
				}
			}
			mCommodityAdapter.setItems(mOrder.preOrderList);
			mLvCommodity.setAdapter(mCommodityAdapter);
			// The span runs from index 2 up to the index of "个", which colors only the count. For
			// example, "全部12个订单" colors "12".
			String totalCount = "全部" + mOrder.preOrderList.size() + "个订单";
			SpannableStringBuilder builder = new SpannableStringBuilder(totalCount);
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 2,
					totalCount.indexOf("个"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mAQuery.id(R.id.tv_total_count_confirm).text(builder);
			// Amounts are summed in raw units and formatted by AppStatic.parserPrice. The discount
			// is shown with a leading minus.
			mAQuery.id(R.id.tv_commodity_price_confirm)
					.text("￥" + AppStatic.parserPrice("" + getTotalOringePrice()));
			mAQuery.id(R.id.tv_postage_confirm).text("￥" + AppStatic.parserPrice("" + getPrice(4)));
			mAQuery.id(R.id.tv_discount_confirm).text("￥-" + AppStatic.parserPrice("" + getPrice(3)));
			mAQuery.id(R.id.tv_total_confirm).text("￥" + AppStatic.parserPrice("" + getPrice(2)));
			mAQuery.id(R.id.tv_total_price_confirm).text("￥" + AppStatic.parserPrice("" + getPrice(2)));
			// Besides showing the coupon row, allowedCoupons "1" also sends submit down the coupon
			// path.
			if ("1".equals(mOrder.allowedCoupons)) {
				mAQuery.id(R.id.tv_coupons_confirm).visibility(View.VISIBLE);
				initCouponsDialog();
			} else {
				mAQuery.id(R.id.tv_coupons_confirm).visibility(View.GONE);
			}
			// Must run after the totals above, because it overwrites tv_total_price_confirm with
			// the total after coupons.
			calCouponsValue();

			initPayDialog();
			publicWay = getPublicPayWay();
		}

	}

	/**
	 * Sums origin price times quantity over every unit of every pre-order. A unit whose price or
	 * quantity fails to parse is skipped: units (150, "2") and ("x", "1") give 300.
	 */
	private long getTotalOringePrice() {
		long price = 0;
		for (int i = 0; i < mOrder.preOrderList.size(); i++) {
			PreOrder p = mOrder.preOrderList.get(i);
			for (OrderUnit ou : p.orderUnitList) {
				try {
					price += Long.parseLong(ou.getOriginPrice()) * Integer.parseInt(ou.getQuantity());
				} catch (Exception e) {
				}
			}

		}
		return price;
	}

	/**
	 * Posts the current address and units with transportType "99". A failed or empty reply closes
	 * the screen, because nothing can be shown without a preview.
	 */
	private void createOrder() {
		NoHttpRequest request = new NoHttpRequest(this, "Order/firmOrder");
		request.putParameter("transportType", "99");
		request.putParameter("freightAddress", freightAddress);
		request.putParameter("orderUnit", mOrderUnit);
		request.putParameter("userPhone", AppStatic.userInfo.getPhoneNumber());
		request.isShowPrgressbar(true, false);
		request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {

			@Override
			public void callBack(JSONObject response) {
				if (response != null) {
					CreateOrderParser parser = new CreateOrderParser(response);
					if (parser.isSuccess()) {
						mOrder = parser.mResponse.mBody.data;
						// Keeps an address picked locally when the reply carries none, so the
						// picker's choice survives the refresh.
						if (mOrder != null && mOrder.freightAddress == null && freightAddress != null) {
							mOrder.freightAddress = freightAddress;
						}
						showOrder();
					} else {
						showShortToast("网络繁忙，请稍后再试");
						finish();
					}

				} else {
					showShortToast("网络繁忙，请稍后再试");
					finish();
				}

			}
		});
	}

	/**
	 * Fetches the buyer's coupon list with an empty code. Only entries whose state is "1" are
	 * kept.
	 */
	private void getCoupons() {
		NoHttpRequest request = new NoHttpRequest(this, "QueryOrder/queryCouponList4Elec");
		request.putParameter("code", "");
		request.putParameter("buyerphone", AppStatic.userInfo.getPhoneNumber());
		request.isShowPrgressbar(true);
		request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {

			@Override
			public void callBack(JSONObject object) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				format.format(new Date());
				if (object != null) {
					CoupunsListparser parser = new CoupunsListparser(object);
					if (parser.isSuccess()) {
						// Assigning a non-null list makes later taps on the coupon row reopen the
						// dialog instead of fetching again.
						mCoupons = new ArrayList<Coupons>();
						initCouponsDialog();
						// The dialog gets the current codes so earlier picks can be shown. The
						// list is filled in afterwards.
						mCouponsDialog.show(mSelectedCouponsCodes);
						CoupunsListparser.MyResponseBody body = parser.mResponse.mBody;
						for (int i = 0; body.list != null && i < body.list.size(); i++) {
							Coupons c = body.list.get(i);
							if ("1".equals(c.state)) {
								mCoupons.add(c);
							}
						}

						mCouponsDialog.setCouponsAdapter(mCoupons);
					}
				} else {
					showShortToast(getString(R.string.net_work_error));
				}

			}
		});
	}

	/**
	 * Sends the preview's shoppingOrderList and the remark text. The pay way fallback mirrors
	 * showOrder when no choice was made.
	 */
	private void submitNormalOrder() {
		NoHttpRequest request = new NoHttpRequest(this, "Order/batchSaveOrder");
		request.putParameter("freightAddress", freightAddress);
		if (TextUtils.isEmpty(payway)) {
			if (publicWay.contains("23")) {
				payway = "23";
			} else if (publicWay.size() > 0) {
				payway = publicWay.get(0);
			}
		}
		request.putParameter("payType", payway);
		request.putParameter("userPhone", AppStatic.userInfo.getPhoneNumber());
		request.putParameter("shoppingOrderList", mOrder.shoppingOrderList);
		request.putParameter("remark", mAQuery.id(R.id.et_remark_confirm).getText().toString());

		request.isShowPrgressbar(true, false);
		request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {

			@Override
			public void callBack(JSONObject response) {
				if (response != null) {
					// SubmitOrderParser.isCoupons is static and shared by every instance, so each
					// submit path sets its own value before building a parser.
					SubmitOrderParser.isCoupons = false;
					final SubmitOrderParser parser = new SubmitOrderParser(response);
					if (parser.isSuccess()) {
						mAlertDialog.setMsg("下单成功").isShowConfirm(false).isShowSure(true).show();
						// The button is disabled so the user cannot submit again during the
						// 3-second delay.
						findViewById(R.id.tv_submit_confirm).setEnabled(false);

						// After 3000 ms, cash on delivery ("11") opens the order list when
						// ordercodes holds "|" (several orders), or the single order's detail
						// otherwise. Any other pay type goes to payment. The screen finishes in
						// every case.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								mAlertDialog.dismiss();
								if ("11".equals(payway)) {
									if (parser.ordercodes.contains("|")) {
										Intent intent = new Intent(ConfirmOrderActivity.this, OrderListActivity.class);
										intent.putExtra("orderState", "1");
										startActivity(intent);
									} else {
										OrderUtil.orderDetail(ConfirmOrderActivity.this, parser.ordercodes);
									}

								} else {
									OrderUtil.payOrder(parser.ordercodes, ConfirmOrderActivity.this);
								}
								finish();
							}
						}, 3000);

					} else {
						mAlertDialog.setMsg(parser.mResponse.mHeader.respDesc).isShowConfirm(false).isShowSure(true)
								.show();
					}

				} else {
					showShortToast("网络繁忙，请稍后再试！");
				}

			}
		});
	}

	/**
	 * Joins the codes with commas: ["A","B"] builds ",A,B", and substring(1) turns it into "A,B".
	 * An empty list leaves "". Units of all pre-orders are flattened into one orderUnit list.
	 */
	private void submitCouponsOrder() {
		NoHttpRequest request = new NoHttpRequest(this, "Order/saveOrderForCoupon");
		String code = "";
		for (String s : mSelectedCouponsCodes) {
			code += "," + s;
		}
		if (!TextUtils.isEmpty(code)) {
			code = code.substring(1);
		}
		request.putParameter("transportType", "99");
		request.putParameter("couponCode", code);
		request.putParameter("freightAddress", freightAddress);
		if (TextUtils.isEmpty(payway)) {
			if (publicWay.contains("23")) {
				payway = "23";
			} else if (publicWay.size() > 0) {
				payway = publicWay.get(0);
			}
		}
		request.putParameter("payType", payway);
		request.putParameter("userPhone", AppStatic.userInfo.getPhoneNumber());
		request.putParameter("remark", mAQuery.id(R.id.et_remark_confirm).getText().toString());
		List<OrderUnit> orderUtils = new ArrayList<OrderUnit>();
		for (int i = 0; i < mOrder.preOrderList.size(); i++) {
			orderUtils.addAll(mOrder.preOrderList.get(i).orderUnitList);
		}
		request.putParameter("orderUnit", orderUtils);

		request.isShowPrgressbar(true, false);
		request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {

			@Override
			public void callBack(JSONObject response) {
				if (response != null) {
					SubmitOrderParser.isCoupons = true;
					final SubmitOrderParser parser = new SubmitOrderParser(response, true);
					if (parser.isSuccess()) {
						mAlertDialog.setMsg("下单成功").isShowConfirm(false).isShowSure(true).show();
						findViewById(R.id.tv_submit_confirm).setEnabled(false);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								mAlertDialog.dismiss();
								// Payment is also skipped when the coupons cover the whole total
								// (totalPrice 0).
								if ("11".equals(payway) || totalPrice == 0) {
									if (parser.ordercodes.contains("|")) {
										Intent intent = new Intent(ConfirmOrderActivity.this, OrderListActivity.class);
										intent.putExtra("orderState", "1");
										startActivity(intent);
									} else {
										OrderUtil.orderDetail(ConfirmOrderActivity.this, parser.ordercodes);
									}

								} else {
									OrderUtil.payOrder(parser.ordercodes, ConfirmOrderActivity.this);
								}
								finish();
							}
						}, 3000);
					} else {
						mAlertDialog.setMsg(parser.mResponse.mHeader.respDesc).isShowConfirm(false).isShowSure(true)
								.show();
					}

				}

			}
		});
	}

	/**
	 * Increments every unit whose code matches, then requests a new preview so prices and freight
	 * are recomputed by the server.
	 */
	public void addCount(String code) {
		for (OrderUnit o : mOrderUnit) {
			if (o.getCode().equals(code)) {
				int count = Integer.parseInt(o.getQuantity());
				o.setQuantity("" + (count + 1));
			}
		}
		createOrder();
	}

	/**
	 * Quantity never drops below 1. When a matching unit is already at 1, the method returns
	 * without requesting a new preview.
	 */
	public void subCount(String code) {
		for (OrderUnit o : mOrderUnit) {
			if (o.getCode().equals(code)) {
				int count = Integer.parseInt(o.getQuantity());
				if (count == 1) {
					return;
				}
				o.setQuantity("" + (count - 1));
			}
		}
		createOrder();
	}

	/**
	 * The type selects the field summed across pre-orders: 1 plusPrice, 2 totalPrice, 3
	 * commoditySpecialOffer, 4 transportFee. Empty values count as 0, so "1000" and "" give 1000.
	 * Any other type also gives 0 per entry. A non-numeric value throws NumberFormatException.
	 */
	private long getPrice(int type) {
		long total = 0;
		String priceStr = "";
		for (int i = 0; i < mOrder.preOrderList.size(); i++) {
			switch (type) {
			case 1:
				priceStr = mOrder.preOrderList.get(i).plusPrice;
				break;
			case 2:
				priceStr = mOrder.preOrderList.get(i).totalPrice;
				break;
			case 3:
				priceStr = mOrder.preOrderList.get(i).commoditySpecialOffer;
				break;
			case 4:
				priceStr = mOrder.preOrderList.get(i).transportFee;
				break;
			default:
				break;
			}
			if (TextUtils.isEmpty(priceStr)) {
				priceStr = "0";
			}
			long price = Long.parseLong(priceStr);
			total += price;
		}

		return total;
	}

	/**
	 * Intersects payTypeList across pre-orders: [23,11] and [23] give [23]. The returned list is
	 * the first pre-order's own list, narrowed by retainAll. Without pre-orders the result is
	 * empty.
	 */
	private List<String> getPublicPayWay() {
		List<String> payway = new ArrayList<String>();
		if (mOrder.preOrderList != null && mOrder.preOrderList.size() > 0) {
			payway = mOrder.preOrderList.get(0).payTypeList;
			for (int i = 1; i < mOrder.preOrderList.size(); i++) {
				payway.retainAll(mOrder.preOrderList.get(i).payTypeList);
			}
		}
		return payway;
	}

	/**
	 * Maps the known codes to display names. Any other input, including a name, is returned
	 * unchanged.
	 */
	private String getPayWayName(String payway) {

		if ("11".equals(payway)) {
			payway = "货到付款";
		}
		if ("12".equals(payway)) {
			payway = "线下汇款";
		}
		if ("21".equals(payway)) {
			payway = "银联在线支付";
		}
		if ("22".equals(payway)) {
			payway = "手机支付";
		}
		if ("23".equals(payway)) {
			payway = "支付宝支付";
		}
		if ("24".equals(payway)) {
			payway = "网银支付";
		}

		return payway;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the address picker in select mode with the current freight code and the unit codes
		// joined by commas, for example "a,b,c". Request code 1 matches the check in
		// onActivityResult.
		case R.id.rl_receive_addr_confirm:
			Intent intent = new Intent(this, AddressManageActivity.class);
			intent.putExtra("isselect", true);
			if (mOrder.freightAddress != null) {
				intent.putExtra("selected", mOrder.freightAddress.getFreightCode());
			}
			String codeList = "";
			for (int i = 0; i < mOrderUnit.size(); i++) {
				codeList += mOrderUnit.get(i).getCode();
				if (i != mOrderUnit.size() - 1) {
					codeList += ",";
				}
			}
			intent.putExtra("codelist", codeList);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_pay_way_confirm:
			// A choice dialog only makes sense when more than one common pay type exists.
			if (publicWay != null && publicWay.size() > 1) {
				mPaywayDialog.show();
			}
			break;
		case R.id.tv_coupons_confirm:
			if (mCoupons == null) {
				getCoupons();
			} else {
				mCouponsDialog.show(mSelectedCouponsCodes);
			}
			break;
		case R.id.tv_submit_confirm:
			// An address is required first. Coupon orders then need at least one applied coupon.
			if (freightAddress == null) {
				mAlertDialog.setMsg("请选择收货地址").isShowConfirm(false).isShowSure(true).show();
			} else if ("1".equals(mOrder.allowedCoupons)) {
				if (mSelectedCouponsCodes.size() == 0) {
					mAlertDialog.setMsg("电子券商品必须使用至少一张电子券").isShowConfirm(false).isShowSure(true).show();
					return;
				}
				submitCouponsOrder();
			} else {// 普通商品
				submitNormalOrder();
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The picker returns the address as JSON in "selectaddr". After the views are updated, the
		// preview is requested again because the address can change freight.
		if (resultCode == RESULT_OK && requestCode == 1) {
			String string = data.getStringExtra("selectaddr");
			Gson gson = new Gson();
			freightAddress = gson.fromJson(string, FreightAddress.class);
			mAQuery.id(R.id.tv_receive_name_confirm).text(freightAddress.getReceiverName());
			mAQuery.id(R.id.tv_receive_addr_confirm)
					.text(freightAddress.getAreaName() + " " + freightAddress.getDetailedAddress());
			createOrder();

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The dialog offers only "23" and "11". Each option's tag holds a Boolean selected flag that
	 * the confirm button reads. An option missing from the common pay types is disabled and the
	 * other one, if present, preselected.
	 */
	private void initPayDialog() {
		mPaywayDialog = new Dialog(this, R.style.blackBgDialogStyle);
		final Drawable drawable1 = getResources().getDrawable(R.drawable.ico_selected);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		final Drawable drawable2 = getResources().getDrawable(R.drawable.ico_unselected);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		getResources().getDrawable(R.drawable.ico_unselected);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		mPaywayDialog.setContentView(R.layout.dialog_select_payway);
		final TextView tvZhiFubao = (TextView) mPaywayDialog.findViewById(R.id.tv_zhifubao_select_dialog);
		final TextView tvDaofu = (TextView) mPaywayDialog.findViewById(R.id.tv_daofu_select_dialog);
		TextView tvSure = (TextView) mPaywayDialog.findViewById(R.id.tv_sure_select_dialog);
		// Recomputed because the preview may have changed since showOrder ran.
		publicWay = getPublicPayWay();
		tvZhiFubao.setTag(true);
		tvDaofu.setTag(false);
		// Without "11", cash on delivery is disabled, and Alipay is enabled and preselected only
		// if "23" is common. With "11" but no "23", cash is forced. With both, Alipay is
		// preselected.
		if (!publicWay.contains("11")) {
			tvZhiFubao.setCompoundDrawables(publicWay.contains("23") ? drawable1 : drawable2, null, null, null);
			tvDaofu.setCompoundDrawables(drawable2, null, null, null);
			tvZhiFubao.setTag(publicWay.contains("23"));
			tvDaofu.setTag(false);
			tvZhiFubao.setEnabled(publicWay.contains("23"));
			tvDaofu.setEnabled(false);
		} else if (!publicWay.contains("23")) {
			tvZhiFubao.setCompoundDrawables(drawable2, null, null, null);
			tvDaofu.setCompoundDrawables(drawable1, null, null, null);
			tvZhiFubao.setEnabled(false);
			tvDaofu.setEnabled(true);
			tvZhiFubao.setTag(false);
			tvDaofu.setTag(true);
		} else {
			tvZhiFubao.setCompoundDrawables(drawable1, null, null, null);
			tvDaofu.setCompoundDrawables(drawable2, null, null, null);
			tvZhiFubao.setTag(true);
			tvDaofu.setTag(false);
			tvZhiFubao.setEnabled(true);
			tvDaofu.setEnabled(true);
		}
		tvZhiFubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvZhiFubao.setCompoundDrawables(drawable1, null, null, null);
				tvDaofu.setCompoundDrawables(drawable2, null, null, null);
				tvZhiFubao.setTag(true);
				tvDaofu.setTag(false);
			}
		});
		tvDaofu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvZhiFubao.setCompoundDrawables(drawable2, null, null, null);
				tvDaofu.setCompoundDrawables(drawable1, null, null, null);
				tvZhiFubao.setTag(false);
				tvDaofu.setTag(true);
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cash tag is checked first. When neither option is selected, the dialog
				// closes and payway stays as it was.
				if ((Boolean) tvDaofu.getTag()) {
					payway = "11";
				} else if ((Boolean) tvZhiFubao.getTag()) {
					payway = "23";
				} else {
					mPaywayDialog.dismiss();
					return;
				}
				if ("11".equals(payway)) {
					mAQuery.id(R.id.tv_pay_way_confirm).text("货到付款");
				} else {
					mAQuery.id(R.id.tv_pay_way_confirm).text("支付宝支付");
				}
				mPaywayDialog.dismiss();
			}
		});

	}

	/**
	 * The dialog is built once and kept. Confirming copies the picked coupons and recomputes the
	 * total. Switching to code entry clears the dialog's picks but leaves mSelectedCoupons as it
	 * was.
	 */
	private void initCouponsDialog() {
		if (mCouponsDialog == null) {
			mCouponsDialog = new ChooseCouponsDialog(this, R.style.blackBgDialogStyle);
			mCouponsDialog.setBtn2ClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mSelectedCoupons.clear();
					mSelectedCoupons.addAll(mCouponsDialog.getSelectCoupons());
					mCouponsDialog.dismiss();
					calCouponsValue();
				}
			});
			mCouponsDialog.setBtn1ClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initInputCodeDialog();
					mInputCodeDialog.show();
					mCouponsDialog.dismiss();
					mCouponsDialog.cancelSelect();
				}
			});
		}
	}

	/**
	 * Built once. Coupons returned for an entered code are passed to the choose-input dialog
	 * before the entry dialog closes.
	 */
	private void initInputCodeDialog() {
		if (mInputCodeDialog == null) {
			mInputCodeDialog = new InputCouponsCodeDialog(this, R.style.blackBgDialogStyle);
			mInputCodeDialog.setOnSubmitConpunsListener(new InputCouponsCodeDialog.OnSubmitConpunsListener() {

				@Override
				public void onSubmitDone(List<Coupons> coupons) {
					initChooseInputDialog();
					mChooseInputDialog.show();
					mChooseInputDialog.setCoupons(coupons);
					mInputCodeDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Confirmed coupons are appended to mInputedCoupons on every confirm. Repeats collapse by code
	 * in calCouponsValue.
	 */
	private void initChooseInputDialog() {
		if (mChooseInputDialog == null) {
			mChooseInputDialog = new ChooseInputCouponsDialog(this, R.style.blackBgDialogStyle);
			mChooseInputDialog.setOnSureClickListener(new ChooseInputCouponsDialog.OnSureClickListener() {

				@Override
				public void onSure(List<Coupons> coupons) {
					mInputedCoupons.addAll(coupons);
					calCouponsValue();
				}
			});
		}
	}

	/**
	 * 计算电子卷面额
	 */

	private void calCouponsValue() {
		// Merges both lists by code, and an entered coupon replaces a picked one with the same
		// code. Example: A=500 and B=300 give 800, so a preview total of "1000" becomes 200, while
		// a coupon value of 1500 is clamped to 0. An empty preview total keeps the previous
		// totalPrice.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		for (Coupons c : mSelectedCoupons) {
			hashMap.put(c.code, c.value);
		}
		for (Coupons c : mInputedCoupons) {
			hashMap.put(c.code, c.value);
		}
		couponsValue = 0;
		mSelectedCouponsCodes.clear();
		Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = entry.getKey().toString();
			String val = entry.getValue().toString();
			couponsValue += Long.parseLong(val);
			mSelectedCouponsCodes.add(key);
		}
		if (!TextUtils.isEmpty(mOrder.totalPrice)) {
			totalPrice = Long.parseLong(mOrder.totalPrice) - couponsValue;
		}

		if (totalPrice <= 0) {
			totalPrice = 0;
		}
		mAQuery.id(R.id.tv_total_price_confirm).text("￥" + AppStatic.parserPrice("" + totalPrice));
	}

	@Override
	public int getPageType() {
		return 33;
	}
}
