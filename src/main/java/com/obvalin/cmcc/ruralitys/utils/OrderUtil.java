/*
 * Maps numeric order-state codes to drawables and display text, and drives the order actions. The
 * payment, detail, comment and express screens are opened with Intents. Cancel, delete and receipt
 * confirmation POST a signed JSON request to CommonData.SERVER_URL. Each request callback parses
 * the reply and sends the matching action constant to the caller's Handler only when the parser
 * reports success and the body data is "0". Every other outcome is shown through the
 * BaseActivity's short toast, and the Handler and activity are captured by the callback and used
 * after the request completes.
 */
package com.obvalin.cmcc.ruralitys.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.BaseActivity;
import com.obvalin.cmcc.ruralitys.activity.ExpressDetailActivity;
import com.obvalin.cmcc.ruralitys.activity.OrderDetailActivity;
import com.obvalin.cmcc.ruralitys.activity.OrderListActivity;
import com.obvalin.cmcc.ruralitys.activity.PayWebViewActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.http.request.NoHttpRequest;
import com.obvalin.cmcc.ruralitys.model.OrderUnit;
import com.obvalin.cmcc.ruralitys.parser.ApplyOrderParser;
import com.obvalin.cmcc.ruralitys.parser.CancelOrderParser;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class OrderUtil {

	/**
	 * Values for Message.what sent to the caller's Handler after a successful action, so one
	 * Handler can tell the actions apart.
	 */
	public static final int CANCEL_ORDER = 1;
	public static final int REFUND_ORDER = 2;
	public static final int APPLY_ORDER = 3;
	public static final int DELETE_ORDER = 4;

	// 获取订单状态对应的drawableId
	public static int getOrderStateDrawable(String state) {
		// Stays -1 for any code without a drawable, such as 3, 5 or 9, so callers must check it
		// before using it as a resource id.
		int orderStateDrawable = -1;
		// Throws NumberFormatException for null or non-numeric input, because unlike
		// getAssessState there is no isNumeric guard here.
		int orderState = Integer.parseInt(state);
		switch (orderState) {
		case 0:
			orderStateDrawable = R.drawable.wait_pay;
			break;
		case 1:
			orderStateDrawable = R.drawable.wait_deliverry;
			break;
		case 2:
			orderStateDrawable = R.drawable.deliveried;
			break;
		// States 7 and 8 share the completed drawable, and 4 and 6 below share the closed one.
		case 8:
			orderStateDrawable = R.drawable.completed;
			break;
		case 7:
			orderStateDrawable = R.drawable.completed;
			break;
		case 4:
			orderStateDrawable = R.drawable.order_closed;
			break;
		case 6:
			orderStateDrawable = R.drawable.order_closed;
			break;
		default:
			break;
		}
		return orderStateDrawable;
	}

	// 非数字的状态原样返回
	public static String getAssessState(String status) {
		// Null or empty input returns "", and so does any numeric code missing from the switch,
		// such as "3" or "10".
		String state = "";
		if (TextUtils.isEmpty(status)) {
			return state;
		}
		// Digit-only strings beyond int range, such as "99999999999", pass isNumeric but make
		// parseInt throw NumberFormatException.
		if (isNumeric(status)) {
			int code = Integer.parseInt(status);
			switch (code) {
			case 0:
				state = "等待买家付款";
				break;
			case 1:
				state = "买家已付款";
				break;
			case 2:
				state = "卖家已发货";
				break;
			case 4:
				state = "交易关闭";
				break;
			case 5:
				state = "退货处理中";
				break;
			case 6:
				state = "交易关闭(退货)";
				break;
			case 7:
				state = "交易完成(退货失败)";
				break;
			case 8:
				state = "交易成功";
				break;
			case 9:
				state = "退货申请中";
				break;
			case 11:
				state = "退货失败";
				break;
			default:
				break;
			}
		} else {
			// Text that is not all digits, such as a status already in words, is returned
			// unchanged.
			state = status;
		}

		return state;
	}

	/**
	 * 正则判断是否为数字
	 */
	public static boolean isNumeric(String str) {
		// The * quantifier lets the empty string match, so isNumeric("") is true, while a minus
		// sign or decimal point makes it false; a null argument makes matcher throw
		// NullPointerException.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * //付款
	 */
	public static void payOrder(String orderCode, Context context) {
		Intent intent = new Intent(context, PayWebViewActivity.class);
		intent.putExtra("orderCode", orderCode);
		context.startActivity(intent);
	}

	/*
	 * iscancel 为true时成功后通知取消订单，为false时通知撤单
	 */
	public static void cancelOrder(final BaseActivity context, final Handler handler, String orderCode, String remark,
			final boolean iscancel) {
		// The second argument names the server action, and the parameters added next are posted
		// with the createSign signature to CommonData.SERVER_URL.
		NoHttpRequest request = new NoHttpRequest(context, "Order/cancelOrder");
		request.putParameter("orderCode", orderCode);
		request.putParameter("remark", remark);
		request.isShowPrgressbar(true);
		request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {

			@Override
			public void callBack(JSONObject object) {
				// A null reply object is treated as a network failure rather than as a server
				// rejection.
				if (object != null) {
					try {
						CancelOrderParser parser = new CancelOrderParser(object);
						String respCode = parser.mResponse.mHeader.respCode;
						String data = parser.mResponse.mBody.data;
						// Success is checked on two levels: isSuccess judges the reply as a whole,
						// then the body data string carries the business result, where only "0"
						// means done.
						if (parser.isSuccess()) {
							// If data is null, equals throws and the catch below shows the generic
							// failure toast; any unlisted code, such as "5", also ends in that
							// toast.
							if (data.equals("0")) {
								// iscancel:取消订单 否则:撤单
								Message msg = handler.obtainMessage();
								// The server call is identical for both cases, so this flag alone
								// decides which what code the Handler sees.
								if (iscancel) {
									msg.what = CANCEL_ORDER;
								} else {
									msg.what = REFUND_ORDER;
								}
								handler.sendMessage(msg);
							} else if (data.equals("1")) {
								context.showShortToast("订单不存在");
							} else if (data.equals("2")) {
								context.showShortToast("订单已发货");
							} else if (data.equals("3")) {
								context.showShortToast("订单已完成");
							} else if (data.equals("4")) {
								context.showShortToast("订单已关闭");
							} else if (data.equals("9")) {
								context.showShortToast("撤单失败!");
							} else {
								context.showShortToast("操作失败");
							}
						} else {
							context.showShortToast("操作失败");
						}
					} catch (Exception e) {
						context.showShortToast("操作失败");
						e.printStackTrace();
					}
				} else {
					context.showShortToast("网络异常，请检查网络是否链接");
				}

			}
		});
	}

	public static void deleteOrder(final BaseActivity context, final Handler handler, String orderCode) {
		NoHttpRequest request = new NoHttpRequest(context, "Order/deleteOrder");
		request.putParameter("orderCode", orderCode);
		// The remark is sent as an empty string, so the request carries the same parameter names
		// as cancelOrder.
		request.putParameter("remark", "");
		request.isShowPrgressbar(true);
		request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {

			@Override
			public void callBack(JSONObject object) {
				if (object != null) {
					try {
						CancelOrderParser parser = new CancelOrderParser(object);
						String respCode = parser.mResponse.mHeader.respCode;
						String data = parser.mResponse.mBody.data;
						if (parser.isSuccess()) {
							if (data.equals("0")) {
								Message msg = handler.obtainMessage();
								msg.what = DELETE_ORDER;
								handler.sendMessage(msg);
							} else if (data.equals("1")) {
								context.showShortToast("订单不存在");
							} else if (data.equals("2")) {
								context.showShortToast("订单状态不能删除");
							} else if (data.equals("10")) {
								context.showShortToast("必须和其他子订单一起删除");
							} else if (data.equals("9")) {
								context.showShortToast("删除失败!");
							} else {
								context.showShortToast("操作失败");
							}
						} else {
							context.showShortToast("操作失败");
						}
					} catch (Exception e) {
						context.showShortToast("操作失败");
						e.printStackTrace();
					}
				} else {
					context.showShortToast("网络异常，请检查网络是否链接");
				}

			}
		});
	}

	// 确认收货
	public static void applyOrder(final BaseActivity context, final Handler handler, String orderCode) {
		// Receipt is confirmed through the Order/takeDelivery action, with a fixed remark text
		// instead of user input.
		NoHttpRequest request = new NoHttpRequest(context, "Order/takeDelivery");
		request.putParameter("orderCode", orderCode);
		request.putParameter("remark", "系统信息");
		request.isShowPrgressbar(true);
		request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {

			@Override
			public void callBack(JSONObject object) {
				if (object != null) {
					try {
						ApplyOrderParser parser = new ApplyOrderParser(object);
						String respCode = parser.mResponse.mHeader.respCode;
						String data = parser.mResponse.mBody.data;
						if (parser.isSuccess()) {
							// Success is always reported as APPLY_ORDER; the failure codes and
							// texts otherwise largely match cancelOrder's.
							if (data.equals("0")) {
								Message msg = handler.obtainMessage();
								msg.what = APPLY_ORDER;
								handler.sendMessage(msg);
							} else if (data.equals("1")) {
								context.showShortToast("订单不存在");
							} else if (data.equals("2")) {
								context.showShortToast("订单已发货");
							} else if (data.equals("3")) {
								context.showShortToast("订单已完成");
							} else if (data.equals("4")) {
								context.showShortToast("订单已关闭!");
							} else if (data.equals("9")) {
								context.showShortToast("撤单失败!");
							} else {
								context.showShortToast("操作失败");
							}
						} else {
							context.showShortToast("操作失败");
						}
					} catch (Exception e) {
						context.showShortToast("操作失败");
						e.printStackTrace();
					}
				} else {
					context.showShortToast("网络异常，请检查网络是否链接");
				}

			}
		});
	}

	// 查看订单详情
	public static void orderDetail(Context context, String code) {
		// A code containing "|" does not open a detail page; the order list opens with orderState
		// "0" instead. A null code throws NullPointerException here.
		if (code.contains("|")) {
			Intent intent = new Intent(context, OrderListActivity.class);
			intent.putExtra("orderState", "0");
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, OrderDetailActivity.class);
			intent.putExtra("code", code);
			context.startActivity(intent);
		}
	}

	// 评价商品
	public static void commentOrder(Context context, String orderCode, List<OrderUnit> orderUnits) {
		// A single unit goes straight to its commodity comment page, while an empty list reaches
		// get(0) and throws IndexOutOfBoundsException.
		if (orderUnits.size() > 1) {
			// 多个商品一个订单的 跳转到订单详情页面
			orderDetail(context, orderCode);
		} else {
			commentCommodity(context, orderCode, orderUnits.get(0).getCode());
		}
	}

	// 评价某种商品
	public static void commentCommodity(Context context, String orderCode, String commodityCOde) {
		Intent intent = new Intent(context, WebActivity.class);
		// Example: commodity code "A1" and order code "B2" give APP_PJ_URL + "A1?orderCode=B2",
		// and neither part is URL-encoded.
		String urlString = CommonData.APP_PJ_URL + commodityCOde + "?orderCode=" + orderCode;
		intent.putExtra("url", urlString);
		context.startActivity(intent);
	}

	/**查看快递信息
	 * @param context
	 * @param orderCode
	 */
	public static void searchExpress(Context context, String orderCode) {
		// Express details are looked up by order code, passed under the extra key "code" just as
		// in orderDetail.
		Intent intent = new Intent(context, ExpressDetailActivity.class);
		intent.putExtra("code", orderCode);
		context.startActivity(intent);

	}

}
